package COM.velvivia.JIT.arm;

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

import java.util.Vector;

/**
 * ARM back end: sets up register allocation, emits spills and stub calls, applies peephole branch
 * clean-up, and assembles over repeated passes until the code size stops changing.
 */
public class armJITCompiler extends JITCompiler
{
  public final String getArchitecture()
  {
    if(_hwfp){
      return _new_abi ? "arm-eabi-hwfp" : "arm-hwfp";
    }
    if (_little_endian)
      return _new_abi ? "arm-eabi-swfp" : "arm-swfp";
    return "arm-be-swfp";
  }

  private boolean LR_used;
  private int nextireg;

  // Keep track of what static condition code we're dealing with
  private int condition_code = armConstants.CC_AL;	// 0x0e always execute

  protected DAGBytecodeVisitor getDAGBytecodeVisitor(Method meth,
                                                     boolean CreateDAG,
                                                     boolean IncludeProfilingCode)
  {
    // The boolean and the numbers 8 and 19 are passed to DAGBytecodeVisitor as they stand.
    return new DAGBytecodeVisitor(this,meth,toolkit.canDoCPoolLinking(false),
                                  CreateDAG,IncludeProfilingCode,
                                  true,
                                  8,
                                  19);
  }

  protected OperandFactory getOperandFactory()
  {
    return new armOperandFactory();
  }


  protected void label(DAGBytecodeVisitor gen,
                       OperandFactory of,
                       StackOperandFactory sof)
  {
    // Locals start at register 8; initAllocator relies on nextireg to decide how many local
    // registers share storage with the stack.
    gen.nextireg = 8;
    // renumber slots to maximize allocability 
    gen.renumberLocals(3,0);

    armOperandFactory _of = (armOperandFactory) of;
    arm a = new arm(this,_of,sof, gen, _hwfp,!_little_endian);
    a.label();
  };

  /**
   * armInstruction following this will be assembled conditionally
   * based on the value of arg cc. No intervening instructions may
   * be assembled prior to calling endConditionalInstructions.
   * @param cc int condition code 0x0--0xf
   */
  public Instruction startConditionalInstructions(int cc)
  {
    // Conditional blocks cannot be nested; a second start throws before any state changes.
    if(condition_code != armConstants.CC_AL)
      throw new InternalError("Already in conditional instructions");
    condition_code = cc;
    armInstruction i=new armInstruction(armConstants.START_CONDITION);
    i._condition = condition_code;
    addInsn(i);
    return i;
  }
  
  /**
   * Normal unconditional assembly code follows. Special
   * conditional instruction append mode is turned off.
   */
  public Instruction endConditionalInstructions()
  {
    if(condition_code == armConstants.CC_AL)
      throw new InternalError("Not in conditional instructions");
    condition_code = armConstants.CC_AL;
    armInstruction i=new armInstruction(armConstants.END_CONDITION);
    addInsn(i);
    return i;
  }

  /**
   * Add fixed address stub call
   * @param AC   stub index into the table of contents
   * @return the call instruction
   */
  public armInstruction addStubCall(Operand AC)
  {
    armInstruction jmp;

    // The flag records that this method makes at least one stub call.
    addedStubCall = true;

    // Reading PC gives the address two instructions ahead, so LR ends up holding the return point
    // just after the LDR below.
    addInsn(jmp=new armInstruction(armConstants.MOV,
                                     of.reg32(armConstants.LR),
                                     of.reg32(armConstants.PC)));
    
    // pc register will be pointing two instructions down from this point
    Operand addr = of.baseOffset(of.reg32(armConstants.TABLE_OF_CONTENTS),
				 AC._val * 4
				 + 20);

    // Loading PC from the table entry is what transfers control to the stub.
    addInsn(new armInstruction(armConstants.LDR,of.reg32(armConstants.PC),addr));
    return jmp;
  }

  public final int getSpillLocs(boolean P, int n)
  {
    int firstloc;
    if(P)
    {
      // Throws when the last of the n requested slots would fall at or past the end of the P
      // range, i.e. index 316 or beyond.
      if(armConstants.firstPSpillIndex + armConstants.PSpillLocs <= nextPSpill+n-1)
      {
        throw new CompilerError("getareg: no P spill locations");
      }
      firstloc = nextPSpill;
      nextPSpill += n;
    }
    else
    {
      if(armConstants.firstNPSpillIndex + armConstants.NPSpillLocs <= nextNPSpill+n-1)
      {
        throw new CompilerError("getareg: no NP spill locations");
      }
      firstloc = nextNPSpill;
      nextNPSpill += n;
    }
    return firstloc;
  }

  void setNextIreg(int n){
    nextireg=n;
  }


  public final void initAllocator(AllocationState as)
  {
    LR_used = false;
    // The spill counters reset per method so that slots count from the start of each range.
    nextNPSpill = armConstants.firstNPSpillIndex;
    nextPSpill  =  armConstants.firstPSpillIndex;

    
    // Add in the remaining allocable Iregs
    //              R0,R1,R2,R3,R4,R5 R12-ZERO Reg
    for(int ir = 0; ir <= 5; ir++)
      as.freeregs.add(of.reg32(armConstants.R0 + ir));
    // R6 to R11 are left out: 6 to 8 hold locals, 9 and 10 are PAP and NPAP, and 11 is the table
    // base.
    as.freeregs.add(of.reg32(armConstants.ZERO_REG));

    // relate the locals' storage
    //R08 to be merged with top of stack
    
    int slot = 8-nextireg;
    if(slot>=1)
      as.mergeclasses(of.regs[8], 
                      sof.getStackOperand(0,StackOperand.regs[11]));
    if(slot==2)
      as.mergeclasses(of.regs[7],
                      sof.getStackOperand(4,StackOperand.regs[11]));    

  }

  //------------------------------------------------------------------------------
  public final void copytofrom(Operand opTo, Operand opFrom, short clno)
  //------------------------------------------------------------------------------
  {
    // A P spill with no source stores 0 by way of LR, so LR_used is set and saveReturnAddr then
    // reports that LR must be saved.
    if(opTo.isPSpill()&&(opFrom==null))
    {
      LR_used=true;
      Operand rStor = of.reg32(armConstants.LR);  //isolate return link address
      addInsn(new armInstruction(armConstants.MOV,
                                 rStor,
                                 of.constant(0)));
      //push the ret_link
      addInsn(new armInstruction(armConstants.STR,
                                 rStor,
                                 opTo));
    }
    else if(opTo.isPSpill() || opTo.isNPSpill())
    {
      // Single element spill from alloc'd reg
      if(_jit_debug)addInsn(new armInstruction(armConstants.COMMENT,"Spilling"));
      addInsn(new armInstruction(armConstants.STR_AL,opFrom,opTo));
    }
    else if(opFrom.isPSpill() || opFrom.isNPSpill()||opFrom._type==26)
    {
      // copy from a memoffset, Spill, or PPSpill
      if(_jit_debug)addInsn(new armInstruction(armConstants.COMMENT,"Loading"));
      addInsn(new armInstruction(armConstants.LDR_AL,opTo,opFrom));
    }
    else
    {
      addInsn(new armInstruction(armConstants.MOV,opTo,opFrom));
    }
  }



  /* --------------------------------------ASSMEBLER-------------------------------------- */
  public final JITCode assemble(int[] labels, PercLinker _linker)
  {
    // start with a minimal sized code array and repeat until the size settles
    byte[] code = new byte[0];
    Vector stubfixups = new Vector();
    boolean moretocome;

    do
    {
      moretocome=assembleOnePass(code, stubfixups, labels, _linker.little_endian);
      if(moretocome)code = toolkit.newStaticByteArray(pc);
    }while(moretocome);
    // The closing pass writes into the settled array; the loop exit guarantees that its size
    // matched.
    assembleOnePass(code, stubfixups, labels, _linker.little_endian);
    return new JITCode(code, stubfixups, _linker);
  }






  private final boolean assembleOnePass(byte[] code, Vector stubfixups, int[] labels, boolean little_endian)
  {
    // first pass: code is empty -- estimates size
    // later passes: code is non-empty -- generate the actual bytes and calculate offsets
    boolean first = code == null; // true if another pass is needed
    Instruction inschain;
    int chunkNextPC = -1;

    // initialize this assembly pass
    pc = 0;
    stubfixups.removeAllElements();
    // labels[0] is the write cursor for the (bytecode pc, machine pc) pairs, which start at index
    // 1.
    if(labels!=null)labels[0]=1;

    if(code.length == 0)
    {
      // first pass: calculate instruction sizes
      // assemble method and spill labels
      for (inschain = inslist.seqnext; inschain != inslist; inschain = inschain.seqnext)
      {
	
        inschain._machineAddress = pc;
	
        // Spill operands are rewritten into stack-offset form once, on the sizing pass; later
        // passes see the form that has already been rewritten.
        inschain._op1 = remapSpill(inschain._op1);
        if (inschain._op1 != null) inschain._op1.remapOffset();
        inschain._op2 = remapSpill(inschain._op2);
        if (inschain._op2 != null) inschain._op2.remapOffset();
	
        pc += inschain.assemble(code, pc, stubfixups,labels, little_endian, _new_abi);
      }
    }
    else
    {

      for (inschain = inslist.seqnext; inschain != inslist; inschain = inschain.seqnext)
      {
	
        inschain._machineAddress = pc;
	
        // for each label marking start-of-instruction in table, add in the
        //  associated machine offset

        if(inschain.isLabel() && 
	   labels!=null && 
	   inschain._dagNode!=null &&
	   inschain._dagNode._pc>=0 &&
	   inschain._dagNode._pc<=labels.length/2)
        {
	 
          // When two labels share one machine address, the second is skipped, so every recorded
          // address is distinct.
          if(pc != labels[labels[0]-1])
          {
            labels[labels[0]++] = inschain._dagNode._pc;  // byte offset
            labels[labels[0]++] = pc;  //  address in emitted code
          }
        }
	
	
        // deal with arm stuff: look for load too far
        if (inschain instanceof armInstruction)
        {
          armInstruction instr = (armInstruction)inschain;
	  
          if (instr.loadTooFar())
          {
            first = true;   // force another pass
          }
	  
	 
          if(instr.isRelocatable())
          {  // relocate by the distance from the previous relocatable instruction
            // The first relocatable instruction is relocated by distance 0; each later one by its
            // distance from the one before.
            if(chunkNextPC == -1)chunkNextPC = pc;
            instr.relocate(of,pc - chunkNextPC);
            chunkNextPC = pc;
          }
	  
        }
	
        pc += inschain.assemble(code, pc,stubfixups,labels,
                                little_endian, _new_abi);
      }
    }

    // trailing word holds the distance from the last relocatable instruction
    if(code.length == pc + 4)
    {
      if(chunkNextPC != -1)
      {
        code[pc+1] = (byte)((pc-chunkNextPC) >> 16 & 0xff);
        code[pc+2] = (byte)((pc-chunkNextPC) >>  8 & 0xff);
        code[pc+3] = (byte)((pc-chunkNextPC) & 0xff);
      }
    }
    else
      first=true; // code size changed: another pass is needed
     
    pc+=4;
    
    return first;
  }




  /** Given a DAG node, return its label instruction,
      creating it if needed. */
  public static final armInstruction getlabel(DAGNode target)
  {
    if(target._insn!=null)
      return (armInstruction) (target._insn);
    else {
      armInstruction a=new armInstruction(armConstants.LABEL);
      target._insn=a;
      a._dagNode=target;
      return(a);
    }
  }

  public Operand remapSpill(Operand op)
  {
    // NP spills turn into word offsets from stack register 1 and P spills into offsets from stack
    // register 0; for example NP index 18 becomes offset 8.
    if (op == null)
    {
      return null;
    }
    else if(op._type == 1 && op.isNPSpill())
    {
      // Transform single slot spills into memoffset form
      return sof.getStackOperand(4 * (op._val - armConstants.firstNPSpillIndex),StackOperand.regs[1]);
    }
    else if(op._type == 1 && op.isPSpill())
    {
      // Transform single slot spills into memoffset form
      return sof.getStackOperand(4 * (op._val - armConstants.firstPSpillIndex),StackOperand.regs[0]);
    }
    return op;
  }


  @Override
  public void optimize2()
  {
    Instruction inschain;
    Instruction lastbranch;
    // Steps that unlink return the instruction to continue from, so the loop's seqnext stays valid
    // after a removal.
    for (inschain = inslist.seqnext; inschain !=
           inslist; inschain = inschain.seqnext)
    { 
      /* remove COMMENTs */
      if(inschain._opcode==armConstants.COMMENT) {
        inschain=inschain.unlink();
        continue;
      }
      /* remove where dest==source */
      if(inschain._opcode == armConstants.MOV &&
         inschain._op1 == inschain._op2) {
        inschain=inschain.unlink();
        continue;
      }
      /* remove where no label is referenced */
      if(inschain._opcode==armConstants.LABEL &&
         (inschain._users==null ||
          inschain._users.size()==0))
        {
          inschain=inschain.unlink();
          continue;
        }
      /* branch next node: unlink branch to branch*/
      /* label b label2
         label2 b/bl label3
         label3 */
      if(((armInstruction)inschain).jumpsToLabel()&&
         (inschain._op1.dest.seqnext._opcode==armConstants.B))
      {
        // A branch that jumps to itself is left alone, so the retargeting cannot loop.
        if(inschain._op1.dest.seqnext!=inschain)
        {
          Instruction labelTo=inschain._op1.dest;
          Instruction labelNext=labelTo.seqnext._op1.dest;

          inschain.removerefto(labelTo);
          inschain.addrefto(labelNext);
          inschain._op1.dest=labelNext;
          // drop the old label if nothing else uses it
          if(labelTo._users.size()==0)
            labelTo.unlink();
        }
      }
      //delete branches to next
      if(inschain._opcode==armConstants.B &&
         inschain._op1.dest==inschain.seqnext)
      {
        Instruction labelT=inschain._op1.dest;
        inschain = unlinkBranch(inschain);
      }

      /* conditional branch over an unconditional branch to this label */
      invert:
      if(inschain._opcode == armConstants.LABEL)
        { /*Invert the condition */
          Instruction branch;
          lastbranch=inschain.seqprior;
          if(lastbranch._opcode==armConstants.B &&
             (branch=lastbranch.seqprior)._op1!=null &&
             branch._op1.dest==inschain)
            {
          
              switch(branch._opcode)
                {
                case armConstants.BEQ:branch._opcode=armConstants.BNE;break;
                case armConstants.BNE:branch._opcode=armConstants.BEQ;break;
                case armConstants.BGE:branch._opcode=armConstants.BLT;break;
                case armConstants.BLT:branch._opcode=armConstants.BGE;break;
                case armConstants.BGT:branch._opcode=armConstants.BLE;break;
                case armConstants.BLE:branch._opcode=armConstants.BGT;break;
                default: break invert;
                }

              
              branch.removerefto(inschain);
              if(inschain._users.size()==0)inschain.unlink();
              branch.addrefto(lastbranch._op1.dest);
              branch._op1.dest=lastbranch._op1.dest;
              inschain = unlinkBranch(lastbranch);
            }
        }

      /* conditional branches followed by a branch to the same label: merge them */
      if(inschain._opcode==armConstants.B &&
         (lastbranch=inschain.seqprior)._opcode==armConstants.BLT &&
         inschain._op1.dest==lastbranch._op1.dest)
        {
          inschain=unlinkBranch(inschain);
          inschain._opcode=armConstants.B;
        }

      if(inschain._opcode==armConstants.B &&
         (lastbranch=inschain.seqprior)._opcode==armConstants.BGT &&
         inschain._op1.dest==lastbranch._op1.dest)
        {
          inschain=unlinkBranch(inschain);
          inschain._opcode=armConstants.B;
        }

      // BLT then BGT to one target together means "not equal", so they become a single BNE.
      if(inschain._opcode==armConstants.BGT &&
         (lastbranch=inschain.seqprior)._opcode==armConstants.BLT &&
         inschain._op1.dest==lastbranch._op1.dest)
        {
          inschain=unlinkBranch(inschain);
          inschain._opcode=armConstants.BNE;
        }
    }
  }

  Instruction unlinkBranch(Instruction inschain)
  
  {
    Instruction labelT=inschain._op1.dest;

    inschain.removerefto(labelT);
    inschain=inschain.unlink();

    // The label is dropped once no branch uses it; if unlink had moved onto that very label, we
    // step past it as well.
    if(labelT._users.size()==0)
      {
        if (inschain==labelT)
          {
            inschain=labelT.unlink();
          }
        else
          labelT.unlink();
          
      }
    return(inschain);
  }


  public boolean isValidImmediateOffset(int opcode,int disp)
  {
    // Opcode groups 0, 2, 3 and 4 accept a 12-bit offset in the range ±4095; all the rest accept
    // only 8 bits, ±255.
    if(opcode==4 ||
      opcode==3 ||
      opcode==2 ||
      opcode==0 )
      {
        if(disp>=-4095 && disp<=4095)return(true);
        return false;
      }

    if(disp>=-255 && disp<=255)return(true);
   
    return false;
  }


  public boolean saveReturnAddr(boolean explicit)
  {
    if(LR_used|| super.saveReturnAddr(explicit))
      {
        return true;
      }
    return false;
  }
}
