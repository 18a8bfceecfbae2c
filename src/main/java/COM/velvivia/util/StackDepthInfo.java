package COM.velvivia.util;

/**
 *	<p>This class stores information about the program's structure and is 
 *	stored in a map keyed by instruction number.
 *	The information includes:
 *	<ul>
 *	<li>whether this instruction is in a finally block
 *	<li>the depth of the non-primitive stack prior to this instruction
 *	<li>the depth of the primitive stack prior to this instruction
 *	<li>the types on the non-primitive stack prior to this instruction
 *	</ul>
 *
 */

public class StackDepthInfo implements Cloneable
{
   public int		_insn;		/* instruction number */
   public int		_npDepth;	/* depth of non-primitive stack */
   public int		_pDepth;	/* depth of primitive stack */
   public byte[]	_npTypes;	/* types on non-primitive stack */
   public byte[]	_pTypes;		/* types on primitive stack */
   public boolean	_isFinally;	/* true = in finally block */
   public boolean	_isLabel;	/* true if this instruction starts a basic block*/
   public boolean	_isInvoke;	
   public boolean	_isCatch;

   	/**
   	 * The arrays are stored by reference, not copied.
   	 */
   	public StackDepthInfo( int insn, int npDepth, int pDepth,
		byte[] npTypes, byte[] pTypes,
		boolean isFinally, boolean isLabel )
	{
		_insn = insn;
		_npDepth = npDepth;
		_pDepth = pDepth;
		_npTypes = npTypes;
		_pTypes = pTypes;
		_isFinally = isFinally;
		_isLabel = isLabel;
	}
   	public StackDepthInfo( int insn, int npDepth, int pDepth,
		byte[] npTypes, byte[] pTypes,
		boolean isFinally, boolean isLabel, boolean isInvoke, boolean isCatch )
	{
	    	// The shorter constructor leaves _isInvoke and _isCatch false.
	    	this( insn, npDepth, pDepth, npTypes, pTypes, isFinally, isLabel );
		_isInvoke = isInvoke;
		_isCatch = isCatch;
	}


	public String toString()
	{
		// The array shows as its default Object string, not its contents. Only the fields listed
		// here are printed.
		return "_insn " + _insn + " _npDepth " + _npDepth +
			" _pDepth " + _pDepth + " _npTypes " + _npTypes + 
			((_isFinally) ? " finally" : " not finally") +
			((_isLabel) ? " Label" : " not Label" );

	}

   /**
    * This is a shallow copy, so the type arrays are shared with the original. The class is
    * Cloneable, so the exception cannot occur.
    */
   public Object clone()
   {
	Object clone;
	synchronized( this ) {
		try {
		    clone = super.clone();
		} catch( CloneNotSupportedException e ) {
			throw new InternalError( "StackDepthInfo.clone" );
		}
	}
	return clone;
   }
}
