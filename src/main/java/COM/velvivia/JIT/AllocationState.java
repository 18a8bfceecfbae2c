package COM.velvivia.JIT;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Register allocation state: free locations, live variables, and equivalence classes mapping every
 * member operand to one shared OperandSet.
 */
public class AllocationState implements Cloneable
{
	/* registers it is known to be safe to modify */
	public OperandSet freeregs;
	/* operands to be saved and restored when modified */
	OperandSet livevars;
	/* all alternative equivalent locations for the same data */
	HashMap equivs;
	
	public AllocationState()
	{
		freeregs=new OperandSet();
		livevars=new OperandSet();
		equivs=new HashMap(32);
	}

	public String toString()
	{
		String nl=System.getProperty("line.separator");
		String s="freeregs: "+freeregs+nl+"livevars: "+livevars+nl+"equivs: ";
		HashSet equivsetofsets=new HashSet(equivs.values());
		
		for(Iterator iterator=equivsetofsets.iterator();iterator.hasNext();)
		{
			s=s+iterator.next().toString()+" ";
		}
		
		return s;
	}
	
	/**
	 * Never returns null; an operand with no class gets a fresh set containing itself, recorded in
	 * equivs.
	 */
	public final OperandSet getequivs(Operand op)
	{
		OperandSet opset=(OperandSet)equivs.get(op);
		
		if(opset==null)
		{
			opset=new OperandSet();
			setequivs(op,opset);
		}
		return opset;
	}
	
	/**
	 * Null removes only op's entry; its set is left untouched. A non-null set gains op, and
	 * pseudo-registers in one set must all share one size, else InternalError.
	 */
	public final void setequivs(Operand op,OperandSet opset)
	{
		if(opset==null)
		{
			equivs.remove(op);
		}
		else
		{
			equivs.put(op,opset);
			opset.add(op);/* this is what makes the relationship symmetrical */
			if(op.isPseudoReg())
			{
				if(opset.basesize==-1)
				{
					/* first variable mapped into this set gets to set the size
					of the remainder 
					*/
					opset.basesize=op._size;
				}
				else
				{
					if(opset.basesize!=op._size)
					{
						throw new InternalError("OperandSet.set: inconsistent sizes "+op+" size "+op._size+" != "+opset.basesize);
					}
				}
			}
		}
	}
	
	
	/* remove all non live vars (and their aliases) from the variables array and the free lists */
	public final void clearDeadEquivs()
	{
		HashMap newequivs=new HashMap(32);
		
		for(Iterator iterator=livevars.iterator();iterator.hasNext();)
		{
			OperandSet opset=(OperandSet)equivs.get(iterator.next());
			if(opset!=null)
			{
				for(Iterator iterator2=opset.iterator();iterator2.hasNext();)
				{
					newequivs.put(iterator2.next(),opset);
				}
			}
		}
		
		for(Iterator iterator=equivs.keySet().iterator();iterator.hasNext();)
		{
			Operand op=(Operand)iterator.next();
			if( !newequivs.containsKey(op))
			{
				if(op.isActualReg()||op.isPSpill()||op.isNPSpill())
				{
					freeregs.add(op);
				}
			}
		}
		
		equivs=newequivs;
	}
	
	/* make everything that is equivalent to op2 
	also equivalent to op1
	*/
	public final void mergeclasses(Operand op1,Operand op2)
	{
		OperandSet eq1=getequivs(op1);
		OperandSet eq2=getequivs(op2);
		
		if(eq1==eq2)
		{
			return;
		}
		
		for(Iterator iterator=eq1.iterator();iterator.hasNext();)
		{
			setequivs((Operand)iterator.next(),eq2);
		}
		
		freeregs.remove(op2);
	}
	
	/**
	 * Removing op1 from its old class first lets that class free its locations if op1 was its last
	 * pseudo-register.
	 */
	public final void moveintoclass(Operand op1,OperandSet eq1,JITCompiler compiler)
	{
		OperandSet eq2=(OperandSet)equivs.get(op1);		
		
		if(eq1==eq2)
		{
			return;
		}
		
		if(eq2!=null)
		{
			excisePseudo(op1,compiler);
			eq2.remove(op1);
		}
		setequivs(op1,eq1);
	}
	
	
	/**
	 * Returns a copy of a, trimmed of variables not live here; locations this state holds but a
	 * does not are handed back as free. Neither this state nor a is changed.
	 */
	public AllocationState restore(AllocationState a,JITCompiler compiler)
	{
		AllocationState tmp=(AllocationState)a.clone();
		
		for(Iterator iterator=a.livevars.iterator();iterator.hasNext();)
		{
			Operand op=(Operand)iterator.next();
			if(!livevars.contains(op))
			{
				tmp.livevars.remove(op);
				tmp.excisePseudo(op,compiler);
			}
		}
		
		for(Iterator iterator=equivs.keySet().iterator();iterator.hasNext();)
		{
			Operand op=(Operand)iterator.next();
			if(!a.equivs.keySet().contains(op))
			{
				if(op.isPSpill())
				{
					compiler.copytofrom(op,(Operand)null,op._size);					
					/* spills need to be preserved.
					 * However this spilled value is no longer reachable 
					 */
				}
				tmp.freeregs.add(op);
			}
		}
		return tmp;
	}
	
	
	
	/*--------------------- excise pseudo registers -------------------*/

	public final void excisePseudo(Operand op,JITCompiler compiler)
	{
		if(op.isPseudoReg()||op.isPSpill()||op.isNPSpill())
		{
			OperandSet opset=(OperandSet)equivs.get(op);
			if(opset!=null)
			{
				equivs.remove(op);
				opset.remove(op);
				freeLocsIfUnused(opset,op._size,compiler);
			}
		}
	}
	
	
	
	/**
	 * Frees nothing while any pseudo-register remains in opset. Actual registers are kept if a
	 * logical location is still in the set; spills are always freed.
	 */
	public final void freeLocsIfUnused(OperandSet opset,int size,JITCompiler compiler)
	{
		boolean logical=false;
		
		/* don't free any temporaries unless all versions 
		 * of the same variable are deleted
		 */		
		for(Iterator iterator=opset.iterator();iterator.hasNext();)
		{
			Operand tmp=(Operand)iterator.next();		
			if(tmp.isPseudoReg())
			{
				return;/* can't free locations as there are globals remaining */	
			}
			if(!(tmp.isPSpill() || tmp.isNPSpill() || tmp.isActualReg()))
			{
				logical=true;
			}
		}
		/* now we know that no global variables are referenced */
		
		for(Iterator iterator=((OperandSet)opset.clone()).iterator();iterator.hasNext();)
		{
			Operand tmp=(Operand)iterator.next();			
			if(tmp.isPSpill())
			{
				compiler.copytofrom(tmp,(Operand)null,tmp._size);
				/* spills need to be preserved - so that if a spill is the last 
				 * version of the variable that is reachable
				 */
			}
			/* we can free the physical non-spilled register but only if
			 * no-one refers to stuff in the logical stack */
			if(tmp.isPSpill()||tmp.isNPSpill()||!logical)
			{
				freeregs.add(tmp);
				setequivs(tmp,null);
				opset.remove(tmp);
				// A 4-byte member of an 8-byte value also releases the register numbered one below
				// it, the other half of the pair.
				if(tmp._size==4 && (size==8))
				{
					Operand tmp2=compiler.Reg(tmp._val-1);
					tmp._reg=null;
					tmp2._reg=null;
					freeregs.add(tmp2);
					setequivs(tmp2,null);
				}
			}
		}
	}
	
	/*---------------------misc methods ---------------------------------------*/

	public final void dumpVars(OperandSet set)
	{
		for(Iterator iterator=set.iterator();iterator.hasNext();)
		{
			Operand op=(Operand)iterator.next();
			System.out.println("Variable "+op+" located in "+getequivs(op));
		}
	}
	
	/**
	 * Prefers an actual register allowed by op's legal set; otherwise the last non-pseudo location
	 * seen, or null if none.
	 */
	public Operand cheapestloc(Operand op)
	{
		Operand bestsofar=null;
		
		if(op==null)
		{
			return null;
		}
		
		for(Iterator iterator=getequivs(op).iterator();iterator.hasNext();)
		{
			Operand tmp=(Operand)iterator.next();				
			if(tmp.isActualReg() && tmp.memberOf(op._legal) )
			{
				return tmp;
			}
			else if(!tmp.isPseudoReg())
			{
				bestsofar=tmp;
			}
		}
		/* we don't have a native register that is legal */
		return bestsofar;
	}

	/*---------misc methods-----------*/
	public Object clone()
	{
		AllocationState clone=null;
		
		try	{
			clone=(AllocationState)super.clone();
		} catch(CloneNotSupportedException e)	{
			System.out.println("Operand can't clone");
		}
		
		clone.freeregs=(OperandSet)freeregs.clone();
		clone.livevars=(OperandSet)livevars.clone();
		/* reconstruct as short circuit pointers are lost here! */
		clone.equivs=new HashMap(equivs.size());
		
		for(Iterator iterator=equivs.entrySet().iterator();iterator.hasNext();)
		{
			Map.Entry entry=(Map.Entry)iterator.next();
			Operand op=(Operand)entry.getKey();
			OperandSet opset=(OperandSet)entry.getValue();
				
			if(!clone.equivs.containsKey(op))
			{
				opset=(OperandSet)opset.clone();
				for(Iterator iterator2=opset.iterator();iterator2.hasNext();)
				{					
					Object op2=iterator2.next();
					clone.equivs.put(op2,opset);
				}
			}
		}
		return clone;
	}

	
}
