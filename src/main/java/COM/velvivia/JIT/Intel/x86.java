/*
 * Selects x86 instructions for one method's DAG forest and emits them. label() walks each
 * statement root: labelNode and recordMatches give every node the cheapest rule for each of twelve
 * nonterminals, then genstmt and the gen* reducers apply those rules top-down, append instructions
 * to _compiler and set each node's operands. A node's lhs field records the nonterminal it was
 * last reduced to, so a shared subtree is not reduced twice to the same nonterminal. FPU values
 * live on an eight-slot stack tracked by FPUSP and the contents table, which the FPU helpers keep
 * in step with every push, pop, exchange and spill. Rule 154 must be reduced before any rule that
 * uses the frame registers or epilogLabel. Rule 158 allocates registers, builds the epilog and
 * then the prologue at the list head, and places the shared array-bounds stubs.
 */
package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.JIT.StackOperand;
import COM.velvivia.JIT.Allocator;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.NativeOrDebugMethod;
import java.lang.reflect.Modifier;

/**
 * rule reducer (called by IntelJITCompiler);
 */

public final class x86
   implements
   JITOffsets
{
   /**
    * True only when the property jit.div is exactly "false"; any other value, including an absent
    * property, keeps the zero-divisor checks that checkdiv0L and divrem emit. elide_overflow below
    * follows the same rule for jit.overflow, while the three flags in between are enabled only by
    * the exact value "true".
    */
   static boolean elide_div_by_zero = "false".equals( VelviViaSystem.getProperty("jit.div") );
   static boolean add_halt          = "true".equals( VelviViaSystem.getProperty("jit.HLT") );
   static boolean emit_markers      = "true".equals( VelviViaSystem.getProperty("jit.emit_markers") );
   static boolean jit_debug         = "true".equals( VelviViaSystem.getProperty("jit.debug") );
   static boolean elide_overflow    =  "false".equals( VelviViaSystem.getProperty("jit.overflow") );
   
	/**
	 * Stub labels for failed array-store bounds checks, indexed by the number of the register that
	 * holds the failing index. Rule 158 creates them lazily while it retargets jumps, and
	 * insertArrayBounds emits each one once, after a point that control never falls through.
	 */
	private IntelInstruction[] arraybounds = new IntelInstruction[8]; // shared stub labels
	/**
	 * Same scheme for the constant-length checks of rule 275. insertArrayBounds gives these labels
	 * their own stub call target, different from the one for arraybounds.
	 */
	private IntelInstruction[] indexbounds = new IntelInstruction[8]; // shared stub labels
   /**
    * Placeholder branch target used by rule 273. Every jump aimed at it is later redirected to the
    * arraybounds entry for the index register, once allocation has fixed that register.
    */
   private IntelInstruction arraybounds0; // shared stub labels
   /**
    * Single target used by rule 274. It is never redirected, and insertArrayBounds emits its stub
    * without copying any index register first.
    */
   private IntelInstruction arraybounds1; // shared stub labels
   /**
    * Placeholder used by rule 275, redirected to indexbounds entries in the same way that
    * arraybounds0 is redirected to arraybounds entries.
    */
   private IntelInstruction indexbounds0; // shared stub labels
   /**
    * Operand, and high word for longs, of the value that a call or vreg assignment marked as the
    * method result. The next ret rule makes its jump to the epilog read them, so they stay live
    * until the return, and then clears both.
    */
   private Operand lastresult;
   private Operand lastresultHi;
   
   private IntelJITCompiler _compiler;
   private DAGBytecodeVisitor _dbv;
   private IntelOperandFactory _of;
   private StackOperandFactory _sof;
   /**
    * Placed at the start of the epilog by rule 158. It is created in rule 154, so any ret rule
    * needs that rule to have been reduced first.
    */
   private IntelInstruction epilogLabel;
   /**
    * Frame-register operands set in rule 154 (register numbers 7, 6 and 4), plus _esp_0, the
    * memory word at offset 0 from _esp. reload returns these registers untouched, and rule 167
    * tolerates them in contents.
    */
   private Operand _npap;
   private Operand _pap;
   private Operand _esp;
   private Operand _esp_0;
   /**
    * Next free FPU stack slot in the contents numbering. Slots 8 to 15 model the eight hardware
    * registers, so 8 means empty and 16 full. Each push must be followed by FPUSP++ and each pop
    * by clearing contents[--FPUSP], or the table and the hardware stack drift apart.
    */
   private int FPUSP = 8;
   /**
    * Set whenever a value is duplicated on the FPU stack. Rule 158 then adds opcode 161 and a
    * mode-word load to the epilog.
    */
   private boolean needsFinit;
   /**
    * Static, so the marker value written by emit_markers keeps rising across every method compiled
    * in the process; debug listings print it as well.
    */
   private static int _methodid = 0;

	/**
	 * constructor
	 */
	public x86(
		IntelJITCompiler	compiler,
		DAGBytecodeVisitor	dbv,
		IntelOperandFactory	of,
		StackOperandFactory	sof)
	{
		// Only stores its collaborators. FPUSP starts at 8 (empty), while the frame registers and
		// epilogLabel stay null until label() reaches rule 154.
		_compiler = compiler;
		_dbv = dbv;
		_of = of;
		_sof = sof;
	}

   /**
    * label
    */

   public void label()
   {
		// Runs the visitor's consistency check on the whole forest before any node is labelled.
		_dbv.validateForest();
		
      // The code list is circular, with _codeList as its sentinel. The successor is read before
      // removeFromCodeList, so the walk continues from the saved node whatever removal does to the
      // root's own links.
      for (DAGNode root = _dbv._codeList.next; root != _dbv._codeList; ) {
         DAGNode nextRoot = root.next;
			_dbv.removeFromCodeList(root);
         // In debug mode the root's text goes in as a string instruction, so listings show which
         // tree produced the code that follows.
         if (jit_debug) _compiler.addInsn(new IntelInstruction(root.toString()));
         // Each root is labelled bottom-up first and then reduced as a statement, so every node
         // has rule choices before any instruction for it is emitted.
         labelNode(root);
         genstmt(root,_of.EMPTY);
         root = nextRoot;
         }
   }
   
   /**
    * dumpcontents
    */
    
   public void dumpcontents()
   {
      // Called before the internal error in rule 167 to list occupied slots. Each line shows the
      // index, the operand and its identity hash, which tells apart equal-looking operands.
      for (int i=0; i<contents.length; i++)          // walk the contents table and dump the used slots
         if (contents[i]!=null)
            System.out.println("contents["+i+"] = "+contents[i]+" "+contents[i].hashCode()); 
   }
   
   /** isRealReg */
   
   private static boolean isRealReg(Operand r) {
      // Pseudo registers count as registers, so callers treat a value that is not yet allocated
      // like an integer or FPU register already in place.
      return r.isActualReg() || r.isActualFPReg() || r.isPseudoReg();
   }
   
   /**
    * Emits the out-of-line stubs for failed bounds checks after insaft. Rule 158 calls this after
    * unconditional jumps, so no code falls into them. A label whose seqnext is still null has not
    * been placed yet, so each stub is emitted at most once although this method runs many times.
    * Every stub marks addedStubCall and calls a relocated stub target. At the end the insertion
    * point is moved to the end of the list.
    */
   public void insertArrayBounds(Instruction insaft) {            
      _compiler.insertFollowing = insaft;
      // arraybounds1 goes first, and its stub call is made without copying any register.
      if (arraybounds1!=null && arraybounds1.seqnext==null) {
         _compiler.addInsn(arraybounds1);
         _compiler.addedStubCall = true;
         _compiler.addInsn(new IntelInstruction((short)50,_of.relocatedImmediate(0x680000)));
         }
      // The register number indexes both arrays, so the loop covers register numbers 0 to 7.
      for (int i=0; i<=7; i++) {
         if (arraybounds[i] != null && arraybounds[i].seqnext==null) {
            _compiler.addInsn(arraybounds[i]);
            if (i != 0) {                                                                         // index != .eax
               Operand eax = _of.reg32(0);
               Operand reg = _of.reg32(i);
               _compiler.addInsn(new IntelInstruction((short)84,eax,reg));
               }
            _compiler.addedStubCall = true;
           // The arraybounds stubs call one target and the indexbounds stubs another; both put the
           // index in register 0 first, with opcode 84, the copy that move() emits.
           _compiler.addInsn(new IntelInstruction((short)50,_of.relocatedImmediate(0x580000)));
            }
         if (indexbounds[i] != null && indexbounds[i].seqnext==null)
         {
           _compiler.addInsn(indexbounds[i]);
            if (i != 0) {                                                                         // index != .eax
               Operand eax = _of.reg32(0);
               Operand reg = _of.reg32(i);
               _compiler.addInsn(new IntelInstruction((short)84,eax,reg));
               }
            _compiler.addedStubCall = true;
           _compiler.addInsn(new IntelInstruction((short)50,_of.relocatedImmediate(0xB00000)));
         }

         }
      _compiler.insertFollowing = _compiler.inslist.seqprior;
   }
   
   /**
    * Maps operand numbers to the operand that occupies them. Entries 8 to 15 are the FPU stack
    * slots. putFPReg and rule 158 treat numbers from 16 as non-pointer spills and from 5016 as
    * pointer spills, which gives 10016 entries in all.
    */
   private Operand contents[]  = new IntelOperand[10016];
   
   /**
    * labelNode
    */

   public void labelNode(DAGNode t)
   {
      // -2 marks a node that has not been labelled. recordMatches overwrites it, so a node
      // reachable from several parents is labelled once. Children are labelled first because
      // recordMatches reads their rule and cost fields.
      if (t!=null && t._ruleNT_0 == -2)
      {
         labelNode(t._left);
         labelNode(t._right);
         recordMatches(t);             
      }
   }

		//
		//      ____  ____   ___  ____  ____  _     _____ ____  
		//     |  _ \|  _ \ / _ \|  _ \|  _ \| |   | ____/ ___| 
		//     | |_) | |_) | | | | |_) | |_) | |   |  _| \___ \ 
		//     |  __/|  _ <| |_| |  __/|  _ <| |___| |___ ___) |
		//     |_|   |_| \_\\___/|_|   |_| \_\_____|_____|____/ 
		//
   
   /**
    * memop: 1 if the assignment stores back into the location it reads, else 999999
    */

   int memop(DAGNode t) {
      // t must be an op 20 node whose right child's left child is an indirect-op node
      // (isindiropcode) reading through a tree equal to t's left child, as in x = x + y. Anything
      // else returns 999999, which the cost sums in recordMatches treat as a disqualifier.
      if (t==null || t._op != 20 || t._right==null || t._right._left==null || !t._right._left.isindiropcode() || !DAGNode.sametree(t._left,t._right._left._left))	
         return 999999;
      return 1;
   }
   
   /**
    * Same shape test as memop, plus r must be an op 46 constant equal to 1. Rules 151 and 155 use
    * it to select a one-operand memory instruction instead of load, operate and store.
    */
   int incdec(DAGNode l, DAGNode r) {
      if (l==null || l._op != 20 || l._right==null || l._right._left==null || !l._right._left.isindiropcode() || !DAGNode.sametree(l._left,l._right._left._left) || r._op != 46 || r._value != 1)
         return 999999;
      return 1;
   }

   /**
    * eqconst
    */
    
   int eqconst(DAGNode k, long c) // if k is constant integer and == c return 0 else return 999999
   {
      // Ops 46 and 47 are the two constant kinds accepted. Op 47 nodes are the ones recordMatches
      // labels with the long-constant rule 28, so this also serves the long mask test in case 14.
      if ((k._op != 46 && k._op != 47) || k._value != c) return 999999;
      return 0;
   }
    
   /**
    * FADDD (and Fxxx generally): pass the opcode variants of the operation to fpuOp
    */ 
    
   Operand FADDD(DAGNode left, DAGNode right) {
      // Each wrapper passes op, fwd, rev, fwdPop and revPop for the normal order, then opD, revOp
      // and revOpD. Addition and multiplication pass the same opcode for the forward and reverse
      // forms because their operands commute.
      return fpuOp((short)15, (short)119, (short)119, (short)120, (short)120,
                   (short)15, (short)15,  (short)15,  left, right);
   }
   Operand FSUBD(DAGNode left, DAGNode right) {
      return fpuOp((short)137, (short)129, (short)131, (short)130, (short)132,
                   (short)137, (short)42,  (short)42,  left, right);
   }
   Operand FMULD(DAGNode left, DAGNode right) {
      return fpuOp((short)34, (short)127, (short)127, (short)128, (short)128,
                   (short)34, (short)34,  (short)34,  left, right);
   }
   Operand FDIVD(DAGNode left, DAGNode right) {
      return fpuOp((short)145, (short)123, (short)125, (short)124, (short)126,
                   (short)145, (short)22,  (short)22,  left, right);
   }

   /**
    * The float forms differ from the double forms only in op and revOp, the memory opcodes used
    * for a non-twin operand. opD and revOpD are unchanged, so a spilled operand in a twin slot is
    * read with the double-width opcode.
    */
   Operand FADDF(DAGNode left, DAGNode right) {
      return fpuOp((short)14, (short)119, (short)119, (short)120, (short)120,
                   (short)15, (short)14,  (short)15,  left, right);
   }
   Operand FSUBF(DAGNode left, DAGNode right) {
      return fpuOp((short)138, (short)129, (short)131, (short)130, (short)132,
                   (short)137, (short)41,  (short)42,  left, right);
   }
   Operand FMULF(DAGNode left, DAGNode right) {
      return fpuOp((short)33, (short)127, (short)127, (short)128, (short)128,
                   (short)34, (short)33,  (short)34,  left, right);
   }
   
   Operand FDIVF(DAGNode left, DAGNode right) {
      return fpuOp((short)139, (short)123, (short)125, (short)124, (short)126,
                   (short)145, (short)21,  (short)22,  left, right);
   }

   /**
    * spill_hw_regs
    */
    
   void spill_hw_regs(Operand spillmask) {
      // Runs from the top slot down. Each spillFP pops the top, so when every slot is in the mask
      // each one is already on top when it is reached and movetotos needs no exchange. Example:
      // FPUSP 11 spills slots 10, 9 and 8 in that order and leaves FPUSP at 8. The loop bound is
      // read once, so later decrements of FPUSP do not shorten it.
      for (int i=FPUSP - 1; 8 <= i; i--)
         if (_of.regs[i].memberOf(spillmask))
            spillFP(i);
   }
      
   
   /**
    * spillFP
    */
    
   void spillFP(int i)
   {
      // An empty slot needs no store.
      Operand sp = contents[i];
      if (sp==null) return;
      // The popping stores below act only on the top slot, so the value is exchanged or moved
      // there first.
      movetotos(null, sp); // move to top-of-stack for conversion purposes
      --FPUSP;
      if (jit_debug) _compiler.addInsn(new IntelInstruction("spill FPU["+(FPUSP-8)+"]="+sp));
      sp._val = -1; // the value now lives in a spill location
      // The size selects an 8- or 4-byte non-pointer spill slot and the matching popping store
      // opcode, the same 40/39 pair that FSTORE uses for a last use.
      if (sp._size == 8) {
         sp._reg = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
         _compiler.addInsn(new IntelInstruction((short)40,sp._reg)); // spill
         }
      else {
         sp._reg = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
         _compiler.addInsn(new IntelInstruction((short)39,sp._reg)); // spill
         }
      // After the decrement FPUSP names the old top slot, which the popping store just emptied;
      // clearing it and its vregosity keeps the table in step with the hardware stack.
      contents[FPUSP] = null;
      IntelOperand.reset_vregosity(FPUSP);
   }
   
   /**
    * makeaddr: load the registers the address operand needs
    */
   
   void makeaddr(Operand x) {
      // Type 26 operands need no registers. The early return also keeps them out of the switch,
      // whose default would throw for them.
      if (x._type == 26) return;
      switch (x._type) {
         case 1:
            // Type 1 keeps its value in x._reg, which is reloaded against ANYREG. 507 and 520 are
            // passed only so the error message names the caller.
            reload(x._reg,_of.ANYREG,507);
            break;
         case 4:
            // A type 4 operand also has an index register. One whose legal set is not exactly
            // ANYINTREG is copied into a fresh integer pseudo, and the address then uses the copy.
            if (x._indexReg._legal != _of.ANYINTREG) {
               Operand np = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
               move(np,x._indexReg);
               x._indexReg = np;
               }
            // falls through
         case 2:
            reload(x._reg,_of.ANYREG,520);
            break;
         // These kinds hold no register that needs loading.
         case 3:
         case 5:
         case 6:
         case 8:
         case 11:
            break;
         default: throw new InternalError("makeaddr: bad type "+x);
         }
   }
   
    /**
     * Ensures a node's operand is a register or a type 11 value, rewriting np._operand to any copy
     * it makes. Type 26 goes through a fresh integer pseudo. Memory kinds 8, 2 and 4 have their
     * address registers loaded and are copied with reload2. Anything else not yet in a register is
     * reloaded in place.
     */
    void makerc(DAGNode np) {
       if (np._operand._type == 26) {
          Operand rc = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
          _compiler.addInsn(new IntelInstruction((short)84,rc,np._operand));
          np._operand = rc;
          return;
          }
       Operand rc = np._operand;
       if (rc._type == 8 ) {
          makeaddr(rc);
          np._operand = rc = reload2(rc,_of.ANYINTREG,_of.ANYINTREG,false);
          }
       if (rc._type == 2 || rc._type == 4) {
          makeaddr(rc);
          np._operand = rc = reload2(rc,_of.ANYINTREG,_of.ANYINTREG,false);
          }
       if (rc != null && !isRealReg(rc) && rc._type != 11)
          reload(rc,_of.ANYINTREG,567);
   }

   /**
    * Makes r usable under mask. A compatible pseudo, or a real register already in mask, is
    * returned as is. A type 1 operand outside mask gets a load. The three frame registers (_npap,
    * _pap, _esp) skip every check. line only labels the error message.
    */
   Operand reload(Operand r, Operand mask, int line) {
      if (!isRealReg(r) || (r._val!=_npap._val && r._val!=_pap._val && r._val!=_esp._val)) { 
         if ( r.isPseudoReg()) { // not R_PAP or R_NPAP 
            // A pseudo is accepted when its legal set overlaps mask at all. An empty intersection
            // means the rules chose an impossible register class, so selection stops.
            if (r._legal.intersect(mask) != _of.EMPTY) {
               return r;
            }
            throw new InternalError("reload: incompatible pseudo r = "+r+" mask = "+mask);
         } 
         else if (isRealReg(r) && r.memberOf(mask)) {
            r.touch();  
            return r;
         }
         if (r._type == 1) { // !r.isPseudoReg() && !r.memberOf(mask)
            // For the FPU mask the value is pushed from its spill place. When the stack is full
            // (FPUSP 16) the oldest register is spilled first. The new top slot inherits the
            // source's contents entry and vregosity before r is renumbered to it.
            if (mask == _of.ANYFPREG) {
               if (15 < FPUSP) spillFP(_of.oldest(mask)._val);
               contents[FPUSP] = contents[r._val]; // easy access to source value
               IntelOperand.copy_vregosity(FPUSP, r._val);
               // A twin spill slot is loaded with opcode 31 and others with 30, the same pairing
               // that movetotos and FLOAD use.
               if (r._reg.isATwin()) _compiler.addInsn(new IntelInstruction((short)31,r));
               else                 _compiler.addInsn(new IntelInstruction((short)30,r));
               r._val = FPUSP++;
               return r;
               } 
            else { // new pseudo:
               // Integer masks get a fresh 4-byte pseudo. r stays the same object, but its _val
               // now names the pseudo, so later users of r see the loaded register.
               Operand rp = _of.getPseudo(mask, 4, mask);
               move(rp, r); // copy from spill place to register
               r._val = rp._val;
               return r;
               }
            }         
         throw new InternalError("reload: cannot reload non-reg "+r+" from line "+line); 
      }
      return r;
   }

   /**
    * Always copies rc into a new destination: a pointer pseudo when autotouch is set, otherwise a
    * 4-byte pseudo with the given mask and legal set. Memory operands first have their address
    * registers loaded by makeaddr; type 1 operands are copied directly. The source operand is
    * never modified.
    */
   Operand reload2(Operand rc, Operand mask, Operand legal, boolean autotouch) {
      if (rc._type==1) {
         Operand rd = (autotouch ? _of.getPtrPseudo(mask, legal) : _of.getPseudo(mask, 4, legal));
         _compiler.addInsn(new IntelInstruction((short)84,rd,rc));
         return rd;
         }
      makeaddr(rc);
      Operand rd = (autotouch ? _of.getPtrPseudo(mask, legal) : _of.getPseudo(mask, 4, legal));
      _compiler.addInsn(new IntelInstruction((short)84,rd,rc));
      return rd;
      }

   /**
    * Mask of bits idx1 through idx2 - 1; bitRange(4, 8) is 0xF0. A width of 64 is handled first
    * because Java masks a long shift count to six bits, so 1L << 64 is 1 and the general formula
    * would give 0.
    */
   long bitRange(int idx1, int idx2) {
      if ((idx2 - idx1) == 64) return 0xFFFFFFFFFFFFFFFFL;
      return ((1L<<(idx2 - idx1)) - 1L) << idx1;
      }

   /**
    * putFPReg
    */
    
   void putFPReg(Operand reg) 
   {
      // Releases an FPU value. A value on the hardware stack is brought to the top and popped with
      // opcode 37, the same pop that cfaj uses.
      if (8 <= reg._val && reg._val < FPUSP) {
         movetotos(null, reg);
         _compiler.addInsn(new IntelInstruction((short)37));
         contents[--FPUSP] = null;
         IntelOperand.reset_vregosity(FPUSP);
         }
      else {
         // Outside the stack the slot must hold exactly this operand. A mismatch means the
         // bookkeeping has diverged, so the error stops code generation.
         if (contents[reg._val] != reg) throw new InternalError("putFPReg: contents["+reg._val+"] holds "+contents[reg._val]+" but should hold "+reg+"!");
         // the slot below may hold the same operand; clear it as well
         int below = reg._val - 1;
         // The range check confines this to the non-pointer numbering, 16 up to 5016.
         if (16 <= below && below < 5016 && contents[below] == contents[reg._val]) {
            contents[below] = null;
            IntelOperand.reset_vregosity(below);
         }
         contents[reg._val] = null;
         IntelOperand.reset_vregosity(reg._val);
      } 
   }

   /**
    * movetotos: move reg to top of the 8-register floating pt stack if it is not already on top 
    */

   void movetotos(DAGNode np, Operand reg) 
   {
      // Type 26 and the memory types are not registers: a slot is reserved by getFPReg and the
      // value pushed into it, with np._type == 2 selecting opcode 31. np must be non-null on these
      // paths, and FPUSP is advanced right after each push.
      if (reg._type == 26) {
         boolean wo = np._type==2;  
         getFPReg(np, 760,wo);
         if (wo) {_compiler.addInsn(new IntelInstruction((short)31,reg)); FPUSP++;}
         else   {_compiler.addInsn(new IntelInstruction((short)30,reg)); FPUSP++;}
         return;
      }
      int val = reg._val;
      // Already on top: nothing to emit.
      if (reg._type == 1 && val == FPUSP - 1) return; // no need to do anything
      // With the stack full and the value at the bottom, one rotation (opcode 143) brings it to
      // the top instead of an exchange.
      if (reg._type == 1 && val == 8 && FPUSP == 16) {
         rotateFPUB2T();
         return;
      }
      // A spilled value is reloaded from its spill slot, whose _reg is then dropped. If the stack
      // is full, slot 8 is spilled first and the call repeats with one slot free.
      if (reg.isSpilledFP()) {
         boolean twin = reg._reg.isATwin();
         if (FPUSP == 16) { // make room by spilling the bottom entry
            spillFP(8);
            movetotos(np, reg);
         }
         else {
            if (twin) { _compiler.addInsn(new IntelInstruction((short)31,reg._reg)); reg._reg = null; }
            else      { _compiler.addInsn(new IntelInstruction((short)30,reg._reg)); reg._reg = null; }
            // The reloaded value takes the next slot, becomes its contents entry and is touched as
            // the most recent use.
            reg._val = FPUSP;
            contents[FPUSP] = reg;
            IntelOperand.reset_vregosity(FPUSP);
            reg.touch();
            FPUSP++;
         }
         return ;
      }
      if (reg._type == 4 || reg._type == 2 || reg._type == 8) 
      {
         boolean wo = np._type==2;  
      	
         getFPReg(np, 837,wo);
         if (wo) {_compiler.addInsn(new IntelInstruction((short)31,reg)); FPUSP++;}
         else   {_compiler.addInsn(new IntelInstruction((short)30,reg)); FPUSP++;}
         return ;
      }
      // exchange the register with TOS, then swap the bookkeeping:
      if (reg._type != 1) throw new InternalError("movetotos: bad operand "+reg);
      // Exchanges the value with the top; the second constant is the depth FPUSP - val - 1.
      // Example: FPUSP 12 (slots 8 to 11 in use) and val 9 give depth 2. The contents entries,
      // clocks and vregosity flags of the two slots are then swapped, and each operand's _val is
      // set to its new slot, so the table matches the hardware order.
      _compiler.addInsn(new IntelInstruction((short)118,_of.constant(0), _of.constant(FPUSP - val - 1)));
      Operand r = contents[val]; // swap what the contents map to: 
      contents[val] = contents[FPUSP-1];
      contents[FPUSP-1] = r;
      contents[val]._val = val;
      contents[FPUSP-1]._val = FPUSP-1;
      int clock = _of.clocks[val]; // swap clocks
      _of.clocks[val] = _of.clocks[FPUSP-1];
      _of.clocks[FPUSP-1] = clock;
      boolean b = IntelOperand.vregosity(val);
      IntelOperand.copy_vregosity(val, FPUSP -1); 
      IntelOperand.store_vregosity(FPUSP -1,b);
   }

   /**
    * rotateFPUB2T
    */

   void rotateFPUB2T() // move bottom of fpu stack to top
   {
      // rotate stack too - use copies
      _compiler.addInsn(new IntelInstruction((short)143));
      // 8:9 9:10 10:11 11:12 12:13 13:14 14:15 then move 8 to 15
      int tmpclock = _of.clocks[8]; // save the bottom slot
      // Slot 8 goes to 15 while slots 9 to 15 move down one, mirroring opcode 143 in contents,
      // clocks and vregosity. Renumbering every _val afterwards requires all eight slots to be
      // occupied, which holds when FPUSP is 16, the only case in which movetotos calls this.
      Operand tmp = contents[8];
      boolean tmpv = IntelOperand.vregosity(8);
      for (int r=8; r <= 14; r++)   // then shift rest down one...
      {
         contents[r]     =  contents[r+1];        // shift the values
         IntelOperand.copy_vregosity(r, r+1);
         _of.clocks[r]   = _of.clocks[r+1];       // shift the times
      }
      _of.clocks[15] = tmpclock;                 // now put old bottom in top spot
      IntelOperand.store_vregosity(15, tmpv);
      contents[15] = tmp;
      for (int r=8; r <= 15; r++)
         contents[r]._val = r;                      // update legal values in operand
   }

   /**
    * fpuOp: emit a binary fpu operation, choosing the operand order so that
    * one side is on TOS; op/fwd/rev/fwdPop/revPop/opD serve the normal order,
    * revOp/revOpD the reversed one.
    */
   Operand fpuOp(short op, short fwd, short rev, short fwdPop, short revPop, 
                 short opD, short revOp, short revOpD, 
                 DAGNode n1, DAGNode n2)
   {
      // Both use counts drop before the order is chosen, so fpuOpImpl sees _usect 0 on a node
      // whose value dies in this operation.
      Operand ts_ = n1._operand;
      Operand tr_ = n2._operand;
      n1._usect--;
      n2._usect--;
      // Left on top: normal order. Right on top: the nodes are swapped and the reversed opcodes
      // used, so the result stays correct for subtraction and division.
      if (isTOS(ts_)) return fpuOpImpl(op, fwd, opD, rev, revPop, n1, n2, ts_, tr_);
      if (isTOS(tr_)) return fpuOpImpl(revOp, rev, revOpD, fwd, fwdPop, n2, n1, tr_, ts_);
      // If neither value is on top and the left one dies here, the right value is brought up
      // instead, letting the reversed form pop into or overwrite the buried left slot. Otherwise
      // the left value is brought to the top.
      if (ts_.isActualFPReg() && n1._usect==0) {
         movetotos(n2, tr_);
         Operand temp = n1._operand;
         return fpuOpImpl(revOp, rev, revOpD, fwd, fwdPop, n2, n1, n2._operand, temp); 
         }
      else {
         movetotos(n1, ts_);
         return fpuOpImpl(op, fwd, opD, rev, revPop, n1, n2, n1._operand, n2._operand);
         }
      }


   // x87 stack helpers: FPU operations, conversions, remainders, loads and stores, math stubs
    private Operand	fpuOpImpl(short op_i, short op2_i, short tw_op_i, short bu_rev_op_i, short bu_op_i, DAGNode l_s, DAGNode r_s, Operand l, Operand r)
    {
	final short	op	= op_i;
	final short	op2	= op2_i;
	final short	tw_op	= tw_op_i;
	final short	bu_rev_op= bu_rev_op_i;
	final short	bu_op	= bu_op_i;
	final DAGNode	l_s2	= l_s;
	final DAGNode	r_s2	= r_s;

	// l must be on top; every branch computes register depths relative to FPUSP - 1.
	if (!isTOS(l))
	    throw new InternalError("fpuOpImpl: l = " + l + " not at TOS FPUSP=" + FPUSP);

	// Left value dies here, so its top slot may be overwritten or popped.
	if (l_s2._usect == 0)
	{
	    // x op x: both operands are the top register, addressed with depth 0 twice, and the result
	    // replaces it.
	    if (l_s2 == r_s2)
	    {
		_compiler.
		    addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(0)));
		// The result is a clone of l, so the operand object that other nodes hold for l is not
		// changed; the clone is renumbered and its vregosity cleared.
		contents[l._val] = (Operand) l.clone();
		IntelOperand.reset_vregosity(l._val);
		contents[l._val]._val	= l._val;
		return (contents[l._val]);
	    }
	    else if (r_s2._usect == 0 && isBuried(r))
	    {
		// The result goes into r's slot and l is popped off.
		_compiler.
		    addInsn(new IntelInstruction(bu_op, _of.constant(FPUSP - r._val - 1), _of.constant(0)));
		contents[r._val]	= (Operand) l.clone(); //i.e. r _is_ l now.
		IntelOperand.reset_vregosity(r._val);
		contents[r._val]._val	= r._val;
		contents[--FPUSP]	= null; /* l really dies */
		IntelOperand.reset_vregosity(FPUSP);
		return (contents[r._val]);
	    }
	    else if (r_s2._usect != 0 && isBuried(r))
	    {
		// r stays live in its slot: op2 combines the top with r at depth FPUSP - r._val - 1 and
		// leaves the result on top.
		_compiler.
		    addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(FPUSP - r._val - 1)));
		contents[l._val]	= (Operand) l.clone();
		IntelOperand.reset_vregosity(l._val);
		contents[l._val]._val	= l._val;
		return (contents[l._val]);
	    }
	    else if (r.isSpilledFP())
	    {
		// A spilled right operand is read straight from its spill slot, with tw_op when the slot
		// is a twin.
		if (r._reg != null && r._reg.isATwin())
		    _compiler.addInsn(new IntelInstruction(tw_op, r._reg));
		else
		    _compiler.addInsn(new IntelInstruction(op, r._reg));
		contents[l._val]	= (Operand) l.clone();
		// The clone takes slot FPUSP - 1. Since l is on top this is l's own slot, and the value
		// returned is that entry.
		contents[l._val]._val	= FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else if (r._type == 26 || r._type == 2 || r._type == 8 || r._type == 4)
	    {
		// A memory right operand is used directly by the memory form op.
		_compiler.
		    addInsn(new IntelInstruction(op, r));
		contents[l._val]	= (Operand) l.clone();
		contents[l._val]._val	= FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else
		throw new InternalError("fpuOp: bad operand type for r = " + r);

	}
	else
	{
	    // Left still live: every path below first duplicates it onto a new top (opcode 146, with
	    // l's depth taken before FPUSP++), sets needsFinit, and computes into the copy.
	    if (l_s2 == r_s2)
	    {
		l.touch(); // Anticipate fstp push result
		Operand dst=
		    getFPReg((DAGNode) null, 1108, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		// The duplicate has been pushed, so op2 now works on the copy with depth 0 twice.
		FPUSP++;
		_compiler.addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(0)));
		contents[FPUSP - 1] = dst;
		IntelOperand.reset_vregosity(FPUSP - 1);
		contents[FPUSP - 1]._val = FPUSP - 1;
		return (contents[FPUSP - 1]);
	    }
	    else if (r_s2._usect == 0 && isBuried(r))
	    {
		// Right dies in its buried slot: bu_rev_op writes the result there and leaves l intact on
		// top, so no duplicate is needed.
		_compiler.
		    addInsn(new IntelInstruction(bu_rev_op, _of.constant(FPUSP - r._val - 1), _of.constant(0)));
		IntelOperand.reset_vregosity(r._val);
		IntelOperand.reset_vregosity(FPUSP);
		return (contents[r._val]);
	    }
	    else if (r_s2._usect != 0 && isBuried(r))
	    {
		l.touch(); // Anticipate fstp push result
		r.touch();
		Operand dst=
		    getFPReg((DAGNode) null, 1138, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;
		// r's depth is computed after FPUSP++, so it counts the duplicate just pushed.
		_compiler.addInsn(new IntelInstruction(op2, _of.constant(0), _of.constant(FPUSP - r._val - 1)));
		contents[FPUSP - 1] = dst;
		IntelOperand.reset_vregosity(FPUSP - 1);
		contents[FPUSP - 1]._val = FPUSP - 1;
		return dst;
	    }
	    else if (r.isSpilledFP())
	    {
		l.touch(); // Anticipate fstp push result
		Operand dst=
		    getFPReg((DAGNode) null, 1159, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;

		if (r._reg != null && r._reg.isATwin())
		    _compiler.addInsn(new IntelInstruction(tw_op, r._reg));
		else
		    _compiler.addInsn(new IntelInstruction(op, r._reg));

		contents[FPUSP - 1] = dst;
		contents[FPUSP - 1]._val = FPUSP - 1;
		IntelOperand.reset_vregosity(FPUSP - 1);
		return (contents[FPUSP - 1]);
	    }
	    else if (r._type == 26 || r._type == 2 || r._type == 8 || r._type == 4)
	    {
		// The slot reserved by getFPReg is replaced in contents by a clone of l once the operation
		// has been emitted.
		l.touch(); // Anticipate fstp push result
		getFPReg((DAGNode) null, 1190, l._size == 8);
		_compiler.addInsn(new IntelInstruction((short) 146,
						       _of.constant(FPUSP - l._val - 1)));
		FPUSP++;
		needsFinit	= true;
		_compiler.addInsn(new IntelInstruction(op, r));
		contents[FPUSP - 1] = (Operand) l.clone();
		contents[FPUSP - 1]._val = FPUSP - 1;
		IntelOperand.reset_vregosity(l._val);
		return (contents[FPUSP - 1]);
	    }
	    else
		throw new InternalError("fpuOp: bad operand type for r = " + r);
	}
    }

    /**
     * Changes an FPU value's size for dst_s. Callers (rules 49 and 57) consume src_s's use first,
     * so _usect 0 here means this is the last use.
     */
    public void		convertF2D(DAGNode dst_s, DAGNode src_s, boolean dbl_l)
    {
	final DAGNode	src_s2	= src_s;

	if (src_s2._operand._type == 26)
	{
	    getFPReg(dst_s, 1218, dbl_l);
	    if (dbl_l)
		_compiler.addInsn(new IntelInstruction((short) 30, src_s2._operand));
	    else
		_compiler.addInsn(new IntelInstruction((short) 31, src_s2._operand));
	    FPUSP++;
	    return;
	}

	if (src_s2._operand.isSpilledFP())
	    movetotos(src_s2, src_s2._operand);

	if (src_s2._operand.isActualFPReg() && src_s2._usect == 0)
	{
	    // Last use: the register itself becomes the result.
	    dst_s._operand		= src_s2._operand;
	    dst_s._operand._size	= (byte) (dbl_l ? 8 : 4);
	    return;
	}
	if (src_s2._operand.isActualFPReg())
	{
	    // Copy the register to the FP Top of stack.
	    src_s2._operand.touch();
	    // Pick temp. destination.
	    getFPReg(dst_s, 1255, true);
	    _compiler.addInsn(new IntelInstruction((short) 146,
						   _of.constant(FPUSP - src_s2._operand._val - 1)));
	    FPUSP++;
	    needsFinit	= true;
	}
	else
	{
	    getFPReg(dst_s, 1263, dbl_l);
	    if (dbl_l)
		_compiler.addInsn(new IntelInstruction((short) 30, src_s2._operand));
	    else
		_compiler.addInsn(new IntelInstruction((short) 31, src_s2._operand));
	    FPUSP++;
	}

    }

    boolean isTOS(Operand o_j)
    {
	final Operand	o=o_j;
	return (o._type == 1 && o._val == FPUSP - 1);
    }

    boolean isBuried(Operand o_j)
    {
	final Operand	o=o_j;
	return (o._type == 1 && 8 <= o._val && o._val < FPUSP - 1);
    }

    Operand	emitconstdf(long l_i, boolean dbl_l)
    {
	final long	l=l_i;
	byte		size	= (byte) ((dbl_l) ? 8 : 4);
	Operand		spill	= _of.getFPSpill(size);
	{
	    _compiler.usesNPAP	= true;
	    if (dbl_l)
		move(spill._reg._reg, _of.constant((int) (l >>> 32)));
	    move(spill._reg, _of.constant((int) (l & 0xffffffffL)));
	}
	return spill;
    }

    public Operand	DREM(boolean dbl_g, DAGNode s1_j, DAGNode s2_j)
    {
	final boolean	dbl=dbl_g;
	final DAGNode	s1=s1_j;
	final DAGNode	s2=s2_j;
	Operand		Op1=s1._operand, Op2=s2._operand, loadedreg=null;
	Operand		result;

	--s1._usect;
	--s2._usect;

	if (isTOS(Op1) && s1._usect == 0 && Op2.isActualFPReg() && Op2._val == FPUSP - 2)
	{
	    result = DREMimpl(Op1);
	    if (s2._usect == 0)
		putFPReg(Op2);
	}
	else
	{
	    if (Op2.isActualFPReg() || Op2.isSpilledFP())
	    {
		movetotos(s2, Op2);
		loadedreg = contents[FPUSP - 1];
	    }
	    else
		loadedreg = FLOAD(dbl, s2);

	    result = DREMimpl(FLOAD(dbl, s1));
	    if (s1._usect == 0 && Op1.isActualFPReg())
		putFPReg(s1._operand);

	    if (Op2 != Op1 && (!Op2.isActualFPReg() || s2._usect == 0))
		putFPReg(loadedreg);
	}
	return result;

    }

    public Operand	DREMimpl(Operand Op1_g)
    {
	final Operand	Op1=Op1_g;
	Operand		wherestatus=_of.getPseudo(_of.regs[0], 4, _of.ANYREG);
	IntelInstruction lab, ti;
	_compiler.addInsn(lab=new IntelInstruction((short) 2));

	_compiler.addInsn(new IntelInstruction((short) 38));
	_compiler.addInsn(ti = new IntelInstruction((short) 36));
	ti.writes(wherestatus);
	_compiler.addInsn(ti = new IntelInstruction((short) 102));
	ti.reads(wherestatus);
	// Branch back to the label to repeat the sequence.
	_compiler.addInsn(new IntelInstruction((short) 77,_of.branchTarget(lab)));
	return Op1;
    }

    Operand	FLOAD(boolean dbl, DAGNode src_s)
    {
	final Operand	result;
	Operand		src=src_s._operand;

	// Pick the destination.
	result=getFPReg((DAGNode) null, 1417, dbl);

	if (src.isActualFPReg())
	{
	    _compiler.addInsn(new IntelInstruction((short) 146,
						   _of.constant(FPUSP - src._val - 1)));
	    FPUSP++;
	    needsFinit	= true;
	}
	else if (src.isSpilledFP())
	{
	    if (src._reg.isATwin())
	    {
		_compiler.addInsn(new IntelInstruction((short) 31, src._reg));
		FPUSP++;
	    }
	    else
	    {
		_compiler.addInsn(new IntelInstruction((short) 30, src._reg));
		FPUSP++;
	    }
	}
	else
	{
	    makeaddr(src);
	    if (dbl)
	    {
		_compiler.addInsn(new IntelInstruction((short) 31, src));
		FPUSP++;
	    }
	    else
	    {
		_compiler.addInsn(new IntelInstruction((short) 30, src));
		FPUSP++;
	    }
	}
	return result;
    }

    Operand	getFPReg(DAGNode n_j, int line, boolean dbl)
    {
	int		i;
	Operand		dst_g;
	final DAGNode	n=n_j;
		
	// Stack full: spill the oldest FP register.
	if (FPUSP == 16)
	    spillFP(_of.oldest(_of.ANYFPREG)._val);

	for (i=8; i < FPUSP; i++)
	{
	}

	// Allocate a real FP REG
	dst_g	= _of.getFPReg(FPUSP);
	contents[FPUSP] = dst_g;
	if (n != null)
	    n._operand = dst_g;
	IntelOperand.reset_vregosity(FPUSP); dst_g.touch();
	if (dbl)
	    dst_g._size = 8;

	return dst_g;
    }

    public void	FSTORE(boolean dbl, DAGNode dst_s, DAGNode src_s)
    {
	final Operand	dst=dst_s._operand;
	final Operand	src_g=src_s._operand;

	makeaddr(dst);

	if (src_g._type == 1)
	    movetotos(src_s, src_g);
	else
	    src_s._operand	= FLOAD(dbl, src_s);
		
	--src_s._usect;

	if (src_s._usect == 0)	// No more uses and it is TOS - then pop
	{
	    if (dbl)
		_compiler.addInsn(new IntelInstruction((short) 40, dst, dst_s._operandHi));
	    else
		_compiler.addInsn(new IntelInstruction((short) 39, dst));
	    contents[--FPUSP]	= null;
	}
	else
	{  // Still used: store without popping
	    if (dbl)
		_compiler.addInsn(new IntelInstruction((short) 141, dst, dst_s._operandHi));
	    else
		_compiler.addInsn(new IntelInstruction((short) 140, dst));
	}
    }

    private Operand	DNEG(boolean dbl, DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;
		
	if (s.isActualFPReg() || s.isSpilledFP())
	{
	    movetotos(this_s_ref, s);
	    if (s._type != 1)
		;
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1573, dbl);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	}
	else
	    res	= FLOAD(dbl, this_s_ref);
	_compiler.addInsn(new IntelInstruction((short) 17));
	return res;
    }
	
    private Operand FABS(DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;
		
	if (s.isActualFPReg() || s.isSpilledFP())
	{
	    movetotos(this_s_ref, s);
	    if (s._type != 1)
		;
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1607, false);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	}
	else
	    res	= FLOAD(true, this_s_ref);
	_compiler.addInsn(new IntelInstruction((short) 160));
	return res;
    }

    private Operand trigImpl(int fcn_i, DAGNode s_j)
    {
	final int		fcn=fcn_i;
	Operand		s	= s_j._operand;
	Operand		res	= s;
	final DAGNode	this_s_ref=s_j;

	--this_s_ref._usect;

	if (s.isActualFPReg())
	{
	    movetotos(this_s_ref, s);

	    // Pass the argument through a spill slot on the stack.
	    Operand argspill=
		_of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
	    _compiler.addInsn(new IntelInstruction((short) 40, argspill));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill._reg));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill));

	    if (s._type != 1)
		;
	    if (this_s_ref._usect != 0)	// NOT last use. DUPE
	    {
		res	= getFPReg((DAGNode) null, 1649, true);
		movetotos(this_s_ref, this_s_ref._operand);
		_compiler.addInsn(new IntelInstruction((short) 24));
		FPUSP++;
	    }
	    IntelInstruction ti;
	    _compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	    ti.trashes(_of.ANYREG);
	    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
	    return (res);
	}
	else
	{
	    _compiler.addInsn(new IntelInstruction((short) 97, this_s_ref._operandHi));
	    _compiler.addInsn(new IntelInstruction((short) 97, this_s_ref._operand));

	    res=  getFPReg((DAGNode) null, 1667, true);

	    FPUSP++;
	    IntelInstruction ti;
	    _compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	    ti.trashes(_of.ANYREG);
	    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
	}
	return res;
    }

    private void pushArg(DAGNode s_j)
    {
	Operand		s	= s_j._operand;
	final DAGNode	this_s_ref=s_j;

	if (s.isActualFPReg())
	{
	    movetotos(this_s_ref, s);

	    Operand argspill=
		_of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
	    _compiler.addInsn(new IntelInstruction((short) 40, argspill));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill._reg));
	    _compiler.addInsn(new IntelInstruction((short) 97, argspill));

	    if (s._type != 1)
		;
	}
	else
	{
	    _compiler.addInsn(new IntelInstruction((short) 97, s_j._operandHi));
	    _compiler.addInsn(new IntelInstruction((short) 97, s_j._operand));
	}
    }

    private Operand mathStubCall(int fcn_i, DAGNode s1_j, DAGNode s2_j)
    {
	final int		fcn=fcn_i;
	Operand		res	= null;
	final DAGNode	s1	= s1_j;
	final DAGNode	s2	= s2_j;

	--s1._usect;
	--s2._usect;

	pushArg(s1);
	pushArg(s2);

	if (s1._usect != 0)	// NOT last use. DUPE
	{
	    res	= getFPReg((DAGNode) null, 1721, true);
	    _compiler.addInsn(new IntelInstruction((short) 24));
	    FPUSP++;
	}
	else // last use
	{
	    res	= getFPReg((DAGNode) null, 1727, true);
	    FPUSP++;
	}
	IntelInstruction ti;
	_compiler.addInsn(ti=new IntelInstruction((short) 50, _of.relocatedImmediate(fcn)));
	ti.trashes(_of.ANYREG);
	_compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(16)));
	return (res);
    }

    public Operand compareLong(Operand lhi, Operand llo, Operand rhi, Operand rlo)
    {
	Operand l_lhi = reload2(lhi, _of.ANYREG, _of.ANYREG, false);
	_compiler.addInsn(new IntelInstruction((short) 157, l_lhi, rhi));
	IntelInstruction l1, l2, l3;
	Operand v1, v2, v3;
	v1 = _of.branchTarget(l1 = new IntelInstruction((short) 2));
	v2 = _of.branchTarget(l2 = new IntelInstruction((short) 2));
	v3 = _of.branchTarget(l3 = new IntelInstruction((short) 2));

	_compiler.addInsn(new IntelInstruction((short) 58, v1));
	_compiler.addInsn(new IntelInstruction((short) 60, v2));
	_compiler.addInsn(new IntelInstruction((short) 4));
	Operand l_llo = reload2(llo, _of.ANYREG, _of.ANYREG, false);
	_compiler.addInsn(new IntelInstruction((short) 157, l_llo, rlo));
	_compiler.addInsn(new IntelInstruction((short) 5));
	_compiler.addInsn(new IntelInstruction((short) 52, v1));
	_compiler.addInsn(new IntelInstruction((short) 55, v2));
	move(l_llo, _of.constant(0));
	_compiler.addInsn(new IntelInstruction((short) 82, v3));
	_compiler.addInsn(l1);
	move(l_llo, _of.constant(1));
	_compiler.addInsn(new IntelInstruction((short) 82, v3));
	_compiler.addInsn(l2);
	move(l_llo, _of.constant(-1));
	_compiler.addInsn(l3);
	return l_llo;
    }


   /*
    * x86 code generation for the JIT: floating-point and long comparisons, conditional
    * jumps, conversions to integral types, and long division and remainder sequences.
    */
  public void compareLongAndJump(DAGNode dn,
                                 Operand src1, Operand src2,
                                 Operand src3, Operand src4,
                                 boolean LT, boolean GTeq, boolean EQ) {
    IntelInstruction t = IntelJITCompiler.getlabel(dn._labels[0]);
    IntelInstruction f = new IntelInstruction((short) 2);
    IntelInstruction lt = LT   ? t : f;
    IntelInstruction ge = GTeq ? t : f;
    IntelInstruction eq = EQ   ? t : f;
    Operand Ltarget = _of.branchTarget(lt);
    Operand Eqtarget = _of.branchTarget(eq);
    if (src3._type == 11 && src3._val == 0
        && src4._type == 11 && src4._val == 0 && lt == eq && ge != lt) {
      /* special case of compare to zero */
      Operand r1 = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);   // Pseudo scratch register
      move(r1, src2);
      _compiler.addInsn(new IntelInstruction((short) 93, r1, src1));
      spill_hw_regs(_of.ANYFPREG);
      if (ge == f) {
        _compiler.addInsn(new IntelInstruction((short) 75, Ltarget));
        return;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(ge)));
        if (lt != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, Ltarget));
          _compiler.addInsn(f);
          return;
        }
        return;
      }
    } else if (src3._type == 11 && src3._val == 0
               && src4._type == 11 && src4._val == 0 && eq == ge && ge != lt) {
      if (isRealReg(src1)) {
        _compiler.addInsn(new IntelInstruction((short) 93, src1, src1));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 157, src1, _of.constant(0)));
      }
      spill_hw_regs(_of.ANYFPREG);
      if (lt == f) {
        _compiler.addInsn(new IntelInstruction((short) 59, Eqtarget));
        return;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 60, Ltarget));
        if (eq != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(eq)));
          _compiler.addInsn(f);
          return;
        }
        return;
      }
    }
    Operand hireg = reload2(src1, _of.ANYREG, _of.ANYREG, false);
    _compiler.addInsn(new IntelInstruction((short) 157, hireg, src3));
    spill_hw_regs(_of.ANYFPREG);
    _compiler.addInsn(new IntelInstruction((short) 58, Eqtarget));
    _compiler.addInsn(new IntelInstruction((short) 60, Ltarget));
    _compiler.addInsn(new IntelInstruction((short) 4));
    hireg = reload2(src2, _of.ANYREG, _of.ANYREG, false);
    _compiler.addInsn(new IntelInstruction((short) 157, hireg, src4));
    _compiler.addInsn(new IntelInstruction((short) 5));
    Operand GEtarget = _of.branchTarget(ge);
    if (lt == ge && eq == f) {
      _compiler.addInsn(new IntelInstruction((short) 54, GEtarget));
    } else {
      _compiler.addInsn(new IntelInstruction((short) 52, Eqtarget));
      if (lt == f && ge != f) {
        _compiler.addInsn(new IntelInstruction((short) 66, GEtarget));
      } else {
        if (lt != ge) {
          _compiler.addInsn(new IntelInstruction((short) 55, Ltarget));
        }
        if (ge != f) {
          _compiler.addInsn(new IntelInstruction((short) 82, GEtarget));
        }
      }
    }
    _compiler.addInsn(f);
  }
  public Operand compareFloat(boolean ieee, DAGNode node, DAGNode left, int initial) {
    Operand src1 = node._operand;
    Operand src2 = left._operand;
    IntelInstruction done = new IntelInstruction((short) 2);
    IntelInstruction eq   = new IntelInstruction((short) 2);
    IntelInstruction gt   = new IntelInstruction((short) 2);
    IntelInstruction nan  = new IntelInstruction((short) 2);
    Operand result = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    if ((src1.isActualFPReg()) || src1.isSpilledFP()) {
      movetotos(node, src1);
    } else {
      FLOAD(ieee, node);
    }

    node._usect--;
    left._usect--;

    if (src2.isSpilledFP()) {
      compare4(node._usect, src2._reg, src2._size == 8);
    } else if (src2._type == 1) {
      if (node._usect == 0) {
        _compiler.addInsn(new IntelInstruction((short) 18,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
        contents[--FPUSP] = null;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 121,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
      }
    } else {
      compare4(node._usect, src2, ieee);
    }

    if (left._usect == 0 && node != left) {
      if (src2.isActualFPReg()) {
        putFPReg(src2);
      }
    }
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(result);
    IntelInstruction sahf = new IntelInstruction((short) 102);
    _compiler.addInsn(sahf);  // Moves high byte of status word to FLAGS low byte
    sahf.reads(result);
    _compiler.addInsn(new IntelInstruction((short) 52, _of.branchTarget(eq)));
    _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(gt)));
    _compiler.addInsn(new IntelInstruction((short) 55, _of.branchTarget(nan)));
    move(result, _of.constant(0));
    Operand Target = _of.branchTarget(done);
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(eq);
    move(result, _of.constant(1));
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(gt);
    move(result, _of.constant(-1));
    _compiler.addInsn(new IntelInstruction((short) 82, Target));
    _compiler.addInsn(nan);
    move(result, _of.constant(initial));
    _compiler.addInsn(done);
    return result;
  }
  public void compareFloatAndJump(boolean ieee, DAGNode dest, DAGNode left,
                                 DAGNode right, boolean LT, boolean EQ,
                                 boolean GT, boolean UN) {
    Operand result = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    IntelInstruction f = new IntelInstruction((short) 2);
    IntelInstruction t = IntelJITCompiler.getlabel(dest._labels[0]);
    Operand src1 = left._operand;
    Operand src2 = right._operand;
    IntelInstruction lt = LT ? t : f;
    IntelInstruction eq = EQ ? t : f;
    IntelInstruction gt = GT ? t : f;
    IntelInstruction un = UN ? t : f;

    left._usect--;
    right._usect--;

    if (src1.isActualFPReg() || src1.isSpilledFP()) {
      movetotos(left, src1);
    } else {
      left._operand = FLOAD(ieee, left);
    }

    if (src2.isSpilledFP()) {
      compare4(left._usect, src2._reg, ieee);
    } else if (src2._type == 1) {
      if (left._usect == 0 && src2._val != src1._val) {
        _compiler.addInsn(new IntelInstruction((short) 18,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
        contents[--FPUSP] = null;
      } else {
        _compiler.addInsn(new IntelInstruction((short) 121,
           _of.constant(0),
           _of.constant(FPUSP - src2._val - 1)));
      }
    } else {
      compare4(left._usect, src2, ieee);
    }
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(result);
    if (right._usect == 0 && src2.isActualFPReg()) {
      putFPReg(src2);
    }

    _compiler.addInsn(new IntelInstruction((short) 102));  // Moves high byte of status word to FLAGS low byte
    spill_hw_regs(_of.ANYFPREG);
    if (un == eq && eq == lt && gt != un
        /* UN, EQ and LT share a target, GT differs */
       ) {
      cfaj(55, un, f);
      if (gt != f) {
        cfaj(81, gt, f);
      }
      if (f != un) {
        if (gt == f) {
          cfaj(75, un, f);
        } else {
          cfaj(82, un, f);
        }
      }
    } else {
      cfaj(52, un, f);
      cfaj(75, eq, f);
      if (f != gt) {
        if (lt == f) {
          cfaj(66, gt, f);
        } else {
          cfaj(55, lt, f);
          cfaj(82, gt, f);
        }
      } else {
        cfaj(55, lt, f);
      }
    }
    _compiler.addInsn(f);
  }
  public void cfaj(int op, Instruction src, Instruction f) {
    Operand src1 = _of.branchTarget(src);
    int amount = FPUSP - 8;  // number of values left on the FPU stack
    if (amount == 0 || src == f) {
      _compiler.addInsn(new IntelInstruction((short) op, src1));
    } else if (op == 82) {
      for (int i = 0; i < amount; i++) {
        _compiler.addInsn(new IntelInstruction((short) 37));
      }
      _compiler.addInsn(new IntelInstruction((short) op, src1));
    } else {
      IntelInstruction nosnaf = new IntelInstruction((short) 2);
      int op1 = invertedcondition(op);
      _compiler.addInsn(new IntelInstruction((short) op1, _of.branchTarget(nosnaf)));
      for (int i = 0; i < amount; i++) {
        _compiler.addInsn(new IntelInstruction((short) 37));
      }
      _compiler.addInsn(new IntelInstruction((short) 82, src1));
      _compiler.addInsn(nosnaf);
    }
  }
  public static int invertedcondition(int op) {
    switch (op) {
      case 52: return 54;
      case 54: return 52;
      case 55: return 66;
      case 58: return 61;
      case 59: return 60;
      case 60: return 59;
      case 61: return 58;
      case 66: return 55;
      case 72: return 76;
      case 73: return 77;
      case 74: return 80;
      case 75: return 81;
      case 76: return 72;
      case 77: return 73;
      case 80: return 74;
      case 81: return 75;
    }
    throw new InternalError("invertedcondition: bad jump op " + op);
  }
  public final void compare4(int usect, Operand arg, boolean ieee) {
    if (usect == 0) {
      if (ieee) {
        _compiler.addInsn(new IntelInstruction((short) 20, arg));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 19, arg));
      }
      contents[--FPUSP] = null;
    } else {
      if (ieee) {
        _compiler.addInsn(new IntelInstruction((short) 135, arg));
      } else {
        _compiler.addInsn(new IntelInstruction((short) 134, arg));
      }
    }
  }
  public void castToIntegralType(DAGNode outnode, DAGNode node, boolean isLong,
                                 boolean ieee) {
    IntelInstruction ok = new IntelInstruction((short) 2);
    Operand okTarget = _of.branchTarget(ok);
    Operand pseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    Operand src = node._operand;
    setFPUMode(3711);
    Operand value;
    if (src.isActualFPReg() || src.isSpilledFP()) {
      movetotos(node, src);
      value = contents[FPUSP - 1];
    } else {
      value = FLOAD(ieee, node);
    }
    if (isLong) {
      _compiler.addInsn(new IntelInstruction((short) 24));
      _compiler.addInsn(new IntelInstruction((short) 28, outnode._operand, outnode._operandHi));
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operand, _of.constant(0)));
      IntelInstruction jump = new IntelInstruction((short) 75, okTarget);
      _compiler.addInsn(jump);
      jump.trashes(_of.regs[0]);
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operandHi, _of.constant(Integer.MIN_VALUE)));
      _compiler.addInsn(new IntelInstruction((short) 75, okTarget));
    } else {
      _compiler.addInsn(new IntelInstruction((short) 133, outnode._operand));
      _compiler.addInsn(new IntelInstruction((short) 157, outnode._operand, _of.constant(Integer.MIN_VALUE)));
      IntelInstruction jump = new IntelInstruction((short) 75, okTarget);
      _compiler.addInsn(jump);
      jump.trashes(_of.regs[0]);
    }
    Operand fpReg = getFPReg(null, 2293, ieee);
    _compiler.addInsn(new IntelInstruction((short) 32));
    FPUSP++;
    _compiler.addInsn(new IntelInstruction((short) 122, _of.constant(FPUSP - fpReg._val - 1),
                                                        _of.constant(FPUSP - value._val - 1)));
    contents[--FPUSP] = null;

    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(pseudo);
    _compiler.addInsn(new IntelInstruction((short) 102));
    fstsw.reads(pseudo);
    IntelInstruction overflowCheck = new IntelInstruction((short) 2);
    _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(overflowCheck)));
    move(outnode._operand, _of.constant(0));
    if (isLong) {
      move(outnode._operandHi, _of.constant(0));
    }
    _compiler.addInsn(new IntelInstruction((short) 82, okTarget));
    _compiler.addInsn(overflowCheck);
    _compiler.addInsn(new IntelInstruction((short) 66, okTarget));
    if (isLong) {
      move(outnode._operand, _of.constant(-1));
      move(outnode._operandHi, _of.constant(Integer.MAX_VALUE));
    } else {
      move(outnode._operand, _of.constant(Integer.MAX_VALUE));
    }
    _compiler.addInsn(ok);
    setFPUMode(639);
    if ((src.isActualFPReg() || src.isSpilledFP()) && node._usect != 0) {
      // value is still in use
    } else {
      putFPReg(value);
    }
  }
  public void divl(DAGNode dn, Operand r, Operand r0, Operand r1, Operand r2) {
    setFPUMode(895);
    checkdiv0L(r1, r2);
    _compiler.addInsn(new IntelInstruction((short) 97, r2));  // push divisor
    _compiler.addInsn(new IntelInstruction((short) 97, r1));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 97, r0));  // push dividend
    _compiler.addInsn(new IntelInstruction((short) 97, r));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
    _compiler.addInsn(new IntelInstruction((short) 23));
    setFPUMode(3711);
    _compiler.addInsn(new IntelInstruction((short) 28, _esp_0, _of.dwBaseReg(4, _esp)));
    // make sure long return registers are allocated
    getLongReg(dn);
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operand));    // pop onto reg
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operandHi));    // pop onto reg
    setFPUMode(639);
  }
  public void reml(DAGNode dn, Operand r, Operand r0, Operand r1, Operand r2) {
    Operand pseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);  // Pseudo scratch register
    setFPUMode(895);
    checkdiv0L(r1, r2);
    _compiler.addInsn(new IntelInstruction((short) 97, r2));  // push modulus
    _compiler.addInsn(new IntelInstruction((short) 97, r1));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 97, r0));  // push dividend
    _compiler.addInsn(new IntelInstruction((short) 97, r));
    _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
    _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
    // repeated until the status flags report completion
    IntelInstruction loop = new IntelInstruction((short) 2);
    _compiler.addInsn(loop);
    _compiler.addInsn(new IntelInstruction((short) 38));
    IntelInstruction fstsw = new IntelInstruction((short) 36);
    _compiler.addInsn(fstsw);
    fstsw.writes(pseudo);
    IntelInstruction sahf = new IntelInstruction((short) 102);
    _compiler.addInsn(sahf);
    sahf.reads(pseudo);
    _compiler.addInsn(new IntelInstruction((short) 77, _of.branchTarget(loop)));
    setFPUMode(3711);
    _compiler.addInsn(new IntelInstruction((short) 28, _esp_0, _of.dwBaseReg(4, _esp)));
    // make sure long return registers are allocated
    getLongReg(dn);
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operand));    // pop onto reg
    _compiler.addInsn(new IntelInstruction((short) 94, dn._operandHi));    // pop onto reg
    setFPUMode(639);
    _compiler.addInsn(new IntelInstruction((short) 37));
  }
  private void checkdiv0L(Operand r1, Operand r2) {
    if (elide_div_by_zero) {
      return;
    }
    if (r1._type != 11) {
      Operand i = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);  // Pseudo scratch register
      move(i, r1);
      _compiler.addInsn(new IntelInstruction((short) 93, i, r2));
      IntelInstruction ok = new IntelInstruction((short) 6);
      _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(ok)));
      _compiler.addInsn(new IntelInstruction((short) 4));
      _compiler.addedStubCall=true;
      Operand eth = _of.relocatedImmediate(4718592);
      _compiler.addInsn(new IntelInstruction((short) 50, eth));
      _compiler.addInsn(ok);
    } else if (r1._val == 0 && r2._val == 0) {
      _compiler.addedStubCall=true;
      _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));
    }
  }
  public void setFPUMode(int mode)  {
    _compiler.addInsn(new IntelInstruction((short) 97, _of.constant(mode)));
    _compiler.addInsn(new IntelInstruction((short) 29, _esp_0));
     _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
  }
  public void getLongReg(DAGNode node) {
    node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);                     // low word
    node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);        // high word
  }
  public void move(Operand to, Operand from) {
    if (isRealReg(to) && (from._type == 11 && from._val == 0)
       && !to.isPseudoSpill()) {
      _compiler.addInsn(new IntelInstruction((short) 158, to));
    } else if (isRealReg(from) && isRealReg(to) && from._val == to._val) {
      ; // vacuous move - nothing to do
    } else {
      _compiler.addInsn(new IntelInstruction((short) 84, to, from));
    }
  }


   // null checks, integer division and remainder, trashing of temporaries, address reduction
	public void throwIfNull(Operand dagOpr)
	{
		IntelInstruction jumpTarget = new IntelInstruction((short) 6);
        _compiler.addInsn(new IntelInstruction((short) 112, dagOpr, dagOpr));
        _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(jumpTarget)));
        _compiler.addInsn(new IntelInstruction((short) 4));
        _compiler.addedStubCall = true;
        _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(8126464)));
        _compiler.addInsn(jumpTarget);
    }

    // Emits a signed 32-bit divide (do_div) or remainder and returns the operand holding the result.
    public Operand divrem(boolean do_div, Operand dagOprL, Operand dagOprR)
    {
    	Operand fixedPseudo = _of.getPseudo(_of.regs[0]);
    	Operand rPseudo = _of.getPseudo(_of.regs[2]);
    	Operand rPseudo2 = _of.getPseudo(_of.regs[1]);
    	IntelInstruction i;

    	if (elide_div_by_zero == false &&
            dagOprR._type == 11 &&
            dagOprR._val == 0)
        {
            move(fixedPseudo, dagOprL);
            _compiler.addedStubCall = true;
            _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));
            return fixedPseudo;
        }
    	else if (dagOprR._type == 11 && dagOprR._val != Integer.MAX_VALUE)
        {
            int log2 = DAGBytecodeVisitor.powerOfTwo(dagOprR._val);
            if (log2 != -1 && do_div)	// only if we are dividing
            {
                move(fixedPseudo, dagOprL);
                if (log2 == 1)
                {
                    // subtract the sign (-1 for negatives) so the shift rounds toward zero
                	_compiler.addInsn(i = new IntelInstruction((short) 11));
                	i.reads(fixedPseudo);
                	i.writes(rPseudo);
                	_compiler.addInsn(new IntelInstruction((short) 111, fixedPseudo, rPseudo));
                }
                else
                {
                    //we have to tweak things so that x >> n will round up for x<0
                	_compiler.addInsn(i = new IntelInstruction((short) 11));
                	i.reads(fixedPseudo);
                	i.writes(rPseudo);
                	_compiler.addInsn(new IntelInstruction((short) 12, rPseudo, _of.constant(dagOprR._val - 1)));
                	_compiler.addInsn(new IntelInstruction((short) 116,    fixedPseudo, rPseudo));
                }
                _compiler.addInsn(new IntelInstruction((short) 105, fixedPseudo, _of.constant(log2)));
            }
        	else if (log2 != -1 && !do_div)	// remainder by a power of two
        	{

            	move(fixedPseudo, dagOprL);
            	if (log2 == 0) // modulo 1 is always 0
            	{
            		Operand result = _of.getPseudo(_of.ANYINTREG);
    				_compiler.addInsn(new IntelInstruction((short) 158, result));
    				
    				return result;
            	}
            	else
            	{
            		Operand source = _of.getPseudo(_of.ANYINTREG);
            		Operand result = _of.getPseudo(_of.ANYINTREG);

            		// copy source (we dont want to trash dagOprL)
            		_compiler.addInsn(new IntelInstruction((short) 84, source, dagOprL));

            		// test for sign
            		IntelInstruction t;
            		_compiler.addInsn(t = new IntelInstruction((short) 112, source, source));
            		t.reads(source);
            		t.writes(source); 

            		// copy result
            		_compiler.addInsn(new IntelInstruction((short) 84, result, source));
            		
            		// if not negative goto end
            		IntelInstruction end = new IntelInstruction((short) 6);
            		_compiler.addInsn(i = new IntelInstruction((short) 59, _of.branchTarget(end)));
            		i.reads(result);
            		i.writes(result);

            		// negative: add the mask so the rounding goes toward zero
            		_compiler.addInsn(new IntelInstruction((short) 83, source, _of.dwBaseReg((1<<log2) - 1, result)));
            		_compiler.addInsn(new IntelInstruction((short) 4));
            		_compiler.addInsn(end);
            		
            		// keep only the bits above the mask
					_compiler.addInsn(new IntelInstruction((short) 12, source, _of.constant(~((1 << log2) - 1))));

            		// remainder = dividend - rounded multiple
                    _compiler.addInsn(new IntelInstruction((short) 111,    result, source));
                    return result;
            	}

        	}
			else if (dagOprR._val != 0 && dagOprR._val > -0x40000000 && dagOprR._val < 0x40000000)
            {
                // divide by a constant: multiply by a fixed-point reciprocal, then shift
                int divisor = (dagOprR._val < 0) ? -dagOprR._val : dagOprR._val;
                int cnt=0;
                int divbits = divisor;
                while (divbits != 0)
                {
                    divbits >>= 1;
                    cnt++;
                }
                int shift=cnt;
                if (shift < 1)
                {
                    shift = 1;
                }

                long mult = (1L << (32+shift))/divisor;
                long mult2 = ((1L << (32+shift))  + (1L << (1+shift)))/divisor;

                int shamt = shift;
                while (mult>>>1 < mult2>>>1 && shamt > 0)
                {
                    mult = mult>>>1;
                    mult2 = mult2>>>1;
                    shamt--;
                }
                // a multiplier of 2^31 or more does not fit a signed int:
                // load it as its negative 32-bit form
                long xm = mult2;
                if (xm >= 0x80000000L)
                {
                    _compiler.addInsn(new IntelInstruction((short) 84, fixedPseudo, _of.constant((int)(xm-0x100000000L))));
                }
                else
                {
                	_compiler.addInsn(new IntelInstruction((short) 84, fixedPseudo, _of.constant((int)xm)));
                }
                _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprL));
                _compiler.addInsn(i = new IntelInstruction((short) 47, rPseudo2));
                i.reads(fixedPseudo);
                i.reads(rPseudo2);
                i.writes(rPseudo);
                i.trashes(_of.regs[0]);

                if (xm >= 0x80000000L)
                {
                    // add the dividend back to correct for the negative multiplier
                    _compiler.addInsn(new IntelInstruction((short) 116, rPseudo, rPseudo2));
                }

                // shift down by shamt
                if (shamt != 0)
                {
                    _compiler.addInsn(new IntelInstruction((short) 105, rPseudo, _of.constant(shamt)));
                }

                // get the sign of the dividend...
                _compiler.addInsn(new IntelInstruction((short) 106, rPseudo2, _of.constant(31)));

                // ...and add it to the quotient
                _compiler.addInsn(new IntelInstruction((short) 116, rPseudo, rPseudo2));

                // if dagOprR was negative...
                if (dagOprR._val < 0)
                {
                	_compiler.addInsn(new IntelInstruction((short) 89, rPseudo));
                }

                if (do_div == false)
                {
                    // remainder = dividend - quotient * divisor
                    _compiler.addInsn(new IntelInstruction((short) 48, rPseudo, _of.constant(dagOprR._val)));
                    _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprL));
                    _compiler.addInsn(new IntelInstruction((short) 111, rPseudo2, rPseudo));
                    return rPseudo2;
                }

                return rPseudo;
            }
            else	// constant zero divisor with the checks elided, or one of 2^30 or more in absolute value: plain divide
            {
            	move(fixedPseudo, dagOprL);
            	_compiler.addInsn(i = new IntelInstruction((short) 11));
            	i.reads(fixedPseudo);
            	i.writes(rPseudo);

            	_compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprR));
            	_compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
            	i.reads(fixedPseudo);
            	i.reads(rPseudo2);
            	if (do_div)
            	{
            		i.trashes(_of.regs[2]);
            		i.writes(fixedPseudo);
            	}
            	else
            	{
            		i.trashes(_of.regs[0]);
            		i.writes(rPseudo);
            	}
            }
        }
        else
        {
            move(fixedPseudo, dagOprL);
            _compiler.addInsn(i = new IntelInstruction((short) 11));
            i.reads(fixedPseudo);
            i.writes(rPseudo);
            
            _compiler.addInsn(new IntelInstruction((short) 84, rPseudo2, dagOprR));
            if (elide_div_by_zero == false)
            {
            	_compiler.addInsn(new IntelInstruction((short) 112, rPseudo2, rPseudo2));
                IntelInstruction doit = new IntelInstruction((short) 6);
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(doit)));
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addedStubCall = true;
                _compiler.addInsn(new IntelInstruction((short) 50, _of.relocatedImmediate(4718592)));//this is ArithmeticException
                _compiler.addInsn(doit);

            }
            // see if divisor is -1  -- if so, we have to fake it
            move(rPseudo2, dagOprR);
            _compiler.addInsn(new IntelInstruction((short) 157, rPseudo2, _of.constant(-1)));
            IntelInstruction doneLabel = new IntelInstruction((short) 6);
            IntelInstruction negOne = new IntelInstruction((short) 6);
            if (do_div)
            {
                move(fixedPseudo, dagOprL);
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addInsn(i = new IntelInstruction((short) 75, _of.branchTarget(negOne)));
                i.reads(fixedPseudo);
                // divisor -1: the quotient is the negated dividend
                _compiler.addInsn(i = new IntelInstruction((short) 89, fixedPseudo));
                i.reads(fixedPseudo);
    			i.writes(fixedPseudo);
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(negOne);
                
                _compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
                i.reads(rPseudo2);
                i.reads(fixedPseudo);
                i.reads(rPseudo);
                i.trashes(_of.regs[2]);
                fixedPseudo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
                i.writes(fixedPseudo);
            }
            else	// this is a modulo if we're here
            {
                _compiler.addInsn(new IntelInstruction((short) 4));
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(negOne)));
                // divisor -1: the remainder is 0
                Operand zero = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 115, zero, zero));
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(negOne);

            	_compiler.addInsn(i = new IntelInstruction((short) 11));
            	i.reads(fixedPseudo);
            	i.writes(zero);
            	_compiler.addInsn(i = new IntelInstruction((short) 46, rPseudo2));
            	i.reads(rPseudo2);
            	i.reads(fixedPseudo);
            	i.reads(zero);
            	rPseudo = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            	i.trashes(_of.regs[0]);
            	i.writes(rPseudo);
    		}

            _compiler.addInsn(new IntelInstruction((short) 4));
            _compiler.addInsn(doneLabel);
        }
        return do_div ? fixedPseudo : rPseudo;
    }
    private void trashPTemps(Instruction i)
    {
        // mark every pointer temp slot as written by the instruction
        int size = _dbv._method.max_p_stack;
        for (int k = 0; k < size; k++)
        {
            i.writes(_sof.getStackOperand(k*4, StackOperand.regs[6]));
        }
    }

    private void trashNPTemps(Instruction i)
    {
        // mark every non-pointer temp slot as written by the instruction
        int size = _dbv._method.max_np_stack;
        for (int k = 0; k < size; k++)
        {
            i.writes(_sof.getStackOperand(k*4, StackOperand.regs[7]));
        }
    }

 
	DAGNode genaddr(DAGNode left, Operand w)
    {
        // already reduced
        if (left.lhs == 0)
        {
            return left;
        }
 
        switch(left._ruleNT_0)
        {
            case 0:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[2]);
                left.lhs = 0;
                break;
            case 1:
				if (left._value == 0)  
					_dbv._needMethodPtr = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[8]);
                left.lhs = 0;
                break;
            case 2:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[4]);
                left.lhs = 0;
                break;
            case 3:
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[6]);
                left.lhs = 0;
                break;
            case 4:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[3]);
                left.lhs = 0;
                break;
            case 5:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[9]);
                left.lhs = 0;
                break;
            case 6:
                left._left = genreg(left._left, w);
                left._right._left._left = genreg(left._right._left._left, _of.ANYINTREG);
                left._right._left._right = genconst(left._right._left._right, _of.ANYINTREG);
 
                left._right._right = genconst(left._right._right, _of.ANYINTREG);
                Operand op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				Operand op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._left._operand));
                left._operand = _of.indexed(
                    left._right._right._operand._val, op1,
                    (int)left._right._left._right._value, op2);
                left.lhs = 0;
                break;
            case 7:
                left._left = genreg(left._left, w);
                left._right._left = genreg(left._right._left, _of.ANYINTREG);

                left._right._right = genconst(left._right._right, _of.ANYINTREG);

                 op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._operand));
                left._operand = _of.indexed(
                    0, op1,
                    (int)left._right._right._value, op2);
                left.lhs = 0;
                break;
            case 8:
                left._left = genreg(left._left, w);
                left._right = genreg(left._right, _of.ANYINTREG);

				op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._operand));
                left._operand = _of.indexed(
                    0, op1,
                    1, op2);
                left.lhs = 0;
                break;
            case 9:
                left._left = genreg(left._left, w);
                left._right._left = genreg(left._right._left, _of.ANYINTREG);

                left._right._right = genconst(left._right._right, _of.ANYINTREG);

                op1 = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op1, left._left._operand));
				op2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                _compiler.addInsn(new IntelInstruction((short) 84, op2, left._right._left._operand));
                left._operand = _of.indexed(
                    left._right._right._operand._val, op1,
                    1, op2);
                left.lhs = 0;
                break;
            case 10:
                left._left = genconst(left._left, _of.ANYINTREG);
                left._right = genreg(left._right, w);
                left._operand = _of.dwBaseReg(left._left._operand._val, left._right._operand);
                left.lhs = 0;
                break;
            case 11:
                left._left = genreg(left._left, w);
                left._right = genconst(left._right, _of.ANYINTREG);
                left._operand = _of.dwBaseReg(left._right._operand._val, left._left._operand);
                left.lhs = 0;
                break;
            case 12:
                left = (DAGNode) genreg(left, w).clone();
                left._operand = (Operand) _of.dwBaseReg(0, left._operand).clone();
                left.lhs = 0;
                break;
            case 13:
                left._operand = _of.staticFieldRef(left._cpf, 0);
                left.lhs = 0;
                break;
            case 14:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[5]);
                left.lhs = 0;
                break;
            case 15:
				_compiler.usesNPAP = true;
                left._operand = _sof.getStackOperand((int)left._value, StackOperand.regs[7]);
                left.lhs = 0;
                break;
            default:
                throw new InternalError("addr: no jburg rule for " + left);
        }
        return left;
    }
 


     /*******************************************************************/

     /*	Code section - jburg actions	*/

     /***************************************************************/

     /********************************************************************
      * Emit instructions for the address computation of a two-word value
      * and set both of its word operands (_operand and _operandHi).
      ****************************************************************************/
     DAGNode genaddrl(DAGNode t, Operand rpin) {
           if (t.lhs == 1) return t;

           switch (t._ruleNT_1) {
           case 16:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[3]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[3]);
                       t.lhs = 1;
                       break;
                 }
           case 17:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[7]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[7]);
                       t.lhs = 1;
                       break;
                 }
           case 18:
                 {
                       t._left    = genconst(t._left, _of.ANYINTREG);	// displacement
                       t._right   = genreg(t._right, rpin);			// base register

                       t._operand   = _of.dwBaseReg(t._left._operand._val, t._right._operand);
                       t._operandHi = _of.dwBaseReg(t._left._operand._val+4, t._right._operand);
                       t.lhs = 1;
                       break;
                 }

           case 19:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[1]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[1]);
                       t.lhs = 1;
                       break;
                 }
           case 20:
                 {
                       t._operandHi = _of.staticFieldRef(t._cpf, 4);
                       t._operand   = _of.staticFieldRef(t._cpf, 0);
                       t.lhs = 1;
                       break;
                 }
           case 21:
                 {
                       _compiler.usesNPAP = true;
                       t._operandHi = _sof.getStackOperand((int)t._value,StackOperand.regs[5]);
                       t._operand   = _sof.getStackOperand((int)t._value+4,StackOperand.regs[5]);
                       t.lhs = 1;
                       break;
                 }
           case 22:
                 {
                       t._left          = genreg(t._left, _of.ANYREG);
                       t._right._left   = genreg(t._right._left, _of.ANYINTREG);	// index
                       t._right._right  = genconst(t._right._right, _of.ANYINTREG);	// scale
                       t._operand       = _of.indexed(0, t._left._operand, (int)t._right._right._value, t._right._left._operand);
                       t._operandHi     = _of.indexed(4, t._left._operand, (int)t._right._right._value, t._right._left._operand);
                       t.lhs = 1;
                       break;
                 }

           case 23:
                 {
                       t._left    = genreg(t._left, rpin);	// base register
                       t._right   = genconst(t._right, _of.ANYINTREG);

                       t._operand   = _of.dwBaseReg(t._right._operand._val, t._left._operand);
                       t._operandHi = _of.dwBaseReg(t._right._operand._val+4, t._left._operand);
                       t.lhs = 1;
                       break;
                 }
           case 24:
                 {
                       t = genreg(t, rpin);
                       t._operandHi = _of.dwBaseReg(4, t._operand);
                       t._operand   = _of.dwBaseReg(0, t._operand);
                       t.lhs = 1;
                       break;
                 }
           case 25:
                 {
                       t._left        = genreg(t._left, _of.ANYREG);
                       t._right._left._left    = genreg(t._right._left._left, _of.ANYINTREG);
                       t._right._left._right   = genconst(t._right._left._right, _of.ANYINTREG);
                       t._right._right    = genconst(t._right._right, _of.ANYINTREG);

                       t._operand   = _of.indexed(
                                    t._right._right._operand._val,
                                    t._left._operand,
                                    (int)t._right._left._right._value,
                                    t._right._left._left._operand);
                       t._operandHi = _of.indexed(
                                    t._right._right._operand._val+4,
                                    t._left._operand,
                                    (int)t._right._left._right._value,
                                    t._right._left._left._operand);
                       t.lhs = 1;
                       break;
                 }
           default:
                 throw new InternalError ("addrl: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genconst(DAGNode t, Operand trep) {
           if (t.lhs == 2) return t;

           switch (t._ruleNT_2) {

           case 26:
                 t._operand = _of.constant((int)t._value);
                 t.lhs = 2;
                 break;
           case 27:
                 t._operand = _of.constant((int)t._value);
                 t.lhs = 2;
                 break;
           default:
                 throw new InternalError ("const: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genconstl(DAGNode t, Operand rpin) {
           if (t.lhs == 3) return t;

           switch (t._ruleNT_3) {
           case 28:
                 // low and high words of the long constant
                 t._operand   = _of.constant((int)((t._value & ~0L)));
                 t._operandHi = _of.constant((int)(t._value >>> 32));
                 t.lhs = 3;
                 break;
           default:
                 throw new InternalError ("constl: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genfpval(DAGNode t, Operand trep) {
           if (t.lhs == 4) return t;

           switch (t._ruleNT_4) {
           case 29:
                 {
                       if (t._left._operand.isActualFPReg()) {
                             t._operand = t._left._operand;
                       } else {
                             t = (DAGNode)t.clone();
                             t._usect = 1;
                             t._operand = (Operand)t._left._operand.clone();
                       }
                       t.lhs = 4;
                       break;
                 }
           case 30:
                 {
                       if (t._left._operand.isActualFPReg()) {
                             t._operand = t._left._operand;
                       } else {
                             t = (DAGNode)t.clone();
                             t._usect = 1;
                             t._operand = (Operand)t._left._operand.clone();
                       }
                       t.lhs = 4;
                       break;
                 }
           case 31:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = FSUBF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 32:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = DREM(true, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 33:
                 {
                       t._left._left = genaddr(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5455, true);
                       _compiler.addInsn(new IntelInstruction((short) 25, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 34:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5419, false);
                       // pass both words through the stack
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operandHi));
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                       _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
                       FPUSP++;
                       _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
                       t.lhs = 4;
                       break;
                 }
           case 35:
                 {
                       t._left    = genaddr(t._left, _of.ANYREG);
                       makeaddr(t._left._operand);
                       t = (DAGNode)t.clone();
                       t._usect = 1;
                       t._operand = (Operand)t._left._operand.clone();
                       t.lhs = 4;
                       break;
                 }
           case 36:
                 {
                       t._left._left = genaddrl(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5479, true);
                       _compiler.addInsn(new IntelInstruction((short) 26, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 37:
                 {
                       if (t._operand == null || t._operand._type != 1) {
                             if (t._value == 0x3ff00000L) {
                                   // 1.0
                                   getFPReg(t, 4224, true);
                                   _compiler.addInsn(new IntelInstruction((short) 136));
                                   FPUSP++;
                             } else if (t._value == 0) {
                                   getFPReg(t, 4224, true);
                                   _compiler.addInsn(new IntelInstruction((short) 32));
                                   FPUSP++;
                             } else {
                                   t._operand = emitconstdf(t._value, true);
                             }
                             if (t._usect >= 2) movetotos(t, t._operand);
                       }

                       t.lhs = 4;
                       break;
                 }
           case 38:
                 {
                       t._left    = genaddrl(t._left, _of.ANYREG);
                       makeaddr(t._left._operand);
                       makeaddr(t._left._operandHi);
                       t = (DAGNode)t.clone();

                       t._usect = 1;
                       t._operand = (Operand)t._left._operand.clone();
                       t._operandHi = (Operand)t._left._operandHi.clone();

                       t.lhs = 4;
                       break;
                 }
           case 39:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FADDF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 40:
                 {
                       //Special cases 1.0 and 0.0
                       if (t._operand == null || t._operand._type != 1) {
                             if (t._value == 0x3ff00000L) {
                                   // 1.0
                                   getFPReg(t, 4256, false);
                                   _compiler.addInsn(new IntelInstruction((short) 136));
                                   FPUSP++;
                             } else if (t._value == 0) {
                                   getFPReg(t, 4256, false);
                                   _compiler.addInsn(new IntelInstruction((short) 32));
                                   FPUSP++;
                             } else {
                                   t._operand = emitconstdf(t._value, false);
                             }
                             if (t._usect >= 2) movetotos(t, t._operand);
                       }

                       t.lhs = 4;
                       break;
                 }
           case 41:
                 {
                       t._left._left = genaddr(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5463, false);
                       _compiler.addInsn(new IntelInstruction((short) 25, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 42:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);
                       t._operand = DREM(false, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 43:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._operand = DNEG(true, t._left);
                       t.lhs = 4;
                       break;
                 }
           case 44:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._operand = DNEG(false, t._left);
                       t.lhs = 4;
                       break;
                 }
           case 45:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;
                       _compiler.addInsn(new IntelInstruction((short) 165));
                       t.lhs = 4;
                       break;
                 }
           case 46:
                 {
                       t._left._left = genaddrl(t._left._left, _of.ANYREG);
                       makeaddr(t._left._left._operand);
                       getFPReg(t, 5471, false);
                       _compiler.addInsn(new IntelInstruction((short) 26, t._left._left._operand));
                       FPUSP++;
                       t.lhs = 4;
                       break;
                 }
           case 47:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FDIVD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 48:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5370, false);
                       if (isRealReg(t._left._operand)) {
                             // load a register value through the stack
                             _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                             _compiler.addInsn(new IntelInstruction((short) 25, _esp_0));
                             FPUSP++;
                             _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
                       } else {
                             _compiler.addInsn(new IntelInstruction((short) 25, t._left._operand));
                             FPUSP++;
                       }
                       t.lhs = 4;
                       break;
                 }

           case 49:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._left._usect--;
                       convertF2D(t, t._left, false);
                       t.lhs = 4;
                       break;
                 }
           case 50:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FMULF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 51:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FDIVF(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 52:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5408, true);
                       // pass both words through the stack
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operandHi));
                       _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                       _compiler.addInsn(new IntelInstruction((short) 26, _esp_0));
                       FPUSP++;
                       _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(8)));
                       t.lhs = 4;
                       break;
                 }

           case 53:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FADDD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 54:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = mathStubCall(9437184, t._left, t._right);
                       t.lhs = 4;
                       break;
                 }

           case 55:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FMULD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 56:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._operand = FABS(t._left);
                       t.lhs = 4;
                       break;
                 }
           case 57:
                 {
                       t._left = genfpval(t._left, _of.ANYFPREG);
                       t._left._usect--;
                       convertF2D(t, t._left, true);

                       t.lhs = 4;
                       break;
                 }
           case 58:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._right = genfpval(t._right, _of.ANYFPREG);

                       t._operand = FSUBD(t._left, t._right);
                       t.lhs = 4;
                       break;
                 }
           case 59:
                 {
                       t._left = genreg(t._left, _of.ANYINTREG);
                       getFPReg(t, 5351, true);
                       if (isRealReg(t._left._operand)) {
                             // load a register value through the stack
                             _compiler.addInsn(new IntelInstruction((short) 97, t._left._operand));
                             _compiler.addInsn(new IntelInstruction((short) 25, _esp_0));
                             FPUSP++;
                             _compiler.addInsn(new IntelInstruction((short) 116, _esp, _of.constant(4)));
                       } else {
                             _compiler.addInsn(new IntelInstruction((short) 25, t._left._operand));
                             FPUSP++;
                       }
                       t.lhs = 4;
                       break;
                 }
           case 60:
                 {
                       t._left  = genfpval(t._left, _of.ANYFPREG);
                       t._operand = trigImpl(10223616, t._left);
                       t.lhs = 4;
                       break;
                 }

           case 61:
                 {
                       t._left    = genfpval(t._left, _of.ANYFPREG);
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;

                       _compiler.addInsn(new IntelInstruction((short) 148));

                       // test the status through the first register and skip the stub call when it passes
                       Operand eaxReg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);

                       IntelInstruction insn = new IntelInstruction((short) 36);
                       _compiler.addInsn(insn);
                       insn.writes(eaxReg);
                       insn = new IntelInstruction((short) 102);
                       _compiler.addInsn(insn);
                       insn.reads(eaxReg);

                       IntelInstruction l_near = new IntelInstruction((short) 2);
                       _compiler.addInsn(new IntelInstruction((short) 73,
                                       _of.branchTarget(l_near)));

                       _compiler.addInsn(new IntelInstruction((short) 4));
                       trigImpl(9699328, t._left);
                       _compiler.addInsn(new IntelInstruction((short) 5));

                       _compiler.addInsn(l_near);

                       t.lhs = 4;
                       break;
                 }
           case 62:
                 {
                       t._left    = genfpval(t._left, _of.ANYFPREG);
                       movetotos(t._left, t._left._operand);
                       t._operand = t._left._operand;

                       _compiler.addInsn(new IntelInstruction((short) 149));

                       // test the status through the first register and skip the stub call when it passes
                       Operand eaxReg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);

                       IntelInstruction insn = new IntelInstruction((short) 36);
                       _compiler.addInsn(insn);
                       insn.writes(eaxReg);
                       insn = new IntelInstruction((short) 102);
                       _compiler.addInsn(insn);
                       insn.reads(eaxReg);

                       IntelInstruction l_near = new IntelInstruction((short) 2);
                       _compiler.addInsn(new IntelInstruction((short) 73,
                                       _of.branchTarget(l_near)));

                       _compiler.addInsn(new IntelInstruction((short) 4));
                       trigImpl(9961472, t._left);
                       _compiler.addInsn(new IntelInstruction((short) 5));

                       _compiler.addInsn(l_near);

                       t.lhs = 4;
                       break;
                 }
           default:
                 throw new InternalError ("fpval: no jburg rule for "+ t);
           }
           return t;
     }

     DAGNode genmc(DAGNode t, Operand trep) {
           if (t.lhs == 5) return t;

           switch (t._ruleNT_5) {
           case 63:	// _nt_constl
                 t = genconstl( t, _of.ANYINTREG);
                 t.lhs = 5;
                 break;
           case 64:	// _nt_const
                 t = genconst( t, trep);
                 t.lhs = 5;
                 break;
           case 65:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 5;
                 break;
           default:
                 throw new InternalError ("mc: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genmem(DAGNode t, Operand trep) {
           if (t.lhs == 6) return t;

           switch (t._ruleNT_6) {
           case 66:
                 t._left = genaddr(t._left, _of.ANYREG);
                 makeaddr(t._left._operand);
                 t._operand =   t._left._operand;
                 t.lhs = 6;
                 break;
           case 67:
                 t._left = genaddrl(t._left, _of.ANYREG);
                 makeaddr(t._left._operand);
                 makeaddr(t._left._operandHi);
                 t._operand =   t._left._operand;
                 t._operandHi =  t._left._operandHi;
                 t.lhs = 6;
                 break;
           case 68:
                 t._left = genaddr(t._left, trep);
                 makeaddr(t._left._operand);
                 t._operand =   t._left._operand;
                 t.lhs = 6;
                 break;
           default:
                 throw new InternalError ("mem: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genmr(DAGNode t, Operand trep) {
           if (t.lhs == 7) return t;

           switch (t._ruleNT_7) {
           case 69:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 7;
                 break;
           case 70:	// _nt_reg
                 t = genreg( t, trep);
                 t.lhs = 7;
                 break;
           default:
                 throw new InternalError ("mr: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genmrc(DAGNode t, Operand trep) {
           if (t.lhs == 8) return t;

           switch (t._ruleNT_8) {
           case 71:	// _nt_mem
                 t = genmem( t, trep);
                 t.lhs = 8;
                 break;
           case 72:	// _nt_rc
                 t = genrc( t, trep);
                 t.lhs = 8;
                 break;
           default:
                 throw new InternalError ("mrc: no jburg rule for "+t);
           }

           return t;
     }

     DAGNode genrc(DAGNode t, Operand trep) {
           if (t.lhs == 9) return t;

           switch (t._ruleNT_9) {
           case 73:	// _nt_reg
                 t = genreg( t, trep);
                 t.lhs = 9;
                 break;
           case 74:	// _nt_const
                 t = genconst( t, trep);
                 t.lhs = 9;
                 break;
           case 75:	// _nt_constl
                 t = genconstl( t, _of.ANYINTREG);
                 t.lhs = 9;
                 break;
           default:
                 throw new InternalError ("rc: no jburg rule for "+t);
           }

           return t;
     }


   /*
    * Reduces labelled DAG nodes into IntelInstructions added to _compiler, taking operands from _of.
    * Where rr reaches a pseudo's last argument, the result follows the caller's preferred location.
    */
// Reduces a node to the reg nonterminal (lhs 10) using the rule the labeller chose
// for it; rr is the preferred location of the result.
DAGNode genreg(DAGNode node, Operand rr) {
    if (node.lhs == 10)
        return node;
    switch (node._ruleNT_10) {
        case 76:
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 77:
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 78:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 79:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 116, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 80:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 86, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 81:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 87, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 82: {
            node._left = genreg(node._left, rr);
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(result, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 162, result));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 83: {
            // runtime stub call with two pointer arguments
            node._left = genreg(node._left, _of.regs[5]);
            node._right = genreg(node._right, _of.regs[3]);
            Operand firstArg = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(secondArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(4456448)));
            call.reads(firstArg);
            call.reads(secondArg);
            call.trashes(_of.regs[0]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.writes(stubResult);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 84:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 111, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 85:
            // high word is the low word shifted by 31
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operand);
            node._operand = node._left._operand;
            _compiler.addInsn(new IntelInstruction((short) 105, node._operandHi, _of.constant(31)));
            node.lhs = 10;
            break;
        case 86:
            node._left = genmr(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = divrem(true, node._left._operand, node._right._operand);
            node.lhs = 10;
            break;
        case 87:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 12, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 88:
            node._left = genmr(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = divrem(false, node._left._operand, node._right._operand);
            node.lhs = 10;
            break;
        case 89: {
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            Operand value = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 150, value, node._left._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 162, value));
            _compiler.addInsn(new IntelInstruction((short) 152));
            node._operand = value;
            node.lhs = 10;
            break;
        }
        case 90:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 115, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 91: {
            // runtime stub call with a pointer and an int argument
            node._left = genreg(node._left, _of.regs[3]);
            node._right = genreg(node._right, _of.regs[2]);
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            Operand intArg = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(intArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(19922944)));
            call.reads(ptrArg);
            call.reads(intArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 92: {
            // runtime stub call with two int arguments
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genreg(node._right, _of.regs[2]);
            Operand firstArg = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(secondArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(20185088)));
            call.reads(firstArg);
            call.reads(secondArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 93:
            node._left = genreg(node._left, rr);
            getLongReg(node);
            move(node._operand, node._left._operand);
            move(node._operandHi, node._left._operandHi);
            _compiler.addInsn(new IntelInstruction((short) 91, node._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 89, node._operand));
            _compiler.addInsn(new IntelInstruction((short) 156));
            _compiler.addInsn(new IntelInstruction((short) 117, node._operandHi, _of.constant(0)));
            node.lhs = 10;
            break;
        case 94: {
            // 64-bit multiply: low product plus the two cross products added to the high word
            Operand lowIn = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            Operand lowOut = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            Operand highOut = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            Operand multiplier = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lowIn, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 84, multiplier, node._right._operand));
            IntelInstruction wideMul;
            _compiler.addInsn(wideMul = new IntelInstruction((short) 88, multiplier));
            wideMul.reads(lowIn);
            wideMul.reads(multiplier);
            wideMul.writes(lowOut);
            wideMul.writes(highOut);
            Operand highCross = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, highCross, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 48, highCross, multiplier));
            _compiler.addInsn(new IntelInstruction((short) 116, highOut, highCross));
            Operand lowCross = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lowCross, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 48, lowCross, node._right._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 116, highOut, lowCross));
            node._operand = lowOut;
            node._operandHi = highOut;
            node.lhs = 10;
            break;
        }
        case 95:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 105, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 96:
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 94, node._operand));
            node.lhs = 10;
            break;
        case 97:
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 93, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 98: {
            node = genconst(node, _of.ANYINTREG);
            Operand value = _of.getPseudo(rr, 4, rr);
            if (node._value == 0L) {
                move(value, _of.constant(0));
            } else {
                move(value, node._operand);
            }
            node._operand = value;
            node.lhs = 10;
            break;
        }
        case 99: {
            node = genconstl(node, _of.ANYINTREG);
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            move(lo, node._operand);
            move(hi, node._operandHi);
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 100:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 93, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 93, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 101:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 12, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 12, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 102:
            node._left._left = genreg(node._left._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._left._operand);
            move(node._operandHi, _of.constant(0));
            node.lhs = 10;
            break;
        case 103:
            node._left = genreg(node._left, rr);
            node._right = genmrc(node._right, _of.ANYINTREG);
            divl(node, node._left._operand, node._left._operandHi, node._right._operand, node._right._operandHi);
            node.lhs = 10;
            break;
        case 104:
            node._left = genreg(node._left, rr);
            node._right = genmrc(node._right, _of.ANYINTREG);
            reml(node, node._left._operand, node._left._operandHi, node._right._operand, node._right._operandHi);
            node.lhs = 10;
            break;
        case 105: {
            // long shift by a constant, with separate paths on the sign test of the high word
            node._left = genreg(node._left, rr);
            getLongReg(node);
            int shiftCount = (int) node._right._value;
            IntelInstruction otherLabel = new IntelInstruction((short) 6);
            IntelInstruction doneLabel = new IntelInstruction((short) 2);
            Operand work = _of.getPseudo(_of.regs[0]);
            Operand signMask = _of.getPseudo(_of.regs[2]);
            Operand countReg = _of.getPseudo(_of.regs[1]);
            Operand highResult = _of.getPseudo(_of.regs[0]);
            Operand lowResult = _of.getPseudo(_of.regs[2]);
            move(work, node._left._operandHi);
            IntelInstruction signExtend;
            _compiler.addInsn(signExtend = new IntelInstruction((short) 11));
            signExtend.reads(work);
            signExtend.writes(signMask);
            _compiler.addInsn(new IntelInstruction((short) 112, signMask, signMask));
            _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(otherLabel)));
            _compiler.addInsn(new IntelInstruction((short) 4));
            _compiler.addInsn(new IntelInstruction((short) 91, work));
            _compiler.addInsn(new IntelInstruction((short) 115, signMask, signMask));
            Operand lowCopy = _of.getPseudo(_of.ANYREG);
            move(lowCopy, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 89, lowCopy));
            _compiler.addInsn(new IntelInstruction((short) 156));
            _compiler.addInsn(new IntelInstruction((short) 117, work, _of.constant(0)));
            Operand shiftedHigh = _of.getPseudo(_of.regs[2]);
            move(countReg, _of.constant(shiftCount));
            IntelInstruction highShift;
            _compiler.addInsn(highShift = new IntelInstruction((short) 71, countReg));
            highShift.reads(countReg);
            highShift.reads(work);
            highShift.writes(shiftedHigh);
            highShift.reads(signMask);
            highShift.writes(work);
            move(work, lowCopy);
            IntelInstruction lowShift;
            _compiler.addInsn(lowShift = new IntelInstruction((short) 71, countReg));
            lowShift.reads(countReg);
            lowShift.reads(work);
            lowShift.writes(lowResult);
            lowShift.reads(shiftedHigh);
            lowShift.writes(work);
            _compiler.addInsn(new IntelInstruction((short) 115, highResult, highResult));
            _compiler.addInsn(new IntelInstruction((short) 89, lowResult));
            _compiler.addInsn(new IntelInstruction((short) 108, highResult, _of.constant(0)));
            move(node._operandHi, highResult);
            move(node._operand, lowResult);
            _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
            _compiler.addInsn(otherLabel);
            Operand otherShiftedHigh = _of.getPseudo(_of.regs[2]);
            move(countReg, _of.constant(shiftCount));
            IntelInstruction otherHighShift;
            _compiler.addInsn(otherHighShift = new IntelInstruction((short) 71, countReg));
            otherHighShift.reads(countReg);
            otherHighShift.reads(work);
            otherHighShift.writes(otherShiftedHigh);
            otherHighShift.reads(signMask);
            otherHighShift.writes(work);
            move(work, node._left._operand);
            IntelInstruction otherLowShift;
            _compiler.addInsn(otherLowShift = new IntelInstruction((short) 71, countReg));
            otherLowShift.reads(countReg);
            otherLowShift.reads(work);
            otherLowShift.writes(lowResult);
            otherLowShift.reads(otherShiftedHigh);
            otherLowShift.writes(work);
            move(highResult, _of.constant(0));
            move(node._operandHi, highResult);
            move(node._operand, lowResult);
            _compiler.addInsn(doneLabel);
            node.lhs = 10;
            break;
        }
        case 106:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 106, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 107: {
            // runtime stub call with a pointer and a constant argument
            node._left = genreg(node._left, _of.regs[3]);
            node._right = genconst(node._right, _of.regs[1]);
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            Operand intArg = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            move(intArg, node._right._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(3407872)));
            call.reads(ptrArg);
            call.reads(intArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 108:
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 151, node._operand, node._left._left._operand));
            node.lhs = 10;
            break;
        case 109:
            node._left = genaddr(node._left, rr);
            makeaddr(node._left._operand);
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            move(node._operand, node._left._operand);
            node.lhs = 10;
            break;
        case 110: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            IntelInstruction doubleShift;
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 104, lo, hi));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(hi);
            _compiler.addInsn(new IntelInstruction((short) 103, lo, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 111: {
            node._left = genreg(node._left, rr);
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 105, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 112:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 115, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 115, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 113: {
            node._left = genreg(node._left, rr);
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 106, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 114: {
            node._left = genreg(node._left, rr);
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, result, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 89, result));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 115:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            _compiler.addInsn(new IntelInstruction((short) 91, node._operand));
            _compiler.addInsn(new IntelInstruction((short) 91, node._operandHi));
            node.lhs = 10;
            break;
        case 116: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            IntelInstruction doubleShift;
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 106, hi, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 117:
            node._left = genaddrl(node._left, _of.ANYREG);
            node._operand = reload2(node._left._operand, _of.ANYINTREG, rr, false);
            node._operandHi = reload2(node._left._operandHi, _of.ANYINTREG, _of.ANYINTREG, false);
            node.lhs = 10;
            break;
        case 118: {
            // runtime stub call with one pointer argument
            node._left = genreg(node._left, _of.regs[3]);
            Operand ptrArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(ptrArg, node._left._operand);
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            node._operand = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(19660800)));
            call.reads(ptrArg);
            call.writes(stubResult);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[5]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        case 119:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            _compiler.addInsn(new IntelInstruction((short) 91, node._operand));
            node.lhs = 10;
            break;
        case 120:
            node._operand = node._left._operand;
            node._operandHi = node._left._operandHi;
            node.lhs = 10;
            break;
        case 121:
            node._operand = _of.staticFieldRef(node._cpf, (int) node._value);
            node.lhs = 10;
            break;
        case 122:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 86, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 123: {
            // load through the base only when the test on it sends control to loadLabel
            node._left = genaddr(node._left, _of.ANYREG);
            IntelInstruction loadLabel = new IntelInstruction((short) 2);
            IntelInstruction doneLabel = new IntelInstruction((short) 2);
            makeaddr(node._left._operand);
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            _compiler.addInsn(new IntelInstruction((short) 112, node._left._left._operand, _of.constant(-1)));
            if (node._operand._val != node._left._left._operand._val) {
                _compiler.addInsn(new IntelInstruction((short) 75, _of.branchTarget(loadLabel)));
                move(node._operand, node._left._left._operand);
                _compiler.addInsn(new IntelInstruction((short) 82, _of.branchTarget(doneLabel)));
                _compiler.addInsn(loadLabel);
            } else {
                _compiler.addInsn(new IntelInstruction((short) 81, _of.branchTarget(doneLabel)));
            }
            move(node._operand, node._left._operand);
            _compiler.addInsn(doneLabel);
            node.lhs = 10;
            break;
        }
        case 124: {
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmrc(node._right, _of.ANYINTREG);
            Operand multiplier = node._right._operand;
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            int powerOfTwo;
            // a power-of-two constant multiplier becomes a shift
            if (multiplier._type == 11 && (powerOfTwo = DAGBytecodeVisitor.powerOfTwo(multiplier._val)) != -1) {
                _compiler.addInsn(new IntelInstruction((short) 103, node._operand, _of.constant(powerOfTwo)));
            } else {
                if (multiplier.isMem()) {
                    makeaddr(multiplier);
                }
                _compiler.addInsn(new IntelInstruction((short) 48, node._operand, multiplier));
            }
            node.lhs = 10;
            break;
        }
        case 125:
            node._left = genmrc(node._left, _of.ANYINTREG);
            node._right = genrc(node._right, _of.ANYINTREG);
            node._operand = compareLong(node._left._operandHi, node._left._operand, node._right._operandHi,
                    node._right._operand);
            node.lhs = 10;
            break;
        case 126:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 111, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 108, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 127:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node.lhs = 10;
            break;
        case 128:
            node._left = genreg(node._left, rr);
            node._right = genconst(node._right, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 103, node._operand, node._right._operand));
            node.lhs = 10;
            break;
        case 129:
            node._left._left = genaddr(node._left._left, _of.ANYREG);
            makeaddr(node._left._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 150, node._operand, node._left._left._operand));
            node.lhs = 10;
            break;
        case 130: {
            // long shift by a register count, done as three double-word steps
            node._left = genreg(node._left, _of.regs[0]);
            node._right = genmr(node._right, _of.regs[1]);
            Operand count = _of.getPseudo(_of.regs[1], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, count, node._right._operand));
            Operand lo = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, lo, node._left._operand));
            Operand hi = _of.getPseudo(_of.regs[2], 4, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, hi, node._left._operandHi));
            _compiler.addInsn(new IntelInstruction((short) 101, count, _of.constant(1)));
            IntelInstruction doubleShift;
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            _compiler.addInsn(new IntelInstruction((short) 106, count, _of.constant(31)));
            _compiler.addInsn(doubleShift = new IntelInstruction((short) 107, hi, lo));
            doubleShift.reads(count);
            doubleShift.reads(hi);
            doubleShift.reads(lo);
            doubleShift.writes(lo);
            _compiler.addInsn(new IntelInstruction((short) 105, hi, count));
            node._operand = lo;
            node._operandHi = hi;
            node.lhs = 10;
            break;
        }
        case 131:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 150, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 132: {
            node = genmem(node, rr);
            if (node._operand._type != 1) {
                makeaddr(node._operand);
            }
            Operand value;
            if (node._operand._isPtr) {
                value = _of.getPtrPseudo(_of.ANYINTREG, rr);
            } else {
                value = _of.getPseudo(_of.ANYINTREG, 4, rr);
            }
            move(value, node._operand);
            node._operand = value;
            if (node._operandHi != null) {
                if (node._operandHi._type != 1) {
                    makeaddr(node._operandHi);
                }
                Operand high = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
                move(high, node._operandHi);
                node._operandHi = high;
            }
            node.lhs = 10;
            break;
        }
        case 133:
            node._left = genreg(node._left, _of.ANYINTREG);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operand, node._left._operand);
            node._operandHi = _of.getPseudo(_of.ANYINTREG, 4, rr);
            move(node._operandHi, node._left._operandHi);
            node._right = genmrc(node._right, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 116, node._operand, node._right._operand));
            _compiler.addInsn(new IntelInstruction((short) 117, node._operandHi, node._right._operandHi));
            node.lhs = 10;
            break;
        case 134: {
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
            castToIntegralType(node, node._left, false, true);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            Operand result = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
            _compiler.addInsn(new IntelInstruction((short) 84, result, node._operand));
            node._operand = result;
            node.lhs = 10;
            break;
        }
        case 135:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
            node._operandHi = node._operand._reg;
            castToIntegralType(node, node._left, true, true);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 136: {
            node._left = genreg(node._left, rr);
            node._right = genreg(node._right, _of.regs[1]);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, node._left._operand));
            Operand count = reload2(node._right._operand, _of.regs[1], _of.regs[1], false);
            _compiler.addInsn(new IntelInstruction((short) 103, node._operand, count));
            node.lhs = 10;
            break;
        }
        case 137:
            node._left = genaddr(node._left, _of.ANYREG);
            makeaddr(node._left._operand);
            node._operand = _of.getPseudo(_of.ANYINTREG, 4, rr);
            _compiler.addInsn(new IntelInstruction((short) 87, node._operand, node._left._operand));
            node.lhs = 10;
            break;
        case 138:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
            node._operandHi = node._operand._reg;
            castToIntegralType(node, node._left, true, false);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 139:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(false, node._left, node._right, 1);
            node.lhs = 10;
            break;
        case 140: {
            node._left = genreg(node._left, _of.ANYREG);
            Operand argument = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
            _compiler.addInsn(new IntelInstruction((short) 84, argument, node._left._operand));
            _compiler.addInsn(new IntelInstruction((short) 97, argument));
            Operand stubResult = _of.getPtrPseudo(_of.regs[0], _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(6029312)));
            call.writes(stubResult);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            call.trashes(_of.regs[5]);
            Operand popped = _of.getPtrPseudo(_of.ANYREG, rr);
            _compiler.addInsn(new IntelInstruction((short) 94, popped));
            node._operand = _of.getPtrPseudo(_of.ANYREG, rr);
            move(node._operand, stubResult);
            node.lhs = 10;
            break;
        }
        case 141:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._operand = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
            castToIntegralType(node, node._left, false, false);
            node._left._usect--;
            if (node._left._usect == 0 && node._left._operand.isActualFPReg()) {
                putFPReg(node._left._operand);
            }
            node.lhs = 10;
            break;
        case 142:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(true, node._left, node._right, 1);
            node.lhs = 10;
            break;
        case 143:
            node._left = genreg(node._left, rr);
            _compiler.addInsn(new IntelInstruction((short) 163, node._left._operand));
            node._operand = node._left._operand;
            node.lhs = 10;
            break;
        case 144:
            _compiler.usesCStack = true;
            node._operand = _esp;
            node.lhs = 10;
            break;
        case 145:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(true, node._left, node._right, -1);
            node.lhs = 10;
            break;
        case 146:
            node._left = genfpval(node._left, _of.ANYFPREG);
            node._right = genfpval(node._right, _of.ANYFPREG);
            node._operand = compareFloat(false, node._left, node._right, -1);
            node.lhs = 10;
            break;
        case 147: {
            // runtime stub call with two pointer arguments and an int result
            node._left = genreg(node._left, _of.regs[5]);
            node._right = genreg(node._right, _of.regs[3]);
            Operand firstArg = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
            move(firstArg, node._left._operand);
            Operand secondArg = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
            move(secondArg, node._right._operand);
            Operand stubResult = _of.getPseudo(_of.regs[0], 4, _of.ANYREG);
            node._operand = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);
            _compiler.addedStubCall = true;
            IntelInstruction call;
            _compiler.addInsn(call = new IntelInstruction((short) 50, _of.relocatedImmediate(21495808)));
            call.reads(secondArg);
            call.reads(firstArg);
            call.writes(stubResult);
            call.trashes(_of.regs[5]);
            call.trashes(_of.regs[3]);
            call.trashes(_of.regs[1]);
            call.trashes(_of.regs[2]);
            trashPTemps(call);
            _compiler.addInsn(new IntelInstruction((short) 84, node._operand, stubResult));
            node.lhs = 10;
            break;
        }
        default:
            throw new InternalError("reg: no jburg rule for " + node);
    }
    return node;
}


   // statements: method prologue and epilogue, calls and returns
    DAGNode genstmt(DAGNode p, Operand limit) {
        if (p.lhs == 11) return p;

  switch (p._ruleNT_11) {

    case 148:/*stmt: ret(INT$=x86stack)*/
   {
	/* Sanity check: empty the fp stack */
	while (FPUSP > 8) {
	    	_compiler.addInsn(new IntelInstruction( (short) 37 ) );
	    	contents[--FPUSP] = null;
	}

	IntelInstruction insn;
	_compiler.addInsn(insn = new IntelInstruction( (short) 82,
                            _of.branchTarget( epilogLabel ) ));
	if (lastresult != null) {
	    insn.reads(lastresult);
	    lastresult = null;
	    if (lastresultHi != null) {
		insn.reads(lastresultHi);
		lastresultHi = null;
	    }
	}
	p.lhs = 11;
    }
    break;


    case 149:/*stmt: monenter(x86addr,seq(x86r32[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[ 0 ]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 115,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 150:/*stmt: pop(INT$=x86$64)*/
   {
	p.lhs = 11;
        break;
    }


    case 151:/*stmt: seq(monexit(x86addr,x86mem),x86$64)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genmem(p._right._left, _of.ANYREG);
	p._right._right = genconst(p._right._right, _of.ANYINTREG);

	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 13, p._left._operand ));
	p.lhs = 11;
        break;
    }


    case 152:/*stmt: addstorecarry(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);

	makeaddr(p._left._operand);
	if (p._right._operand._type == 11)	{
	    makerc(p._right);
	    move(p._left._operand, p._right._operand);
	} else if (p._right._operand == _esp) {
	    move(p._left._operand, p._right._operand);
	} else {
	    Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    move(temp, p._right._operand);
	    move(p._left._operand, temp);
	}
	p.lhs = 11;
    }
    break;


    case 153:/*stmt: seq(callindirect(monenter(monexit(insn(insn(x86addr,imm),x86mem),seq(insn(x86mem,imm),x86mr[eax])))),call(x86immc,x86stack,cblock))*/
   {
	Operand temp, field, rc, ptr1;

	p._left._left._left._left._left = genmr(p._left._left._left._left._left, _of.regs[0]);
	p._left._left._left._left._right = genconst(p._left._left._left._left._right, _of.ANYINTREG);

	ptr1 = _of.getPtrPseudo( _of.regs[0], _of.ANYREG );
	move( ptr1, p._left._left._left._left._left._operand );

	field = _of.dwBaseReg( p._left._left._left._left._right._operand._val,
		p._left._left._left._left._left._operand );
	p._left._left._right = genconst(p._left._left._right, _of.ANYINTREG);

	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	move(temp, field);

       {
         IntelInstruction putfield = (IntelInstruction)_compiler.insertFollowing;
         putfield.getReadOperands();
         putfield.reads( ptr1 );
       }

	rc = _of.dwBaseReg( p._left._left._right._operand._val, temp );

	Operand ptr4 = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
	move( ptr4, rc );
	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction tm = (IntelInstruction) _compiler.addInsn(
		new IntelInstruction( (short) 50, _of.dwBaseReg( 16, ptr4 ) ) );

	if (p._right != null)
	{
	    Operand src;

	    // the register holding the result depends on the node kind
	    if( ( p._right._op == 64 ) )
		{
		    src = _of.regs[3];
		    tm.trashes( _of.regs[0] );
		}
	    else
		{
		    src = _of.regs[0];
		    tm.trashes( _of.regs[3] );
		}
	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }

	    tm.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		tm.writes(p._right._operandHi);
	    } else {
		tm.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	    tm.trashes( _of.regs[0] );
	    tm.trashes( _of.regs[3] );
	    tm.trashes( _of.regs[2] );
	}

	tm.reads( ptr4 );
	tm.reads( ptr1 );
	tm.trashes( _of.regs[ 1 ] );
	tm.trashes( _of.regs[ 5 ] );
	trashPTemps(tm);
	trashNPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 154:/*stmt: label(x86immc)*/
   {
	_npap = _of.reg32( 7 );
	_pap  = _of.reg32( 6 );
	_esp  = _of.reg32( 4 );
	_esp_0 = _of.dwBaseReg( 0, _esp );
	epilogLabel = new IntelInstruction( (short) 2 );
	p.lhs = 11;
        break;
    }


    case 155:/*stmt: seq(callindirect(monenter(monexit(x86class,x86mem),seq(insn(x86mem,imm),x86anyregc))),call(x86immc,x86stack,cblock))*/
   {
	p._left = genaddr( p._left, _of.ANYREG );
	p._right._left = genmem(p._right._left, _of.ANYREG);
	p._right._right = genconst(p._right._right, _of.ANYINTREG);

	makeaddr( p._left._operand );
	_compiler.addInsn(new IntelInstruction( (short) 49, p._left._operand ));
	p.lhs = 11;
    }
    break;


    case 156:/*stmt: monenterClass(x86$64,seq(x86r32[edx],x86mem))*/
   {
	int isStatic;
	Operand ptr;
	Operand c = null;

	isStatic = (p._cpf instanceof String || Modifier.isStatic(  ((Method) p._cpf).access_flags ) ) ? 1 : 0;
	if (isStatic == 0) {
	    c = _of.getPtrPseudo( _of.regs[0], _of.ANYREG );
	    move(c,
	         _sof.getStackOperand( (int)(p._value >> 32), StackOperand.regs[6]) );
	}

	ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );

	IntelInstruction tm;
	_compiler.addInsn((tm = new IntelInstruction( (short) 83,
		  ptr,
		  _of.staticFieldRef( p._cpf, 0 ) )) );  // "class field"
	if (isStatic == 0) {
	    tm.getReadOperands();
	    tm.reads( c );
	}
	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction de = (IntelInstruction) _compiler.addInsn( new IntelInstruction( (short) 50,
	                            _of.dwBaseReg( 16, ptr ) ) );
	de.reads( ptr );
	de.trashes( _of.regs[1] );
	de.trashes( _of.regs[5] );

	if (p._right != null) {
	    Operand src;
	    if( ( p._right._op == 64 ) ) {
		src = _of.regs[3];
		de.trashes( _of.regs[0] );
	    } else {
		src = _of.regs[0];
		de.trashes( _of.regs[3] );
	    }
	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }

	    de.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		de.writes(p._right._operandHi);
	    } else {
	        de.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	   de.trashes( _of.regs[0] );
	   de.trashes( _of.regs[3] );
	   de.trashes( _of.regs[2] );
	}
	trashPTemps(de);
	trashNPTemps(de);
	p.lhs = 11;
        break;
    }


    case 157:/*stmt: seq(callindirect(monenter(monexit(x86addr,x86mem),seq(x86rc,x86addr))),seq(x86rc,x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn(new IntelInstruction( (short) 116,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 158:/*stmt: seq(label(x86immc),seq(pop(x86r32),seq(x86immc,call(x86immc,x86stack,vreg))))*/
   {
	int npFrameAdjust = 0, pFrameAdjust = 0;
	Object epilog=null;
	_compiler.addInsn( epilogLabel );

	// The epilog is emitted here, once the frame sizes are known.

	if (DAGBytecodeVisitor.jit_jvmpi)
	    {
		Operand ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
		move( ptr, _of.dwBaseReg( 0, _pap ) );

		char return_sig = _dbv._method.getReturnType();
		IntelInstruction tm;
		if (return_sig == 'L' ||
		    return_sig == '[')
		    {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 19136512 ) )) );
		} else {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 18874368 ) )) );
		}
		tm.reads( ptr );
		tm.trashes( _of.ANYREG );
	    }

	    Instruction svInsert = _compiler.insertFollowing;

	    Allocator al = new Allocator( _compiler );
	    al.marklastuses();

	if (jit_debug)
	    System.out.println(_compiler);

	_of.regionSizes[ 2 ] = 4 * _dbv.num_p_args;
	_of.regionSizes[ 3 ] = 4 * _dbv.num_np_args;

	_of.regionSizes[ 4 ] = 4 * (_dbv._method.max_p_locals - _dbv.num_p_args);
	_of.regionSizes[ 5 ] = 4 * (_dbv._method.max_np_locals - _dbv.num_np_args);

	_of.regionSizes[ 6 ] = 4 * _dbv._method.max_p_stack;
	_of.regionSizes[ 7 ] = 4 * _dbv._method.max_np_stack;
       {

	    al.allocate();
	    epilog = null;
	    _of.regionSizes[ 0 ] = (_compiler.nextPSpill-5016)*4;
	    _of.regionSizes[ 1 ] = (_compiler.nextNPSpill-16)*4;

	    _of.regionSizes[ 8 ] = 12;

	    if (!_dbv.method_needs_cpool) _of.regionSizes[ 8 ] -= 4;
            if (_dbv._syncIndex == 0) _of.regionSizes[ 8 ] -= 4;

	    _of.regionSizes[ 9 ] = 20;
	    _of.packRegions();
	}
	if (jit_debug) {
	_compiler.addInsn(new IntelInstruction(
		"pargs: "+_of.regionSizes[ 2 ]));
	_compiler.addInsn(new IntelInstruction(
		"pspills: "+_of.regionSizes[ 0 ]));
	_compiler.addInsn(new IntelInstruction(
		"plocals: "+_of.regionSizes[ 4 ]));
	_compiler.addInsn(new IntelInstruction(
		"pmaf: "+_of.regionSizes[ 8 ]));
	_compiler.addInsn(new IntelInstruction(
		"ptemps: "+_of.regionSizes[ 6 ]));

	_compiler.addInsn(new IntelInstruction(
		"npargs: "+_of.regionSizes[ 3 ]));
	_compiler.addInsn(new IntelInstruction(
		"npspills: "+_of.regionSizes[ 1 ]));
	_compiler.addInsn(new IntelInstruction(
		"nplocals: "+_of.regionSizes[ 5 ]));
	_compiler.addInsn(new IntelInstruction(
		"npmaf: "+_of.regionSizes[ 9 ]));
	_compiler.addInsn(new IntelInstruction(
		"nptemps: "+_of.regionSizes[ 7 ]));
	}

	// Create frame.  Allocate needed space for locals, temporaries, etc..
	int pFrameSize = _of.regionSizes[2] +
		_of.regionSizes[0] +
		_of.regionSizes[4] +
		_of.regionSizes[8];

	int npFrameSize = _of.regionSizes[3] +
		_of.regionSizes[1] +
		_of.regionSizes[5] +
		_of.regionSizes[9];
	if (_dbv.jit_jvmdi) {
		NativeOrDebugMethod dm = (NativeOrDebugMethod) _dbv._method;
		dm.p_frame_words = (short) (pFrameSize/4);
		dm.np_frame_words = (short) (npFrameSize/4);
	}

	//  Avoid overflow test if leaf method using only a few cells in each frame.
	boolean isOverflowable = true;
	if ((!_dbv.jit_jvmdi && _dbv._leafMethod &&
	     npFrameSize + _of.regionSizes[7] <= 64*4 &&
	     pFrameSize + _of.regionSizes[6] <= 64*4) || elide_overflow)
		isOverflowable = false;
	_compiler.insertFollowing = svInsert;	// Restore insert hole

	if (_compiler.offsetFramesOK( isOverflowable, _dbv)) {

	    pFrameAdjust = -pFrameSize;
	    npFrameAdjust = -npFrameSize;

	} else {

            if( _compiler.setPAP( isOverflowable, _dbv ) ) {
              _compiler.addInsn(
                    new IntelInstruction( (short) 116,
                 				    _pap,
                                    _of.constant( pFrameSize ) ) );
            }
            if( _compiler.setNPAP( isOverflowable, _dbv ) )  {
              _compiler.addInsn(
                    new IntelInstruction( (short) 116, _npap, _of.constant( npFrameSize ) ) );
            }
	}

	// conservative over-estimation of stack usage.
        if ( _dbv._exceptions.length != 0 )
		_compiler.addInsn(
                    new IntelInstruction( (short) 116,
                                    _esp, _of.constant( 2 * 4 ) ) );
	else if (_dbv.canThrowException)
		_compiler.addInsn(
                    new IntelInstruction( (short) 116,
                                    _esp, _of.constant( 1 * 4 ) ) );

	if (needsFinit) {
	    _compiler.addInsn( new IntelInstruction( (short) 161 ) );
	    setFPUMode(0x027f);

	}

	_compiler.addInsn(
		new IntelInstruction( (short) 99 ) );

	_compiler.insertFollowing = _compiler.inslist;	// Restore insert hole

	Operand npap = _of.reg32( 2 );
	Operand pap = _of.reg32( 1 );

	if (jit_debug) {
	    _compiler.addInsn( new IntelInstruction(
		"============================"));
	    _compiler.addInsn( new IntelInstruction(
		_dbv._method.perc_class.name+
		"."+_dbv._method.name));

	    _compiler.addInsn(
		    new IntelInstruction(": m_id: "+_methodid));
	}

	Operand entryReg = _of.reg32( 5 );

	if( add_halt ) {
            _compiler.addInsn( new IntelInstruction( (short) 45 ) );
        }

	if( _compiler.offsetFramesOK(isOverflowable,_dbv) ) {
            _of.regionOffsets[ 9 ]  -= npFrameSize;
            _of.regionOffsets[ 1 ]  -= npFrameSize;
            _of.regionOffsets[ 5 ]  -= npFrameSize;
            _of.regionOffsets[ 3 ]  -= npFrameSize;
            _of.regionOffsets[ 7 ]  -= npFrameSize;

            _of.regionOffsets[ 8 ]  -= pFrameSize;
            _of.regionOffsets[ 0 ]  -= pFrameSize;
            _of.regionOffsets[ 4 ]  -= pFrameSize;
            _of.regionOffsets[ 2 ]  -= pFrameSize;
            _of.regionOffsets[ 6 ]  -= pFrameSize;

	    if( _compiler.usesNPAP ) {
            	_compiler.addInsn( new IntelInstruction( (short) 12,
                			      _npap, _of.constant(~0x1) ) );
	    }

	} else if (!isOverflowable) {
	    if( _compiler.setPAP( false, _dbv ) || _compiler.setNPAP( false, _dbv ) ) {
		Operand tos = _pap;
		Operand temp = _npap;
		Operand methodBase = _of.reg32( 5 );

		IntelInstruction jtarget = new IntelInstruction( (short) 6 );
		_compiler.addInsn( new IntelInstruction( (short) 164,
					     temp, _of.constant( 0 ) ) );
		_compiler.addInsn( new IntelInstruction( (short) 66,
				      _of.branchTarget( jtarget ) ));

		_compiler.addInsn( new IntelInstruction( (short) 84, pap,
                              _of.constant( pFrameSize ) ) );
		_compiler.addInsn( new IntelInstruction( (short) 84, npap,
                              _of.constant( npFrameSize ) ) );

		if ( !DAGBytecodeVisitor.jit_jvmpi && !Modifier.isStatic(_dbv._method.access_flags) &&
		     (_dbv._method.isSynchronized() ||
		      !_dbv._hasPreemption ||
		      _dbv._leafMethod))
	  	{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(new IntelInstruction( (short) 50,
				    _of.relocatedImmediate( 7864320 )));
		} else {
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(new IntelInstruction( (short) 50,
				    _of.relocatedImmediate( 7077888 )));
		}

		IntelInstruction done = new IntelInstruction( (short) 6 );
		_compiler.addInsn( new IntelInstruction( (short) 82,
					  _of.branchTarget( done ) ));
		_compiler.addInsn( jtarget );

		if (_compiler.setNPAP( false, _dbv ) )
		{
		    _compiler.addInsn( new IntelInstruction( (short) 111, temp,
				_of.constant(npFrameSize) ) );
		    _compiler.addInsn( new IntelInstruction( (short) 84,
			_of.dwBaseReg( 0 + npFrameAdjust, temp ),
			_of.constant( npFrameSize ) ) );
		}
		if( _compiler.setPAP( false, _dbv ) ) {
		    _compiler.addInsn( new IntelInstruction( (short) 111, tos,
				_of.constant(pFrameSize) ) );
		    _compiler.addInsn( new IntelInstruction( (short) 84,
			_of.dwBaseReg( 4 + npFrameAdjust, temp ),
			_of.constant( pFrameSize ) ) );
		}
		if( _compiler.setMethodPtr( _dbv ) ) {
		    _compiler.addInsn(
				    new IntelInstruction( (short) 84,
				    _of.dwBaseReg( 0 + pFrameAdjust, tos ), methodBase ) );
		}

		_compiler.addInsn( done );
	    }
	} else {
	    _compiler.addInsn( new IntelInstruction( (short) 84, pap,
                          _of.constant( pFrameSize ) ) );
            _compiler.addInsn( new IntelInstruction( (short) 84, npap,
                          _of.constant( npFrameSize ) ) );

	    if( !DAGBytecodeVisitor.jit_jvmpi && !Modifier.isStatic(_dbv._method.access_flags) &&
		(_dbv._method.isSynchronized() ||
		 !( _dbv._hasPreemption ) ||
		 ( _dbv._leafMethod )
		)
		)
	  	{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(
		        new IntelInstruction( (short) 50,
                                _of.relocatedImmediate( 7864320 ) ) );
		}
	    else
		{
		    _compiler.addedStubCall = true;
		    _compiler.addInsn(
			new IntelInstruction( (short) 50,
			        _of.relocatedImmediate( 7077888 ) ) );
		}
	}

	if( _compiler.usesPAP ) {
	    if (_compiler.nextPSpill != 5016 || _dbv.jit_jvmdi &&
	        _of.regionSizes[6] != 0
	        || _dbv._syncIndex != 0 || _dbv._method.max_p_locals != _dbv.num_p_args )
	    {
		_compiler.addInsn(new IntelInstruction( (short) 158, npap ) );

	    }
	    for (int i = 0;
		 i < _of.regionSizes[ 0 ];
		 i += 4)
		{
		    _compiler.addInsn(new IntelInstruction( (short) 84,
			_sof.getStackOperand(i, StackOperand.regs[0]), npap));
		}

	    if( _dbv.jit_jvmdi )
		{
		    for (int i = 0;
			 i < _of.regionSizes[ 6 ];
			 i += 4)
			{
			    _compiler.addInsn(new IntelInstruction( (short) 84,
				_sof.getStackOperand(i, StackOperand.regs[ 6 ]), npap));

			}
		}

	    for (int i = 0;
		 i < _dbv._method.max_p_locals - _dbv.num_p_args;
		 i++)
		_compiler.addInsn(new IntelInstruction( (short) 84,
		    _sof.getStackOperand(4 * i, StackOperand.regs[ 4 ]), npap));
	}

        if( DAGBytecodeVisitor.jit_jvmpi ) {
	  move( entryReg, _of.dwBaseReg( 0, _pap ) );
	  _compiler.addedStubCall = true;
	  IntelInstruction tm;
          _compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 19398656 ) ) )  );
	  tm.reads( entryReg );
	  tm.trashes( _of.ANYREG );
	  if( !Modifier.isStatic( _dbv._method.access_flags ) &&
             ( _dbv._method.isSynchronized() ||
	   			  !( _dbv._hasPreemption ) ||
	   			  ( _dbv._leafMethod )
	   			  ) )
	       _compiler.addInsn(
		   new IntelInstruction( (short) 84,
                                         _of.reg32( 0 ),
                                         _sof.getStackOperand( 0, StackOperand.regs[2]) ) );
        }


	if (emit_markers) {
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid));
	    move(pap, _of.constant(_methodid++));
	}

	/* Resolve the shared array bounds targets and insert the bounds
	 * check code after unconditional jumps.
	 */
	for (Instruction ins = _compiler.inslist.seqnext;
	     ins != _compiler.inslist;
	     ins = ins.seqnext) {
	    if (ins._opcode == 82) {
		Instruction tmp = ins.seqnext;
		while (tmp._opcode == 0)
		    tmp = tmp.seqnext;

		if (ins._op1.dest != tmp)
		    insertArrayBounds(ins);
	    } else if (ins._opcode == 66) {
		Instruction start = ins.seqprior;
		while (start != _compiler.inslist &&
		       start._opcode != 157) {
		    start = start.seqprior;
		}
		if (ins._op1.dest == arraybounds0) {

		    int len = start._op1._val - 0;
		    if (arraybounds[len] == null) {
			arraybounds[len] = new IntelInstruction( (short) 2 );
		    }

		    ins._op1.dest = arraybounds[len];
		} else if (ins._op1.dest == indexbounds0) {
		    int len = start._op1._val - 0;

		    if (indexbounds[len] == null) {
			indexbounds[len] = new IntelInstruction( (short) 2 );
		    }
		    ins._op1.dest = indexbounds[len];
		}
	    }
	}


	insertArrayBounds( _compiler.inslist.seqprior );
	_compiler.insertFollowing = _compiler.inslist.seqprior;
	p.lhs = 11;
        break;
    }
    case 159:/*stmt: seq(callindirect(monenter(monexit(x86addr,x86mem),seq(x86r32[eax],x86mem))),seq(x86addr,x86anyregc))*/
   {
	Operand rc, mem;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr( mem );
	_compiler.addInsn( new IntelInstruction( (short) 115, mem, rc ) );
	p.lhs = 11;
        break;
    }

    case 160:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }

    case 161:/*stmt: convertTo64(INT$=x86$c)*/
	if (p._left._operand == null) {
	    Operand opCC = p._left._isresult ? _of.regs[ 0 ] : _of.ANYINTREG;
	    Operand opCC64e = p._left._isresult ? _of.regs[ 2 ] : _of.ANYINTREG;
	    p._right = genmrc(p._right, opCC);
	    p._left._operandHi = _of.getVregPseudo(opCC64e, _of.regs[2], false);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm= new IntelInstruction( (short) 84,
		p._left._operandHi,
		p._right._operandHi ) ) );
	    p._left._operandHi.src = tm;
	    p._left._operand = _of.getVregPseudo(opCC, _of.regs[0], false);
	    IntelInstruction tm2;
	    _compiler.addInsn( (tm2 = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );
	    p._left._operand.src = tm2;

	    if (p._left._isresult) {
	    	lastresult = p._left._operand;
		lastresultHi = p._left._operandHi;
	    }
	    IntelOperand.set_vregosity(p._left._operand._val);
	    IntelOperand.set_vregosity(p._left._operandHi._val);
	} else {
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operandHi,
		p._right._operandHi ) );
	}
	p.lhs = 11;
        break;


    case 162:/*stmt: monexitClass(x86$64,seq(x86r32[ebp],x86mem))*/
   {
	p._left = genmr(p._left, _of.regs[5]);
	Operand mt = _of.getPtrPseudo(_of.regs[5], _of.ANYREG);
	move( mt
		,p._left._operand);

	spill_hw_regs(_of.ANYFPREG);
	IntelInstruction tm = (IntelInstruction) _compiler.addInsn( new IntelInstruction( (short) 50,
                                _of.dwBaseReg( 16, mt ) ) );

	if (p._right != null) {
	    Operand src;
	    if( ( p._right._op == 64 ) ) {
		src = _of.regs[3];
		tm.trashes( _of.regs[0] );
	    } else {
		src = _of.regs[0];
		tm.trashes( _of.regs[3] );
	    }

	    if (p._right._resultType == 0) {
		p._right._operand = _of.getPtrPseudo(src, src);
	    } else {
		p._right._operand = _of.getPseudo(src, 4, src);
	    }
	    tm.writes(p._right._operand);
	    if (p._right._resultType == 4) {
		p._right._operandHi = _of.getPseudo(_of.regs[2], 4, _of.regs[2]);
		tm.writes(p._right._operandHi);
	    } else {
		tm.trashes( _of.regs[2] );
	    }
	    IntelOperand.set_vregosity(p._right._operand._val);
	    if (p._right._isresult) {
		lastresult = p._right._operand;
		lastresultHi = p._right._operandHi;
	    }
	} else {
	    tm.trashes( _of.regs[0] );
	    tm.trashes( _of.regs[3] );
	    tm.trashes( _of.regs[2] );
	}

	tm.reads( mt );
	tm.trashes( _of.regs[ 1 ] );
	tm.trashes( _of.regs[ 5 ] );
	trashPTemps(tm);
	trashNPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 163:/*stmt: addstore(x86addr,x86anyregc)*/
   {
	Operand mem, rc;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr( mem );
	_compiler.addInsn( new IntelInstruction( (short) 116, mem, rc ) );
	p.lhs = 11;
        break;
    }


    case 164:/*stmt: x86anyregc*/
   {
	p._left = genrc(p._left, _of.ANYINTREG);
	p.lhs = 11;
        break;
    }


    case 165:/*stmt: ret(x86fpval)*/
   {
	p._right = genfpval(p._right, _of.ANYFPREG);
	if (p._left._operand == null) {
	    if ((p._right._operand.isActualFPReg() || p._right._operand.isSpilledFP()) &&
		p._right._usect == 1) {
		p._left._operand = p._right._operand;
		p._left._operandHi = p._right._operandHi;
	    } else {
	        p._left._operand = FLOAD(true, p._right);
	        p._right._usect--;
	    }
            IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	    if (p._left._operand.isSpilledFP()) {
		movetotos(p._right, p._right._operand);
                _compiler.addInsn(
                              new IntelInstruction(
                               (short) 40, p._left._operand._reg ) );
		FPUSP--;
	    } else if (p._left._operand.isActualFPReg()) {
		int delta = ( FPUSP - p._left._operand._val - 1);
		if (delta != 0) {
		    _compiler.addInsn( new IntelInstruction( (short) 167, _of.constant( delta ) ) );
		    contents[--FPUSP] = null;
		}
	    } else {
		Operand temp = _of.getPseudo(_of.ANYINTREG);
		Operand temp2 = _of.getPseudo(_of.ANYINTREG);

            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, temp, p._right._operand ) );
            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, p._left._operand, temp ) );
		_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, temp2, p._right._operandHi ) );
            	_compiler.addInsn(
                              new IntelInstruction(
                               (short) 84, p._left._operandHi, temp2 ) );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 166:/*stmt: x86fpval*/
   {
	p.lhs = 11;
        break;
    }


    case 167:/*stmt: x86$fpval*/
   {
	// the FP stack must be empty here
	if (FPUSP != 8) {
	    throw new InternalError(
		"FPUSP is " + FPUSP +
		" should be " + 8);
	}
	for (int i = 0; i < contents.length; i++) {
	    if ( (contents[i] != null) && (contents[i] != _npap) &&
	  (contents[i] != _esp) &&
		 (contents[i] != _pap) ) {
		dumpcontents();
		throw new InternalError( contents[i] + " still busy at PC " + p._pc
		    + " in method: " + _dbv._method );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 168:/*stmt: subcarry(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);
	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 12, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 169:/*stmt: label(x86immc)*/
   {
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( IntelJITCompiler.getlabel(p) );
	p.lhs = 11;
        break;
    }


    case 170:/*stmt: pop(x86fpval)*/
   {
	p._left = genfpval(p._left, _of.ANYFPREG);
	p._left._usect--;
	if (p._left._usect == 0) {
	    if (p._left._operand.isActualFPReg()) {
		putFPReg(p._left._operand);
	    }
	}
	p.lhs = 11;
        break;
    }


    case 171:/*stmt: x86anyregc*/
   {
	p._left = genrc(p._left, _of.ANYINTREG);
	p.lhs = 11;
        break;
    }


    case 172:/*stmt: vfcatlastj(x86reg)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);

	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 82, p._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 173:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }


    case 174:/*stmt: store64(x86addr,x86$64)*/
   {
	p._left = genaddrl(p._left, _of.ANYREG);

	makeaddr(p._left._operand);
	makeaddr(p._left._operandHi);
	_compiler.addInsn( new IntelInstruction( (short) 84,
			p._left._operandHi,
			_of.constant( (int)(p._right._value >>> 32 ) ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 84,
			p._left._operand,
			_of.constant( (int)(p._right._value & 0xffffffffL) ) ) );
	p._right._usect--;
	if (p._right._usect == 0) {
	    if (p._right._operand != null)
		if (p._right._operand.isActualFPReg()) {
		    putFPReg(p._right._operand);
		}
	}
	p.lhs = 11;
        break;
    }


    case 175:/*stmt: jump*/
   {
	spill_hw_regs(_of.ANYFPREG);

	_compiler.addInsn( new IntelInstruction( (short) 82,
					  _of.branchTarget(
				     IntelJITCompiler.getlabel( p._labels[0] ) ) ) );
	p.lhs = 11;
        break;
    }


    case 176:/*stmt: x86fpval*/
   {
	p._left = genfpval(p._left, _of.ANYFPREG);
	p._left._usect--;
	if (p._left._usect == 0) {
		if (p._left._operand.isActualFPReg()) {
				putFPReg(p._left._operand);
		}
	}
	p.lhs = 11;
        break;
    }


    case 177:/*stmt: x86addr*/
   {
	p.lhs = 11;
        break;
    }


    case 178:/*stmt: addstore(x86addr,x86c)*/
   {
	Operand mem, rc;

	p._left = genaddr( p._left, _of.ANYREG );
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 111, mem, rc ) );
	p.lhs = 11;
        break;
    }


    case 179:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);

	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 111,
		p._left._operand,
		p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 180:/*stmt: x86anyregc*/
   {
	if (p._left._operand == null) {
	    Operand opCC = p._left._isresult ? _of.regs[ 3 ] : _of.ANYREG;

	    p._right = genmrc(p._right, opCC);
	    p._left._operand = _of.getVregPseudo(opCC, opCC, true);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );
	    p._left._operand.src =  tm;
	    if (p._left._isresult)
	    	lastresult = p._left._operand;
	    IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	}
	p.lhs = 11;
        break;
    }


    case 181:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	Operand mem, rc;

	p._left = genaddr(p._left, _of.ANYREG);
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 12, mem , rc ) );
	p.lhs = 11;
        break;
    }


    case 182:/*stmt: pop(INT$=x86mr[eax])*/
   {
	p.lhs = 11;
        break;
    }


    case 183:/*stmt: x86$64*/
   {
	p.lhs = 11;
        break;
    }


    case 184:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
		p._left._left._operand,
		p._left._right._operand ) );

	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60,
                                   _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 185:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
		p._left._left._operand,
		p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 186:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 187:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 188:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 189:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	if (p._left._right._operand._type !=  11) {
	    makerc(p._left._left);
	}
	_compiler.addInsn( new IntelInstruction( (short) 112,
	p._left._left._operand,
	p._left._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 190:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, false, false);
	p.lhs = 11;
        break;
    }


    case 191:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, true, false);
	p.lhs = 11;
        break;
    }


    case 192:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.regs[0]);
	p._right._right = genmem(p._right._right, _of.ANYREG);

	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 93, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 193:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, false, true);
	p.lhs = 11;
        break;
    }


    case 194:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	true, false, true);
	p.lhs = 11;
        break;
    }


    case 195:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, true, false);
	p.lhs = 11;
        break;
    }


    case 196:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60, _of.branchTarget( IntelJITCompiler.getlabel( p._labels[0] ) ) ));
	p.lhs = 11;
        break;
    }


    case 197:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157,
			temp,
			p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 198:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;

	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 199:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 200:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 201:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 202:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 55,_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 203:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 52, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 204:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYINTREG);
	p._right = genmrc(p._right, _of.ANYINTREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 54,
		_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 205:/*stmt: store(x86addr,seq(x86rc[eax],x86mem))*/
   {
	Operand mem, rc;

	p._left = genaddr(p._left, _of.ANYREG);
	mem = p._left._operand;
	p._right._left = genmem(p._right._left, _of.regs[0]);
	p._right._right = genrc(p._right._right, _of.ANYINTREG);
	rc = p._right._right._operand;

	makerc(p._right._right);
	makeaddr(mem);
	_compiler.addInsn( new IntelInstruction( (short) 93, mem , rc ) );
	p.lhs = 11;
        break;
    }


    case 206:/*stmt: ifcmp(x86mr,x86mrc)*/
   {
	Operand temp;
	p._left = genmr(p._left, _of.ANYREG);
	p._right = genmrc(p._right, _of.ANYREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	temp = _of.getPtrPseudo( _of.ANYREG, _of.ANYREG );
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 207:/*stmt: indexbounds(x86mrc,x86mr)*/
   {
	Operand temp;

	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 58, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 208:/*stmt: x86mr*/
   {
	p.lhs = 11;
        break;
    }


    case 209:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 61, _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 210:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 60,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 211:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 212:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 213:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 52,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 214:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 55,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 215:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
		makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn(
		new IntelInstruction( (short) 66,
		  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 216:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYREG);
	p._left = genmr(p._left, _of.ANYREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn(new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 217:/*stmt: indexboundsInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYREG);
	p._left = genmr(p._left, _of.ANYREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 75,_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 218:/*stmt: seq(x86insn[](somereg,x86anyregc),x86addr)*/
   {
	p.lhs = 11;
        break;
    }


    case 219:/*stmt: jump*/
   {
	p.lhs = 11;
        break;
    }


    case 220:/*stmt: rethrow(x86rc[eax])*/
   {
	p.lhs = 11;
        break;
    }


    case 221:/*stmt: ret(x86fpval)*/
   {
	p.lhs = 11;
        break;
    }


    case 222:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, false);
	p.lhs = 11;
        break;
    }


    case 223:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, true, false, false);
	p.lhs = 11;
        break;
    }


    case 224:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, true, false);
	p.lhs = 11;
        break;
    }


    case 225:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, true, true, false);
	p.lhs = 11;
        break;
    }


    case 226:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 227:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 228:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 229:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 230:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, true, true);
	p.lhs = 11;
        break;
    }


    case 231:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, false, true, true);
	p.lhs = 11;
        break;
    }


    case 232:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left._left = genmr(p._left._left, _of.ANYINTREG);
	p._left._right = genmrc(p._left._right, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	compareLongAndJump(p,
	p._left._left._operandHi,
	p._left._left._operand,
	p._left._right._operandHi,
	p._left._right._operand,
	false, true, true);
	p.lhs = 11;
        break;
    }


    case 233:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jump)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  true, false, false, true);
	p.lhs = 11;
        break;
    }


    case 234:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, false);
	p.lhs = 11;
        break;
    }


    case 235:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, true, false, false);
	p.lhs = 11;
        break;
    }


    case 236:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, true, false);
	p.lhs = 11;
        break;
    }


    case 237:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, true, true, false);
	p.lhs = 11;
        break;
    }


    case 238:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 239:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, false);
	p.lhs = 11;
        break;
    }


    case 240:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 241:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, true, false, true);
	p.lhs = 11;
        break;
    }


    case 242:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, true, true);
	p.lhs = 11;
        break;
    }


    case 243:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, false, true, true);
	p.lhs = 11;
        break;
    }


    case 244:/*stmt: seq(cjump(fpcmp(x86fpval,x86fpval),imm),jumpnomatch)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  false, false, false, true);
	p.lhs = 11;
        break;
    }


    case 245:/*stmt: seq(cjump(seq(x86mr,x86mrc),imm),jump)*/
   {
	p._left = genmr(p._left, _of.ANYREG);
	p._right = genmrc(p._right, _of.ANYREG);
	if (p._right._operand._type !=  11) {
	    makerc(p._left);
	}
	Operand temp = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._right._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 81,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 246:/*stmt: seq(cjump(seq(x86addr,x86imm),imm),jump)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	makeaddr(p._left._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 157, p._left._left._operand , p._right._operand ) );
	_compiler.addInsn(
 	    new IntelInstruction( (short) 75,
			  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 247:/*stmt: seq(cjump(seq(x86addr,x86imm),imm),jump)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYINTREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	makeaddr(p._left._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 157, p._left._left._operand , p._right._operand ) );
	_compiler.addInsn(
 	    new IntelInstruction( (short) 81,
			  _of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 248:/*stmt: cbranchInt(x86mrc,x86mr)*/
   {
	Operand temp;
	p._right = genmrc(p._right, _of.ANYINTREG);
	p._left = genmr(p._left, _of.ANYINTREG);
	if (p._left._operand._type !=  11) {
	    makerc(p._right);
	}
	temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp, p._right._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 157, temp , p._left._operand ) );
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 59,
	_of.branchTarget(IntelJITCompiler.getlabel(p._labels[0]))));
	p.lhs = 11;
        break;
    }


    case 249:/*stmt: seq(store64(x86addr,x86rc[ecx]),seq(x86addr,x86rc[eax]))*/
   {
	p._left = genaddrl(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._left._operand);
	move(temp, p._right._operand);
	move(p._left._operand, temp);
	Operand temp2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._left._operandHi);
	move(temp2, p._right._operandHi);
	move(p._left._operandHi, temp2);
	p.lhs = 11;
        break;
    }


    case 250:/*stmt: storeAbs32(x86addr,x86anyregc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYREG);
	makeaddr(p._left._operand);
	makerc(p._right);
	move(p._left._operand, p._right._operand);
	p.lhs = 11;
        break;
    }


    case 251:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	makerc(p._right);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 85, p._left._operand , p._right._operand ) );
	p.lhs = 11;
        break;
    }


    case 252:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.ANYINTREG);
	makerc(p._right._left);
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 85, p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 253:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right = genrc(p._right, _of.ANYINTREG);
	makerc(p._right);
	makeaddr( p._left._operand );
	_compiler.addInsn( new IntelInstruction( (short) 147,
                                   p._left._operand , p._right._operand ) );
	p.lhs = 11;
        break;
    }


    case 254:/*stmt: seq(x86addr,x86rc)*/
   {
	p._left = genaddr(p._left, _of.ANYREG);
	p._right._left = genrc(p._right._left, _of.ANYINTREG);

	makerc(p._right._left);
	makeaddr( p._left._operand );
	_compiler.addInsn( new IntelInstruction( (short) 147,
                                   p._left._operand , p._right._left._operand ) );
	p.lhs = 11;
        break;
    }


    case 255:/*stmt: convertTo32(x86addr,x86fpval)*/
   {
	p._left = genaddrl(p._left, _of.ANYINTREG);
	p._right = genfpval(p._right, _of.ANYFPREG);
	makeaddr(p._left._operand);
	FSTORE(true, p._left, p._right);
	p.lhs = 11;
        break;
    }


    case 256:/*stmt: convertTo32(x86addr,x86fpval)*/
   {
	p._left = genaddr(p._left, _of.ANYINTREG);
	p._right = genfpval(p._right, _of.ANYFPREG);
	makeaddr(p._left._operand);
	FSTORE(false, p._left, p._right);
	p.lhs = 11;
        break;
    }


    case 257:/*stmt: args64(x86addr,x86addr)*/
   {
	p._left = genaddr(p._left, _of.ANYINTREG);
	p._right._left = genaddr(p._right._left, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	makeaddr(p._right._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 84, temp , p._right._left._operand ) );
	makeaddr(p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 84, p._left._operand , temp ) );
	p.lhs = 11;
        break;
    }


    case 258:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 3670016 ) ) ) );
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 259:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 22020096 ) ) ));
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 260:/*stmt: callindirect(monenter(monexit(x86mrc[ebx],monenterClass(x86$64,seq(x86r32[edx],x86mem))),seq(x86r32[ebx],x86mem)))*/
   {
	Operand ptr;

	p._left = genmrc( p._left, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr, p._left._operand );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21757952 ) ) ) );
	tm.reads( ptr );
	p.lhs = 11;
        break;
    }


    case 261:/*stmt: callindirect(seq(x86r32[ebp],x86mem),seq(x86r32[ebx],x86mem))*/
   {
	Operand ptr, ptr1, ptr2;

	p._left = genreg( p._left, _of.regs[5] );
	p._right = genreg( p._right, _of.regs[3] );
	ptr = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );
	move( ptr, p._left._operand );
	ptr1 = _of.getPtrPseudo( _of.regs[3], _of.ANYREG );
	move( ptr1, p._right._operand );

	ptr2 = _of.getPtrPseudo( _of.regs[5], _of.ANYREG );

	_compiler.addInsn( new IntelInstruction( (short) 112, ptr, ptr ) );

	IntelInstruction bfail = new IntelInstruction( (short) 2 );
	IntelInstruction bsucc = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81,
					  _of.branchTarget( bfail ) ));

	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	Operand stub = _of.getPseudo( _of.regs[0], 4, _of.ANYREG );
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21495808 ) ) ));
	tm.reads( ptr );
	tm.reads( ptr1 );
	tm.writes( stub );
	tm.writes( ptr2 );
	tm.trashes( _of.regs[1] );
	tm.trashes( _of.regs[2] );
	tm.trashes( _of.regs[3] );
	trashPTemps(tm);

	_compiler.addInsn( new IntelInstruction( (short) 112, stub, stub ) );
	_compiler.addInsn( new IntelInstruction( (short) 75, _of.branchTarget( bsucc ) ));

	_compiler.addedStubCall = true;
	IntelInstruction tm2;
	_compiler.addInsn( (tm2 = new IntelInstruction( (short) 50, _of.relocatedImmediate( 4980736 ) ) ));
	tm2.reads( ptr2 );

	_compiler.addInsn( bsucc );
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( bfail );
	p.lhs = 11;
        break;
    }


    case 262:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51,
		p._left._left._operand,
		_of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 60,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 263:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51,
		p._left._left._operand,
		_of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 61,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) )
		    ));
	p.lhs = 11;
        break;
    }


    case 264:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction(
			  (short) 59,
				  _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	p.lhs = 11;
        break;
    }


    case 265:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 58, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 266:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 75, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 267:/*stmt: vboundCheckArrayAccess(x86addr,x86imm)*/
   {
	p._left._left = genaddr(p._left._left, _of.ANYREG);
	p._right = genconst(p._right, _of.ANYINTREG);
	spill_hw_regs(_of.ANYFPREG);
	_compiler.addInsn( new IntelInstruction( (short) 51, p._left._left._operand, _of.constant( 0xff ) ) );
	_compiler.addInsn( new IntelInstruction( (short) 81, _of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ));
	p.lhs = 11;
        break;
    }


    case 268:/*stmt: vUseCheck*/
   {
	IntelInstruction temp;

	_compiler.addInsn( new IntelInstruction( (short) 51, _of.relocated( 1835008 ), _of.constant( 0xff ) ) );
	IntelInstruction synthLabel = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81, _of.branchTarget( synthLabel ) ));
	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addedStubCall = true;
	_compiler.addInsn(
            (temp = new IntelInstruction( (short) 50, _of.relocatedImmediate( 6291456 ) ) ));
	temp.trashes( _of.ANYREG );
	trashPTemps(temp);
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( synthLabel);
	p.lhs = 11;
        break;
    }


    case 269:/*stmt: nullCheckAccess(x86mrc[ecx])*/
   {
	p._left = genmrc(p._left, _of.ANYREG);
	if( _dbv._compiler._no_sigsegv )
	{
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	    if (isRealReg(p._left._operand)) {
	    	_compiler.addInsn(
        	    new IntelInstruction( (short) 112,
                                p._left._operand, p._left._operand ) );
	    } else {
		Operand mem = _of.getPtrPseudo(_of.ANYREG, _of.ANYREG);
		move(mem, p._left._operand);
	    	_compiler.addInsn(
        	    new IntelInstruction( (short) 112, mem, mem ) );
	    }
	    _compiler.addInsn( new IntelInstruction( (short) 75,
					      _of.branchTarget( synthLabel ) ));
	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    _compiler.addedStubCall = true;
	    _compiler.addInsn(
		new IntelInstruction( (short) 50,
			_of.relocatedImmediate( 8126464 )));
	    _compiler.addInsn( synthLabel);
	}
	p.lhs = 11;
        break;
    }


    case 270:/*stmt: args64(x86reg,x86reg)*/
   {
	p._left = genreg(p._left, _of.regs[3]);
	p._right = genreg(p._right, _of.regs[5]);
	Operand ptr1 = _of.getPtrPseudo(_of.regs[3], _of.regs[3]);
	Operand ptr2 = _of.getPtrPseudo(_of.regs[5], _of.regs[5]);
	move(ptr1, p._left._operand);
	move(ptr2, p._right._operand);
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 21233664 ) ) ));
	tm.reads( ptr1 );
	tm.reads( ptr2 );
	tm.trashes(_of.ANYREG);
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 271:/*stmt: exitRegion(dstfpreg,x86reg)*/
   {
	spill_hw_regs(_of.ANYFPREG);

	p._left = genreg(p._left, _of.regs[3]);
	Operand tmp = _of.getPtrPseudo(_of.regs[3], _of.regs[3]);
	_compiler.addInsn( new IntelInstruction( (short) 84, tmp, p._left._operand ) );
	_compiler.addInsn( new IntelInstruction( (short) 10, _of.dwBaseReg( 42, tmp ), _of.constant(9) ) );

	IntelInstruction synthLabel = new IntelInstruction( (short) 2 );
	_compiler.addInsn( new IntelInstruction( (short) 81,
					      _of.branchTarget( synthLabel ) ));
	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addedStubCall = true;
	IntelInstruction temp;
	_compiler.addInsn(
          (temp = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20447232 ))));
	temp.trashes( _of.ANYREG );
	temp.reads( tmp );
	trashPTemps(temp);
	_compiler.addInsn( new IntelInstruction( (short) 5 ) );
	_compiler.addInsn( synthLabel);
	p.lhs = 11;
        break;
    }


    case 272:/*stmt: compare_fl(seq(x86fpval,x86fpval),x86rc)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(true, p, p._left._left, p._left._right,
			  false, false, false, true);
	p.lhs = 11;
        break;
    }


    case 273:/*stmt: vstoreIntCheckArrayAccess(x86reg,x86mr)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right = genmr(p._right, _of.ANYREG);
	if (_dbv.jit_jvmdi) {

	    Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	    Operand max = p._right._operand;
	    _compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );
	    _compiler.addInsn( new IntelInstruction( (short) 55,
		_of.branchTarget( synthLabel ) ));
	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    Operand result = _of.getPseudo( _of.regs[0], 4, _of.ANYREG );
	    _compiler.addInsn( new IntelInstruction(
		(short) 84,
		result, index
	     ) );
	    _compiler.addedStubCall = true;
	    IntelInstruction temp;
	    _compiler.addInsn(
		(temp = new IntelInstruction(
		    (short) 50, _of.relocatedImmediate( 5767168 )))
			     );
	    temp.reads( result );
	    _compiler.addInsn( synthLabel);
	} else {
	    // the shared bounds target is resolved after code generation
	    if (arraybounds0 == null) {
                arraybounds0 = new IntelInstruction( (short) 2 );
	    }

	    Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	    Operand max = p._right._operand;
	    _compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	    _compiler.addInsn( new IntelInstruction( (short) 66,
                        _of.branchTarget( arraybounds0 ) ));
	}
	p.lhs = 11;
        break;
    }


    case 274:/*stmt: vstoreAddressCheckArrayAccess(x86reg,x86mr)*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right = genmr(p._right, _of.ANYREG);


	if (arraybounds1 == null) {
	    arraybounds1 = new IntelInstruction( (short) 2 );
	}

	Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	Operand max = p._right._operand;
	_compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	_compiler.addInsn( new IntelInstruction( (short) 66,
			  _of.branchTarget( arraybounds1 ) ));

	p.lhs = 11;
        break;
    }


    case 275:/*stmt: vstoreConstantIntCheckArrayAccess(x86reg,seq(x86mrc,imm))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right._left = genmrc(p._right._left, _of.ANYINTREG);
	int len = (int)p._right._right._value;

	if (indexbounds0 == null) {
	    indexbounds0 = new IntelInstruction( (short) 2 );
	}

	Operand index = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 84, index, p._left._operand ) );
	Operand max = p._right._left._operand;

	if (len != 1) {
	    Operand max2 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	    _compiler.addInsn( new IntelInstruction( (short) 84, max2, max ) );
	    _compiler.addInsn( new IntelInstruction( (short) 111, max2, _of.constant(len - 1) ) );
	    max = max2;
	}

	_compiler.addInsn( new IntelInstruction( (short) 157, index, max ) );
	_compiler.addInsn( new IntelInstruction( (short) 66,
	  _of.branchTarget( indexbounds0 ) ));

	p.lhs = 11;
        break;
    }


    case 276:/*stmt: allocFrame(x86reg,seq(x86reg,x86reg))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	p._right._left = genreg(p._right._left, _of.ANYINTREG);
	p._right._right = genreg(p._right._right, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYREG, 4, _of.ANYREG);
	move(temp, p._right._right._operand);
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );

	move(temp, p._right._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );
	move(temp, p._left._operand);
	_compiler.addInsn( new IntelInstruction( (short) 97, temp ) );

	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50,
			  _of.relocatedImmediate( 11272192 ) ) ));
	tm.trashes( _of.ANYREG );
	// pop the three pushed arguments
	_compiler.addInsn( new IntelInstruction( (short) 116, _esp, _of.constant( 12 ) ) );
	p.lhs = 11;
        break;
    }


    case 277:/*stmt: vstoreAddressCheck(x86reg,x86mrc)*/
   {
	if (p._left._usect == 0) {
	    throw new InternalError( "x86.jburg: VREG with no uses." );
	}
	if (p._left._operand == null) {
	    Operand opCC = p._left._isresult ? _of.regs[0] : _of.ANYINTREG;
	    p._right = genmrc(p._right, opCC);
	    p._left._operand = _of.getVregPseudo(opCC, opCC, false);
	    IntelInstruction tm;
	    _compiler.addInsn( (tm = new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) ) );

	    // record last assignment.
	    p._left._operand.src =  tm;
	    if (p._left._isresult)
	    	lastresult = p._left._operand;
	    IntelOperand.set_vregosity(p._left._operand._val);
	} else {
	  p._right = genmrc(p._right,
	      p._left._operand._target);
	  _compiler.addInsn( new IntelInstruction( (short) 84,
		p._left._operand,
		p._right._operand ) );
	}
	p.lhs = 11;
        break;
    }


    case 278:/*stmt: MONITOR_ENTER_DEBUG(rx86)*/
   {
	p._left = genreg(p._left, _of.regs[ 3 ]);
	Operand mt2 = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
	move(mt2, p._left._operand);
	if (p._value == 1L) {
	    throwIfNull(mt2);
	}
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20709376 ) ) ));
	tm.reads( mt2 );
	tm.trashes( _of.ANYREG );
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 279:/*stmt: MONITOR_EXIT_DEBUG(rx86)*/
   {
	p._left = genreg(p._left, _of.regs[ 3 ]);
	Operand mt3 = _of.getPtrPseudo(_of.regs[3], _of.ANYREG);
	move(mt3, p._left._operand);
	_compiler.addedStubCall = true;
	IntelInstruction tm;
	_compiler.addInsn( (tm = new IntelInstruction( (short) 50, _of.relocatedImmediate( 20971520 ) ) ));
	tm.reads( mt3 );
	tm.trashes( _of.ANYREG );
	trashPTemps(tm);
	p.lhs = 11;
        break;
    }


    case 280:/*stmt: convertTo64(x86fpval)*/
   {
	p._right = genfpval(p._right, _of.ANYFPREG);
	if (p._left._operand == null) {
	    if (p._left._usect == 1) {
		p._right._usect--;
	    } else {
		    if ((p._right._operand.isActualFPReg() || p._right._operand.isSpilledFP()) &&
			p._right._usect == 1) {
			p._left._operand = p._right._operand;
		    } else {
			p._left._operand = FLOAD(false, p._right);
			p._right._usect--;
		    }
	            IntelOperand.set_vregosity(p._left._operand._val);
	    }
		if (p._right._usect == 0) {
		    if (p._right._operand.isActualFPReg()) {
		    	putFPReg(p._right._operand);
		    }
		}
	} else {
	    if (p._left._operand.isSpilledFP()) {
		movetotos(p._right, p._right._operand);
		if( p._left._operand._size == 8 ) {
		    _compiler.addInsn(
                              new IntelInstruction(
                               (short) 40, p._left._operand._reg ) );
		} else
		  _compiler.addInsn(
                              new IntelInstruction(
								(short) 39
								,p._left._operand._reg ) );
		FPUSP--;
	    } else {
		Operand temp = _of.getPseudo(_of.ANYINTREG);
	    	_compiler.addInsn(
                              new IntelInstruction(
				(short) 84, temp, p._right._operand ) );
	    	_compiler.addInsn(
                              new IntelInstruction(
				(short) 84, p._left._operand, temp ) );
	    }
	}
	p.lhs = 11;
        break;
    }


    case 281:/*stmt: vcatchentry*/
   {
        _compiler.addedStubCall = true;
	_compiler.usesCStack = true;
	spill_hw_regs(_of.ANYFPREG);

	Instruction temp =
	    _compiler.addInsn(
		new IntelInstruction( (short) 50,
			_of.branchTarget( IntelJITCompiler.getlabel(p._labels[0]) ) ) );
	trashPTemps(temp);
	trashNPTemps(temp);

	Method m = _dbv._method;
	int nlocals = m.max_p_locals - _dbv.num_p_args;
	int nnplocals = m.max_np_locals - _dbv.num_np_args;

	for (int i = 0; i < nlocals; i++)
	{
	    temp.writes(
		_sof.getStackOperand(i*4, StackOperand.regs[4]) );
	}

	for (int i = 0; i < nnplocals; i++)
	{
	  temp.writes(
	 	_sof.getStackOperand(i*4, StackOperand.regs[5] ) );
	}

	int numPArgs = _dbv.num_p_args, numNPArgs = _dbv.num_np_args;
	// conservative writes to liveArgs.
	for (int i = 0; i < numPArgs; i++)
	{
	    temp.writes( _sof.getStackOperand(i*4, StackOperand.regs[2]) );
	}

	for (int i = 0; i < numNPArgs; i++)
	{
	  temp.writes( _sof.getStackOperand(i*4, StackOperand.regs[3]) );
	}
	p.lhs = 11;
        break;
    }


    case 282:/*stmt: TABLESWITCH_IMPLICIT(vfcatlastj(x86reg))*/
   {
	p._left = genreg(p._left, _of.ANYINTREG);
	Operand temp = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	move(temp, p._left._operand);

	IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	// the call pushes the address of the inline label table
	_compiler.addInsn( new IntelInstruction( (short) 50,
                          _of.branchTarget( synthLabel ) ));

	_compiler.addInsn( new IntelInstruction( (short) 4 ) );
	_compiler.addInsn( new IntelInstruction( (short) 3,
		_of.dagArray(p._labels) ) );

	_compiler.addInsn( synthLabel);
	Operand temp0 = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
	_compiler.addInsn( new IntelInstruction( (short) 94, temp0 ) );

  	int factor = (int)p._right._value;
	switch( factor )
	{
	case 0:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,1,temp) ) );
	    break;
	case 1:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,2,temp) ) );
	    break;
	case 2:
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,4,temp) ) );
	    break;
	default:
	    if( factor < 0 )
		_compiler.addInsn( new IntelInstruction( (short) 106,
			    temp,
                            _of.constant( -factor ) ) );
	    else
		_compiler.addInsn( new IntelInstruction( (short) 103,
			    temp,
                            _of.constant( factor ) ) );
	    _compiler.addInsn( new IntelInstruction( (short) 116,
                                       temp0, _of.indexed(temp0,1,temp ) ) );
	    break;
	}
	_compiler.addInsn( new IntelInstruction( (short) 82, temp0) );
	p.lhs = 11;
        break;
    }


    case 283:/*stmt: vabruptCleanup*/
   {

	if( p._labels.length != 0 )
	{
	    _compiler.addedStubCall = true;
	    IntelInstruction synthLabel = new IntelInstruction( (short) 6 );

	    _compiler.addInsn( new IntelInstruction( (short) 50,
                        _of.branchTarget( synthLabel ) ));

	    _compiler.addInsn( new IntelInstruction( (short) 4 ) );
	    _compiler.addInsn( new IntelInstruction( (short) 3,
		_of.dagArray(p._labels) ) );
	    _compiler.addInsn( synthLabel);
	}

	if( (_dbv._exceptions.length > 0) ||
	      _dbv.canThrowException )
	{
	    _compiler.addInsn( new IntelInstruction( (short) 97,
		_of.constant( 0 ) ) );
	}
	p.lhs = 11;
        break;
    }


    case 284:/*stmt: seq(hookopcall(x86imm),init[](x86anyregc))*/
   {
	if( ((_dbv._exceptions.length > 0) &&
	     ((p._left._value == 8L)
	      ))|| _dbv.canThrowException)
	{
	    _compiler.usesCStack = true;
	    // save %esp if we have exception handler.
	    _compiler.addInsn( new IntelInstruction( (short) 84,
		_of.dwBaseReg( 8, _npap ),
		_esp) );
	}
	else if( ((_dbv._exceptions.length > 0) ||
	         !_dbv._leafMethod ) ||
		 _dbv._hasPreemption )
	{
       	_compiler.addInsn( new IntelInstruction( (short) 84,
						       _of.dwBaseReg( 8, _npap ),
						       _of.constant( 0 ) ) );
	}
	p.lhs = 11;
        break;
    }


    case 285:/*stmt: compare_fg(seq(x86fpval,x86fpval),x86rc)*/
   {
	p._left._left = genfpval(p._left._left, _of.ANYFPREG);

	p._left._right = genfpval(p._left._right, _of.ANYFPREG);
	p._right = genconst(p._right, _of.ANYINTREG);

	compareFloatAndJump(false, p, p._left._left, p._left._right,
			  true, false, false, true);
	p.lhs = 11;
        break;
    }


default:

	throw new InternalError("stmt: no jburg rule for " + p);
	}
	return p;
    }


   //Implements i386 specific tasks for the JIT compiler.
  // Labels a node with the cheapest rule per nonterminal, based on the labels of its children.
  // A cost of 999999 (or 1000) effectively disables a rule whose extra condition does not hold.
  protected void recordMatches(DAGNode u) {
    u._ruleNT_0 = -1; u._ruleNT_1 = -1; u._ruleNT_2 = -1; u._ruleNT_3 = -1;
    u._ruleNT_4 = -1; u._ruleNT_5 = -1; u._ruleNT_6 = -1; u._ruleNT_7 = -1;
    u._ruleNT_8 = -1; u._ruleNT_9 = -1; u._ruleNT_10 = -1; u._ruleNT_11 = -1;
    u._costNT_0 = Integer.MAX_VALUE; u._costNT_1 = Integer.MAX_VALUE; u._costNT_2 = Integer.MAX_VALUE;
    u._costNT_3 = Integer.MAX_VALUE; u._costNT_4 = Integer.MAX_VALUE; u._costNT_5 = Integer.MAX_VALUE;
    u._costNT_6 = Integer.MAX_VALUE; u._costNT_7 = Integer.MAX_VALUE; u._costNT_8 = Integer.MAX_VALUE;
    u._costNT_9 = Integer.MAX_VALUE; u._costNT_10 = Integer.MAX_VALUE; u._costNT_11 = Integer.MAX_VALUE;
    DAGNode l = u._left;
    DAGNode r = u._right;

    switch(u._op) {
    case 0:
      if (l._op == 64) {
        int i = 0;
        u.addNT_10(i + 0, (short) 76);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 109);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_6(i + 1, (short) 68);
        u.addNT_7(i + 1 + 0, (short) 69);
        u.addNT_5(i + 1 + 0, (short) 65);
        u.addNT_8(i + 1 + 0, (short) 71);
        u.addNT_10(i + 1 + 1, (short) 132);
        u.addNT_7(i + 1 + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 1 + 0, (short) 24);
      }
      break;
    case 1:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 122);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 2:
      if (l._op == 65) {
        u.addNT_4(0 + 0, (short) 30);
      }
      if (l._ruleNT_1 != -1) {
        u.addNT_4(0 + l._costNT_1 + 0, (short) 38);
      }
      break;
    case 3:
      if (l._op == 65) {
        u.addNT_4(0 + 0, (short) 29);
      }
      if (l._ruleNT_0 != -1) {
        u.addNT_4(0 + l._costNT_0 + 1, (short) 35);
      }
      break;
    case 4:
      if (l._op == 65) {
        int i = 0;
        u.addNT_10(i + 0, (short) 77);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_6(i + 1, (short) 66);
        u.addNT_7(i + 1 + 0, (short) 69);
        u.addNT_5(i + 1 + 0, (short) 65);
        u.addNT_8(i + 1 + 0, (short) 71);
        u.addNT_10(i + 1 + 1, (short) 132);
        u.addNT_7(i + 1 + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 1 + 0, (short) 24);
      }
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 127);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 5:
      if (l._op == 65) {
        int i = 0;
        u.addNT_10(i + 0, (short) 120);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      if (l._ruleNT_1 != -1) {
        int i = 0 + l._costNT_1;
        u.addNT_10(i + 2, (short) 117);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_1 != -1) {
        int i = 0 + l._costNT_1;
        u.addNT_6(i + 0, (short) 67);
        u.addNT_7(i + 0 + 0, (short) 69);
        u.addNT_5(i + 0 + 0, (short) 65);
        u.addNT_8(i + 0 + 0, (short) 71);
        u.addNT_10(i + 0 + 1, (short) 132);
        u.addNT_7(i + 0 + 1 + 0, (short) 70);
        u.addNT_9(i + 0 + 1 + 0, (short) 73);
        u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 1 + 0, (short) 12);
        u.addNT_1(i + 0 + 1 + 0, (short) 24);
      }
      break;
    case 6:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 131);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 7:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 1, (short) 137);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 9:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 53);
      }
      break;
    case 10:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 39);
      }
      break;
    case 11:
      // scaled index addressing is only valid for scale 1, 2, 4 or 8
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._op == 68
          && r._left._left._ruleNT_10 != -1 && r._left._right._ruleNT_2 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._left._left._costNT_10 + r._left._right._costNT_2
            + r._right._costNT_2 + (r._left._right._value != 1L
            && r._left._right._value != 2L && r._left._right._value != 4L
            && r._left._right._value != 8L ? 999999 : 0), (short) 6);
      }
      if (l._ruleNT_10 != -1 && r._op == 68 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2
            + (r._right._value != 1L && r._right._value != 2L && r._right._value != 4L
            && r._right._value != 8L ? 999999 : 0), (short) 7);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._costNT_10 + 0, (short) 8);
      }
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2 + 0, (short) 9);
      }
      if (l._ruleNT_2 != -1 && r._ruleNT_10 != -1) {
        u.addNT_0(0 + l._costNT_2 + r._costNT_10 + 0, (short) 10);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        u.addNT_0(0 + l._costNT_10 + r._costNT_2 + 0, (short) 11);
      }
      if (l._ruleNT_10 != -1 && r._op == 11 && r._left._op == 68
          && r._left._left._ruleNT_10 != -1 && r._left._right._ruleNT_2 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._left._left._costNT_10 + r._left._right._costNT_2
            + r._right._costNT_2 + (r._left._right._value != 1L
            && r._left._right._value != 2L && r._left._right._value != 4L
            && r._left._right._value != 8L ? 999999 : 0), (short) 25);
      }
      if (l._ruleNT_10 != -1 && r._op == 68 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_2
            + (r._right._value != 1L && r._right._value != 2L && r._right._value != 4L
            && r._right._value != 8L ? 999999 : 0), (short) 22);
      }
      if (l._ruleNT_2 != -1 && r._ruleNT_10 != -1) {
        u.addNT_1(0 + l._costNT_2 + r._costNT_10 + 0, (short) 18);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        u.addNT_1(0 + l._costNT_10 + r._costNT_2 + 0, (short) 23);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 79);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 12:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 133);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 13:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 87);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._op == 46) {
        int i = 0 + l._left._costNT_0;
        u.addNT_10(i + (u._right._value == 255L ? 1 : 999999), (short) 108);
        u.addNT_7(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == 255L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == 255L ? 1 : 999999) + 0, (short) 24);
      }
      if (l._op == 7 && l._left._ruleNT_0 != -1 && r._op == 46) {
        int i = 0 + l._left._costNT_0;
        u.addNT_10(i + (u._right._value == 65535L ? 1 : 999999), (short) 129);
        u.addNT_7(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == 65535L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == 65535L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 14:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 101);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._op == 38 && l._left._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._left._costNT_10;
        u.addNT_10(i + eqconst(u._right, 4294967295L), (short) 102);
        u.addNT_7(i + eqconst(u._right, 4294967295L) + 0, (short) 70);
        u.addNT_9(i + eqconst(u._right, 4294967295L) + 0, (short) 73);
        u.addNT_8(i + eqconst(u._right, 4294967295L) + 0 + 0, (short) 72);
        u.addNT_0(i + eqconst(u._right, 4294967295L) + 0, (short) 12);
        u.addNT_1(i + eqconst(u._right, 4294967295L) + 0, (short) 24);
      }
      break;
    case 16:
      if (l._op == 64 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 180);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 250);
      }
      if (l._op == 134 && r._op == 0 && r._left._op == 134) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 182);
      }
      if (l._op == 130 && r._op == 0 && r._left._op == 130) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 183);
      }
      break;
    case 17:
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 251);
      }
      if (l._ruleNT_0 != -1 && r._op == 35 && r._left._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + 1, (short) 252);
      }
      break;
    case 18:
      if (l._op == 65 && r._op == 2 && r._left._op == 65) {
        u.addNT_11(0 + (u._left == u._right._left ? 0 : 999999), (short) 166);
      }
      if (l._op == 65 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + r._costNT_4 + 1, (short) 280);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_4 + 1, (short) 256);
      }
      if (l._ruleNT_0 != -1 && r._op == 3 && r._left._ruleNT_0 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_0 + 1, (short) 257);
      }
      if (l._op == 139 && r._op == 3 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 219);
      }
      break;
    case 19:
      if (l._op == 65 && r._op == 2 && r._left._op == 65) {
        u.addNT_11(0 + (u._left == u._right._left ? 0 : 999999), (short) 173);
      }
      if (l._op == 65 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + r._costNT_4 + 1, (short) 165);
      }
      if (l._ruleNT_1 != -1 && r._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_1 + r._costNT_4 + 1, (short) 255);
      }
      if (l._op == 139 && r._op == 2 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 218);
      }
      if (l._ruleNT_1 != -1 && r._op == 44) {
        u.addNT_11(0 + l._costNT_1 + 1, (short) 174);
      }
      break;
    case 20:
      if (l._op == 65 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 277);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_2
            + incdec(u, r._right), (short) 155);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_2 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_2
            + incdec(u, r._right), (short) 151);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 163);
      }
      if (l._ruleNT_0 != -1 && r._op == 11 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 157);
      }
      if (l._ruleNT_0 != -1 && r._op == 74 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 205);
      }
      if (l._ruleNT_0 != -1 && r._op == 74 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 192);
      }
      if (l._ruleNT_0 != -1 && r._op == 13 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 181);
      }
      if (l._ruleNT_0 != -1 && r._op == 13 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 168);
      }
      if (l._ruleNT_0 != -1 && r._op == 95 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 159);
      }
      if (l._ruleNT_0 != -1 && r._op == 95 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + memop(u),
            (short) 149);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_6 != -1
          && r._right._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_6 + r._right._costNT_9 + memop(u),
            (short) 178);
      }
      if (l._ruleNT_0 != -1 && r._op == 90 && r._left._ruleNT_9 != -1
          && r._right._ruleNT_6 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + r._right._costNT_6 + 999999,
            (short) 179);
      }
      if (l._op == 139 && r._op == 4 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 177);
      }
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 152);
      }
      if (l._op == 135 && r._op == 116) {
        u.addNT_11(0 + 0, (short) 284);
      }
      break;
    case 21:
      if (l._op == 65 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + r._costNT_8 + 1, (short) 161);
      }
      if (l._ruleNT_1 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_1 + r._costNT_9 + 2, (short) 249);
      }
      if (l._op == 139 && r._op == 5 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 221);
      }
      break;
    case 22:
      if (l._ruleNT_0 != -1 && r._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._costNT_9 + 1, (short) 253);
      }
      if (l._ruleNT_0 != -1 && r._op == 39 && r._left._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_0 + r._left._costNT_9 + 1, (short) 254);
      }
      if (l._op == 139 && r._op == 7 && r._left._op == 139) {
        u.addNT_11(0 + (DAGNode.sametree(u._left, u._right._left) ? 0 : 999999), (short) 220);
      }
      break;
    case 23:
      if (l._op == 0 && l._left._op == 11 && l._left._left._op == 0
          && l._left._left._left._op == 11 && l._left._left._left._left._ruleNT_7 != -1
          && l._left._left._left._right._ruleNT_2 != -1 && l._left._right._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._left._left._left._costNT_7 + l._left._left._left._right._costNT_2
            + l._left._right._costNT_2 + 3, (short) 153);
      }
      if (l._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_7 + 4, (short) 162);
      }
      break;
    case 24:
      if (l._ruleNT_8 != -1 && r._ruleNT_9 != -1) {
        int i = 0 + l._costNT_8 + r._costNT_9;
        u.addNT_10(i + 10, (short) 125);
        u.addNT_7(i + 10 + 0, (short) 70);
        u.addNT_9(i + 10 + 0, (short) 73);
        u.addNT_8(i + 10 + 0 + 0, (short) 72);
        u.addNT_0(i + 10 + 0, (short) 12);
        u.addNT_1(i + 10 + 0, (short) 24);
      }
      break;
    case 25:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 146);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 26:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 139);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 27:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 145);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 28:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4 + r._costNT_4;
        u.addNT_10(i + 2, (short) 142);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 29:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 0, (short) 49);
      }
      break;
    case 30:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 134);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 31:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 135);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 32:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 0, (short) 57);
      }
      break;
    case 33:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 141);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 34:
      if (l._ruleNT_4 != -1) {
        int i = 0 + l._costNT_4;
        u.addNT_10(i + 0, (short) 138);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 35:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 80);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 36:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 59);
      }
      if (l._op == 4 && l._left._ruleNT_0 != -1) {
        u.addNT_4(0 + l._left._costNT_0 + 2, (short) 33);
      }
      break;
    case 37:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 48);
      }
      if (l._op == 4 && l._left._ruleNT_0 != -1) {
        u.addNT_4(0 + l._left._costNT_0 + 2, (short) 41);
      }
      break;
    case 38:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 85);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 39:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 81);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 40:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 52);
      }
      if (l._op == 5 && l._left._ruleNT_1 != -1) {
        u.addNT_4(0 + l._left._costNT_1 + 2, (short) 36);
      }
      break;
    case 41:
      if (l._ruleNT_10 != -1) {
        u.addNT_4(0 + l._costNT_10 + 2, (short) 34);
      }
      if (l._op == 5 && l._left._ruleNT_1 != -1) {
        u.addNT_4(0 + l._left._costNT_1 + 2, (short) 46);
      }
      break;
    case 42:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 78);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 43: {
      int i = 0;
      u.addNT_2(i + 0, (short) 26);
      u.addNT_10(i + 0 + 1, (short) 98);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 64);
      u.addNT_9(i + 0 + 0, (short) 74);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 44:
      u.addNT_4(0 + 2, (short) 37);
      break;
    case 45:
      u.addNT_4(0 + 2, (short) 40);
      break;
    case 46: {
      int i = 0;
      u.addNT_2(i + 0, (short) 27);
      u.addNT_10(i + 0 + 1, (short) 98);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 64);
      u.addNT_9(i + 0 + 0, (short) 74);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 47: {
      int i = 0;
      u.addNT_3(i + 0, (short) 28);
      u.addNT_10(i + 0 + 1, (short) 99);
      u.addNT_7(i + 0 + 1 + 0, (short) 70);
      u.addNT_9(i + 0 + 1 + 0, (short) 73);
      u.addNT_8(i + 0 + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 1 + 0, (short) 12);
      u.addNT_1(i + 0 + 1 + 0, (short) 24);
      u.addNT_5(i + 0 + 0, (short) 63);
      u.addNT_9(i + 0 + 0, (short) 75);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      break;
    }
    case 48:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 47);
      }
      break;
    case 49:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 51);
      }
      break;
    case 50:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_7 + r._costNT_8;
        u.addNT_10(i + 4, (short) 86);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 51:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 0, (short) 103);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 53:
      u.addNT_11(0 + 1, (short) 175);
      break;
    case 54:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 172);
      }
      break;
    case 55:
      if (l._op == 0 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + 2, (short) 247);
      }
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 189);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 195);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 201);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 212);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 226);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 227);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 238);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 239);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 267);
      }
      break;
    case 56:
      if (l._op == 0 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + 2, (short) 246);
      }
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 188);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 194);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 200);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 211);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 228);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 229);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 240);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 241);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 266);
      }
      break;
    case 57:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 184);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 190);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 196);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 207);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 222);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 223);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 234);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 235);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 262);
      }
      break;
    case 58:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 186);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 232);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 198);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 209);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 230);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 231);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 242);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 243);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 264);
      }
      break;
    case 59:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 187);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 193);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 199);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 210);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 272);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 233);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 244);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 285);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 265);
      }
      break;
    case 60:
      if (l._op == 13 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 185);
      }
      if (l._op == 24 && l._left._ruleNT_7 != -1 && l._right._ruleNT_8 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_7 + l._right._costNT_8 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 191);
      }
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 197);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 248);
      }
      if (l._op == 27 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 224);
      }
      if (l._op == 28 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 225);
      }
      if (l._op == 25 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 236);
      }
      if (l._op == 26 && l._left._ruleNT_4 != -1 && l._right._ruleNT_4 != -1
          && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_4 + l._right._costNT_4 + r._costNT_2
            + (eqconst(r, 0L) + 2), (short) 237);
      }
      if (l._op == 1 && l._left._ruleNT_0 != -1 && r._ruleNT_2 != -1) {
        u.addNT_11(0 + l._left._costNT_0 + r._costNT_2 + (eqconst(r, 0L) + 2), (short) 263);
      }
      break;
    case 61:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 245);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 216);
      }
      break;
    case 62:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 206);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 217);
      }
      break;
    case 63:
      u.addNT_11(0 + 0, (short) 169);
      break;
    case 66:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 55);
      }
      break;
    case 67:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 50);
      }
      break;
    case 68:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 4, (short) 124);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 69:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 4, (short) 94);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 70:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 43);
      }
      break;
    case 71:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 44);
      }
      break;
    case 72:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 114);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 73:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 0, (short) 93);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 74:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 97);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 75:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 100);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 77:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 32);
      }
      break;
    case 78:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 42);
      }
      break;
    case 79:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_7 + r._costNT_8;
        u.addNT_10(i + 4, (short) 88);
        u.addNT_7(i + 4 + 0, (short) 70);
        u.addNT_9(i + 4 + 0, (short) 73);
        u.addNT_8(i + 4 + 0 + 0, (short) 72);
        u.addNT_0(i + 4 + 0, (short) 12);
        u.addNT_1(i + 4 + 0, (short) 24);
      }
      break;
    case 80:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 1, (short) 104);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000),
            (short) 105);
        u.addNT_7(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 70);
        u.addNT_9(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 73);
        u.addNT_8(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0 + 0,
            (short) 72);
        u.addNT_0(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 12);
        u.addNT_1(i + (u._right._value > 0L && u._right._value < 2147483648L ? 0 : 1000) + 0,
            (short) 24);
      }
      break;
    case 81: {
      int i = 0;
      u.addNT_10(i + 1, (short) 96);
      u.addNT_7(i + 1 + 0, (short) 70);
      u.addNT_9(i + 1 + 0, (short) 73);
      u.addNT_8(i + 1 + 0 + 0, (short) 72);
      u.addNT_0(i + 1 + 0, (short) 12);
      u.addNT_1(i + 1 + 0, (short) 24);
      break;
    }
    case 83:
      u.addNT_0(0 + 0, (short) 13);
      u.addNT_1(0 + 0, (short) 20);
      break;
    case 84:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 128);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 2, (short) 136);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 85:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 110);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 86:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 95);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 2, (short) 111);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 87:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 130);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 88:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 58);
      }
      break;
    case 89:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 31);
      }
      break;
    case 90:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 84);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 91:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 126);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 92:
      if (l._ruleNT_10 != -1 && r._op == 46) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 282);
      }
      break;
    case 93:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 1, (short) 106);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 2, (short) 113);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 94:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_7;
        u.addNT_10(i + 1, (short) 116);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 95:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 90);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 46) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + (u._right._value == -1L ? 1 : 999999), (short) 119);
        u.addNT_7(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == -1L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 96:
      if (l._ruleNT_10 != -1 && r._ruleNT_8 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_8;
        u.addNT_10(i + 2, (short) 112);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1 && r._op == 47) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + (u._right._value == -1L ? 1 : 999999), (short) 115);
        u.addNT_7(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 70);
        u.addNT_9(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 73);
        u.addNT_8(i + (u._right._value == -1L ? 1 : 999999) + 0 + 0, (short) 72);
        u.addNT_0(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 12);
        u.addNT_1(i + (u._right._value == -1L ? 1 : 999999) + 0, (short) 24);
      }
      break;
    case 99:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 92);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 100:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 91);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 101:
      if (l._ruleNT_10 != -1 && r._ruleNT_2 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_2;
        u.addNT_10(i + 3, (short) 107);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 102:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 204);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 215);
      }
      break;
    case 103:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 202);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 213);
      }
      break;
    case 105:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 0, (short) 278);
      }
      break;
    case 106:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 0, (short) 279);
      }
      break;
    case 107:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 3, (short) 147);
        u.addNT_7(i + 3 + 0, (short) 70);
        u.addNT_9(i + 3 + 0, (short) 73);
        u.addNT_8(i + 3 + 0 + 0, (short) 72);
        u.addNT_0(i + 3 + 0, (short) 12);
        u.addNT_1(i + 3 + 0, (short) 24);
      }
      break;
    case 108:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_10 + 1, (short) 261);
      }
      break;
    case 109:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 258);
      }
      break;
    case 110:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 2, (short) 118);
        u.addNT_7(i + 2 + 0, (short) 70);
        u.addNT_9(i + 2 + 0, (short) 73);
        u.addNT_8(i + 2 + 0 + 0, (short) 72);
        u.addNT_0(i + 2 + 0, (short) 12);
        u.addNT_1(i + 2 + 0, (short) 24);
      }
      break;
    case 111:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_10 + 1, (short) 270);
      }
      break;
    case 112:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_7 + 1, (short) 273);
      }
      break;
    case 113:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 0, (short) 269);
      }
      break;
    case 114:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 140);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 115:
      u.addNT_11(0 + 1, (short) 268);
      break;
    case 116: {
      int i = 0;
      u.addNT_10(i + 0, (short) 144);
      u.addNT_7(i + 0 + 0, (short) 70);
      u.addNT_9(i + 0 + 0, (short) 73);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 0, (short) 12);
      u.addNT_1(i + 0 + 0, (short) 24);
      break;
    }
    case 117:
      if (l._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + 1, (short) 271);
      }
      break;
    case 118:
      if (l._ruleNT_10 != -1 && r._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10 + r._costNT_10;
        u.addNT_10(i + 0, (short) 83);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 119:
      u.addNT_11(0 + 1, (short) 281);
      break;
    case 120:
      u.addNT_11(0 + 1, (short) 283);
      break;
    case 121:
      u.addNT_11(0 + 0, (short) 154);
      break;
    case 122:
      u.addNT_11(0 + 0, (short) 158);
      break;
    case 123:
      if (l._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_9 + 0, (short) 171);
      }
      if (l._op == 4 && l._left._op == 137) {
        u.addNT_11(0 + 0, (short) 150);
      }
      if (l._op == 0 && l._left._op == 132) {
        u.addNT_11(0 + 0, (short) 160);
      }
      if (l._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_4 + 0, (short) 176);
      }
      break;
    case 124:
      if (l._ruleNT_4 != -1) {
        u.addNT_11(0 + l._costNT_4 + 0, (short) 170);
      }
      if (l._ruleNT_9 != -1) {
        u.addNT_11(0 + l._costNT_9 + 0, (short) 164);
      }
      break;
    case 125:
      if (l._ruleNT_0 != -1) {
        int i = 0 + l._costNT_0;
        u.addNT_10(i + 0, (short) 123);
        u.addNT_7(i + 0 + 0, (short) 70);
        u.addNT_9(i + 0 + 0, (short) 73);
        u.addNT_8(i + 0 + 0 + 0, (short) 72);
        u.addNT_0(i + 0 + 0, (short) 12);
        u.addNT_1(i + 0 + 0, (short) 24);
      }
      break;
    case 126:
      if (l._ruleNT_7 != -1 && r._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_7 + r._costNT_8 + 2, (short) 203);
      }
      if (l._ruleNT_8 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_8 + r._costNT_7 + 2, (short) 214);
      }
      break;
    case 127:
      u.addNT_11(0 + 0, (short) 167);
      break;
    case 128:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 61);
      }
      break;
    case 129:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 62);
      }
      break;
    case 130:
      u.addNT_0(0 + 0, (short) 1);
      break;
    case 132:
      u.addNT_0(0 + 0, (short) 3);
      break;
    case 133:
      u.addNT_0(0 + 0, (short) 0);
      break;
    case 134:
      u.addNT_0(0 + 0, (short) 2);
      break;
    case 135:
      u.addNT_0(0 + 0, (short) 5);
      break;
    case 136:
      u.addNT_1(0 + 0, (short) 19);
      break;
    case 137:
      u.addNT_0(0 + 0, (short) 15);
      u.addNT_1(0 + 0, (short) 17);
      break;
    case 138:
      u.addNT_0(0 + 0, (short) 4);
      u.addNT_1(0 + 0, (short) 16);
      break;
    case 139:
      u.addNT_0(0 + 0, (short) 14);
      u.addNT_1(0 + 0, (short) 21);
      break;
    case 140:
      u.addNT_11(0 + 1, (short) 148);
      break;
    case 143:
      if (l._ruleNT_4 != -1 && r._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + r._costNT_4 + 4, (short) 54);
      }
      break;
    case 144:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 4, (short) 60);
      }
      break;
    case 145:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 4, (short) 56);
      }
      break;
    case 146:
      if (l._ruleNT_10 != -1 && r._op == 104 && r._left._ruleNT_10 != -1
          && r._right._ruleNT_10 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._left._costNT_10 + r._right._costNT_10 + 3,
            (short) 276);
      }
      break;
    case 147:
      if (l._ruleNT_10 != -1 && r._ruleNT_7 != -1) {
        u.addNT_11(0 + l._costNT_10 + r._costNT_7 + 1, (short) 274);
      }
      break;
    case 148:
      if (l._op == 7 && l._left._ruleNT_0 != -1) {
        int i = 0 + l._left._costNT_0;
        u.addNT_10(i + 1, (short) 89);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 82);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 149:
      if (l._ruleNT_10 != -1) {
        int i = 0 + l._costNT_10;
        u.addNT_10(i + 1, (short) 143);
        u.addNT_7(i + 1 + 0, (short) 70);
        u.addNT_9(i + 1 + 0, (short) 73);
        u.addNT_8(i + 1 + 0 + 0, (short) 72);
        u.addNT_0(i + 1 + 0, (short) 12);
        u.addNT_1(i + 1 + 0, (short) 24);
      }
      break;
    case 151:
      u.addNT_11(0 + 3, (short) 156);
      break;
    case 152: {
      int i = 0;
      u.addNT_10(i + 0, (short) 121);
      u.addNT_7(i + 0 + 0, (short) 70);
      u.addNT_9(i + 0 + 0, (short) 73);
      u.addNT_8(i + 0 + 0 + 0, (short) 72);
      u.addNT_0(i + 0 + 0, (short) 12);
      u.addNT_1(i + 0 + 0, (short) 24);
      break;
    }
    case 153:
      u.addNT_11(0 + 0, (short) 208);
      break;
    case 154:
      if (l._ruleNT_10 != -1 && r._op == 104 && r._left._ruleNT_8 != -1 && r._right._op == 46) {
        u.addNT_11(0 + l._costNT_10 + r._left._costNT_8 + 1, (short) 275);
      }
      break;
    case 157:
      if (l._ruleNT_4 != -1) {
        u.addNT_4(0 + l._costNT_4 + 1, (short) 45);
      }
      break;
    case 158:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 259);
      }
      break;
    case 159:
      if (l._ruleNT_8 != -1) {
        u.addNT_11(0 + l._costNT_8 + 1, (short) 260);
      }
      break;
    default:
      break;
    }
  }

}
