package COM.velvivia.JIT.Intel;
import COM.velvivia.JIT.DAGBytecodeVisitor;
import COM.velvivia.JIT.DAGNode;
import COM.velvivia.JIT.Instruction;
import COM.velvivia.JIT.JITOffsets;
import COM.velvivia.JIT.Operand;
import COM.velvivia.JIT.StackOperandFactory;
import COM.velvivia.util.VelviViaSystem;

/**
 * rule reducer (called by IntelJITCompiler);
 */

public final class x86
   implements
   JITOffsets
{
   /**
    * Checks stay on unless the property is exactly "false"; an absent or other value keeps them.
    */
   static boolean elide_div_by_zero = "false".equals( VelviViaSystem.getProperty("jit.div") );
   /**
    * These flags are set only when the property is exactly "true".
    */
   static boolean add_halt          = "true".equals( VelviViaSystem.getProperty("jit.HLT") );
   static boolean emit_markers      = "true".equals( VelviViaSystem.getProperty("jit.emit_markers") );
   static boolean jit_debug         = "true".equals( VelviViaSystem.getProperty("jit.debug") );
   static boolean elide_overflow    =  "false".equals( VelviViaSystem.getProperty("jit.overflow") );
   
	private IntelInstruction[] arraybounds = new IntelInstruction[8]; // shared stub labels
	private IntelInstruction[] indexbounds = new IntelInstruction[8]; // shared stub labels
   private IntelInstruction arraybounds0; // shared stub labels
   private IntelInstruction arraybounds1; // shared stub labels
   private IntelInstruction indexbounds0; // shared stub labels
   private Operand lastresult;
   private Operand lastresultHi;
   
   private IntelJITCompiler _compiler;
   private DAGBytecodeVisitor _dbv;
   private IntelOperandFactory _of;
   private StackOperandFactory _sof;
   private IntelInstruction epilogLabel;
   private Operand _npap;
   private Operand _pap;
   private Operand _esp;
   private Operand _esp_0;
   /**
    * Next free floating point stack slot. Slots 8..15 of contents hold the eight stack entries, so
    * 8 means empty and 16 means full.
    */
   private int FPUSP = 8;
   private boolean needsFinit;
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
		_dbv.validateForest();
		
      // The code list is circular around _codeList. nextRoot is read before root is unlinked, so
      // the walk can still go on.
      for (DAGNode root = _dbv._codeList.next; root != _dbv._codeList; ) {
         DAGNode nextRoot = root.next;
			_dbv.removeFromCodeList(root);
         if (jit_debug) _compiler.addInsn(new IntelInstruction(root.toString()));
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
      for (int i=0; i<contents.length; i++)          // walk the contents table and dump the used slots
         if (contents[i]!=null)
            System.out.println("contents["+i+"] = "+contents[i]+" "+contents[i].hashCode()); 
   }
   
   /** isRealReg */
   
   private static boolean isRealReg(Operand r) {
      return r.isActualReg() || r.isActualFPReg() || r.isPseudoReg();
   }
   
   public void insertArrayBounds(Instruction insaft) {            
      _compiler.insertFollowing = insaft;
      // Only labels that are not yet linked (seqnext null) are appended, so a stub is placed once
      // however often this runs.
      if (arraybounds1!=null && arraybounds1.seqnext==null) {
         _compiler.addInsn(arraybounds1);
         _compiler.addedStubCall = true;
         _compiler.addInsn(new IntelInstruction((short)50,_of.relocatedImmediate(0x680000)));
         }
      for (int i=0; i<=7; i++) {
         if (arraybounds[i] != null && arraybounds[i].seqnext==null) {
            _compiler.addInsn(arraybounds[i]);
            // The stub takes the index in register 0, so any other index register is copied there
            // first.
            if (i != 0) {                                                                         // index != .eax
               Operand eax = _of.reg32(0);
               Operand reg = _of.reg32(i);
               _compiler.addInsn(new IntelInstruction((short)84,eax,reg));
               }
            _compiler.addedStubCall = true;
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
      // Later instructions go after the current last instruction again, not after insaft.
      _compiler.insertFollowing = _compiler.inslist.seqprior;
   }
   
   /**
    * Indexed by an operand's _val. Entries 8..15 mirror the floating point stack.
    */
   private Operand contents[]  = new IntelOperand[10016];
   
   /**
    * labelNode
    */

   public void labelNode(DAGNode t)
   {
      // -2 marks a node not yet labelled. Children are labelled before the parent, so
      // recordMatches sees their results, and shared subtrees are labelled once.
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
      // 999999 is a cost that rules the pattern out. 1 is returned only for a store whose target
      // tree matches the address of a load in its value, like [p] = [p] op x.
      if (t==null || t._op != 20 || t._right==null || t._right._left==null || !t._right._left.isindiropcode() || !DAGNode.sametree(t._left,t._right._left._left))	
         return 999999;
      return 1;
   }
   
   int incdec(DAGNode l, DAGNode r) {
      // Same as memop, and the right operand must also be the int constant 1.
      if (l==null || l._op != 20 || l._right==null || l._right._left==null || !l._right._left.isindiropcode() || !DAGNode.sametree(l._left,l._right._left._left) || r._op != 46 || r._value != 1)
         return 999999;
      return 1;
   }

   /**
    * eqconst
    */
    
   int eqconst(DAGNode k, long c) // if k is constant integer and == c return 0 else return 999999
   {
      // Cost 0 means a free match when k is an int or long constant equal to c.
      if ((k._op != 46 && k._op != 47) || k._value != c) return 999999;
      return 0;
   }
    
   /**
    * FADDD (and Fxxx generally): pass the opcode variants of the operation to fpuOp
    */ 
    
   Operand FADDD(DAGNode left, DAGNode right) {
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
      // Goes down from the top. Each spill swaps its slot with the top and pops, so slots below i
      // keep their places.
      for (int i=FPUSP - 1; 8 <= i; i--)
         if (_of.regs[i].memberOf(spillmask))
            spillFP(i);
   }
      
   
   /**
    * spillFP
    */
    
   void spillFP(int i)
   {
      Operand sp = contents[i];
      if (sp==null) return;
      // Stores can only come from the top of the stack.
      movetotos(null, sp); // move to top-of-stack for conversion purposes
      --FPUSP;
      if (jit_debug) _compiler.addInsn(new IntelInstruction("spill FPU["+(FPUSP-8)+"]="+sp));
      sp._val = -1; // the value now lives in a spill location
      // The 8-byte and 4-byte cases use different store opcodes and spill sizes.
      if (sp._size == 8) {
         sp._reg = _of.getPseudo(_of.ANYNPSPILLLOC, 8, _of.ANYNPSPILLLOC);
         _compiler.addInsn(new IntelInstruction((short)40,sp._reg)); // spill
         }
      else {
         sp._reg = _of.getPseudo(_of.ANYNPSPILLLOC, 4, _of.ANYNPSPILLLOC);
         _compiler.addInsn(new IntelInstruction((short)39,sp._reg)); // spill
         }
      // FPUSP was already decremented, so this clears the old top slot.
      contents[FPUSP] = null;
      IntelOperand.reset_vregosity(FPUSP);
   }
   
   /**
    * makeaddr: load the registers the address operand needs
    */
   
   void makeaddr(Operand x) {
      if (x._type == 26) return;
      switch (x._type) {
         case 1:
            reload(x._reg,_of.ANYREG,507);
            break;
         case 4:
            // The index must be in a register legal for any int use, so it is copied into a new
            // pseudo when it is not. The base is then reloaded below.
            if (x._indexReg._legal != _of.ANYINTREG) {
               Operand np = _of.getPseudo(_of.ANYINTREG, 4, _of.ANYINTREG);
               move(np,x._indexReg);
               x._indexReg = np;
               }
            // falls through
         case 2:
            reload(x._reg,_of.ANYREG,520);
            break;
         case 3:
         case 5:
         case 6:
         case 8:
         case 11:
            break;
         default: throw new InternalError("makeaddr: bad type "+x);
         }
   }
   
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

   Operand reload(Operand r, Operand mask, int line) {
      // The frame and stack pointer registers are returned as they are.
      if (!isRealReg(r) || (r._val!=_npap._val && r._val!=_pap._val && r._val!=_esp._val)) { 
         if ( r.isPseudoReg()) { // not R_PAP or R_NPAP 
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
            if (mask == _of.ANYFPREG) {
               // When all eight stack slots are in use, the oldest entry is spilled before the
               // load.
               if (15 < FPUSP) spillFP(_of.oldest(mask)._val);
               contents[FPUSP] = contents[r._val]; // easy access to source value
               IntelOperand.copy_vregosity(FPUSP, r._val);
               // A twin operand takes the other load opcode.
               if (r._reg.isATwin()) _compiler.addInsn(new IntelInstruction((short)31,r));
               else                 _compiler.addInsn(new IntelInstruction((short)30,r));
               r._val = FPUSP++;
               return r;
               } 
            else { // new pseudo:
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

   Operand reload2(Operand rc, Operand mask, Operand legal, boolean autotouch) {
      // A plain register needs no address registers, so makeaddr is skipped.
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

   long bitRange(int idx1, int idx2) {
      // Java masks the shift count to 6 bits, so 1L<<64 equals 1 and would give 0. The full mask
      // is returned directly. Example: bitRange(4, 8) = 0xF0.
      if ((idx2 - idx1) == 64) return 0xFFFFFFFFFFFFFFFFL;
      return ((1L<<(idx2 - idx1)) - 1L) << idx1;
      }

   /**
    * putFPReg
    */
    
   void putFPReg(Operand reg) 
   {
      // An entry on the stack is brought to the top and popped.
      if (8 <= reg._val && reg._val < FPUSP) {
         movetotos(null, reg);
         _compiler.addInsn(new IntelInstruction((short)37));
         contents[--FPUSP] = null;
         IntelOperand.reset_vregosity(FPUSP);
         }
      else {
         if (contents[reg._val] != reg) throw new InternalError("putFPReg: contents["+reg._val+"] holds "+contents[reg._val]+" but should hold "+reg+"!");
         // the slot below may hold the same operand; clear it as well
         int below = reg._val - 1;
         // An operand may also be held in the slot just below its own. Example: an operand at 101
         // clears 100 when 100 maps to the same operand.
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
      if (reg._type == 26) {
         boolean wo = np._type==2;  
         getFPReg(np, 760,wo);
         if (wo) {_compiler.addInsn(new IntelInstruction((short)31,reg)); FPUSP++;}
         else   {_compiler.addInsn(new IntelInstruction((short)30,reg)); FPUSP++;}
         return;
      }
      int val = reg._val;
      if (reg._type == 1 && val == FPUSP - 1) return; // no need to do anything
      // With a full stack, the bottom entry comes to the top by a single rotate instead of an
      // exchange.
      if (reg._type == 1 && val == 8 && FPUSP == 16) {
         rotateFPUB2T();
         return;
      }
      if (reg.isSpilledFP()) {
         boolean twin = reg._reg.isATwin();
         // No free slot is left to load into, so the bottom entry is spilled and the move is tried
         // again.
         if (FPUSP == 16) { // make room by spilling the bottom entry
            spillFP(8);
            movetotos(np, reg);
         }
         else {
            if (twin) { _compiler.addInsn(new IntelInstruction((short)31,reg._reg)); reg._reg = null; }
            else      { _compiler.addInsn(new IntelInstruction((short)30,reg._reg)); reg._reg = null; }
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
      // Exchange with the stack entry FPUSP - val - 1 below the top. Example: FPUSP 12 and val 9
      // give distance 2.
      _compiler.addInsn(new IntelInstruction((short)118,_of.constant(0), _of.constant(FPUSP - val - 1)));
      Operand r = contents[val]; // swap what the contents map to: 
      contents[val] = contents[FPUSP-1];
      contents[FPUSP-1] = r;
      // Operands, clocks and vregosity are swapped together so the bookkeeping matches the
      // hardware order.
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
      // All eight slots must be filled, because the last loop dereferences every entry. The caller
      // ensures this by checking FPUSP == 16.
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
      Operand ts_ = n1._operand;
      Operand tr_ = n2._operand;
      // Use counts drop first, so a count of 0 below means this is the last use.
      n1._usect--;
      n2._usect--;
      if (isTOS(ts_)) return fpuOpImpl(op, fwd, opD, rev, revPop, n1, n2, ts_, tr_);
      if (isTOS(tr_)) return fpuOpImpl(revOp, rev, revOpD, fwd, fwdPop, n2, n1, tr_, ts_);
      // When n1's register has no later use, n2 is brought to the top and the reversed opcodes are
      // used. This avoids moving n1.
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

   }
