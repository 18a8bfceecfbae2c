/*
 * Represents one Intel operand, with _type selecting the form: register or spill slot (1), base
 * plus displacement (2), indexed (4), constant pool reference (8), integer constant (11), and
 * several others. Register numbers form one flat space: 0 to 7 are integer registers, 8 to 15 FP
 * registers, 16 to 5015 non-pointer spill slots, 5016 to 10015 pointer spill slots, and 10016 to
 * 10021 the six wildcard sets the factory creates. memberOf and intersect match concrete operands
 * against those wildcards, while the dependency masks and appendReads and appendWrites report
 * which registers an operand reads or writes. A static bit mask, vregosity, is shared by all
 * instances.
 */
package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandSet;

/*
    Encoding of result for a register operand:
    val field contains the register number
  */

public final class IntelOperand extends Operand implements JITOffsets
{
	public static final int EAX = 0;   // eax
	public static final int ECX = 1;   // ecx
	public static final int EDX = 2;   // edx
	public static final int EBX = 3;   // ebx
	public static final int ESP = 4;   // stack pointer
	public static final int EBP = 5;   // ebp
	public static final int ESI = 6;   // esi
	public static final int EDI = 7;   // edi
	public static final int FP0 = 8;   
	public static final int FP1 = 9;   
	public static final int FP2 = 10;   
	public static final int FP3 = 11;   
	public static final int FP4 = 12;   
	public static final int FP5 = 13;   
	public static final int FP6 = 14;   
	public static final int FP7 = 15;   

    /**
     * Each range starts where the previous one ends, so changing either count shifts every later
     * range, including the wildcard indices the factory assigns.
     */
    public static final int firstNPSpillIndex = 16;
	public static final int NPSpillLocs = 5000;
    public static final int firstPSpillIndex = firstNPSpillIndex + NPSpillLocs;
	public static final int PSpillLocs = 5000;
    
	/**
	 * numRegs, 10016, counts registers and spill slots but not the wildcards.
	 */
	public static final int numRegs = PSpillLocs + firstPSpillIndex;
    
	private static final String[] int_reg_names = {"EAX", "ECX", "EDX", "EBX", 
            "ESP", "EBP", "ESI", "EDI"};
	private static final String[] fp_reg_names = {"FP0", "FP1", "FP2", "FP3", 
            "FP4", "FP5", "FP6", "FP7"};

	public static final String[] regnames;
	public static final int[] sizes;

    /**
     * Fills names and sizes for every index below numRegs in range order; FP registers are 8
     * bytes, while integer registers and spill slots are 4. regnames has 6 extra entries for the
     * wildcard indices, which stay null, and sizes has no wildcard entries at all.
     */
    static
    {
        int i, rsz, j;
        rsz = numRegs + 6; // +6 is to hold the dummy registers

        regnames = new String[ rsz ];
        sizes = new int[ rsz - 6 ];

        j = 0;

        for( i = 0; i < int_reg_names.length; i++ )
        {
            regnames[ j ] = int_reg_names[i];
            sizes[ j ] = 4;
            j++;
        }

        for( i = 0; i < fp_reg_names.length; i++ )
        {
            regnames[ j ] = fp_reg_names[i];
            sizes[ j ] = 8;
            j++;
        }

        for( i = 0; i < NPSpillLocs; i++ )
        {
            // Spill names restart from 0 in each range, so index 16 is NP0 and index 5016 is P0.
            regnames[ j ] = "NP" + i;
            sizes[ j ] = 4;
            j++;
        }

        for( i = 0; i < PSpillLocs; i++ )
        {
            regnames[ j ] = "P" + i;
            sizes[ j ] =4;
            j++;
        }

    }

    //used by register allocator
	public static final int firstWildCardReg = PSpillLocs + firstPSpillIndex;

	public static final int nWildCardRegs = 6;

	/**
	 * Being static, this mask is shared by every operand and compiler in the JVM; each bit is
	 * addressed by the num passed to the accessors below.
	 */
	public static long vregosity = 0;
    
    public final boolean isMem() {
        // base + displacement, indexed, or constant pool field reference
        if ( _type == 4 || _type == 2 || _type == 8 )
            return true;
        else
            return false;
    }
    
    boolean isReg() {
        if ( _type == 1 )
            return true;
        else
            return false;
    }

    /**
     * True only when dest is this very instruction, compared by reference.
     */
    boolean diesAt(IntelInstruction insn) {
        if (dest == insn){
        			
            return true;
        	}
        else
            return false;
    }
    
    boolean isImm(int val) {
        if ( _type == 11 && _val == val ){
            return true;
        	}
        else
            return false;
    }
    
    boolean isImm() {
        if ( _type == 11 )
            return true;
        else
            return false;
    }

    /**
     * Set by the factory for type 5 operands; the compiler's size bound for opcode 3 counts 4
     * bytes per entry.
     */
    public DAGNode _DAGArray[];

    /**
     * Overloads rather than overrides equals, so it is chosen only when the argument's static type
     * is IntelOperand. Types must match first; then registers compare by number, memory forms also
     * by base and index register, and constants by value. Any other type, constant pool references
     * included, compares false even against itself.
     */
    public final boolean equals(IntelOperand other) {
        if (_type != other._type )
            return false;
        
        boolean retval = false;
        
        switch ( _type ) {
            case 1:         // register
                // might be spill loc...
                if (_val == other._val)
                    retval = true;
                break;
            case 2:         // base + displacement
                if (_val == other._val &&  _reg.equals(other._reg) )
                    retval = true;
                break;
            case 4:         // indexed
                if ( (_val == other._val) && 
                     _reg.equals(other._reg) && 
                     _indexReg.equals(other._indexReg) )
                    retval = true;
                break;
            case 11:        // integer constant
                if ( _val == other._val )
                    retval = true;
                break;
            default:            
                break;
        }
        
        return retval;
    }

    /**
     * Spill slots print by range-local name, such as NP0. Types 6 and 7 index immNames by _val
     * shifted right 18, so a _val of 3 << 18 prints entry 3. An unknown type throws InternalError.
     */
    public final String toString() {
        String str; 
        
        switch ( _type ) {
            case 1:
                    if ( isSpilledFP())
                        return "PseudoSpill";
                str = regnames[_val];
                break;
            case 2:
                str = Integer.toString(_val) + " [" + _reg + "]";
                break;
            case 3:
                str = dest.toString();
                break;
            case 4:
                str = _val + " [" + _reg + "] [" + _indexReg + " * " + Integer.toString(_size) + "]";
                break;
            case 5:
                str = "Array of integer data";
                break;
            case 6:
            case 7:
                str = JITConstants.immNames[_val >> 18];
                break;
            case 8:
                str = _cpf.toString();
                if (_val != 0) {
                    str += "+" + _val;
                }
                break;
            case 11:
                str = Integer.toString(_val);
                break;
            default:
                throw new InternalError("Unknown _type in IntelOperand!");
        }
        
        return str;
    }

    /**
     * Membership is decided by identity with the factory's wildcard operands; a wildcard is never
     * a member, and any other set, EMPTY included, gives false.
     */
    public final boolean memberOf(Operand setOp) {
        boolean retval;
        
        if (isWildCard())
            return false;

        // CanonicalOperands make this easy...
        if (this == setOp)
            return true;
        
        if ( setOp == (_of.ANYREG) ) {
            // ANYREG holds EAX, ECX, EDX, EBX and EBP, mask 0x2F. The _val < 32 test matters
            // because an int shift uses only the low 5 bits: without it, spill slot 33 would shift
            // by 1 and match ECX.
            if ( (_val < 32) && ((1<<_val) & ((1<<EAX)|(1<<ECX)|(1<<EDX)|(1<<EBX)|(1<<EBP))) != 0 )
                retval = true;
            else
                retval = false;
        }
        else if ( setOp == (_of.ANYINTREG) ) {
            // ANYINTREG is the same set without EBP.
            if ( _val < 32 && ((1<<_val) & ((1<<EAX)|(1<<ECX)|(1<<EDX)|(1<<EBX))) != 0 )
                retval = true;
            else
                retval = false;
        }
        else if ( setOp == (_of.ANYFPREG) ) {
            if ( FP0 <= _val && _val <= FP7 )
                retval = true;
            else
                retval = false;
        }
        else if ( setOp == (_of.ANYPSPILLLOC) ) {
            // ANYPSPILLLOC covers 5016 to 10015, and ANYNPSPILLLOC below covers 16 to 5015.
            if ( firstPSpillIndex <= _val && _val < firstWildCardReg )
                retval = true;
            else
                retval = false;
        }
        else if ( setOp == (_of.ANYNPSPILLLOC) ) {
            if ( firstNPSpillIndex <= _val && _val < firstPSpillIndex )
                retval = true;
            else
                retval = false;
        }
        else {
            retval = false;
        }
        
        return retval; 
    }

    /**
     * Returns the narrower of two operands when one contains the other, else EMPTY. Between
     * wildcards only ANYREG acts as a superset, so ANYREG with ANYINTREG gives ANYINTREG, while
     * ANYINTREG with ANYFPREG gives EMPTY. EBP with ANYREG gives EBP, EBP with ANYINTREG gives
     * EMPTY, and two different concrete operands give EMPTY.
     */
    public final Operand intersect(Operand op2) {
        // Canonical operands make this easy
        if (this == op2)
            return this;
            
        if (isWildCard() && op2.isWildCard()) {
            if (this == (_of.ANYREG)) 
                return op2;
            if (op2 == (_of.ANYREG))
                return this;
            
            return (_of.EMPTY);
        }
        
        if (memberOf(op2))
            return this;
        else if (op2.memberOf(this))
            return op2;
        
        return (_of.EMPTY);
    }

    public final boolean isWildCard() {
        if (firstWildCardReg <= _val && _val < firstWildCardReg + nWildCardRegs)
            return true;
        else
            return false;
    }

    /**
     * Integer and FP registers 0 to 15 each get their own bit, while spill slots, wildcards and
     * every memory access share bit 16. For example, a base-plus-displacement read through EBX
     * gives (1 << 16) | (1 << 3); read false yields 0.
     */
    public final long readDependencyMask(boolean read) {
        long result = 0;

        if ( !read )
            return result;
        
        switch( _type )
        {
            case 1:
                if ( _val > FP7 )
                    return 1<<16;
                
                result = 1 << _val;                
                break;
            case 2:
                result |= (read?1<<16:0)
                    | ((IntelOperand)_reg).readDependencyMask(read);                
                break;
            case 4:
                result |= (read?1<<16:0)
                    | ((IntelOperand)_indexReg).readDependencyMask(read)
                    | ((IntelOperand)_reg).readDependencyMask(read); 
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
                break;
        }
        return result;
    }   

    /**
     * Only EAX, ECX, EDX, EBX and EBP are added: isPseudoReg always returns false here and ESP,
     * ESI and EDI are filtered out, so spill slots and FP registers never enter the set. Memory
     * operands add their base and index registers with read forced true, since forming the address
     * uses them whatever the flag says.
     */
    public final void appendReads(OperandSet reads, boolean read) {
        switch (_type) { 
            case 1:         // register, including spill locations and data values for wildcard regs
                if ( read ) {
                    if ( isPseudoReg() || (isActualReg() && !isActualFPReg() && _val != EDI && _val != ESI && _val != ESP) ) {
                        reads.add( this );
                    }
                }
                break;
            case 2:         // memory reference
                _reg.appendReads(reads, true);
                break;
            case 4:         // indexed memory reference
                _reg.appendReads(reads, true);
                _indexReg.appendReads(reads, true);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:        // no registers read
                break;
            default:        // All cases must be covered
                throw new InternalError("appendReads: bogus _type " + _type);
        }
    }

    /**
     * Registers are handled as in readDependencyMask, but a memory write sets only bit 16; its
     * base and index registers are read, not written, and readDependencyMask covers them.
     */
    public final long writeDependencyMask(boolean write) {
        long result = 0;
        
        switch ( _type )
        {
            case 1:
                if ( !write ){
                    return 0;
                	}
                if ( _val > FP7 )
                    return 1<<16;
                
                result = 1 << _val;                
                break;
            case 2:
                result |= (write ? 1<<16 : 0) ;
                break;
            case 4:
                result |= (write?1<<16:0);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
                break;
        }
        return result;
    }
    
    
    /**
     * Uses the same register filter as appendReads; memory operands add nothing because a store
     * writes memory, not its address registers.
     */
    public final void appendWrites(OperandSet writes, boolean write) {
        switch (_type) { 
            case 1:         // register, including spill locations and data values for wildcard regs
                if (write) {
                    if ( isPseudoReg() || (isActualReg() && !isActualFPReg() && _val != EDI && _val != ESI && _val != ESP) ) {
                        writes.add( this );
                    }
                }
                break;
            case 2:         // memory reference
            case 3:
            case 4:         // indexed memory reference
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:        // no registers written
                break;
            default:        // All cases must be covered
                throw new InternalError("appendWrites: bogus _type " + _type);
        }
    }
    /**
     * Sets bit num of the shared mask; for example, num 3 ORs in 8. A long shift uses only the low
     * 6 bits, so num 64 would address bit 0.
     */
    public static final void set_vregosity( int num){
    		vregosity |= ((long)1) << num;
    }
    
    public static final void reset_vregosity(int num) {
    		vregosity &= (~(((long)1) << num));
    }
    
    public static final boolean vregosity(int num) {
    		if ((vregosity & (((long)1) << num)) != 0)
    			return true;
    		else
    			return false;
    }
    
    /**
     * Writes a boolean into bit dest; copy_vregosity uses it to move bit source into bit dest.
     */
    public static final void store_vregosity(int dest, boolean source) {
    		if (source)
    			vregosity |= (((long)1) << dest);
    		else
    			vregosity &= (~(((long)1) << dest));
    }
    
    public static final void copy_vregosity(int dest, int source) {
    		store_vregosity(dest, vregosity(source));
    }
    
    /**
     * Requires _type 1, _val -1 and a non-null _reg that reports isPseudoSpill; the factory's
     * getFPSpill builds operands with this _type and _val.
     */
    public final boolean isSpilledFP() {
        if ( _type == 1 && _val == -1 /* SPILL_FP */ && _reg!= null && _reg.isPseudoSpill() ){
        		return true;
        		}
    	return false;
    }
    
    /**
     * Both return false for every IntelOperand, so the isPseudoReg test in appendReads and
     * appendWrites never passes for one.
     */
    public final boolean isPseudoReg() {
        return false;
    }
    
    public final boolean isPseudoSpill() {
        return false;
    }
    
    /**
     * Covers all eight integer registers, ESP, ESI and EDI included; callers that must skip those
     * test them separately.
     */
    public final boolean isActualReg() {
        if ( _type == 1 && _val >=0 && _val <= 7 )
            return true;
        else
            return false;
    }
    
    public final boolean isActualFPReg() {
        if ( _type == 1 && FP0 <= _val && _val <= FP7 )
            return true;
        else
            return false;
    }
    
    public final boolean isPSpill() {
        if ( _type == 1 && firstPSpillIndex <= _val && _val < firstWildCardReg )
            return true;
        else
            return false;	
    }
    
    public final boolean isNPSpill() {
        if ( _type == 1 && firstNPSpillIndex <= _val && _val < firstPSpillIndex )
            return true;
        else
            return false;	
    }

    /**
     * The factory is kept so that memberOf and intersect can compare against its wildcard operands
     * by identity.
     */
    public IntelOperand(IntelOperandFactory of, int id) {
        super(id);
        this._of = of;
    }

}
