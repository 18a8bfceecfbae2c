/*
 * Generates, peephole-optimizes and assembles 32-bit Intel code for one method on top of the
 * shared JIT framework. Instructions go into a circular list through addInsn, which also grows
 * _maxSize, an upper bound on the code size; label resets that bound before labeling starts.
 * optimize2 rewrites the list in place, and initAllocator and getSpillLocs hand out registers and
 * numbered spill slots. assemble then runs passes over the list into a buffer of _maxSize bytes
 * until instruction addresses stop moving, mapping spill slots to stack offsets on the first pass.
 * The spill counters and the size bound are per-compilation state, so initAllocator and label must
 * run before the calls that depend on them.
 */
package COM.velvivia.JIT.Intel;

import COM.velvivia.JIT.AllocationState;
import COM.velvivia.JIT.CompilerError;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITCompiler;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.OperandFactory;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.PercClassLoader.JITCode;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.util.VelviViaSystem;

import java.lang.reflect.Modifier;
import java.util.Vector;

public class IntelJITCompiler extends JITCompiler
{
    // Defined Abstract Methods.
    public String getArchitecture()
    {
        return "x86";
    }
    
    public boolean hasTranscendentals()
    {
        return true;
    }
    
    /**
     * Every offset and length is accepted here.
     */
    public boolean isValidImmediateOffset(int offset, int length)
    {
        return true;
    }
    
    protected DAGBytecodeVisitor getDAGBytecodeVisitor(Method method, boolean traceBytecodes, boolean traceDAG)
    {
        return new DAGBytecodeVisitor(this,	method, toolkit.canDoCPoolLinking(true), traceBytecodes, traceDAG, false,
                0, 19);
    }

    protected OperandFactory getOperandFactory()
    {
        return new IntelOperandFactory();
    }
    
    public IntelJITCompiler()
    {
        super();
    }
    
    protected void label(DAGBytecodeVisitor v, OperandFactory of, StackOperandFactory sof)
    {
        // The bound is reset before labeling so that only instructions added for this compilation
        // count toward the buffer that assemble allocates.
        _maxSize = 0;
        new x86(this, v, (IntelOperandFactory)of, sof).label();
    }
    
    /**
     * Makes one forward pass over the instruction list, applying local rewrites at each position.
     * Each removal reassigns insn to what unlink returns and each insertion to the new
     * instruction, so the loop's seqnext step and the later checks in the same iteration continue
     * from that reassigned instruction.
     */
    public  void optimize2()
    {
        // about to go through a sea of repetitious code in search of replaceable opcode sequences. 
        for (Instruction insn = inslist.seqnext;insn != inslist;insn = insn.seqnext)
        {
            // Opcode 0 instructions are dropped.
            if (insn._opcode == 0)
            {
                insn = insn.unlink();
                continue;
            }
            // If we are moving something to itself it is of no avail.
            else if (insn._opcode == 84 && insn._op1 == insn._op2)
            {
                insn = insn.unlink();
                continue;
            }
            else
            {
                // An unconditional jmp preceded by a conditional jmp to the same
                // target makes the conditional jmp redundant.
                if (insn._opcode == 82
                        && IntelInstruction.iscjmp(insn.seqprior)
                        && insn._op1.dest == insn.seqprior._op1.dest)
                {
                    // insn becomes what unlink returns, so the remaining checks in this iteration
                    // test that instruction rather than the unconditional jump.
                    insn = insn.seqprior.unlink();
                }
                // A conditional jmp to this label over an unconditional jmp becomes
                // the inverted conditional jmp to the unconditional jmp's target.
                if (insn._opcode == 2
                        && insn.seqprior._opcode == 82
                        && (insn.seqprior.seqprior._op1 != null && insn.seqprior.seqprior._op1.dest == insn))
                {
                    // cmp is the instruction two back, whose target is this label. The switch
                    // swaps opcodes in pairs: 52 and 54, 55 and 66, 58 and 61, 59 and 60, 72 and
                    // 76, 73 and 77, 74 and 80, 75 and 81. Any other opcode yields -1, which
                    // leaves the sequence untouched.
                    Instruction cmp = insn.seqprior.seqprior;
                    int opcode;
                    switch (cmp._opcode)
                    {
                        case 52:
                            opcode = 54;
                            break;
                        case 54:
                            opcode = 52;
                            break;
                        case 55:
                            opcode = 66;
                            break;
                        case 58:
                            opcode = 61;
                            break;
                        case 59:
                            opcode = 60;
                            break;
                        case 60:
                            opcode = 59;
                            break;
                        case 61:
                            opcode = 58;
                            break;
                        case 66:
                            opcode = 55;
                            break;
                        case 72:
                            opcode = 76;
                            break;
                        case 73:
                            opcode = 77;
                            break;
                        case 74:
                            opcode = 80;
                            break;
                        case 75:
                            opcode = 81;
                            break;
                        case 76:
                            opcode = 72;
                            break;
                        case 77:
                            opcode = 73;
                            break;
                        case 80:
                            opcode = 74;
                            break;
                        case 81:
                            opcode = 75;
                            break;
                        default:
                            opcode = -1;
                            break;
                    }
                    // For example, 52 to L1, a jmp to L2, then label L1 becomes 54 to L2 followed
                    // by L1. Both jumps are unlinked, and the new one is inserted after what the
                    // second unlink returns, targeting the old jump's destination.
                    if (opcode != -1)
                    {
                        Instruction loc = insn.seqprior._op1.dest;
                        cmp = insn.seqprior.unlink().unlink();
                        insn = new IntelInstruction((short)opcode, of.branchTarget(loc)).insertAfter(cmp);
                    }
                }
                // A jmp straight to the following label is dropped.
                if (insn._opcode == 2 && 
                            (insn.seqprior._opcode == 82 ||
                            IntelInstruction.iscjmp(insn.seqprior)) &&
                        insn.seqprior._op1.dest == insn)
                {
                    insn = insn.seqprior.unlink();
                }
                // A pair of instructions on the same memory operand is replaced by one.
                if (insn._opcode == 31 && 
                        insn._op1.isMem() &&
                        insn.seqprior._opcode == 40 && 
                        insn.seqprior._op1.isMem() &&
                        insn._op1.equals(insn.seqprior._op1))
                {
                    // Both instructions are removed, and a single opcode 141 on their shared
                    // memory operand is inserted where they stood; 40 must directly precede 31 for
                    // this to match.
                    Instruction loc = insn.unlink().unlink();
                    insn = new IntelInstruction((short)141, insn._op1).
                        insertAfter(loc);
                }
                // The same fold turns 39 directly followed by 30, both on an equal memory operand,
                // into one opcode 140.
                if (insn._opcode == 30 && 
                        insn._op1.isMem() &&
                        insn.seqprior._opcode == 39 && 
                        insn.seqprior._op1.isMem() &&
                        insn._op1.equals(insn.seqprior._op1))
                {
                    Instruction loc = insn.unlink().unlink();
                    insn = new IntelInstruction((short)140, insn._op1).insertAfter(loc);
                }
            }
        }
}

    /**
     * Appends after insertFollowing and advances it, so consecutive calls keep program order. Each
     * instruction adds 10 bytes to _maxSize, except opcode 3, which adds 4 per DAG node in its
     * table operand; for example, a 5-entry table adds 20 bytes.
     */
    public final Instruction addInsn(Instruction inslt) {
        insertFollowing = inslt.insertAfter(insertFollowing);
        
        switch ( inslt._opcode ) {
            case 3:
                _maxSize += 4*((IntelOperand)inslt._op1)._DAGArray.length;
                break;
            default:
                _maxSize += 10;
        }
        return insertFollowing;
    }
    
    /**
     * Inserts after any chosen instruction without moving insertFollowing, but still grows
     * _maxSize by the same rule as the appending form.
     */
    public final void addInsn(IntelInstruction after, IntelInstruction inslt) {
        inslt.insertAfter(after);
        
        switch ( inslt._opcode ) {
            case 3:
                _maxSize += 4*((IntelOperand)inslt._op1)._DAGArray.length;
                break;
            default:
                _maxSize += 10;
        }
    }
    
    public final void addInsn(short opcode) {
        addInsn(new IntelInstruction(opcode)); 
    }
    
    public final void addInsn(short opcode, Operand op1) {
        addInsn(new IntelInstruction(opcode,op1));
    }
    
    public final void addInsn(short opcode, Operand op1, Operand op2) {
        addInsn(new IntelInstruction(opcode,op1,op2)); 
    }
    
    /**
     * Reuses one buffer of _maxSize bytes across passes and stops at the first pass that leaves
     * every instruction's _machineAddress as it was; the loop has no pass limit. The result holds
     * only the pc bytes actually written, end marker included, copied into an array from the
     * toolkit.
     */
    public final JITCode assemble(int[] lineNumTable, PercLinker clinker) {
        boolean changed;
        
        byte[] buf = new byte[_maxSize];
        Vector relocationdb = new Vector();
        
        for ( int pass = 0; ; pass++ ) {
            changed = assembleOnePass(buf,relocationdb, pass,lineNumTable, clinker.little_endian);
            
            if ( !changed){
                break;
            }
        }
        
        byte[] rawCode = toolkit.newStaticByteArray(pc);
        VelviViaSystem.arraycopyB(buf, 0, rawCode, 0, pc);
        return new JITCode(rawCode, relocationdb, clinker);
    }

    public final boolean assembleOnePass(byte[] resultsBuffer, Vector relocdb, int pass, int[] lineTable, boolean little_endian) {
        boolean changed = false;
        // pc and the relocation list are rebuilt from scratch on every pass, so only the last
        // pass's relocations reach the JITCode.
        pc = 0;

        if ( lineTable != null )
            lineTable[ 0 ] = 1;

        relocdb.removeAllElements();
        // Spill remapping and remapOffset run only on pass 0; later passes assemble the operands
        // as already rewritten.
        if ( pass == 0 ) {
            for (Instruction insn = inslist.seqnext;insn != inslist; insn = insn.seqnext) {
                if (insn._op1 != null) {
                    insn._op1 = remapSpill(insn._op1);
                    insn._op1.remapOffset();
                }
                if (insn._op2 != null) {
                    insn._op2 = remapSpill(insn._op2);
                    insn._op2.remapOffset();
                }
                // oldsize holds the address from the previous pass, and any difference marks the
                // pass as changed.
                int oldsize = insn._machineAddress;
                pc += insn.assemble(resultsBuffer, pc, relocdb, lineTable, little_endian, pass);
                if ( insn._machineAddress != oldsize ) {
                    changed = true;
                }
            }
        }
        else {
            for (Instruction insn = inslist.seqnext;insn != inslist; insn = insn.seqnext) {
                int oldsize = insn._machineAddress;
                pc += insn.assemble(resultsBuffer, pc, relocdb, lineTable, little_endian, pass);
                if ( insn._machineAddress != oldsize ) {
                    changed = true;
                }
            }
        }
            
        // emit the end of code marker
        IntelInstruction.makeRelocatedAddress(resultsBuffer, pc, 8126464);
        pc += 4; // sizeof(int)
        
        return changed;
    }
    
    /**
     * Maps a spill-slot register to a 4-byte stack slot: non-pointer slots are offsets from
     * StackOperand.regs[1] and pointer slots from regs[0]. For example, NP index 18 gives offset
     * 8, and P index 5019 gives offset 12. Any other operand is returned unchanged, and null stays
     * null.
     */
    public Operand remapSpill(Operand op) {
        if (op == null)
            return null;
            
        if ( op._type == 1 && op.isNPSpill())
            return sof.getStackOperand((op._val - IntelOperand.firstNPSpillIndex)*4, 
                                                        StackOperand.regs[1] );
        
        if ( op._type == 1 && op.isPSpill())
            return sof.getStackOperand((op._val - IntelOperand.firstPSpillIndex)*4, 
                                                        StackOperand.regs[0] );

        return op;
    }

    /**
     * Reserves size consecutive slots from the pointer or non-pointer range and returns the first
     * index. It throws once the last slot, next + size - 1, would pass the end of the range. With
     * pointer slots 5016 to 10015, nextPSpill 10014 with size 2 succeeds and size 3 throws.
     */
    public int getSpillLocs(boolean ref, int size) {
        int freeLoc;
        if ( ref ) {
            if ( IntelOperand.firstPSpillIndex + IntelOperand.PSpillLocs <= nextPSpill + size - 1 ){
                throw new CompilerError("getareg: no P spill locations");
            }
            freeLoc = nextPSpill;
            nextPSpill += size;
            // usesPAP records that at least one pointer spill slot was handed out.
            usesPAP = true; 
        }
        else {
            if ( IntelOperand.firstNPSpillIndex + IntelOperand.NPSpillLocs <= nextNPSpill + size - 1 ){
                throw new CompilerError("getareg: no NP spill locations");
            }
            freeLoc = nextNPSpill;
            nextNPSpill += size;
        }
        
        return freeLoc;
    }

    /**
     * Upper bound in bytes on the assembled code, grown by addInsn and used by assemble to size
     * its buffer.
     */
    protected int _maxSize;

    /**
     * Must run before getSpillLocs for each method, since it rewinds both spill counters to the
     * start of their ranges. ESP, ESI and EDI are not placed in the free set.
     */
    public final void initAllocator(AllocationState ac) {
        nextNPSpill = IntelOperand.firstNPSpillIndex;
        nextPSpill = IntelOperand.firstPSpillIndex;
        
        ac.freeregs.add(of.reg32(IntelOperand.EAX));
        ac.freeregs.add(of.reg32(IntelOperand.ECX));
        ac.freeregs.add(of.reg32(IntelOperand.EDX));
        ac.freeregs.add(of.reg32(IntelOperand.EBX));
        ac.freeregs.add(of.reg32(IntelOperand.EBP));
        
        // For non-static methods, EAX is merged with stack slot 0 relative to StackOperand.regs[2]
        // and withdrawn from the free set.
        if (!Modifier.isStatic(method.access_flags)) {
            ac.mergeclasses( of.reg32(IntelOperand.EAX), sof.getStackOperand(0,StackOperand.regs[2]));
            ac.freeregs.remove( of.reg32(IntelOperand.EAX) );
        }
    }
    
    public final void copytofrom(Operand lhs, Operand rhs, short optype) {
        // A missing source moves the constant 0.
        if ( rhs == null )
            addInsn(new IntelInstruction((short)84, lhs, of.constant(0)) );
        else
            addInsn(new IntelInstruction((short)84, lhs, rhs));
    }
    
    /**
     * Creates the label instruction (opcode 2) for a DAG node at most once and caches it on the
     * node with a back link. Every caller asking for the same node therefore gets the same target
     * instruction, whatever the call order.
     */
    public static final IntelInstruction getlabel(DAGNode dagNode) {
        if ( dagNode._insn != null ) {
            return ((IntelInstruction)dagNode._insn);
        }
        else {
        IntelInstruction retval = new IntelInstruction((short)2);
        dagNode._insn = retval;
        retval._dagNode = dagNode;
        return retval;
        }
    }

}
