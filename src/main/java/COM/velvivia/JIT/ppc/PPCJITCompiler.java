/*
 * Compiles methods to PowerPC code on top of the generic JITCompiler: it supplies the DAG visitor
 * and operand factory, renumbers locals into registers and hands code generation to a PPC
 * generator, and provides spill-slot allocation, spill copies, stub calls and peephole cleanup of
 * the instruction list. Spill slots come from two numbered ranges, non-pointer from
 * firstNPSpillIndex and pointer from firstPSpillIndex, which initAllocator resets before
 * getSpillLocs hands them out. assemble drives assembleOnePass: a pass over an empty array only
 * measures the code and remaps spill operands to frame operands, then a static array of the
 * measured size is allocated and passes repeat until one reports no further pass is needed.
 * optimize2 rewrites the sentinel-headed inslist in place before assembly.
 */
package COM.velvivia.JIT.ppc;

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

public class PPCJITCompiler extends JITCompiler {
	/**
	 * Register numbers set by setLocalRegs; initAllocator treats each register above these, up to
	 * LASTLOCALIREG and LASTLOCALFREG, as holding a local.
	 */
	private int nextireg;
	private int nextfreg;

	/**
	 * The name depends only on _hwfp.
	 */
	public final String getArchitecture() {
		return _hwfp ? "ppc-hwfp" : "ppc-swfp";
	}

	protected DAGBytecodeVisitor getDAGBytecodeVisitor(Method method,
			boolean generateAVMPreemptionChecks,
			boolean rtsj_virtual_memory_safety_check) {
		// Passes the toolkit's constant-pool linking ability and the fixed values 8 and 19 on to
		// the visitor.
		return new DAGBytecodeVisitor(this, method,
				toolkit.canDoCPoolLinking(false),
				generateAVMPreemptionChecks, rtsj_virtual_memory_safety_check,
				true, 8, 19);
	}

	protected OperandFactory getOperandFactory() {
		return new PPCOperandFactory();
	}

	protected void label(DAGBytecodeVisitor dv, OperandFactory of, StackOperandFactory sof) {
		// local registers are handed out downwards from r31 and f31
		dv.nextireg = PPCConstants.LASTLOCALIREG;
		dv.nextfreg = PPCConstants.LASTLOCALFREG;
	
		// With _hwfp false no float locals are given registers.
		dv.renumberLocals(PPCConstants.MAXLOCALIREGS, _hwfp ? PPCConstants.MAXLOCALFREGS : 0);

		// The cast holds because getOperandFactory always builds a PPCOperandFactory.
		new PPC(this, dv, (PPCOperandFactory) of, sof, _hwfp).label();
	}

	// calls a stub, either directly or through the count register.
	public PPCInstruction addStubCall(Operand stubno) {
		addedStubCall = true;
		PPCInstruction insn;

		// Both forms return the branch-and-link instruction; the long form loads the stub number
		// into r0, moves it to the count register and calls through it, leaving LR for the call
		// itself.
		if (PPC.generate_shortStubCalls)
			addInsn(insn = new PPCInstruction(PPCConstants.BL, stubno)); // note: uses LR!
		else {
			Operand tmpreg = of.reg32(0);
			addInsn(new PPCInstruction(PPCConstants.LIS_STUB, tmpreg, stubno));
			addInsn(new PPCInstruction(PPCConstants.ORI_STUB, tmpreg, stubno));

			addInsn(new PPCInstruction(PPCConstants.MTCTR, tmpreg));
			addInsn(insn = new PPCInstruction(PPCConstants.BCTRL));
		}
		return insn;
	}

	////////////////////////////////////////////////////
	// REGISTER ALLOCATION
	//
	//
	////////////////////////
	// getspilllocs:
	//
	////////////////////////
	public final int getSpillLocs(boolean in_pap_delete_mode, int n) {
		// Reserves n consecutive slots and returns the first; e.g. nextNPSpill 64 and n 2 returns
		// 64 and leaves 66, and the check fails once the last slot would reach 564, so each range
		// holds 500 slots.
		int tmp;
		if (in_pap_delete_mode) {
			if (PPCConstants.firstWildCard <= nextPSpill + n - 1)
				throw new CompilerError("getareg: no P spill locations");
			tmp = nextPSpill;
			nextPSpill += n;
			usesPAP = true;
		} else {
			if (PPCConstants.firstPSpillIndex <= nextNPSpill + n - 1)
				throw new CompilerError("getareg: no NP spill locations");
			tmp = nextNPSpill;
			nextNPSpill += n;
			usesNPAP = true;
		}
		return tmp;
	}

	// ppc hack.. set local regs.
	void setLocalRegs(int nextireg, int nextfreg) {
		this.nextireg = nextireg;
		this.nextfreg = nextfreg;
	}

	////////////////////////
	// initallocator:
	//
	////////////////////////
	public final void initAllocator(AllocationState state) {
		int i, idx0, idx1;

		// Must run before getSpillLocs, since it restarts both slot counters.
		nextNPSpill = PPCConstants.firstNPSpillIndex;
		nextPSpill = PPCConstants.firstPSpillIndex;

		// stuff the free lists with the scratch integer and FP registers.
		state.freeregs.add(of.reg32(PPCConstants.R0));
		// The bound is 3 + 11 - 2 = 12, so r3 to r12 plus r0 give NUM_INT_REGISTERS free integer
		// registers; the next loop adds f0 to f13 as numbers 32 to 45.
		for (i = PPCConstants.R3; i <= PPCConstants.R3 + PPCConstants.NUM_INT_REGISTERS - 2; ++i)
			state.freeregs.add(of.reg32(PPCConstants.R0 + i));

		for (i = 0; i <= 13; ++i)
			state.freeregs.add(of.reg32(PPCConstants.FP0 + i));

		// locals held in registers share their class with their frame slots.
		for (i = PPCConstants.LASTLOCALFREG, idx0 = 0; i > nextfreg; i--, idx0 += 8)
			state.mergeclasses(of.regs[i], sof.getStackOperand(idx0,
					StackOperand.regs[11]));

		// Float locals take 8-byte frame slots first, then integer locals take 4-byte slots; e.g.
		// nextfreg 29 puts f31 at 0 and f30 at 8, so integer locals start at (31 - 29) * 8 = 16.
		for (i = PPCConstants.LASTLOCALIREG, idx1 = (PPCConstants.LASTLOCALFREG - nextfreg) * 8; i > nextireg; i--, idx1 += 4)
			state.mergeclasses(of.regs[i], sof.getStackOperand(idx1,
					StackOperand.regs[11]));
	}

	////////////////////////
	// copytofrom:
	//
	///////////////////////
	public final void copytofrom(Operand tmp, Operand op, short type) {
		// A null op with a pointer spill stores register 17, which holds zero, to clear the slot;
		// otherwise a spill target is stored, a spill source is loaded, and anything else is a
		// load for type 26 or a register move.
		if (tmp.isPSpill() && op == null) {
			addInsn(new PPCInstruction(PPCConstants.STW, of.reg32(17), tmp));
		} else if (tmp.isPSpill() || tmp.isNPSpill()) {
			if (_jit_debug) {
				addInsn(new PPCInstruction(PPCConstants.COMMENT,
						"Spilling"));
			}
			if (op.memberOf(of.ANYFPREG)) {
				if (tmp._size == 8 || tmp.isATwin()) {
					// An 8-byte or twin slot whose _reg._val exceeds its _val is rejected before a
					// double store.
					if (tmp._reg._val > tmp._val)
						throw new CompilerError(
								"Unaligned double spill location");
					addInsn(new PPCInstruction(PPCConstants.STFD, op, tmp));
				} else {
					addInsn(new PPCInstruction(PPCConstants.STFS, op, tmp));
				}
			} else {
				addInsn(new PPCInstruction(PPCConstants.STW, op, tmp));
			}
		} else if (op.isPSpill() || op.isNPSpill()) {
			if (_jit_debug) {
				addInsn(new PPCInstruction(PPCConstants.COMMENT,
						"Loading"));
			}
			if (tmp.memberOf(of.ANYFPREG)) {
				if (op._size == 8 || op.isATwin()) {
					if (op._reg._val > op._val)
						throw new CompilerError("Unaligned double reload location");
					addInsn(new PPCInstruction(PPCConstants.LFD, tmp, op));
				} else {
					addInsn(new PPCInstruction(PPCConstants.LFS, tmp, op));
				}
			} else {
				addInsn(new PPCInstruction(PPCConstants.LWZ, tmp, op));
			}
		} else {
			if (op._type == 26) {
				if (tmp.memberOf(of.ANYFPREG)) {
					if (op._size == 8 || op.isATwin()) {
						addInsn(new PPCInstruction(PPCConstants.LFD, tmp, op));
					} else {
						addInsn(new PPCInstruction(PPCConstants.LFS, tmp, op));

					}
				} else
					addInsn(new PPCInstruction(PPCConstants.LWZ, tmp, op));
			} else {
				if (op.memberOf(of.ANYFPREG)) {
					addInsn(new PPCInstruction(PPCConstants.FMR, tmp, op));
				} else
					addInsn(new PPCInstruction(PPCConstants.MR, tmp, op));
			}
		}
	}

	////////////////////////
	// assemble:
	//
	////////////////////////
	public final JITCode assemble(int[] labels, PercLinker linker) {
		// Starting with an empty array makes the first pass measure only; each rerun gets an array
		// of the pc that pass reached, trailing word included.
		byte[] codearray = new byte[0];
		Vector relocs = new Vector();
		boolean more = false;

		do {
			more = assembleOnePass(codearray, relocs, labels, linker.little_endian);
			if (more)
				codearray = toolkit.newStaticByteArray(pc);
		} while (more);


		return new JITCode(codearray, relocs, linker);
	}

	private final boolean assembleOnePass(byte[] codearray, Vector relocs,
			int[] labels, boolean little_endian)
	{
		boolean second_pass = codearray == null;
		int lastBasePC = -1;
		pc = 0;
		relocs.removeAllElements();
		// labels[0] is the next free index, so entries from 1 on are pairs of bytecode pc and
		// machine pc.
		if (labels != null)
			labels[0] = 1;

		Instruction i;

		// an empty code array means this pass only measures the code.
		if (codearray.length == 0) {
			// Spill operands are remapped only in this measuring pass, so later passes already see
			// frame operands.
			for ( i = inslist.seqnext; i != inslist;)
			{
				i._machineAddress = pc;

				i._op1 = remapSpill(i._op1);
				i._op2 = remapSpill(i._op2);

				// then materialize the instruction.
				pc += i.assemble(codearray, pc, relocs, labels, little_endian);
				i = i.seqnext;
			}
		} else {
			for ( i = inslist.seqnext; i != inslist;)
			{
				// Addresses are recorded before assembling so branches can resolve; a label is
				// paired only if its bytecode pc fits in half the table and its machine pc differs
				// from the last one recorded.
				i._machineAddress = pc;

				// Associate label with its logical beginning.
				if (i.isLabel()
						&& labels != null
						&& i._dagNode != null
						&& i._dagNode._pc >= 0
						// maximum label index for now.
						&& i._dagNode._pc < (labels.length / 2)
						&& pc != labels[labels[0] - 1]) {
					// found a logical label, assoc w/ pc.
					labels[labels[0]++] = i._dagNode._pc;
					labels[labels[0]++] = pc;
				}

				if (i instanceof PPCInstruction) {
					PPCInstruction ppci = (PPCInstruction) i;

					// A branch whose target is out of reach asks for another pass.
					if (ppci.branchTooFar() == true)
						second_pass = true;

					if (ppci.isRelocatable() == true) {
						// Each relocatable instruction gets its distance from the previous one,
						// the first getting 0; relocatables at 8 and 20 get 0 and 12.
						if (lastBasePC == -1)
							lastBasePC = pc;

						ppci.relocate(of, pc - lastBasePC);
						lastBasePC = pc;
					}
				}

				pc += i.assemble(codearray, pc, relocs, labels, little_endian);

				i = i.seqnext;
			}
		}
		// The array is exactly pc + 4 bytes only when this pass matches the size measured before;
		// any other size, including the empty first array, forces another pass.
		if (codearray.length == pc+4) {
			// the trailing word holds the offset since the last relocatable instruction.
			if (lastBasePC != -1) {
				// Bytes pc+1 to pc+3 hold a 24-bit distance from the last relocatable instruction;
				// pc 100 and last 60 store 0, 0, 40.
				codearray[pc+1] = (byte) ((pc - lastBasePC  >> 16) & 0xff);
				codearray[pc+2] = (byte) ((pc - lastBasePC  >> 8) & 0xff);
				codearray[pc+3] = (byte) (pc - lastBasePC & 0xff);
			}
		} else {
			second_pass = true;
		}
		// Counting the trailing word here makes the next allocation large enough for it.
		pc += 4;
		return second_pass;

	}

	// returns a label instruction for the dagnode argument.
	public final static PPCInstruction getlabel(DAGNode arg) {

		// Caching the label on the node makes every branch to that node share one label
		// instruction.
		if (arg._insn != null)
			return (PPCInstruction) arg._insn;

		PPCInstruction res = new PPCInstruction(PPCConstants.LABEL);
		arg._insn = res;
		res._dagNode = arg;
		return res;
	}

	// maps spill locations to stack frame operands.
	private Operand remapSpill(Operand op) {
		if (op == null)
			return null;

		// Slot indexes become byte offsets of 4 per slot; NP slot 66 maps to offset 8 from CSPREG,
		// and P slot 564 to offset 0 from R0.
		if (op._type == 1 && op.isNPSpill())
			op = sof.getStackOperand(4 * (op._val - PPCConstants.firstNPSpillIndex), StackOperand.regs[PPCConstants.CSPREG]);
		if (op._type == 1 && op.isPSpill())
			op = sof.getStackOperand(4 * (op._val - PPCConstants.firstPSpillIndex), StackOperand.regs[PPCConstants.R0]);
		op.remapOffset();
		return op;
	}

	// peephole optimizations on the instruction list.
	public void optimize2() {
		// Each rewrite continues from the instruction that unlinking returns, so the loop's
		// seqnext step resumes after it.
		for ( Instruction i = inslist.seqnext; i != inslist; i = i.seqnext)
		{
			// comments and labels nobody jumps to are deleted.
			if (i._opcode == PPCConstants.COMMENT) {
				i = i.unlink();
			} else if (((i._opcode == PPCConstants.LABEL)
					&& (i._users == null || i._users.size() == 0))) {
				i = i.unlink();
			} else {
				// a jump to an unconditional branch goes straight to that branch's target.
				if (((PPCInstruction) i).jumpsToLabel()
						&& i._op1.dest.seqnext != null
						&& i._op1.dest.seqnext._opcode == PPCConstants.B
						&& i._op1.dest.seqnext != i) {
					// E.g. BEQ L1 where L1 is followed by B L2 becomes BEQ L2, and L1 is deleted
					// once nothing else jumps to it.
					Instruction jmpdest = i._op1.dest;
					Instruction jmpjmpdest = i._op1.dest.seqnext._op1.dest;
					i.removerefto(jmpdest);
					i.addrefto(jmpjmpdest);
					i._op1.dest = jmpjmpdest;
					// if all jump destinations are removed and only the pseudo insn. remains..
					if (jmpdest._users.size() == 0)
						jmpdest.unlink();
				}

				// unlink a jump to the instruction right after it.
				if (i._opcode == PPCConstants.B && i._op1.dest == i.seqnext) {
					Instruction jmploc = i._op1.dest;

					// unlinkBranch also deletes the target label when this was its last user.
					i = unlinkBranch(i);
				}

				// a conditional branch over an unconditional branch is inverted
				// to take the unconditional branch's target.
				if (i._opcode == PPCConstants.LABEL
						&& i.seqprior._opcode == PPCConstants.B) {
					// E.g. BEQ L1, B L2, L1: becomes BNE L2, L1:, and L1 goes if it has no other
					// users; opcodes other than the six compares are left alone.
					Instruction jmpinsn = i.seqprior;
					if (jmpinsn.seqprior._op1 != null
							&& jmpinsn.seqprior._op1.dest == i) {
						boolean doit = true;
						Instruction hunch = jmpinsn.seqprior;
						switch (hunch._opcode) {
						case PPCConstants.BGE:
							hunch._opcode = PPCConstants.BLT;
							break;
						case PPCConstants.BGT:
							hunch._opcode = PPCConstants.BLE;
							break;
						case PPCConstants.BLE:
							hunch._opcode = PPCConstants.BGT;
							break;
						case PPCConstants.BLT:
							hunch._opcode = PPCConstants.BGE;
							break;
						case PPCConstants.BEQ:
							hunch._opcode = PPCConstants.BNE;
							break;
						case PPCConstants.BNE:
							hunch._opcode = PPCConstants.BEQ;
							break;
						default:
							doit = false;
							break;
						}
						if (doit) {
							hunch.removerefto(i);
							if (i._users.size() == 0)
								i.unlink();
							hunch.addrefto(jmpinsn._op1.dest);
							hunch._op1.dest = jmpinsn._op1.dest;
							// delete the now orphaned jmp instruction.
							i = unlinkBranch(jmpinsn);
						}
					}
				}

				// BLT L1
				// B L1
				// ->
				// B L1
				if (i._opcode == PPCConstants.B
						&& i.seqprior._opcode == PPCConstants.BLT
						&& i._op1.dest == i.seqprior._op1.dest) {
					// Both branches go to L1, so one unconditional branch is enough.
					i = unlinkBranch(i);
					i._opcode = PPCConstants.B;
				}
				if (i._opcode == PPCConstants.B
						&& i.seqprior._opcode == PPCConstants.BGT
						&& i._op1.dest == i.seqprior._op1.dest) {
					i = unlinkBranch(i);
					i._opcode = PPCConstants.B;
				}

				// BLT L1
				// BGT L1
				// ->
				// BNE L1
				if (i._opcode == PPCConstants.BGT
						&& i.seqprior._opcode == PPCConstants.BLT
						&& i._op1.dest == i.seqprior._op1.dest) {
					// Less-than or greater-than to the same target is the same as not-equal.
					i = unlinkBranch(i);
					i._opcode = PPCConstants.BNE;
				}

				// a sign extension followed by a mask of its low byte drops the extension.
				if (i._opcode == PPCConstants.ANDI_
						&& i.seqprior._opcode == PPCConstants.EXTSB
						&& ((i._op1 == i._op2) && (i._op1 == i.seqprior._op2)
								&& (i.seqprior._op1 == i.seqprior._op2))
						&& (((PPCInstruction) i)._op3._val & 0xffffff00) == 0) {

					// A mask within the low byte, e.g. 0xff, gives the same result whether or not
					// the byte was sign-extended.
					i = i.seqprior.unlink();

				}

				// eliminate a load right after a store of the same register to the same place
				// stw r0,4(r3)
				// lwz r0,4(r3)
				if (i._opcode == PPCConstants.LWZ
						&& i.seqprior._opcode == PPCConstants.STW
						&& i._op1 == i.seqprior._op2
						&& i._op2.equals(i.seqprior._op1)) {

					// The register still holds the value just stored, so reloading it is
					// redundant.
					i = i.unlink();

				}

				// eliminate a useless register move: mr r30=r30.
				if ((i._opcode == PPCConstants.FMR || i._opcode == PPCConstants.MR)
						&& i._op1 == i._op2) {

					i = i.unlink();

				}
			}
		}
	}

	/**
	 * Removes the branch's reference before unlinking so the label's user count is exact; if
	 * unlinking returned the label itself, the label is unlinked too and what that returns is
	 * passed back.
	 */
	Instruction unlinkBranch(Instruction i) {
		Instruction branchloc = i._op1.dest;
		i.removerefto(branchloc);
		Instruction res = i.unlink();
		// delete the target label once nothing jumps to it.
		if (branchloc._users.size() == 0) {
			if (res == branchloc)
				res = branchloc.unlink();
			else
				branchloc.unlink();
		}
		return res;
	}

	/**
	 * Accepts only signed 16-bit displacements, -32768 to 32767; size does not affect the result.
	 */
	public boolean isValidImmediateOffset(int size, int offset) {
		if (offset < Short.MIN_VALUE || offset > Short.MAX_VALUE)
			return false;
		else
			return true;
	}
}
