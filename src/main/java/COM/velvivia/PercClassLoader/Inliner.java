package COM.velvivia.PercClassLoader;

import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.IntVector;
import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.StackDepthInfo;
import COM.velvivia.verifier.AttributeData;
import COM.velvivia.verifier.ClassReader;
import COM.velvivia.verifier.ConstantPoolData;
import COM.velvivia.verifier.MethodData;

import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
* An inlining class.
* This class provides the inlining functionality for the linker. Callers are analyzed
* and possibly expanded with the code of qualifying callees. The analysis is governed
* by a threshold size and by the opcodes found in the caller and the callee.
*/

final class Inliner {
	PercToolkit toolkit;
	PercLinker linker;
	int threshold;
	int exp_threshold;
	int extraDepth;
	
  private ThreadLocal beingExpandedTL = new ThreadLocal()
  {
    protected Object initialValue() { return new Hashtable(); }
  };
	boolean compiling;
	boolean reverse_byte_order;
	boolean method_basis;
	static final int MAXNPLOCALS = 256;
	static final int MAXPLOCALS = 256;
	static final int MAXCPOOLINDEX = 65535;
	static final int MAXGOTOSIZE = 32767;
	static int num_expanded=0;
	static int num_inlined=0;
	static boolean inliner_debug = false;
	static boolean inliner_info = false;
	static
	{
	  inliner_debug = "true".equals(System.getProperty("inliner.debug"));
	  inliner_info = "true".equals(System.getProperty("inliner.info"));
	}
	
	/**
	* Creates an inliner working with the given toolkit and linker.
	* @param toolkit the API required by the inlining layer of the loader from the JVM.
	* @param linker the linker used to prepare callees and to query the inlining basis.
	*/
	Inliner(PercToolkit toolkit, PercLinker linker) {
		this.toolkit = toolkit;
		this.linker = linker;
	}
	
	/**
	* Initiates the expansions of callers.
	* It initializes the threshold to be expected for inlining, the expanded threshold, 
	* and the compilation flags. It then either expands the given caller or, if no caller
	* is given, every method of the class that has bytecode.
	* @param pc the PercClass containing the methods to be expanded.
	* @param caller the method to expand, or null to expand all methods of the class.
	* @throws java.lang.ClassNotFoundException
	*/
	void doInlining(PercClass pc, Method caller, int threshold, boolean compiling, boolean reverse_byte_order) throws ClassNotFoundException {
		this.threshold = threshold;
		// The expansion threshold is a third larger than the inlining threshold, using integer
		// division; for example, a threshold of 30 gives 30 + 10 = 40.
		this.exp_threshold = threshold + threshold/3;
		this.compiling = compiling;
		this.reverse_byte_order = reverse_byte_order;
		this.method_basis = linker.linkerMethodBasis();
		if (inliner_info) {
		  System.out.println("doInlining: "+pc+ " state: "+ PercClass.stateNames[pc.state]);
		  System.out.println("Compiling : "+ compiling);
		  if (caller != null) {
		    System.out.println("method basis :"+caller);
		    System.out.println("access flags : "+Integer.toHexString(caller.access_flags));
		  }
		}
		if (caller != null) {
		  expand(caller);
		}
		else {
			int nm = pc.methods.length;			
			for (int i = 0; i < nm; i++) {
			  if (pc.methods[i].bytecode != null)
			    expand(pc.methods[i]);
			}
		}
	}

	/**
	* Begins expansion of a caller.
	* If the caller qualifies, its qualifying call sites are expanded. The "INLINED" flag
	* is set on the access flags of the caller once its class has reached state 5 or later.
	* @param caller the method to expand.
	* @throws java.lang.ClassNotFoundException
	*/
	void expand(Method caller) throws ClassNotFoundException {
		boolean printFinal = false;
		if (caller.perc_class.data == null)
		{
		  if (inliner_debug)
		    System.out.println("perc_class.data is null-"+"access_flags: "+caller.access_flags);
		  return;
		}	  	
		// 0x2000000 is the INLINED access flag
		if (inliner_info){
			System.out.println("CALLER : "+caller);
			System.out.println("access_flags before inlining : "+Integer.toHexString(caller.access_flags));
			System.out.println("caller.access_flags & INLINED - "+(caller.access_flags & 0x2000000));
		}

		if (((caller.access_flags & 0x2000000) != 0)) {
			if (inliner_debug)
				System.out.println("caller already inlined");
			return;
		}
		Hashtable tbl = (Hashtable)beingExpandedTL.get();
		// return immediately if the caller is being expanded
		// this situation will occur if the callee is a recursive call
		if (tbl.containsKey(caller)){
			if (inliner_debug)
				System.out.println("CALLER currently being expanded"+":"+caller);
			return;
		}
		int i,j;
		int basis = 0;//location of last insertion into the expanded bytearray which is exclusive
		int nInsert;//the number of bytes inserted into the bytecodes for a particular expansion
		int baseOfAnnexCode = 0;//the growth of the caller from earlier insertions
		int insn ;//the loc in the expandedBytes of where the inline call begins
		int callerRoom ;//the total size allowed for the expanded bytes
		int roomLeft ;//the number of bytes of room in expandedBytes for more inline expansion
		int remainderBytes ;
		byte[] expandedBytes = null;
		byte[] callerBytes = caller.bytecode;
		int after_invoke_index ;
		IntVector branchOffsets = new IntVector();
		Vector switchTargets = new Vector();
		boolean hasSwitch =false;
		int[] callerExceptions = AttributeData.NO_INTS;
		// add the caller to the list of callers currently being expanded
		tbl.put(caller, caller);
		boolean callerQualifies;
		IntVector invokes;
		try {
		  invokes = new IntVector();
		  callerQualifies =  callerQualifies(caller,invokes);
		}
		catch (InternalError e) {
		  tbl.remove(caller);
		  return;
		}
		if (callerQualifies) {
			boolean expandedBytesAlloc = false;
			
			remainderBytes = caller.code_size;
			// Each candidate call site reserves exp_threshold bytes on top of the original code.
			// For example, 100 bytes of code with 3 candidates and exp_threshold 40 gives 220. The
			// expanded bytes are allocated with this size, so no single insertion may exceed
			// exp_threshold.
			callerRoom = remainderBytes + (exp_threshold*invokes.size());
			// Before any insertion, the room left is exactly the sum of the reservations.
			roomLeft = callerRoom - remainderBytes;
			if (inliner_debug){
				System.out.println("CALLER qualifies:"+caller);
				System.out.println("threshold = "+threshold
					+"  "+"totalRoom = "+callerRoom);
				System.out.print("CALLER has invoke locs = {");
				for (i = 0; i<invokes.size() ;i++){
					System.out.print(invokes.elementAt(i)+",");
				}
				System.out.println("}");
			}
			int margin=0;
			int codeOff;
			Method calleeMethod;
			for (i = 0; i < invokes.size(); i++){
				// get the offset of the invocation in the bytecodes
				codeOff = invokes.elementAt(i);
				boolean is_virtual = false; 
				// a negative location marks a virtual call site
				if (codeOff < 0) {
				  is_virtual = true;
				  if (inliner_info) {
				    System.out.println("callee at "+codeOff+" is virtual");	
				  }
				  codeOff = (0-codeOff);
				}
				calleeMethod = getCallee(caller, codeOff);
				if (inliner_debug) {
			       System.out.println("");
				   System.out.println("     CALLER: "+caller);
				   System.out.println("         CALLEE: "+calleeMethod);
				   System.out.println(" caller_pc:  "+codeOff);
				   after_invoke_index = ((codeOff + 3) % 4);			    
				   System.out.println(" after_invoke_index(caller_pc + 3)%4  =  "
				       +after_invoke_index);
				   if (!romized(calleeMethod)) {
				     System.out.println("CALLEE not romized ");
				     if (((calleeMethod.access_flags & 0x2000000) == 0))
				       System.out.println("CALLEE access_flags & INLINED == 0");
				     else
				       System.out.println("CALLEE access_flags & INLINED != 0");
				   }
				}
				// A callee whose class has a loader and is not yet inlined may still lack
				// bytecode. It is prepared here only if the toolkit forces preparation. Otherwise,
				// or if preparation fails with a LinkageError, the site is skipped and the invoke
				// is left unchanged.
				if (!romized(calleeMethod) && (calleeMethod.access_flags & 0x2000000) == 0) {
				  PercClass calleeClass = calleeMethod.perc_class;
				  if (inliner_debug) {
				    System.out.println("     CALLER: "+caller);
				    System.out.println("     CALLEE: "+calleeMethod);
				    System.out.println("     callee_class: "+calleeClass);
				  }

				  // an unprepared callee is skipped unless it can be prepared now
				  if (calleeMethod.bytecode == null && !Modifier.isNative(calleeMethod.access_flags)) {
				    if (!toolkit.forcePreparation()) {
				      continue;
				    }
				    try {
				      linker.prepareOneMethod(calleeMethod,false);
				    }
				    catch (LinkageError le) {
				      continue;
				    }
				  }
				}
																								 
				// A minimal constructor is never inlined at a non-virtual site; its 3-byte invoke
				// is overwritten with a 3-byte replacement. Because the length stays the same, no
				// branch, exception, line number or SDI offset has to move.
				if (calleeMethod.bytecode != null
				   && Gen.isMinimalInit(calleeMethod)
				   && !is_virtual) {
				  // the trivial constructor call is replaced instead of inlined
				  if (!expandedBytesAlloc) {
				    if (inliner_debug) {
				      System.out.println("     THE METHOD "+caller);
				      System.out.println("         WILL INLINE "+calleeMethod);
				      System.out.println("     THE METHOD "+caller+" is not initialized");
				      Gen.printBytes(caller,caller.bytecode,caller.bc_offset,caller.code_size,"BEFORE REPLACEMENT",reverse_byte_order);
				      printSDI(caller,"CALLER before inlining");
				    }	
				    if (inliner_info) {
				      num_inlined++;
				      System.out.println("num_inlined = "+num_inlined);				    
				    }
				    callerBytes[codeOff] = (byte) 0xE8;
				    callerBytes[codeOff+1] = (byte) InlineInfo.NOP;
				    callerBytes[codeOff+2] =(byte) InlineInfo.NOP;
				    if (inliner_debug) {
				      Gen.printBytes(caller,caller.bytecode,caller.bc_offset,caller.code_size,"AFTER EXPANSION",reverse_byte_order);
				    }
				  }
				  else {
				    if (inliner_debug) {
				      System.out.println("    THE METHOD "+caller+" is initialized");
				    }
				    // The replacement is done in the buffer. The caller bytes between the previous
				    // site and this invoke are copied first, so that basis stays in step with
				    // margin.
				    VelviViaSystem.arraycopyB(callerBytes,margin,expandedBytes,basis,codeOff -margin);
				    basis = basis + (codeOff - margin);
				    expandedBytes[basis] = (byte) 0xE8;
				    expandedBytes[basis+1] =(byte) InlineInfo.NOP;
				    expandedBytes[basis+2] =(byte) InlineInfo.NOP;
				    basis += 3;
				    // margin is the first original byte not yet copied, just past the 3-byte
				    // invoke.
				    margin= codeOff + 3 ;//+3 jumps over invoke opcodes 
				    // The room left is the buffer size minus what is already written and minus the
				    // original bytes still to be copied after this invoke.
				    roomLeft = callerRoom - basis - (caller.code_size - codeOff);
				    if (inliner_debug) {
				      num_inlined++;
				      Gen.printBytes(caller,expandedBytes,0,basis,"expandedBytes after CURRENT expansion",reverse_byte_order);
				      System.out.println("roomLeft after current expansion = "+ roomLeft);
				    }
				  }
				}
				else {
				  if (calleeQualifies(caller,calleeMethod,codeOff, hasSwitch,roomLeft)) {   
				    // check for overflow
				    // branch offsets are limited to MAXGOTOSIZE
				    if (((basis + exp_threshold)+(caller.code_size - margin))>MAXGOTOSIZE) {
				      if (inliner_info)
					System.out.println(" Cannot inline additional callees: exceeding MAXGOTOSIZE");
				      break;
				    }
				    if (inliner_debug) {
				      System.out.println();
				      System.out.println(" callee qualifies");
				      System.out.println("     THE METHOD "+caller);
				      System.out.println("         WILL INLINE "+calleeMethod);						
				      Gen.printBytes(calleeMethod,calleeMethod.bytecode,calleeMethod.bc_offset,
						 Gen.getCalleeCodeSize(calleeMethod),"THIS IS THE CALLEE",
						 reverse_byte_order);
				      if (compiling)
					printSDI(calleeMethod,"CALLEE before inlining");
				    }
				    if (!expandedBytesAlloc) {
				      // first pass
				      tbl.put(caller, new CallerInfo());
				      // The buffer is allocated lazily, on the first real inlining, with the full
				      // reserved size. It is trimmed to the exact length at the end.
				      expandedBytes = new byte[callerRoom];
				      basis = 0;
				      baseOfAnnexCode = 0;
				      extraDepth = 0;
				      expandedBytesAlloc = true;
				      PercException[] e = caller.exceptions;
				      if (e.length > 0) {
					// The exception table is flattened into triples of start, end and handler pc,
					// so it can be shifted as plain ints and written back by assignExceptions.
					callerExceptions = new int[e.length*3];
					for (j=0; j < e.length;j++) {
					  callerExceptions[j*3] = e[j].start_pc;
					  callerExceptions[j*3 + 1] = e[j].end_pc;
					  callerExceptions[j*3 + 2] = e[j].handler_pc;
					  if (inliner_debug)
					    System.out.println("exceptions["+j+"] = "+e[j].toString());				
					}
				      }
				      // Branch and switch targets are collected once, in original coordinates.
				      // They are then shifted after each insertion and written only at the end by
				      // patchTargets.
				      hasSwitch = getTargets(caller,branchOffsets,switchTargets,reverse_byte_order);
				      if (inliner_debug) {
					printFinal = true;
					Gen.printBytes(caller,caller.bytecode,caller.bc_offset,
					       caller.code_size,"CALLER BEFORE EXPANSION",
					       reverse_byte_order);
					if (compiling)
					  printSDI(caller,"CALLER before inlining"+"----");
					Gen.printTargets(branchOffsets,"before inlining"+"----");
				      }
				    }
				    int caller_pc = codeOff;
				    
				    Vector callerAdds = new Vector();
				    IntVector callerHits = new IntVector();
				    Vector newSdis = new Vector();
				    
				    // copy the caller bytes up to this invocation and bump the basis
				    try {
				      // Copy the unchanged caller code between the previous site and this invoke.
				      // Afterwards basis equals caller_pc + baseOfAnnexCode.
				      VelviViaSystem.arraycopyB(callerBytes,margin,expandedBytes,basis,caller_pc - margin);
				      basis = basis + (caller_pc - margin);

				      nInsert = doTheInsert(caller,calleeMethod, expandedBytes, basis, caller_pc,baseOfAnnexCode, 
						  callerAdds, callerHits, newSdis, hasSwitch,
						  is_virtual); 
				      if (inliner_debug) {
					System.out.println("caller_pc = "+caller_pc + " amtInserted = "+nInsert);
					Gen.printTargets(branchOffsets,"after doTheInsert"+"---");
				      }
				    }
				    catch (RuntimeException e) {
				      if (inliner_debug) {
					System.out.println("Runtime exception while calling doTheInsert"
				           + e.getMessage());
					e.printStackTrace();
				      }
				      // keep the original invocation
				      expandedBytes[caller_pc + baseOfAnnexCode] = callerBytes[caller_pc];
				      expandedBytes[caller_pc + baseOfAnnexCode +1] = callerBytes[caller_pc +1];
				      expandedBytes[caller_pc + baseOfAnnexCode +2 ] = callerBytes[caller_pc +2 ];
				      basis += 3;
				      margin = caller_pc + 3;
				      roomLeft = callerRoom - basis - (caller.code_size - caller_pc);						
				      // On this path no table is adjusted, because the code did not grow at this
				      // site.
				      continue;
				    }

				    if (inliner_info) {
				      num_inlined++;
				      System.out.println("num_inlined = "+num_inlined);				      
				      System.out.println("INLINED: "+calleeMethod+" ->"+caller);
				    }
				    // insn is the invoke position in expanded coordinates, which is the original
				    // pc plus the growth from earlier sites. Tables are shifted only for entries
				    // strictly after it.
				    insn = caller_pc + baseOfAnnexCode;//for broadcast to adjust(eg.SDI's)
				    // The invoke's own 3 bytes are replaced by the inserted code, so the net
				    // growth is nInsert - 3. For example, 25 inserted bytes shift later offsets by
				    // 22.
				    nInsert = nInsert - 3;//for broadcast to adjust(branches, exceptions and line numbers)
				    // The constant pool and the frame maxima must be updated before the next site.
				    // Its cpool indexes and local numbering depend on the caller state left by
				    // this one.
				    adjustConstantPool(caller, calleeMethod, callerAdds,callerHits);
				    adjustFrameMaxes(caller,calleeMethod);
				    adjustExceptions(callerExceptions,insn, nInsert);
				    adjustLineNumbers(caller.lnt, insn, nInsert);		
				    adjustTargets(branchOffsets, switchTargets,insn, nInsert);				    
				    if (compiling) {
				      adjustSDIinsn(caller, insn, nInsert);
				      mergeSDIs(caller,newSdis);
				    }
				    
				    // Advance past the inserted code, including the 3 bytes that took the invoke's
				    // place.
				    basis += nInsert + 3;
				    // baseOfAnnexCode accumulates only the net growth. It converts later original
				    // pcs into expanded positions.
				    baseOfAnnexCode += nInsert;
				    margin = caller_pc + 3 ;//+3 jumps over invoke opcodes 
				    roomLeft = callerRoom - basis - (caller.code_size - caller_pc);
				    if (inliner_debug) {
				      Gen.printBytes(caller,expandedBytes,0,basis,"expandedBytes after CURRENT expansion",reverse_byte_order);
				      System.out.println("roomLeft after current expansion = "+ roomLeft);
				    }
				  }
				}
			} 
			if (expandedBytesAlloc) {
			  // Copy the tail of the original caller after the last site.
			  VelviViaSystem.arraycopyB(callerBytes,margin,expandedBytes,basis, caller.code_size- margin);
			  basis = basis + (caller.code_size - margin);
			  
			  // now - adjust all the branches - i.e. caller's original branches
			  // as well as branches of all the inlined methods 
			  patchTargets(branchOffsets,switchTargets,expandedBytes,reverse_byte_order);				

			  assignExceptions(caller,callerExceptions);
			  // allocate a new byte array of the exact size and 
			  // then update the caller fields appropriately
			  byte[] expandedBytesAllo = new byte[basis];
			  VelviViaSystem.arraycopyB(expandedBytes,0,expandedBytesAllo,0,basis);
			  caller.bytecode = expandedBytesAllo;
			  caller.code_size = basis;
			  // The frame is grown only after all sites are done. The argument and local numbering
			  // during insertion assumed the caller's original max locals.
			  adjustCallerFrame(caller);
			}
			if (inliner_debug) {
			  if (expandedBytesAlloc) {
			    System.out.println("Caller was initialized at some point");
			  }
			  else
			    System.out.println("Caller was not initialized");
			}
		}		
		// The INLINED flag is set only once the class has reached state 5 or later. Before that,
		// the method stays eligible for expansion on a later call.
		if (caller.perc_class.state >= 5)
		  caller.access_flags |= 0x2000000;
		// allow this caller to be expanded again
		tbl.remove(caller);

		if (inliner_debug) {
		  if (printFinal) {
		    Gen.printBytes(caller,caller.bytecode,caller.bc_offset,
			   caller.code_size,"AFTER EXPANSION",
			   reverse_byte_order);
				   
		    printSDI(caller,"CALLER");
		  }
		  System.out.println("Caller :"+caller);
		  System.out.println("access_flags after inlining:"+Integer.toHexString(caller.access_flags));			
		}
	}
	/**
	* Returns the method referenced by an invoke instruction of the caller.
	* @param callerMethod the method containing the invoke.
	* @param codePosition the index of the invoke opcode within the callerMethod.
	*/	
	Method getCallee(Method callerMethod, int codePosition) {
	        // The two bytes after an invoke opcode form its constant pool index, read in the
	        // configured byte order.
	        int cpindex = Gen.assemble2Bytes(callerMethod.bytecode,codePosition+1, reverse_byte_order);
		return (Method)callerMethod.perc_class.p_constants[cpindex];

	}

	
  /**
   * Checks whether a method is ROM-ized, i.e. its class has no class loader.
   *
   * @param method method to be checked for ROMization.
   */
	boolean romized(Method method) {
	  if (method.perc_class.class_loader == null)
	    return true;
	  else
	    return false;
	}

	/**
	* Checks the caller for qualification.
	* For a method to be a caller, its bytecode must be present, it must not be native nor a 
	* class initialization method, the total size (caller code size + expansion threshold) must
	* stay below MAXGOTOSIZE, the method must not contain any illegal caller opcodes, it must
	* contain qualifying invocations and its class must not implement "DoNotExpand".
	* @param method the Caller in which to insert instructions.
	* @param invokeLocs receives the locations of the candidate invocations.
	* @return boolean true for the caller being deemed to qualify as a caller, false otherwise.
	*/

	boolean callerQualifies(Method method, IntVector invokeLocs) {
	  if (inliner_info) {
	    System.out.println("Assessing caller for expansion: ");
	    System.out.println("   "+method);
	  }
	    

		// A native method has no bytecode but passes this check. It is rejected by the code_size
		// test that follows.
		if (method.bytecode == null&& !Modifier.isNative(method.access_flags)) {
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: non-native caller bytecode is null "+method);
		    System.out.println("caller state is "+PercClass.stateNames[method.perc_class.state]
				       +":\n"+method);
		  }
		  
			return false;
		}
		if (method.code_size == 0) {
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: caller is native:\n"+method);  
		  }  
			return false;
		}	
		// The caller must be able to absorb at least one full expansion without exceeding the
		// 16-bit branch range.
		if ((method.code_size + exp_threshold) >= MAXGOTOSIZE) {// keep the expanded caller within the branch offset range
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: caller + exp_threshold > MAXGOTOSIZE\n"+method);  
		  }  
			return false;
		}	
		if (Gen.methodHasName("<clinit>", method)) {
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: caller is a clinit method:\n"+method);  
		  } 
			return false;
		}
		if (illegalCallerOpcodes(method)) {
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: caller has illegal opcodes:\n"+method);  
		  } 
				return false;
		}
		// invokeLocs is filled only after the cheaper checks pass. A caller that is rejected early
		// leaves it empty.
		getInvokes(method,invokeLocs);
		// return if the caller does not have any invocations
		if (invokeLocs.size() == 0) {
		  if (inliner_info) {
		    System.out.println("CANT_EXPAND_CALLER: caller has no qualifying invokees:\n"+method);  
		  } 
		  return false;
		}

		PercClass[] iclasses = method.perc_class.interface_classes;
		for ( int j = 0; j <iclasses.length; j++) {
		  if (iclasses[j].name.equals("COM/velvivia/PercClassLoader/DoNotExpand")) {
		    if (inliner_info)
		      System.out.println("CANT_EXPAND_CALLER: caller implements DoNotExpand");
		    return false;
		  }
		  
		}
		if (inliner_info) {
		  System.out.println("   Caller qualifies");
		}

		return true;
	}
	
	/**
	* Checks the bytecodes for illegal opcodes in the caller.
	* A caller must not contain wide, goto_w, jsr_w or breakpoint.
	* @param caller the method in which to insert instructions.
	* @return boolean true if the caller contains any of the listed illegal opcodes.
	*/

	boolean illegalCallerOpcodes(Method caller){
	  byte[] bc = caller.bytecode;
	  int code_size = caller.code_size;
	  // expand catches this InternalError and gives up on the caller without changing it.
	  if (code_size != bc.length) {
	    throw new InternalError("caller.code_size != callerBytes.length");
	  }
	  int index = 0;

	  // The walk follows instruction lengths, so operand bytes are never mistaken for opcodes.
	  while (index < code_size) {
	    int opcode = (bc[index] & 255);//get the opcode
	    switch(opcode) {
	    case InlineInfo.WIDE:
	    case InlineInfo.GOTO_W:
	    case InlineInfo.JSR_W:
	    case InlineInfo.BREAKPOINT:
	      return true;
	    default:
	      index += Gen.opLen(opcode,index,bc,reverse_byte_order);
	      break;
	    }
	  }
	  return false;
	}
	/**
	* Gathers candidate callee locations.
	* Every invokespecial is a candidate, an invokevirtual only if the method or its class
	* is final, and an invokestatic unless the callee is in another class that is not yet
	* initialized. The locations are added to invokeLocs.
	* @param caller the Caller in which to insert instructions.
	* @param invokeLocs receives the locations of the candidate invocations.
	*/
	
	void getInvokes(Method caller, IntVector invokeLocs){
	  byte[] callerBytes = caller.bytecode;
	  int caller_code_size = caller.code_size;
	  int index;
	  int opcode = 0;
	  index = 0;
	  Method calleeMeth;
		while (index < caller_code_size) {
		  opcode = (callerBytes[index]&255);
		  // Every invokespecial is a candidate; whether it can really be inlined is decided per
		  // site in expand.
		  if (opcode == InlineInfo.INVOKESPECIAL) { 
		    invokeLocs.addElement(index);
		  }
		  else {
		    if (opcode == InlineInfo.INVOKEVIRTUAL) {
		      calleeMeth = getCallee(caller,index);
		      if (inliner_info)
			System.out.println("callee at "+index+": INVOKEVIRTUAL: "+calleeMeth.name);
		      // Only a final method, or a method of a final class, has a single possible target,
		      // so only such invokevirtual sites become candidates.
		      if (Modifier.isFinal(calleeMeth.access_flags) ||
			  Modifier.isFinal(calleeMeth.perc_class.access_flags)) {
			if (inliner_info) {
			  System.out.println("callee is final virtual "+calleeMeth.name+" opcode "+opcode);
			}
			invokeLocs.addElement(index);
		      }
		      else if (inliner_info)
			System.out.println("callee is virtual but not final "+calleeMeth.name);
		    }
		    else if (opcode== InlineInfo.INVOKESTATIC) {
		      calleeMeth = getCallee(caller,index);
		      // A static callee in a different class that is not yet initialized is skipped. Calls
		      // into the caller's own class are kept.
		      if (calleeMeth.perc_class.uninitialized() && (caller.perc_class != calleeMeth.perc_class)) {
			if (inliner_info)
			  System.out.println("callee is static but in clinit class "+calleeMeth.name+" opcode "+opcode);
		      }
		      else {
			if (inliner_info) 
			  System.out.println("callee is static "+calleeMeth.name+" opcode "+opcode);
			invokeLocs.addElement(index);
		      }		      
		    }
		  }
		  index += Gen.opLen(opcode,index,callerBytes, reverse_byte_order);
	    } 
	}
  /**
   * Retrieves methodData for a Method.
   * @param method the method for which MethodData is to be retrieved.
 */
  MethodData getMethodData(Method method) {
    return ((ClassReader)method.perc_class.data).getMethods()[method.raw_offset];
  }

  /**
   * Analyzes the eligibility of a method for inlining, independent of a call site.
   * The method must not be recursively expanded, must not be a doPrivileged method of
   * AccessController, must not be synchronized, abstract, native or a class initializer,
   * must not exceed the threshold, must not have exception handlers and its class must
   * not implement "DoNotInline".
   *
   * @param calleeMethod the method which would be expanded into a caller.
   */

  boolean calleeQualifies(Method calleeMethod) {
    // A method that is currently being expanded on this thread is never inlined, which prevents
    // endless recursive expansion.
    if (((Hashtable)beingExpandedTL.get()).containsKey(calleeMethod))
    {
      // check for recursive invocations of the callee
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee is a recursive call:\n"+calleeMethod);
      return false;
    }
    
    if ((calleeMethod.perc_class.name.equals("java/security/AccessController")) 
				&& (calleeMethod.name.startsWith("doPrivileged"))) {
      if (inliner_info) {
	System.out.println("   Does not qualify: doPrivileged"); 
	System.out.println("CANT_INLINE_SITE: callee starts with doPrivileged:\n"+calleeMethod);
      }
      return false;
    }
    if (calleeMethod.isSynchronized()) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee is Synchronized:\n"+calleeMethod);
      return false;
    }
    // This check uses the callee's current code size.
    if (Gen.getCalleeCodeSize(calleeMethod) > threshold) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee codesize > threshold:\n"
			   +calleeMethod);
      return false;
    }
    if (Modifier.isAbstract(calleeMethod.access_flags) || Modifier.isNative(calleeMethod.access_flags))
      return false;
    if (Gen.methodHasName("<clinit>",calleeMethod))
      return false;
    if (calleeMethod.exceptions.length > 0) {
		if (inliner_info)
	  	System.out.println("CANT_INLINE_SITE: callee exceptions length > 0:\n"
				+calleeMethod);
      return false;
    }
    PercClass[] interfaces = calleeMethod.perc_class.interface_classes;
    for ( int j = 0; j <interfaces.length; j++) {
      if (interfaces[j].name.equals("COM/velvivia/PercClassLoader/DoNotInline")) {
	if (inliner_info)
	  System.out.println("CANT_INLINE_SITE: callee implements DoNotInline");
	return false;
      }
    }
    return true;

  }

  /**
   * Analyzes the eligibility of a callee for inlining at a particular call site.
   * @param caller the method containing the call site.
   * @param calleeMethod the method which would be expanded into the caller.
   * @param caller_pc the location of the invocation in the caller.
   * @param hasSwitch whether the caller contains a switch.
   * @param roomLeft the amount of room left in the expanded caller.
   * @return boolean, true if the callee may be inlined at this site.
   */

  boolean calleeQualifies(Method caller, Method calleeMethod, int caller_pc, boolean hasSwitch, int roomLeft) {
    if (inliner_info) {
      System.out.println("Assessing callee for inlining:");
      System.out.println("   "+calleeMethod);
    }
    if (((Hashtable)beingExpandedTL.get()).containsKey(calleeMethod)) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee is a recursive call:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if ((calleeMethod.perc_class.name.equals("java/security/AccessController")) 
				&& (calleeMethod.name.startsWith("doPrivileged"))) {
      if (inliner_info) {
	System.out.println("   Does not qualify: doPrivileged"); 
	System.out.println("CANT_INLINE_SITE: callee starts with doPrivileged:\n"+calleeMethod+" ->\n"+caller);
      }
      return false;
    }
    // Under class basis, a callee whose class state is 2 or lower is rejected. Under method basis,
    // this check does not apply.
    if (calleeMethod.perc_class.state <= 2 && !method_basis) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: class basis and callee is "
			   +PercClass.stateNames[calleeMethod.perc_class.state]+":\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if (calleeMethod.isSynchronized()) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee is Synchronized:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    // When compiling, the callee's SDIs are needed from its ClassReader data, so a callee without
    // such data cannot be inlined.
    if ((calleeMethod.jit_interface != null && romized(calleeMethod))
	|| (compiling && (calleeMethod.perc_class.data == null || !(calleeMethod.perc_class.data instanceof ClassReader)))) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee has no StackDepthInfo available:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if (calleeMethod.bytecode == null && !Modifier.isNative(calleeMethod.access_flags)) {
      if (inliner_info) {
	System.out.println("CANT_INLINE_SITE: callee is not prepared");
	System.out.println("callee state is "+PercClass.stateNames[calleeMethod.perc_class.state]
			   +":\n"+calleeMethod);
      }
      return false;
    }
    if (Gen.getCalleeCodeSize(calleeMethod) == 0) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee is native:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if (Gen.getCalleeCodeSize(calleeMethod) > threshold) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee codesize > threshold:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    // The callee's locals are numbered after the caller's, so the sums must fit the local index
    // limits, which also keeps the one-byte index operands in range.
    if (caller.max_p_locals + calleeMethod.max_p_locals > MAXPLOCALS) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee + caller p locals > MAXPLOCALS:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if (caller.max_np_locals + calleeMethod.max_np_locals > MAXNPLOCALS) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee + caller np locals > MAXNPLOCALS:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    PercException[] e = caller.exceptions;
    for (int j = 0; j < e.length; j++) {
      short start_pc = e[j].start_pc;
      short end_pc = e[j].end_pc;
      // A call site inside a caller try range is rejected. This keeps the inlined code out of the
      // caller's protected ranges, since adjustExceptions only shifts boundaries.
      if (caller_pc >= start_pc && caller_pc < end_pc) {
	if (inliner_info)
	  System.out.println("CANT_INLINE_SITE: callee is in a try clause:\n"+calleeMethod+" ->\n"+caller);
	return false;
      }
    }
    // The callee may not have handlers of its own; the inliner has no code to merge exception
    // tables.
    if (calleeMethod.exceptions.length > 0) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee exceptions length > 0:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    if (illegalCalleeOpcodes(calleeMethod)) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee has illegal opcodes:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    // The fit check is done last, since it scans the callee's bytecode.
    if (!calleeFits(calleeMethod, hasSwitch, roomLeft)) {
      if (inliner_info)
	System.out.println("CANT_INLINE_SITE: callee does not fit:\n"+calleeMethod+" ->\n"+caller);
      return false;
    }
    PercClass[] interfaces = calleeMethod.perc_class.interface_classes;
    for ( int j = 0; j <interfaces.length; j++) {
      if (interfaces[j].name.equals("COM/velvivia/PercClassLoader/DoNotInline")) {
	if (inliner_info)
	  System.out.println("CANT_INLINE_SITE: callee implements DoNotInline");
	return false;
      }
    }
    if (inliner_info) {
      System.out.println("   Callee qualifies");
    }
    return true;
  }
  
  /**
   * Determines whether the callee can fit into the expanded method
   * @param calleeMethod the method which is being inlined
   * @param hasSwitch whether alignment padding may be needed
   * @param roomleft the amount of room left to inline a method
   * @return boolean, true if the callee fit into the caller. False otherwise
   */

  boolean calleeFits(Method calleeMethod, boolean hasSwitch, int roomleft) {
  	// A site is rejected once less than one full expansion of room remains, even if the callee
  	// itself is small.
  	if (exp_threshold > roomleft)
	  return false;
	// This is the worst-case size of the inserted code. It counts the body, 2 bytes per argument
	// store, the extra bytes from numExtraBytes, and up to 3 alignment NOPs when the caller has a
	// switch. For example, a 20-byte body with 1 p and 2 np arguments and 6 extra bytes, in a
	// caller with a switch, gives 20 + 2 + 4 + 6 + 3 = 35.
	int i= Gen.getCalleeCodeSize(calleeMethod) + (calleeMethod.num_p_args&255)*2
		+ (calleeMethod.num_np_args&255)*2
		+ this.numExtraBytes(calleeMethod)+(hasSwitch?3:0);
	if(i <= exp_threshold) {
		return true;
	}
	else
		return false;

  }

  
  /**
   * Determines the number of extra bytes needed when the callee is inlined.
   * Each return costs two extra bytes and each local access one; the null-setting
   * of the callee's pointer locals is added as well.
   * @param c the callee to be inlined.
   */
  int numExtraBytes(Method c) {
  	int numExtraBytes = 0;
  	int index = 0;
  	byte[] calleeBytes = c.bytecode;
	int calleeBC_offset = c.bc_offset;
	int calleeCodeSize = Gen.getCalleeCodeSize(c);
	while(index < (calleeCodeSize)) {
		// This walk uses map directly, which is enough because switches, wide and similar opcodes
		// are rejected separately by illegalCalleeOpcodes.
		int opcode = calleeBytes[calleeBC_offset+index];			
		// A return may become a 3-byte goto in place of a 1-byte return, which adds 2 bytes.
		if (Gen.isAReturn(opcode&255) == true)
			numExtraBytes = (numExtraBytes + 2);	
		else if (Gen.isLocalAccess(opcode&255) == true) {
			// A short-form local access may be widened to the 2-byte form once renumbered, which
			// adds 1 byte.
			numExtraBytes++;
		}
		index += InlineInfo.map[opcode& 255];
	}
	// Nulling costs up to 3 bytes per pointer local, counted as 2 plus 1. For example, 2 pointer
	// locals add 6.
	numExtraBytes = (numExtraBytes + c.max_p_locals * 2) +c.max_p_locals;
  	return numExtraBytes;
  }
  
  /**
   * Determines whether the callee has any illegal opcodes.
   * Constant pool accesses are illegal when the callee's class has no loader data.
   * Constant loads, jsr, ret, switches, wide, invokeinterface, multianewarray,
   * monitorenter, goto_w and several VM-specific opcodes are always illegal.
   * The callee must also contain at least one return and end with a return.
   * @param callee the method which is being inlined.
   */
  
  boolean illegalCalleeOpcodes(Method callee) {
    int index = 0;
    byte[] calleeBytes = callee.bytecode;
    int calleeBC_offset = callee.bc_offset;
    int calleeCodeSize = Gen.getCalleeCodeSize(callee);
    // the number of return opcodes in the callee's bytecodes
    int numberReturns = 0;
    boolean noConstant = false;
    // without loader data the callee's constant pool entries cannot be moved
    if (callee.perc_class.data == null)
      noConstant = true;
    
    while (index < calleeCodeSize) {
      int opcode = (calleeBytes[calleeBC_offset+index] & 255);
      if (noConstant) {
	if (Gen.isCpoolAccess(opcode))
	  return true;
      }
      switch (opcode) {
      // constant loads and VM-specific constant pool opcodes
      case InlineInfo.LDC: 
      case InlineInfo.LDC_W:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
      case 254:
      case 255:
	return true;
      case InlineInfo.LDC2_W:
	return true;
      case InlineInfo.JSR:
      case InlineInfo.RET:
      case InlineInfo.JSR_W:
	return true;
      case InlineInfo.TABLESWITCH:
      case InlineInfo.LOOKUPSWITCH:
      case InlineInfo.WIDE: 
	return true;
      case InlineInfo.INVOKEINTERFACE: 
      case InlineInfo.MULTIANEWARRAY:
	return true;
      case InlineInfo.MONITORENTER:
	return true;
      case InlineInfo.GOTO_W:
	return true;
      default:
	if (Gen.isAReturn(opcode)) {
	  numberReturns++;
	}
	break;
      }
      index += InlineInfo.map[opcode];
    }
    
    // ensure that the final instruction is a return
    // and that the bytecodes at least have 1 return.		
    if ( (Gen.isAReturn(calleeBytes[calleeBC_offset + calleeCodeSize - 1]&255) == false) && numberReturns != 0)
      return true;
    else if (numberReturns == 0) {
      return true;
    }
    else
      return false;
  }

  /**
   * Collects the branch and switch targets of the caller.
   * For each branch, its location and absolute target are added to branchOffsets.
   * For each switch, a table is added to switchTargets holding the switch location
   * followed by pairs of offset location and absolute target.
   * @param caller the method to scan.
   * @param branchOffsets receives the branch locations and targets.
   * @param switchTargets receives one IntVector per switch.
   * @param reverse_byte_order the byte order of the bytecode.
   * @return boolean true if the caller contains a switch.
   */
  boolean getTargets(Method caller, IntVector branchOffsets, Vector switchTargets, boolean reverse_byte_order) {
    boolean hasSwitch = false;
    byte[] callerBytes = caller.bytecode;
    int code_size = caller.code_size;
    int index = 0;
    while (index < code_size) {
      int opcode = callerBytes[index] & 255;
      // Each branch adds a pair of entries: the branch location, then its absolute target.
      if (Gen.isABranch(opcode)) {
	int offset = Gen.assemble2Bytes(callerBytes, index + 1, reverse_byte_order);
	branchOffsets.addElement(index);
	branchOffsets.addElement(index + offset);
      }
      else if (opcode == InlineInfo.TABLESWITCH) {
	hasSwitch = true;
	// Switch operands start at the next multiple of 4 after the opcode. For example, an opcode at
	// 5 gives 8, and an opcode at 4 also gives 8, after 3 padding bytes.
	int afterPadding = index + 4 - (index & 3);
	IntVector switchtab = new IntVector();
	// A switch table holds the switch location first, then pairs of the offset field location and
	// its absolute target. Targets are made absolute from the switch opcode position.
	switchtab.addElement(index);
	if (inliner_debug)
	  System.out.println("\nSwitch targets: afterPadding = "+afterPadding);
	int defaultOffset = Gen.assemble4Bytes(callerBytes, afterPadding, reverse_byte_order);
	switchtab.addElement(afterPadding);
	switchtab.addElement(index + defaultOffset);
	if (inliner_debug) {
	  System.out.println("   Switch at: "+index);
	  System.out.println("       From : "+afterPadding+" To: "+(index + defaultOffset));
	}
	int low = Gen.assemble4Bytes(callerBytes, afterPadding + 4, reverse_byte_order);
	// A tableswitch has high - low + 1 jump offsets; for example, low 3 and high 5 give 3.
	int count = Gen.assemble4Bytes(callerBytes, afterPadding + 8, reverse_byte_order) - low + 1;
	int loc = afterPadding + 12;
	for (int k = 0; k < count; k++) {
	  int offset = Gen.assemble4Bytes(callerBytes, loc, reverse_byte_order);
	  switchtab.addElement(loc);
	  switchtab.addElement(index + offset);
	  if (inliner_debug)
	    System.out.println("       From : "+loc+" To: "+(index + offset));
	  loc += 4;
	}
	switchTargets.addElement(switchtab);
	// This moves to the next instruction, past the padding and the 12 header bytes plus 4 bytes
	// per offset.
	index += afterPadding - index + 12 + 4 * count;
	continue;
      }
      else if (opcode == InlineInfo.LOOKUPSWITCH) {
	hasSwitch = true;
	int afterPadding = index + 4 - (index & 3);
	IntVector switchtab = new IntVector();
	switchtab.addElement(index);
	if (inliner_debug)
	  System.out.println("\nSwitch targets: afterPadding = "+afterPadding);
	int defaultOffset = Gen.assemble4Bytes(callerBytes, afterPadding, reverse_byte_order);
	switchtab.addElement(afterPadding);
	switchtab.addElement(index + defaultOffset);
	if (inliner_debug) {
	  System.out.println("   Switch at: "+index);
	  System.out.println("       From : "+afterPadding+" To: "+(index + defaultOffset));
	}
	int npairs = Gen.assemble4Bytes(callerBytes, afterPadding + 4, reverse_byte_order);
	// the offset of each match/offset pair
	int loc = afterPadding + 12;
	for (int k = 0; k < npairs; k++) {
	  int offset = Gen.assemble4Bytes(callerBytes, loc, reverse_byte_order);
	  switchtab.addElement(loc);
	  switchtab.addElement(index + offset);
	  if (inliner_debug)
	    System.out.println("       From : "+loc+" To: "+(index + offset));
	  loc += 8;
	}
	switchTargets.addElement(switchtab);
	// This moves past the padding and the 8 header bytes plus 8 bytes per pair.
	index += afterPadding - index + 8 + 8 * npairs;
	continue;
      }
      index += Gen.opLen(opcode, index, callerBytes, reverse_byte_order);
    }
    return hasSwitch;
  }

  /**
   * Copies the callee's code into the expanded bytes of the caller.
   * The arguments are stored into fresh locals, the callee's locals are renumbered,
   * returns other than the last become gotos to the end, constant pool references of a
   * foreign callee are remapped, the pointer locals are nulled afterwards and the branches
   * are patched. When compiling, the callee's stack depth info is adapted into newSdis.
   *
   * @param callerMethod the method being expanded.
   * @param calleeMethod the method to insert into the caller.
   * @param expandedBytes the expanded bytecode of the caller.
   * @param basisInsert the index in expandedBytes at which the insertion starts.
   * @param codePosition the location of the invoke within the original caller bytecode.
   * @param counterOfPerformedInserts the growth of the caller from earlier insertions.
   * @param callerAdds receives the constant pool entries to add to the caller.
   * @param callerHits receives the caller constant pool indexes reused by the callee.
   * @param newSdis receives the stack depth info of the inserted code.
   * @param hasSwitch whether the caller contains a switch and alignment must be kept.
   * @param is_virtual whether the call site is virtual.
   * @return the number of bytes inserted.
   */
   	  
  int doTheInsert(Method callerMethod, Method calleeMethod,byte[] expandedBytes,int basisInsert,int codePosition, 
		  int counterOfPerformedInserts, Vector callerAdds, IntVector callerHits,
		  Vector newSdis, boolean hasSwitch,
		  boolean is_virtual) {

    int operand;		 
    int opcode;
    int callerCPOL = callerMethod.perc_class.p_constants.length;
    IntHashtable cpoolHash =  ((LoaderInfo)callerMethod.perc_class.data).getConstantPoolHash();
    byte[] calleeBytes = calleeMethod.bytecode;
    int calleeBC_offset = calleeMethod.bc_offset;
    int calleeCodeSize = Gen.getCalleeCodeSize(calleeMethod);
    // lastIndex is the final callee byte, which illegalCalleeOpcodes guarantees is a return. Every
    // non-final return is redirected to it.
    int lastIndex = calleeBC_offset + calleeCodeSize - 1;
    int start_point = basisInsert;
    Vector offsets;
    int returnFrom;
    // the number of returns in calleeBytes
    int numReturns = 0;
    boolean lastReturn = true;
    IntHashtable insnPositions;
    StackDepthInfo [] calleeDepths = null;
    
    // For a non-static callee, two bytes are written before the argument stores: the byte 0xD8 and
    // num_p_args. The inserted code therefore starts with a 2-byte prefix.
    if (!Modifier.isStatic(calleeMethod.access_flags)) {
      expandedBytes[basisInsert++] = (byte) 0xD8;
      expandedBytes[basisInsert++] = calleeMethod.num_p_args;
    } 
    // insert the stores of the arguments before the initial instruction
    int incVal = insertArgStores(callerMethod, calleeMethod,expandedBytes,basisInsert);	      
    if (inliner_debug) 
      System.out.println("incAmt = "+incVal);
    
    basisInsert = basisInsert + incVal;
    int insertStart = basisInsert;
    offsets = new Vector();
    insnPositions = new IntHashtable();
    int loc = calleeBC_offset;
    returnFrom = -1;
    boolean  gotFirstReturn = false;
    boolean startRef = false;
    // The first pass over the callee records every branch and return as a pair of original
    // positions. Those positions are mapped to their new places while copying.
    while (loc < (calleeBC_offset + calleeCodeSize)) {
      opcode = calleeBytes[loc]&255;
      
      if (Gen.isABranch(opcode)) {
	int offset = Gen.assemble2Bytes(calleeBytes,loc+1,reverse_byte_order);
	Integer original = new Integer(loc);
	Integer target_offset = new Integer(loc + offset);
	// startRef records a branch back to the callee's first instruction. The SDI for that
	// instruction then has to be kept.
	if (compiling && loc + offset == calleeBC_offset) {
	  startRef = true;
	}
	offsets.addElement(original);
	offsets.addElement(target_offset);
	insnPositions.put(original, loc);
	insnPositions.put(target_offset, loc + offset);
      }  
      else {		
	if (Gen.isAReturn(opcode)) {
	  numReturns++;
	  // set up hashtable entries for all returns
	  Integer original = new Integer(loc);
	  Integer ret = new Integer(lastIndex);
	  // include a branch for all but the last return
	  if (loc != (calleeBC_offset + calleeCodeSize - 1)) {
	    offsets.addElement(original);
	    offsets.addElement(ret);
	  }
	  insnPositions.put(original, loc);
	  if (!gotFirstReturn) {
	    insnPositions.put(ret, lastIndex);
	    gotFirstReturn = true;
	    // When compiling, the SDI at the first return supplies the stack state for the safety SDI
	    // made later. extraDepth is set to 1 or 2 from the callee's pointer locals and recorded in
	    // adjustFrameMaxes.
	    if (compiling) {
	      boolean foundRet = false;
	      calleeDepths = getStackDepthInfo(calleeMethod);
	      int cdl = calleeDepths.length;
	      for (int j = 0; (j < cdl); j++) {
		if (calleeDepths[j]._insn != loc)
		  continue;
		if (calleeMethod.max_p_locals > 1)
		  extraDepth = 2;
		else
		  if (calleeMethod.max_p_locals == 1)
		    extraDepth = 1;
		foundRet = true;
		returnFrom = j;
		break;
	      }			
	      if (!foundRet) {
		throw new InternalError("no SDI found for first return in callee");
	      }
	    }
	  }
	}
      }
      loc += InlineInfo.map[opcode];
    }		
    if (compiling) {
      calleeDepths = getStackDepthInfo(calleeMethod);
      if (calleeDepths != null) {
	int cdl = calleeDepths.length;
	if (inliner_debug) {
	  System.out.println();
	  System.out.println("LOOPC1:");
	}
	// Every callee SDI position is registered, so it can be moved to its new place along with the
	// branches.
	for (int j = 0; j < cdl; j++) {
	  int insn = calleeDepths[j]._insn;
	  if (inliner_debug) {
	    System.out.println("calleeDepths["+j+"] = "+calleeDepths[j]);
	  }
	  insnPositions.put(new Integer(insn),insn); 
	}
      }
    }
    if (inliner_debug)
      System.out.println ("numReturns = "+numReturns);
    // first pass: copy the callee code
    int numResolvedReturns = 0;
    int posOffset = 0;
    
    loc = calleeBC_offset;
    int bloatpc = loc;//the start of the next instruction
    while (loc < (calleeBC_offset +calleeCodeSize)) {
      // Only positions at instruction starts are treated as opcodes. Bytes in between are operand
      // bytes and are copied unchanged.
      if (loc == bloatpc){
	Integer value_from = new Integer(loc);
	// updates the hashtable with the new position
	if (insnPositions.containsKey(value_from))
	  insnPositions.put(value_from,(loc + (2*numResolvedReturns)) + posOffset);
	opcode = (calleeBytes[loc]&255);
	if (Gen.isLocalAccess(opcode)) {
	  boolean wideIndex = renumberLocalOffset(callerMethod, expandedBytes,basisInsert, calleeBytes, opcode, loc);
	  if (wideIndex) 
	    posOffset++;
	  int written = (expandedBytes[basisInsert]&255);
	  // The insertion point advances by the length of the instruction actually written, which may
	  // be the widened form.
	  basisInsert += InlineInfo.map[written];
	  loc += InlineInfo.map[opcode];
	} else {	      
	  if (Gen.isAReturn(opcode)) {
	    // every return but the last becomes a goto to the end of the inlined code
	    numResolvedReturns++;
	    // The last return is dropped rather than copied, because control simply falls through to
	    // the code after the site.
	    if (!(numResolvedReturns >= numReturns)) { 
	      // The goto offset is left as 0 here and filled in by the second pass.
	      insertAGOTO(expandedBytes,basisInsert,0);//temp value - replace later
	      basisInsert += 3;
	      
	    }
	    loc++;
	  } else {
	    // remap constant pool references of a callee from another class
	    if ((callerMethod.perc_class != calleeMethod.perc_class) && Gen.isCpoolAccess(opcode)) {
	      expandedBytes[basisInsert] =  calleeBytes[loc];
	      operand = Gen.isOneByteCpoolIndex(opcode) ?
		(((int)calleeBytes[loc+1])&255):
		Gen.assemble2Bytes(calleeBytes, loc + 1, reverse_byte_order);
	      // callerCPOL grows with each new entry, so the next new entry receives the following
	      // index.
	      callerCPOL += adjustForCpool(calleeMethod, expandedBytes, 
					   basisInsert, operand, callerCPOL, 
					   cpoolHash, callerAdds, callerHits); 
	      loc       += InlineInfo.map[opcode];
	      basisInsert += InlineInfo.map[opcode];	
	    }
	    else {
	      expandedBytes[basisInsert] =  calleeBytes[loc];//copies over byte value
	      basisInsert=basisInsert+(1);
	      loc=loc+(1);
	    }
	  }
	}
	bloatpc += InlineInfo.map[opcode];
      }
      else {
	expandedBytes[basisInsert] =  calleeBytes[loc];//copies over byte value
	basisInsert=basisInsert+(1);
	loc=loc+(1);
      }
    }//end while loop
    Integer value_from = new Integer(lastIndex);
    if (insnPositions.containsKey(value_from)) {
      // The end of the callee moves by 2 bytes for every return except the last, plus any
      // widenings.
      insnPositions.put(value_from,(lastIndex + 2*( numReturns -1)) + posOffset);
    }
    else 
      System.out.println("Problem in inliner - returnTo not in bloatmap: "+lastIndex);
    
    int nulling = insertNullingBytes(callerMethod, calleeMethod, expandedBytes, basisInsert);
    // The nulling bytes follow the callee body, so they run on every path out of the inlined code.
    int finalInsertStart = basisInsert + nulling;
    
    // the second pass patches the collected branches
    for (int k =0; k < offsets.size() ;k=k+2){
      int callerInsnPos = insnPositions.get((Integer)offsets.elementAt(k));
      int callerInsnPosTarget = insnPositions.get((Integer)offsets.elementAt(k+1));
      int offset = callerInsnPosTarget - callerInsnPos;
      int offset_address = insertStart + (callerInsnPos - calleeBC_offset) + 1;
      Gen.disAssemble2Bytes(offset, expandedBytes, offset_address, reverse_byte_order);}
    
    int nopEmCnt = 0;
    if (hasSwitch) {
      // if has switch, insert NOPs so the alignment after the invoke is kept
      int afterPadding = (codePosition + 3) % 4;
      int realMod = (finalInsertStart % 4);
      nopEmCnt = afterPadding - realMod;
      if (0 > nopEmCnt) {
	nopEmCnt += 4;
      }
      if(inliner_debug)
	{
	System.out.println("Caller has switch --- maintain alignment");
	System.out.println("caller_pc = "+codePosition+" expandPtr = "+finalInsertStart);
	System.out.println("(caller_pc + 3)%4 = "+afterPadding
	                   +" expandPtr%4 = "+realMod+" nopEmCnt = "+nopEmCnt);
	}	
      for (int i = 0; i < nopEmCnt; i++) {
	expandedBytes[finalInsertStart++] = InlineInfo.NOP;
      }
      if(inliner_debug) {
	int fimod= finalInsertStart % 4;
	System.out.println("new expandPtr = "+finalInsertStart
	                   +" mod 4 = "+fimod);
      }
    }
    if (is_virtual) {
      // For a virtual site, the distance from start_point + 3 to the end of all inserted code is
      // stored at start_point + 3.
      int virtual_offset = finalInsertStart - start_point - 3;
      Gen.disAssemble2Bytes(virtual_offset, expandedBytes, start_point + 3, reverse_byte_order);
      if (inliner_debug) {
	System.out.println("offset for callee: "+calleeMethod+" offset is "+virtual_offset);
      }
    }
    if (compiling) {
      StackDepthInfo[] callerDepths = getStackDepthInfo(callerMethod);
      // sdi referencing the callee invocation
      StackDepthInfo invokeSDI = null;
      // sdi referencing the position after the callee invocation (maybe)
      StackDepthInfo afterInvSDI = null;
      int j, cdl = callerDepths.length;
      // The invoke's position in the caller's current SDIs is its original pc plus the growth from
      // earlier insertions.
      int insn = codePosition + counterOfPerformedInserts;
      if (inliner_debug) {
	System.out.println();
	System.out.println("LOOPC2");
      }
      for (j = 0; j < cdl; j++) {
	if (inliner_debug)
	  System.out.println("callerDepths["+j+"] = "+callerDepths[j]);
	if (callerDepths[j]._insn == insn) {
	  invokeSDI = callerDepths[j];
	  if ((j + 1 < cdl) && (callerDepths[j+1]._insn == insn + 3)) {
	    afterInvSDI = callerDepths[j+1];
	    if(inliner_debug)
	      System.out.println("Found AfterinvSDI at callerDepths["+(j+1)+"]");
	  }
	  if(inliner_debug)
	    System.out.println("Found invokeSDI at callerDepths["+j+"]");
	  break;
	}
      }
      if (invokeSDI == null) {
	throw new InternalError("no depth info for invoke");
      }
      int calleeInfoLen = calleeDepths.length;
      // The callee's depths start from an empty stack. Adding the caller's depth at the invoke,
      // minus the arguments the callee consumes, gives the depths inside the caller.
      int incrementNP = invokeSDI._npDepth - (calleeMethod.num_np_args&255); 
      int incrementP = invokeSDI._pDepth - (calleeMethod.num_p_args&255);
      int t;
      int NPLen, PLen;

      byte[] npTypes = invokeSDI._npTypes;
      int npEnd;
      if (npTypes.length == 0) {
	npEnd = 0;
      }
      else if (calleeMethod.num_np_args == 0) {
	npEnd = npTypes.length;
      }
      else {
	// find where the callee's arguments start on the np stack
	int is = 0;
	// Walk the np stack types from the top until the callee's np argument slots are covered; 'J'
	// and 'D' each take 2 slots. npEnd is the number of entries below the arguments.
	for (t = npTypes.length - 1; t >= 0; t--) {
	  byte nt = npTypes[t];
	  if ((nt == (byte) 'J') || (nt == (byte) 'D')) {
	    is +=2;
	  }
	  else {
	    is+=1;
	  }
	  if (is == (calleeMethod.num_np_args&255)) {
	    break;
	  }
	}
	if (t == -1) {
	  throw new InternalError("problem in index2-loop, doTheInsert");
	}
	npEnd = t;
      }
      byte [] pTypes = invokeSDI._pTypes;
      int pEnd; 
      if (pTypes.length == 0) {
	pEnd = 0;
      }
      else if (calleeMethod.num_p_args == 0) {
	pEnd = pTypes.length;
      }
      else {
	// Each pointer argument takes one entry, so the entries below them are the count minus the
	// arguments.
	pEnd = pTypes.length - (calleeMethod.num_p_args&255);
	if (pEnd < 0) {
	  throw new InternalError("problem in index2-loop, doTheInsert");
	}
      }

			// keep the first SDI of the callee when a branch targets the callee start
			int start = (startRef && (incVal != 0)) ? 0 : 1;
			if (inliner_debug) {
				System.out.println("start = "+start);
				if (start == 0)
				System.out.println("Keeping first SDI of callee"+"------");
			}
      					
      for (int i = start; i < calleeInfoLen; i++) {
	newSdis.addElement(calleeDepths[i].clone());
			}
			
			// If the last callee SDI sits on a return, then lastReturn becomes false.
			if ((calleeInfoLen > 0) && 
			    (Gen.isAReturn(calleeBytes[calleeDepths[calleeInfoLen-1]._insn] & 255))) {
				lastReturn = false;
      }
      
      boolean needsExtraSDI =  ((nulling > 0) || (nopEmCnt > 0));
      // A safety SDI, copied from the first return's state, marks the end of the inlined body. It
      // is added when nulling or NOPs follow that point, or when the caller has no SDI right after
      // the invoke.
      if (lastReturn && (needsExtraSDI || (!needsExtraSDI && (afterInvSDI == null)))) {
				StackDepthInfo returnSDI = calleeDepths[returnFrom]; 			 
	
				// create a "safety" SDI at end of inlined method
				int tmp = lastIndex;
				byte[] npt = returnSDI._npTypes;
				byte[] pt = returnSDI._pTypes;
				StackDepthInfo lastSDI = new StackDepthInfo(tmp,
																														returnSDI._npDepth,
																														returnSDI._pDepth,
																														npt,
																														pt,
																														false,
																														true); 
				newSdis.addElement(lastSDI);
				if (inliner_debug) {
					System.out.println("Cloned callee return SDI for nulling bytes");
					System.out.println("returnSDI = "+returnSDI);
					System.out.println("lastSDI   = "+lastSDI);
					}
      }
			if (lastReturn && !needsExtraSDI && (afterInvSDI != null)) {
				// nulling code does not follow;
				// mark afterinvSDI as the return target
				afterInvSDI._isLabel = true;
			}
			
      if(inliner_debug) {
	System.out.println();
	System.out.println("returnTo = "+lastIndex);
	System.out.println("expandPtr = "+finalInsertStart);
			}

      j = 0;
      cdl = newSdis.size();
      while (j < cdl) {
	StackDepthInfo sdi = (StackDepthInfo)newSdis.elementAt(j);
	// move the sdi to the position of the instruction in the caller
	sdi._insn = insertStart + insnPositions.get(new Integer(sdi._insn));

	sdi._npDepth += incrementNP;
	sdi._pDepth += incrementP;
	// splice the caller stack types below the arguments onto the callee types
	NPLen = npEnd;
	byte[] copy = new byte[NPLen + sdi._npTypes.length];
	VelviViaSystem.arraycopyB(npTypes, 0, copy, 0, NPLen);
	VelviViaSystem.arraycopyB(sdi._npTypes, 0, copy, NPLen, 
				   sdi._npTypes.length);
	sdi._npTypes = copy;
	      
	PLen = pEnd;
	copy = new byte[PLen + sdi._pTypes.length];
	VelviViaSystem.arraycopyB(pTypes, 0, copy, 0, PLen);
	VelviViaSystem.arraycopyB(sdi._pTypes, 0, copy, PLen, 
				   sdi._pTypes.length);
	sdi._pTypes = copy;
	if (inliner_debug) {
	  if (sdi != null)
	    System.out.println("newCalleeDepths["+j+" ] = "+sdi);
	  else
	    System.out.println("newCalleeDepths["+j+" ] = null");
	}
	j++;
      } 
      if (!lastReturn && numReturns > 1) {
	  if (inliner_debug && (cdl == 0)) {
      System.out.println("newCalleeDepths size is 0 and want to delete one");
	  }
	  // the last return is a goto target
	  StackDepthInfo lastSdi = (StackDepthInfo)newSdis.elementAt(cdl - 1);
				lastSdi._isLabel = true;
	  if (inliner_debug)
			System.out.println("Set label of last newCalleeDepths = "
	                       +lastSdi);
      }
			if (afterInvSDI != null && (cdl > 0)){
				StackDepthInfo retSDI = (StackDepthInfo)newSdis.elementAt(cdl-1);

				// If the last new SDI falls where the caller's after-invoke SDI will land after
				// the shift, only the caller's is kept, and it inherits the label flag.
				if (retSDI._insn == (afterInvSDI._insn +
					                   (finalInsertStart - start_point - 3))) {
					
					if (retSDI._isLabel) {
					  afterInvSDI._isLabel = true;
				  }
				newSdis.removeElementAt(cdl - 1); // the caller already has an SDI at this position
					if (inliner_debug) {
						int size = newSdis.size();
						System.out.println("Removed last element of newCalleeDepths - new size is "+size);
					}
				}
			}
		}
    
		// The byte count covers the non-static prefix, the argument stores, the body, the nulling
		// and any NOPs. It includes the 3 bytes that replace the invoke.
		return (finalInsertStart - start_point); 
	}

	
	/**
	* Inserts the instructions that set the callee's pointer locals to null in the caller.
	* @param caller the method being expanded.
	* @param callee the method being inlined.
	* @param expandedBytes the expanded bytecode of the caller.
	* @param basisInsert the index at which the new bytes will start.
	* @return the number of bytes inserted.
	*/

	int insertNullingBytes(Method caller, Method callee, byte[] expandedBytes, int basisInsert){
		int i;
		int subAmt;
		int numberOfNulls = callee.max_p_locals;
		// A callee without pointer locals needs no nulling code.
		if (numberOfNulls == 0) return 0;
		int start_basis =basisInsert;
		int max_caller_locals = caller.max_p_locals;
		/* insert the ACONST_NULL */
		expandedBytes[basisInsert] = (byte)InlineInfo.ACONST_NULL;
		++basisInsert;
		int numberOfCopies = numberOfNulls - 1;
		// One null is pushed, then one byte is written before each store except the last. The
		// stores go from the highest renumbered pointer local down to the lowest. For example,
		// with 2 caller and 3 callee pointer locals, the stores go to 4, 3, then 2.
		for (i = 0; i < numberOfCopies; i++) {
			// duplicate the null for the next store
			expandedBytes[basisInsert++] = (byte)0xE5; 
			subAmt = max_caller_locals+(--numberOfNulls);
			// Indexes 0 to 3 have one-byte store forms; higher indexes need the two-byte form.
			if (subAmt <=3) {
				expandedBytes[basisInsert] = InlineInfo.loadsAndStores[InlineInfo.ASTORE_0 +subAmt];//see if local var is a 1-byte localvariable
				basisInsert++;
			}
			else {
				expandedBytes[basisInsert] = (byte)InlineInfo.ASTORE;
				expandedBytes[++basisInsert] = (byte)(subAmt);
				basisInsert++;
			}
		}
		subAmt = max_caller_locals+(--numberOfNulls);
		if (subAmt <=3) {
			//see if local var is a 1-byte localvariable
			expandedBytes[basisInsert] = InlineInfo.loadsAndStores[InlineInfo.ASTORE_0 + subAmt];
			++basisInsert;
		}
		else {
			expandedBytes[basisInsert] = (byte)InlineInfo.ASTORE;
			expandedBytes[++basisInsert] = (byte)(subAmt);
			++basisInsert;
		}
		return (basisInsert - start_basis);	
	}

	/**
	* Inserts the stores of the callee's arguments into fresh locals of the caller.
	* The arguments are stored in reverse order, at local indexes following the caller's locals.
	* @param caller the method being expanded.
	* @param callee the method being inlined.
	* @param expandedBytes the expanded bytecode of the caller.
	* @param pos index at which the stores start.
	* @return the number of bytes inserted for the stores.
	*/
	int insertArgStores(Method caller, Method callee, byte[] expandedBytes,int pos){ 
		int insertionSite = pos;
		int index;
		int i;
		short caller_nplocals = caller.max_np_locals;
		short caller_plocals = caller.max_p_locals;
		int nloc = callee.num_np_args&255;
		int ploc = callee.num_p_args&255;
		String argtypes = callee.getArgString();
		// deal with the 'this' argument
		if (!Modifier.isStatic(callee.access_flags)) {
			// Arguments are stored in reverse order, so 'this', which is pushed first, is stored
			// last. It goes to the lowest renumbered pointer local, caller_plocals + 0, because
			// ploc is 1 here once the other pointer arguments are used.
			index = ploc - 1;
			i = caller_plocals + index;
			if (i <= 3) {
				expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.ASTORE_0 + i];
				++pos;
			}
			else {
				expandedBytes[pos] = (byte)InlineInfo.ASTORE;
				expandedBytes[pos+1] = (byte)(i);
				pos += 2;
			}
			--ploc;
		}
		// iterate backwards through argument list
		for (int lcv = argtypes.length() - 1; lcv >= 0; --lcv) {
			switch(argtypes.charAt(lcv)) {
			case 'B':
			case 'C':
			case 'I':
			case 'S':
			case 'Z':
				index = nloc - 1;
				i = caller_nplocals + index;
				if (i <= 3) {
					expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.ISTORE_0 + i];
					++pos;
				}
				else {
					expandedBytes[pos] = (byte)InlineInfo.ISTORE;
					expandedBytes[pos + 1] = (byte)(caller_nplocals + index);
					pos += 2;
				}
				--nloc;
				break;
			// Doubles and longs occupy 2 np slots and are stored at the lower slot of the pair.
			case 'D':
				index = nloc - 2;
				i = caller_nplocals + index;
				if (i <= 3) {
					expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.DSTORE_0 + i];
					++pos;
				}
				else {
					expandedBytes[pos] = (byte)InlineInfo.DSTORE;
					expandedBytes[pos+1] = (byte)(caller_nplocals + index);
					pos += 2;
				}
				nloc -= 2;
				break;
				
			case 'P':
				index = ploc - 1;
				i = caller_plocals + index;
				if (i <= 3) { //see if local var is a 1-byte localvariable
					expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.ASTORE_0 + i];
					++pos;
				}
				else {
					expandedBytes[pos] = (byte)InlineInfo.ASTORE;
					expandedBytes[pos+1] = (byte)(i);
					pos += 2;
				}
				--ploc;
				break;
			case 'J':
				index = nloc - 2;
				i = caller_nplocals + index;
				if (i <= 3) {
					expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.LSTORE_0 + i];
					++pos;
				}
				else {
					expandedBytes[pos] = (byte)InlineInfo.LSTORE;
					expandedBytes[pos+1] = (byte)(caller_nplocals + index);
					pos += 2;
				}
				nloc -= 2;
				break;
			case 'F':
				index = nloc - 1;
				i = caller_nplocals + index;
				if (i <= 3) {
					expandedBytes[pos] = InlineInfo.loadsAndStores[InlineInfo.FSTORE_0 + i];
					++pos;
				}
				else {
					expandedBytes[pos] = (byte)InlineInfo.FSTORE;
					expandedBytes[pos + 1] = (byte)(caller_nplocals + index);
					pos += 2;
				}
				--nloc;
				break;
			// Only the type letters handled above are supported; any other letter throws
			// InternalError.
			default:
				throw new InternalError("unrecognized type seen in insertArgStores");
			
			}//end switch
		}// end for
		return (pos - insertionSite);
	}
	
	
	/**
	* Copies a local variable access of the callee, renumbered past the caller's locals.
	* Pointer locals are shifted by the caller's p locals, all others by its np locals.
	* A short form whose new index exceeds 3 is replaced by the two-byte form.
	* @param caller the method being expanded.
	* @param bytes the expanded bytecode of the caller.
	* @param pos the position in bytes to write to.
	* @param calleeBytes the bytecode of the callee.
	* @param instruction the opcode of the access.
	* @param bc_pos the position of the access in calleeBytes.
	* @return true if a short form was widened to the two-byte form.
	*/	
	boolean renumberLocalOffset(Method caller, byte[]bytes,int pos, byte[]calleeBytes,int instruction, int bc_pos){
	int index = -1;
	boolean npLocal = true;
  boolean normalInsert = true;
  boolean widen = false;
	short caller_np_locals = caller.max_np_locals;
	short caller_p_locals = caller.max_p_locals;
	switch (instruction) {
	case InlineInfo.ILOAD:
	case InlineInfo.LLOAD : 
	case InlineInfo.FLOAD:
	case InlineInfo.DLOAD:
	case InlineInfo.ISTORE:
	case InlineInfo.LSTORE:
  case InlineInfo.FSTORE:
	case InlineInfo.DSTORE:
		bytes[pos] = (byte)instruction;
		// The index is shifted past the caller's locals and truncated to a byte. MAXNPLOCALS
		// bounds the sum in calleeQualifies.
		bytes[pos+1]= (byte) (calleeBytes[bc_pos+1]+caller_np_locals);
		normalInsert=false;
     break;
 
	case InlineInfo.ALOAD:
		bytes[pos] = (byte)instruction;
		bytes[pos+1]= (byte) (calleeBytes[bc_pos+1]+caller_p_locals);
		normalInsert=false;
		break;

	case InlineInfo.ILOAD_0:
	case InlineInfo.LLOAD_0:
 	case InlineInfo.FLOAD_0:
	case InlineInfo.DLOAD_0:
 	case InlineInfo.ISTORE_0:
	case InlineInfo.LSTORE_0:
 	case InlineInfo.FSTORE_0:
	case InlineInfo.DSTORE_0:
		// A short-form local becomes index k plus the caller's locals of the same kind. For
		// example, ILOAD_1 with 2 caller np locals gives 3.
		index = 0 + caller_np_locals;	  
		break;  
	case InlineInfo.ILOAD_1:
	case InlineInfo.LLOAD_1:
 	case InlineInfo.FLOAD_1:
	case InlineInfo.DLOAD_1:
 	case InlineInfo.ISTORE_1:
	case InlineInfo.LSTORE_1:
 	case InlineInfo.FSTORE_1:
	case InlineInfo.DSTORE_1:
		index = 1 + caller_np_locals;
		break;
	case InlineInfo.ILOAD_2:
	case InlineInfo.LLOAD_2:
 	case InlineInfo.FLOAD_2:
	case InlineInfo.DLOAD_2:
 	case InlineInfo.ISTORE_2:
	case InlineInfo.LSTORE_2:
 	case InlineInfo.FSTORE_2:
	case InlineInfo.DSTORE_2:
		index = 2 + caller_np_locals;
		break;
	case InlineInfo.ILOAD_3:
	case InlineInfo.LLOAD_3:
 	case InlineInfo.FLOAD_3:
	case InlineInfo.DLOAD_3:
 	case InlineInfo.ISTORE_3:
	case InlineInfo.LSTORE_3:
 	case InlineInfo.FSTORE_3:
	case InlineInfo.DSTORE_3:
		index = 3 + caller_np_locals;
		break;
	case InlineInfo.ALOAD_0:
	case InlineInfo.ASTORE_0: 
	  npLocal = false;
		index= 0 + caller_p_locals;
		break;
	case InlineInfo.ALOAD_1:
	case InlineInfo.ASTORE_1:
		npLocal = false;
		index= 1 + caller_p_locals;
		break;
	case InlineInfo.ALOAD_2:
	case InlineInfo.ASTORE_2: 
	  npLocal = false;
		index= 2 + caller_p_locals;
		break;
	case InlineInfo.ALOAD_3:
	case InlineInfo.ASTORE_3:
	  npLocal = false;
		index= 3 + caller_p_locals;
		break;
	case InlineInfo.ASTORE: 
		bytes[pos] = (byte)instruction;
		bytes[pos+1]= (byte) (calleeBytes[bc_pos+1]+caller_p_locals);
		normalInsert=false;
		break;
	case InlineInfo.IINC:
		bytes[pos] = (byte)instruction;
		bytes[pos+1]= (byte) (calleeBytes[bc_pos+1]+caller_np_locals);
		bytes[pos+2]= calleeBytes[bc_pos+2];
		normalInsert=false;
		break;
	default:
		break;
	  
	}
	
	// Two-byte forms and iinc were fully written above and never change length.
	if (normalInsert == false)
	  return widen;
	else if (index <= 3) {
    if (npLocal) {
      // The short forms of one kind are consecutive opcodes, so adding the shift gives the same
      // kind at the new index. For example, ILOAD_1 plus 2 gives ILOAD_3. This holds only while
      // the new index is 3 or less.
      bytes[pos] = InlineInfo.loadsAndStores[instruction + caller_np_locals];      
    }
    else {
      bytes[pos] = InlineInfo.loadsAndStores[instruction +caller_p_locals] ;
    }
  }
  else {// the new index has no short form
    // Beyond index 3, the short form is replaced by the two-byte form. The instruction grows by 1
    // byte, which the caller adds to posOffset.
    bytes[pos] = (byte)InlineInfo.replacementType(instruction); 
    bytes[pos+1] =(byte) (index);
    widen = true;
  }
  return widen;
}
  
	/**
	* Inserts a GOTO bytecode at the given position.
	* @param expandedBytes the expanded bytecode of the caller.
	* @param pos the position of the GOTO.
	* @param offset the branch offset of the GOTO.
	*/
	void insertAGOTO(byte[] expandedBytes, int pos, int offset) {
		expandedBytes[pos] = (byte)InlineInfo.GOTO;
		Gen.disAssemble2Bytes(offset, expandedBytes, pos+1, reverse_byte_order);
	}

	int adjustForCpool(Method callee, byte[] bytes, int pos, int oldIndex, int cpoolSize, 
		                 IntHashtable constantPoolHash, Vector cpoolAdd, IntVector cpoolHits) {
		int numCpoolInc = 0;
		int newIndex;
		// if a new cpool entry, add to table
		// if an old one, reuse the index
		int opcode = (int)bytes[pos]&255;
		// The callee entry is looked up by its index in the callee's own pool. A ConstantPoolData
		// is resolved first, so the resolved object is what gets matched and added.
		Object cpoolEntry = callee.perc_class.p_constants[oldIndex];
		
		if (cpoolEntry instanceof ConstantPoolData) {
		  try {
		    cpoolEntry = ((ConstantPoolData)cpoolEntry).resolve(callee.perc_class,true);
		  }
		  catch (ClassNotFoundException ce) {
		    throw new InternalError("problem");
		  }
		}
		// An entry already present in the caller pool is reused and recorded as a hit for the use
		// list. A new entry gets the next index.
		if (constantPoolHash.containsKey(cpoolEntry)) {
			newIndex = constantPoolHash.get(cpoolEntry);
			cpoolHits.addElement(newIndex);
		}
		else {
			// A new entry is refused once the pool would exceed 16-bit indexes. doTheInsert
			// throws, and expand keeps the original invoke.
			if(cpoolSize > 65535) {
				throw new RuntimeException();
			}
			else {
				constantPoolHash.put(cpoolEntry, cpoolSize);
				newIndex = cpoolSize;
				cpoolAdd.addElement(cpoolEntry);
				numCpoolInc++;
			}
		}
		// One-byte index forms keep only the low byte of the new index.
		if (Gen.isOneByteCpoolIndex(opcode)) {
       		bytes[pos+1] = (byte)(newIndex & 0xff);  
		}
		else {
				Gen.disAssemble2Bytes(newIndex, bytes, pos+1,reverse_byte_order);
		}
		return numCpoolInc;
	}

	/**
	* Shifts the entries of the caller's exception table that lie after an insertion.
	* @param exceptionTable the start, end and handler pcs of the caller's exceptions.
	* @param insn the position of the insertion.
	* @param nInsert the number of bytes by which the code grew.
	*/
	void adjustExceptions(int[] exceptionTable, int insn, int nInsert) {
		if (inliner_debug)
		  System.out.println();
		for (int j = 0; j < exceptionTable.length; j++) {
			int v = exceptionTable[j];
			// Only values strictly after the insertion point move, so a range ending exactly at
			// the invoke keeps its end. The same rule applies to handler pcs.
			if (v > insn) {
				exceptionTable[j] = v + nInsert;
			}
			if (inliner_debug)
			    System.out.println("Adjust caller_exceptions ["+j+"] = "+ v + " ==> " +exceptionTable[j]);
		}
	}

	/**
	* Writes the adjusted exception pcs back into the caller's exception handlers.
	* @param callerMethod the method being expanded.
	* @param caller_exceptions the start, end and handler pcs of the caller's exceptions.
	*/
  void assignExceptions(Method callerMethod, int[]caller_exceptions) {
    int index = 0;
    PercException[] newCaller_exceptions = callerMethod.exceptions;
    for (int j = 0; j < newCaller_exceptions.length; j++) {
      index = j * 3;
      newCaller_exceptions[j].start_pc = (short)caller_exceptions[index];
      newCaller_exceptions[j].end_pc = (short)caller_exceptions[index+1];
      newCaller_exceptions[j].handler_pc = (short)caller_exceptions[index+2];
    }
  }
	
	void adjustLineNumbers(char[] lnt, int insn, int nInsert) {
		if (lnt == null)
			return;
		int lnt_length = lnt.length;
		// adjust all linenumber table entries two chars per entry.
		for (int j = 0; j < lnt_length; j=j+2) {
			char v = lnt[j];			    
			if (v > insn) 
				lnt[j] = (char)(v + nInsert);
		}
	  }	

	/**
	* Updates the branch and switch targets of the caller after an insertion. 
	* @param bt the branch locations and targets of the caller.
	* @param switchTargets the switch tables of the caller.
	* @param insn the position of the insertion.
	* @param nInsert the number of bytes by which the code grew.
	*/	  
	void adjustTargets(IntVector bt,
			   Vector switchTargets,
			   int insn, int nInsert) {
		
		int bt_length = bt.size();
		for (int j = 0; j < bt_length; j++) {
			int v = bt.elementAt(j);
			// Both the branch locations and their targets are shifted, since both live in the same
			// flat list.
			if (v > insn) {
			  int vv = v + nInsert;
			  bt.setElementAt(vv,j);		
			}
		}
		if (inliner_debug) {
		  Gen.printTargets(bt,"after inlining method ---");
		}

		int size = switchTargets.size();
		// adjust each row of the table
		for (int i = 0; i < size; i++) {
		  IntVector switchtab = (IntVector)switchTargets.elementAt(i);
		  bt_length = switchtab.size();
		  for (int j = 0; j <bt_length; j++) {
		    int v = switchtab.elementAt(j);
		    // The switch location, the offset field locations and the targets are all shifted.
		    if (v > insn)
		      switchtab.setElementAt(v+nInsert,j);
		  }
		  if (inliner_debug) {
		    System.out.println("\nSwitch targets for switchtab["+i+"] after inlining method"+"------");
		    int start = switchtab.elementAt(0);
		    System.out.println("Switch at insn: "+start);
		    for (int j = 1; j < bt_length; j+=2) {
		      int locfrom = switchtab.elementAt(j);
		      int locto = switchtab.elementAt(j+1);
		      System.out.println("             From: "+locfrom+" To: "+locto);
		    }
		  }
		}
	}

	/**
	* Shifts the caller's SDIs that lie after an insertion.
	* If the code shrank and an SDI lands on the insertion position, that SDI is removed.
	* @param caller the Caller in which to insert instructions.
	* @param insn the position of the insertion.
	* @param nInsert the number of bytes by which the code grew.
	*/  
	void adjustSDIinsn(Method caller, int insn, int nInsert){

		StackDepthInfo[] depths = getStackDepthInfo(caller);
		int length = depths.length;

		if (inliner_debug) {
		  System.out.println();
		  System.out.println("AdjustSDI insn of CALLER after inlining the method ---");
		}
		int toRemove = -1;
		for (int j = 0; j < length; j++) {
			int v = depths[j]._insn;
			if (v > insn) {
			  depths[j]._insn = v + nInsert;
			  // This applies only when the code shrank: an SDI that lands exactly on the insertion
			  // point would duplicate the one there and is dropped.
			  if ((nInsert < 0) && (depths[j]._insn == insn)) {
			    toRemove = j;
			  }
			}

			if (inliner_debug)
			    System.out.println("Depths["+j+"] = "+ v + " ==> " +depths[j]);
		}
		if (toRemove != -1) {
			StackDepthInfo [] newDepths = new StackDepthInfo[length -1];
			System.arraycopy(depths, 0, newDepths, 0, toRemove);
			if (toRemove  + 1  < length) {			
			  System.arraycopy(depths, toRemove + 1, newDepths, toRemove, length - toRemove-1);
			}
			if (inliner_debug) {
				System.out.println("Removed duplicate SDI at Depths["+toRemove+"]");
				for (int p = 0; p < newDepths.length; p++)
				  System.out.println("newDepths["+p+"] = "+ newDepths[p]);
			}
			setStackDepthInfo(caller, newDepths);
		}  
	}
	
  /**
   * Updates the caller constantpool with the entries added as a result of inlining,
   * and the caller's use list with the reused and added entries.
   * @param callerMethod the method being expanded.
   * @param calleeMethod the method being inlined.
   * @param cpoolAdd the constant pool entries to add to the caller.
   * @param cpoolHits the caller constant pool indexes reused by the callee.
   */  
  void adjustConstantPool(Method callerMethod, 
			  Method calleeMethod,
			  Vector cpoolAdd,      
			  IntVector cpoolHits) {
    
    if (inliner_info)
      System.out.println("adjustConstantPool: cpoolAdditions size = "+cpoolAdd.size());

    // Hits are added to the caller's use list even when no new entries were added.
    toolkit.adjustUseList(getMethodData(callerMethod), cpoolHits);
    
    if(cpoolAdd.size() == 0) {
      // nothing to adjust;
      // but must add calleeMethod uses to callerMethod uses
      if (callerMethod.perc_class == calleeMethod.perc_class) {
	toolkit.concatUseList(getMethodData(callerMethod),getMethodData(calleeMethod));
      }
      return;
    }
    Object[] cp= callerMethod.perc_class.p_constants;
    int numEntries = cp.length;
    int cpoolAdditions =  cpoolAdd.size();//the number of cpoolAdds                         
    // This limit is already enforced per entry by adjustForCpool, so it should not be reached.
    if (numEntries + cpoolAdditions  > MAXCPOOLINDEX + 1) {
      throw new InternalError("shouldn't happen, constant pool too large");
    }
    // extend the caller's use list by the amount to be added
    toolkit.extendUseList(callerMethod,getMethodData(callerMethod),cpoolAdditions);
    Object[] newcp = toolkit.createPointerPool(numEntries+cpoolAdditions);
    int i;
    System.arraycopy(cp,0,newcp,0,numEntries);    
    // now append the additions 
    for (i = 0; i < cpoolAdditions; i++){
      newcp[numEntries+i] = cpoolAdd.elementAt(i);
    }
    callerMethod.perc_class.p_constants = newcp;
    
  }
 
  /**
   * Records the largest frame requirements of the callees inlined into the caller.
   * @param caller the Caller in which to insert instructions.
   * @param callee the callee to be inserted into the method.
   */


  void adjustFrameMaxes(Method caller, Method callee) {
  	// Only the largest callee needs are kept, because the inlined bodies reuse the same extra
  	// locals and stack above the caller's.
  	CallerInfo newCaller = (CallerInfo)((Hashtable)beingExpandedTL.get()).get(caller);
  	if (callee.max_np_locals > newCaller.maxNPLocals)
  		newCaller.maxNPLocals = callee.max_np_locals;
  	
	if (callee.max_p_locals > newCaller.maxPLocals)   
		newCaller.maxPLocals = callee.max_p_locals;
	
	if ((callee.max_np_stack) > newCaller.maxNPStack)
		newCaller.maxNPStack = callee.max_np_stack;

	// The extra pointer stack is at least extraDepth, which doTheInsert sets to 1 or 2 from the
	// callee's pointer locals.
	int extra = (extraDepth > callee.max_p_stack) ? extraDepth:callee.max_p_stack;	
	if (extra> (newCaller.maxPStack) )
		newCaller.maxPStack = (short)(extra);
  }
  
  /**
   * Inserts the SDIs of the inlined callee into the caller's SDIs,
   * before the first caller SDI located after the first new one.
   * @param caller the caller into which to insert the SDIs.
   * @param calleeSDIs the SDIs to insert.
   */
  
  void mergeSDIs(Method caller, Vector calleeSDIs) {
    int numSdis = calleeSDIs.size();
    if (inliner_debug) {
      System.out.println();
      System.out.println("mergeSDIs:  insert CALLEE depths into CALLER depths----");
    }
    if (numSdis == 0) {
      if(inliner_debug) {
	System.out.println("--newCalleeDepths is empty");
      
	printSDI(caller,"CALLER");
      }
      return;
    }
    
    StackDepthInfo [] callerDepths = getStackDepthInfo(caller);
    int callerDepthsLen = callerDepths.length;    
    StackDepthInfo[] newSdis = new StackDepthInfo[callerDepthsLen + numSdis];
    // get it into array form
    StackDepthInfo[] newCalleeDepths = new StackDepthInfo[numSdis];
    calleeSDIs.copyInto(newCalleeDepths);
    // Insertion is driven by the first new SDI only. The new SDIs are already in order and all lie
    // before the next caller SDI.
    int calleesInsn = newCalleeDepths[0]._insn;

    int i;
    // find the first sdi that has an insn larger than callee's
    for (i = 0; i < callerDepthsLen; i++) {
      if (callerDepths[i]._insn > calleesInsn)
	break;
    }
    // copy over the ones less than the new ones, and then the new ones
    System.arraycopy(callerDepths,0,newSdis,0,i);
    System.arraycopy(newCalleeDepths,0,newSdis,i,numSdis);
    // copy over the rest
    System.arraycopy(callerDepths,i,newSdis,i+numSdis,callerDepthsLen -i);
    setStackDepthInfo(caller,newSdis);
    if (inliner_debug)
      printSDI(caller,"CALLER");
    
  }

  void printSDI(Method caller, String method) {
    if (!compiling)
      return;
    StackDepthInfo [] depths = getStackDepthInfo(caller);
    int len = depths.length;
    int prev= -1;
    System.out.println();
    System.out.println("Depths for "+method+"---------------");
    for (int i = 0; i < len; i++) {
      System.out.println("Depths["+i+"] "+ depths[i]);	
      // SDI positions must be strictly increasing.
      if (depths[i]._insn <= prev)
	System.out.println("Error in SDIs");
      prev = depths[i]._insn;
    }
  }

  /**
   * Adds the recorded frame requirements of the inlined callees to the caller's maxes.
   * @param caller The caller in which to insert instructions.
   */

  void adjustCallerFrame(Method caller) {
  	CallerInfo newCaller = (CallerInfo)((Hashtable)beingExpandedTL.get()).get(caller);
  	// Inlined locals are numbered after the caller's own, so the frame grows by the largest callee
  	// requirement rather than being replaced by it.
  	caller.max_np_locals += newCaller.maxNPLocals;
  	caller.max_p_locals  += newCaller.maxPLocals;
	caller.max_np_stack   += newCaller.maxNPStack;
	caller.max_p_stack    += newCaller.maxPStack;
  }

 /**
  * Writes the final branch and switch offsets into the expanded bytes.
  * @param bt the branch locations and targets.
  * @param switchTargets the switch tables.
  * @param expandedBytes the expanded bytecode of the caller.
  * @param bt_reverse_byte_order the byte order of the bytecode.
  */  
  void patchTargets(IntVector bt,
  		    Vector switchTargets,
  		    byte[] expandedBytes,
  		    boolean bt_reverse_byte_order) {
		    
  	int offset = 0;
  	int location = 0;
  	int locorig = 0;
  	int bt_length = bt.size();
  	
  	for (int i= 0; i < bt_length ;i+=2) {
  		location = bt.elementAt(i);
		
  		locorig = bt.elementAt(i+1);// get the value to go to
		
  		// A branch offset is relative to the branch opcode.
  		offset = locorig - location;
		
  		// The offset must fit the signed 16-bit field; a larger one throws InternalError.
  		if (((offset > 0)?offset:(-offset)) > MAXGOTOSIZE) {
  			throw new InternalError("branch > MAXGOTOSIZE");
		
  		}
		Gen.disAssemble2Bytes(offset,expandedBytes, location + 1,bt_reverse_byte_order);
  	}
  	// handle switch targets
  	int size = switchTargets.size();
  	for (int x= 0; x < size; x++) {
  	  if (inliner_debug)
  	  	System.out.println("targets for switchtab["+x+"] ---after all inlining");
  	  IntVector current = (IntVector)switchTargets.elementAt(x);
  	  bt_length = current.size();
  	  int start = current.elementAt(0);

  	  for (int i = 1;i < bt_length ;i+=2) {
  	    location = current.elementAt(i);
  	    locorig =current.elementAt(i+1);// get the value to go to
	  
  	    // Switch offsets are relative to the switch opcode at the head of the table, not to the
  	    // field that holds them.
  	    offset = locorig - start;
	    
  	    if (((offset > 0)?offset:(-offset)) > MAXGOTOSIZE) {
  	      throw new InternalError("branch > MAXGOTOSIZE");
	      
  	    }
  	    Gen.disAssemble4Bytes(offset, expandedBytes, location,
  				  bt_reverse_byte_order);	
  	    if (inliner_debug)
  	      System.out.println("TablelocFrom:  "
				 +location+" To:  "+locorig
				 +" Offset: "+offset);
  	  }
	  
  	}
  }

  /**
   * Get StackDepthInfo table from loader for a given method.
   * @param method method to get SDI for.
  */
  StackDepthInfo[] getStackDepthInfo(Method method) {
    LoaderInfo loaderInfo = (LoaderInfo)method.perc_class.data;
    if (loaderInfo == null)
      return null;
    return loaderInfo.getStackDepthInfo(method.raw_offset);
  }

  /**
   * Update StackDepthInfo table in loader for a given method.
   * @param method method to set SDI for.
   * @param depths array of new StackDepthInfo objects for the given method.
  */
  void setStackDepthInfo(Method method, StackDepthInfo[] depths) {
    ((LoaderInfo)method.perc_class.data).setStackDepthInfo(depths,method.raw_offset);
  }


final class CallerInfo
{
	short maxNPLocals;
	short maxPLocals;
	short maxNPStack;
	short maxPStack;
}

static final class Gen
{
  static int getCalleeCodeSize(Method c){
    // A method with a JIT interface and bytecode is measured by the array length rather than by
    // code_size.
    if(c.jit_interface != null && c.bytecode != null)
      return c.bytecode.length;
    else
      return c.code_size;
  }

  static int assemble2Bytes(byte[] bytes, int loc, boolean reverse_byte_order) {
    if (reverse_byte_order) {
      int tmp = (bytes[loc]&255);
      // The high byte is not masked, so the result is a sign-extended 16-bit value, as branch
      // offsets require.
      return ((bytes[loc+1]<<8) | tmp);
    }
    else {
      int tmp = (bytes[loc+1]&255);					
      return (bytes[loc]<<8 | tmp);
    }	
  }

  static void disAssemble2Bytes(int value, byte[] data, int loc,
				boolean reverse_byte_order) {
    if (reverse_byte_order) {
      data[loc] = (byte)value;
      data[loc+1] = (byte)(value>>8);
    }
    else {
      data[loc+1] = (byte)value;
      data[loc] = (byte)(value>>8);
    }
  }
  static void disAssemble4Bytes(int value, byte[] data, int loc,
				boolean reverse_byte_order) {
    if (reverse_byte_order) {
      data[loc] = (byte)value;
      data[loc+1] = (byte)(value>>8);
      data[loc+2] = (byte)(value>>16);
      data[loc+3] = (byte)(value>>24);
    }
    else {
      data[loc+3] = (byte)value;
      data[loc+2] = (byte)(value>>8);
      data[loc+1] = (byte)(value>>16);
      data[loc] = (byte)(value>>24);
    }
  }

  static int opLen(int opcode, int start, byte[] bytes, boolean reverse_byte_order) {
    int offset;
    switch(opcode) {
    case InlineInfo.TABLESWITCH:
    case InlineInfo.LOOKUPSWITCH:
      return InlineInfo.getSwitchSize(opcode,start,bytes,reverse_byte_order);
    case InlineInfo.WIDE:
      offset = start + 1;
      opcode = (int)bytes[offset]&255;
      // A wide instruction is 4 bytes, or 6 bytes when it modifies an iinc.
      return (opcode == InlineInfo.IINC) ? 6 : 4;
    default:
      return InlineInfo.map[opcode];
    }	
  }

  static int assemble4Bytes(byte[] bytes, int loc, boolean reverse_byte_order) {
    if (reverse_byte_order) {
      int tmp = ((bytes[loc+3] & 255) << 24 | 
		      (bytes[loc+2] & 255) << 16 |
		      (bytes[loc+1] & 255) << 8 |
		      (bytes[loc] & 255));
      return tmp;
    }
    else {
      int tmp = ((bytes[loc] & 255) << 24 | 
		      (bytes[loc+1] & 255) << 16 |
		      (bytes[loc+2] & 255) << 8 |
		      (bytes[loc+3] & 255));
      return tmp;
    }
  }

  static boolean methodHasName(String name, Method m)
  {
    String methodName = m.name;
    // The name part is everything before the first '('.
    return (methodName.substring(0,methodName.indexOf('(')+1-1).equals(name));
  }

  // determine whether this is a constructor of a root class or one that
  // only makes a trivial call before returning
  static boolean isMinimalInit(Method c)
  {
    // A constructor of a class without a superclass is always minimal.
    if (methodHasName("<init>",c)) {
      if (c.perc_class.super_class == null) {
	return true;
      }
      else {
	// single calling arg
	int calleeNumArgs = (c.num_p_args&255) + (c.num_np_args&255);
	// Otherwise it must be exactly 5 bytes with one argument: aload_0, the bytes 0xE8, 0 and 0,
	// and a return.
	if (getCalleeCodeSize(c) != 5 || calleeNumArgs != 1) {
	  return false;
	}
	byte[] b = c.bytecode;
	int off = c.bc_offset;
	return ((b[off+0]&255) == InlineInfo.ALOAD_0 &&
		(b[off+1]&255) == 0xE8 &&
		(b[off+2]&255) == 0 &&
		(b[off+3]&255) == 0 &&
		(b[off+4]&255) == InlineInfo.RETURN);
      }
    }
    return false;
  }

  static String methodNameBase(Method c)
  {
    String methodName = c.name;
    return (methodName.substring(0,methodName.indexOf('(')+1-1));
  }

  static boolean isAReturn(int opcode) {
    switch(opcode) {
    case InlineInfo.ARETURN:
    case InlineInfo.IRETURN:
    case InlineInfo.FRETURN:
    case InlineInfo.RETURN: 
    case InlineInfo.DRETURN:
    case InlineInfo.LRETURN:
      return true;
    default: 
      return false;
    }
  }
  static boolean isLocalAccess(int opcode) {
    switch(opcode) {
    case InlineInfo.ALOAD: case InlineInfo.ISTORE: case InlineInfo.ILOAD: case InlineInfo.FSTORE:
    case InlineInfo.FLOAD: case InlineInfo.DLOAD:  case InlineInfo.LSTORE: case InlineInfo.LLOAD: case InlineInfo.DLOAD_0:
    case InlineInfo.DLOAD_1: case InlineInfo.DLOAD_2: case InlineInfo.DLOAD_3: case InlineInfo.ALOAD_0: case InlineInfo.ALOAD_1: 
    case InlineInfo.ALOAD_2: case InlineInfo.ALOAD_3: case InlineInfo.ISTORE_0: case InlineInfo.ISTORE_1: case InlineInfo.ISTORE_2:
    case InlineInfo.ISTORE_3: case InlineInfo.ILOAD_0: case InlineInfo.ILOAD_1: case InlineInfo.ILOAD_2: case InlineInfo.ILOAD_3:
    case InlineInfo.FLOAD_0: case InlineInfo.FLOAD_1: case InlineInfo.FLOAD_2: case InlineInfo.FLOAD_3: case InlineInfo.FSTORE_0:
    case InlineInfo.FSTORE_1: case InlineInfo.FSTORE_2: case InlineInfo.FSTORE_3: case InlineInfo.LLOAD_0: case InlineInfo.LLOAD_1:
    case InlineInfo.LLOAD_2: case InlineInfo.LLOAD_3: case InlineInfo.LSTORE_0: case InlineInfo.LSTORE_1: case InlineInfo.LSTORE_2:
    case InlineInfo.LSTORE_3: case InlineInfo.DSTORE_0: case InlineInfo.DSTORE_1: case InlineInfo.DSTORE_2: case InlineInfo.DSTORE_3:
    case InlineInfo.DSTORE:
    case InlineInfo.ASTORE:case InlineInfo.ASTORE_0: case InlineInfo.ASTORE_1: case InlineInfo.ASTORE_2: case InlineInfo.ASTORE_3: 
    case InlineInfo.IINC:
      return true;
    default: 
      return false;
    }
  }
 
  static boolean isABranch(int opcode) {
    switch(opcode) {
    case InlineInfo.IF_ACMPEQ: case InlineInfo.IF_ACMPNE:
    case InlineInfo.IFEQ: case InlineInfo.IFNE:
    case InlineInfo.IFLE: case InlineInfo.IFLT: case InlineInfo.IFGE:
    case InlineInfo.IFGT: case InlineInfo.IF_ICMPEQ: case InlineInfo.IF_ICMPNE: case InlineInfo.IF_ICMPLE: case InlineInfo.IF_ICMPLT: case InlineInfo.IF_ICMPGE: case InlineInfo.IF_ICMPGT: 
    case InlineInfo.IFNONNULL: case InlineInfo.IFNULL: case InlineInfo.GOTO: case InlineInfo.JSR:
      return true;
    default: 
      return false;
    }
  }

  static boolean isCpoolAccess(int opcode) {
    switch(opcode) {
    case InlineInfo.LDC:
    case InlineInfo.LDC_W:
    case InlineInfo.LDC2_W:
    case InlineInfo.GETSTATIC:
    case InlineInfo.PUTSTATIC:
    case InlineInfo.INVOKEVIRTUAL:
    case InlineInfo.INVOKESPECIAL:
    case InlineInfo.INVOKESTATIC:
    case InlineInfo.INVOKEINTERFACE:
    case InlineInfo.NEW:
    case InlineInfo.ANEWARRAY:
    case InlineInfo.CHECKCAST:
    case InlineInfo.INSTANCEOF:
    case InlineInfo.MULTIANEWARRAY:
    // VM-specific opcodes with a constant pool index
    case 203: case 204: case 205: case 206: case 207:
    case 234: case 235: case 236: case 237: case 238:
    case 239: case 240: case 241: case 242: case 243:
    case 254: case 255:
	  return true;
    case InlineInfo.GETFIELD:
    case InlineInfo.PUTFIELD:
      return true;
    default: 
      return false;
    }
  }
  static boolean isOneByteCpoolIndex(int opcode) {
    switch(opcode) {
    case InlineInfo.LDC:
    case 203:
    case 255:
      return true;
    default: 
      return false;
    }
  }

  /**
   * Prints the instructions of a byte range for debugging.
    */
  static void printBytes(Method c,byte[] bytes, int offset, int num,
			 String position, boolean reverse_byte_order) {
    System.out.println();
    System.out.println("BYTES FOR "+c);
    System.out.println("ADDRESS of byte array is "+bytes);
    System.out.println("BEGIN BYTES==============="+"");
    System.out.println(position);
    System.out.println("NUMBER OF BYTES IS "+num);
    System.out.println("BYTES START AT IS "+offset);
    int loc = offset;
    int length = JavaOpnames.opnames.length;
    while (loc < (offset + num)) {
      int index_1 =0;
      int opcode = bytes[loc]&255;
      if (loc < 10) 
	System.out.print("at   "+loc+", NEXT OPCODE >>>>>>>>>>> : "+opcode);
      else
	if (loc < 100)
	  System.out.print("at  "+loc+", NEXT OPCODE >>>>>>>>>>> : "+opcode);
	else
	  System.out.print("at "+loc+", NEXT OPCODE >>>>>>>>>>> : "+opcode);
      if (opcode < 10)
	System.out.print("  ");
      else if (opcode < 100)
	System.out.print(" ");
      if (opcode < 0 || opcode >= length) {
	System.out.println(" opcode out of bounds");
	System.out.println();
	return;
      }
      System.out.println("     "+JavaOpnames.opnames[opcode]);
      if ("UNKNOWN".equals(JavaOpnames.opnames[opcode])) {
	System.out.println(" Error in bytecodes : UNKNOWN opcode ");
	System.out.println();
	return;
      }	
      if (isABranch(opcode)) {
	int offset_value = Gen.assemble2Bytes(bytes,loc+1, reverse_byte_order);
	System.out.println("         offset is: "+offset_value);
      }    
      else if ((opcode==InlineInfo.ASTORE)||( opcode==InlineInfo.ISTORE)||(opcode==InlineInfo.FSTORE)||(opcode==InlineInfo.LSTORE)||(opcode==InlineInfo.DSTORE)||(opcode==InlineInfo.ALOAD)||(opcode==InlineInfo.ILOAD)||(opcode==InlineInfo.FLOAD)||(opcode==InlineInfo.LLOAD)||(opcode==InlineInfo.DLOAD)) {
	index_1 = bytes[loc+1]; 
	System.out.println("         index is: "+index_1);
      }
      else if (isCpoolAccess(opcode))	{
	if (opcode == InlineInfo.IINC){
	  byte top_idx     = bytes[loc+1];
	  byte delta_const = bytes[loc+2];
	  System.out.println("         index is: "+top_idx);
	  System.out.println("         constant is: "+delta_const);
	}
	else if (InlineInfo.map[opcode] == 3) {
	  int cpindex = Gen.assemble2Bytes(bytes,loc+1,reverse_byte_order);
	  System.out.println("         cp index is: "+cpindex);
	}
      }
      else if(opcode == InlineInfo.PERC_INDIRECT){
	byte slotNBR = bytes[loc+1];
	byte nP_args = bytes[loc+2];   
	System.out.println("         methodIndex is: "+slotNBR);
	System.out.println("         numPargs is: "+nP_args);
      }      
      loc += opLen(opcode,loc,bytes, reverse_byte_order);
    }// end while
    System.out.println("END BYTES FOR "+c);
    System.out.println("END BYTES==============="+position);
    System.out.println();
  }

  static void printTargets(IntVector bt,
			   String position) {
    System.out.println();
    System.out.println("Targets for caller "+position);
    int bt_length = bt.size();
    for (int i = 0;i < bt_length ;i+=2) {
      System.out.println("From: "+(bt.elementAt(i))+" To: "+(bt.elementAt(i+1)));
    }
  }
}//end gen class

static class InlineInfo
{
	static final int NOP = 0x00;
	static final int ACONST_NULL = 0x01;
	static final int LDC = 0x12;
	static final int LDC_W = 0x13;
	static final int LDC2_W = 0x14;
	static final int ILOAD = 0x15;
	static final int LLOAD = 0x16;
	static final int FLOAD = 0x17;
	static final int DLOAD = 0x18;
	static final int ALOAD =0x19;
	static final int ILOAD_0 = 0x1A;
	static final int ILOAD_1 = 0x1B;
	static final int ILOAD_2 = 0x1C;
	static final int ILOAD_3 = 0x1D;
	static final int LLOAD_0 = 0x1E;
	static final int LLOAD_1 = 0x1F;
	static final int LLOAD_2 = 0x20;
	static final int LLOAD_3 = 0x21;
	static final int FLOAD_0 = 0x22;
	static final int FLOAD_1 = 0x23;
	static final int FLOAD_2 = 0x24;
	static final int FLOAD_3 = 0x25;
	static final int DLOAD_0 = 0x26;
	static final int DLOAD_1 = 0x27;
	static final int DLOAD_2 = 0x28;
	static final int DLOAD_3 = 0x29;
	static final int ALOAD_0 = 0x2A;
	static final int ALOAD_1 = 0x2B;
	static final int ALOAD_2 = 0x2C;
	static final int ALOAD_3 = 0x2D;
	static final int ISTORE = 0x36;
	static final int LSTORE = 0x37;
	static final int FSTORE = 0x38;
	static final int DSTORE = 0x39;
	static final int ASTORE = 0x3A;
	static final int ISTORE_0 = 0x3B;
	static final int ISTORE_1 = 0x3C;
	static final int ISTORE_2 = 0x3D;
	static final int ISTORE_3 = 0x3E;
	static final int LSTORE_0 = 0x3F;
	static final int LSTORE_1 = 0x40;
	static final int LSTORE_2 = 0x41;
	static final int LSTORE_3 = 0x42;
	static final int FSTORE_0 = 0x43;
	static final int FSTORE_1 = 0x44;
	static final int FSTORE_2 = 0x45;
	static final int FSTORE_3 = 0x46;
	static final int DSTORE_0 = 0x47;
	static final int DSTORE_1 = 0x48;
	static final int DSTORE_2 = 0x49;
	static final int DSTORE_3 = 0x4A;
	static final int ASTORE_0 = 0x4B;
	static final int ASTORE_1 = 0x4C;
	static final int ASTORE_2 = 0x4D;
	static final int ASTORE_3 = 0x4E;
	static final int IINC =0x84;
	static final int IFEQ=0x99;
	static final int IFNE=0x9A;
	static final int IFLT = 0x9B;
	static final int IFGE=0x9C;
	static final int IFGT=0x9D;
	static final int IFLE=0x9E;
	static final int IF_ICMPEQ=0x9F;
	static final int IF_ICMPNE=0xA0;
	static final int IF_ICMPLT=0xA1;
	static final int IF_ICMPGE=0xA2;
	static final int IF_ICMPGT=0xA3;
	static final int IF_ICMPLE=0xA4;
	static final int IF_ACMPEQ=0xA5;
	static final int IF_ACMPNE=0xA6;
	static final int GOTO=0xA7;
	static final int JSR=0xA8;
	static final int RET=0xA9;
	static final int TABLESWITCH=0xAA;
	static final int LOOKUPSWITCH=0xAB;
	static final int IRETURN=0xAC;
	static final int LRETURN=0xAD;
	static final int FRETURN=0xAE;
	static final int DRETURN=0xAF;
	static final int ARETURN=0xB0;
	static final int RETURN=0xB1;
	static final int GETSTATIC=0xB2;
	static final int PUTSTATIC =0xB3;
	static final int GETFIELD=0xB4;
	static final int PUTFIELD=0xB5;
	static final int INVOKEVIRTUAL =0xB6;
	static final int INVOKESPECIAL=0xB7;
	static final int INVOKESTATIC =0xB8;
	static final int INVOKEINTERFACE =0xB9;
	static final int NEW =0xBB;
	static final int ANEWARRAY =0xBD;
	static final int CHECKCAST =0xC0;
	static final int INSTANCEOF =0xC1;
	static final int MONITORENTER =0xC2;
	static final int WIDE = 0xC4;
	static final int MULTIANEWARRAY =0xC5;
	static final int IFNULL =0xC6;
	static final int IFNONNULL =0xC7;
	static final int GOTO_W =0xC8;
	static final int JSR_W =0xC9;
	static final int BREAKPOINT =0xCA;
	static final int PERC_INDIRECT =0xE9;

	/**
	 * This identity table covers opcodes up to ASTORE_3 (78). renumberLocalOffset indexes it only
	 * with short-form opcodes.
	 */
	static byte[] loadsAndStores = new byte[79];
	//map[opcode] is the number of opcode plus operand bytes
	//map[opcode] == -1 for vararg opcodes
	static byte[] map;
	static final int VARIABLE_LENGTH = -1;
	static {
		loadsAndStores[InlineInfo.ILOAD_0] = (byte)InlineInfo.ILOAD_0;
		loadsAndStores[InlineInfo.ILOAD_1] = (byte)InlineInfo.ILOAD_1;
		loadsAndStores[InlineInfo.ILOAD_2] = (byte)InlineInfo.ILOAD_2;
		loadsAndStores[InlineInfo.ILOAD_3] = (byte)InlineInfo.ILOAD_3;
		loadsAndStores[InlineInfo.LLOAD_0] = (byte)InlineInfo.LLOAD_0;
		loadsAndStores[InlineInfo.LLOAD_1] = (byte)InlineInfo.LLOAD_1;
		loadsAndStores[InlineInfo.LLOAD_2] = (byte)InlineInfo.LLOAD_2;
		loadsAndStores[InlineInfo.LLOAD_3] = (byte)InlineInfo.LLOAD_3;
		loadsAndStores[InlineInfo.FLOAD_0] = (byte)InlineInfo.FLOAD_0;
		loadsAndStores[InlineInfo.FLOAD_1] = (byte)InlineInfo.FLOAD_1;
		loadsAndStores[InlineInfo.FLOAD_2] = (byte)InlineInfo.FLOAD_2;
		loadsAndStores[InlineInfo.FLOAD_3] = (byte)InlineInfo.FLOAD_3;
		loadsAndStores[InlineInfo.DLOAD_0] = (byte)InlineInfo.DLOAD_0;
		loadsAndStores[InlineInfo.DLOAD_1] = (byte)InlineInfo.DLOAD_1;
		loadsAndStores[InlineInfo.DLOAD_2] = (byte)InlineInfo.DLOAD_2;
		loadsAndStores[InlineInfo.DLOAD_3] = (byte)InlineInfo.DLOAD_3;	
		loadsAndStores[InlineInfo.ALOAD_0] = (byte)InlineInfo.ALOAD_0;
		loadsAndStores[InlineInfo.ALOAD_1] = (byte)InlineInfo.ALOAD_1;
		loadsAndStores[InlineInfo.ALOAD_2] = (byte)InlineInfo.ALOAD_2;
		loadsAndStores[InlineInfo.ALOAD_3] = (byte)InlineInfo.ALOAD_3;
		loadsAndStores[InlineInfo.ISTORE_0] = (byte)InlineInfo.ISTORE_0;
		loadsAndStores[InlineInfo.ISTORE_1] = (byte)InlineInfo.ISTORE_1;
		loadsAndStores[InlineInfo.ISTORE_2] = (byte)InlineInfo.ISTORE_2;
		loadsAndStores[InlineInfo.ISTORE_3] = (byte)InlineInfo.ISTORE_3;
		loadsAndStores[InlineInfo.LSTORE_0] = (byte)InlineInfo.LSTORE_0;
		loadsAndStores[InlineInfo.LSTORE_1] = (byte)InlineInfo.LSTORE_1;
		loadsAndStores[InlineInfo.LSTORE_2] = (byte)InlineInfo.LSTORE_2;
		loadsAndStores[InlineInfo.LSTORE_3] = (byte)InlineInfo.LSTORE_3;
		loadsAndStores[InlineInfo.FSTORE_0] = (byte)InlineInfo.FSTORE_0;
		loadsAndStores[InlineInfo.FSTORE_1] = (byte)InlineInfo.FSTORE_1;
		loadsAndStores[InlineInfo.FSTORE_2] = (byte)InlineInfo.FSTORE_2;
		loadsAndStores[InlineInfo.FSTORE_3] = (byte)InlineInfo.FSTORE_3;
		loadsAndStores[InlineInfo.DSTORE_0] = (byte)InlineInfo.DSTORE_0;
		loadsAndStores[InlineInfo.DSTORE_1] = (byte)InlineInfo.DSTORE_1;
		loadsAndStores[InlineInfo.DSTORE_2] = (byte)InlineInfo.DSTORE_2;
		loadsAndStores[InlineInfo.DSTORE_3] = (byte)InlineInfo.DSTORE_3;
		loadsAndStores[InlineInfo.ASTORE_0] = (byte)InlineInfo.ASTORE_0;
		loadsAndStores[InlineInfo.ASTORE_1] = (byte)InlineInfo.ASTORE_1;
		loadsAndStores[InlineInfo.ASTORE_2] = (byte)InlineInfo.ASTORE_2;
		loadsAndStores[InlineInfo.ASTORE_3] = (byte)InlineInfo.ASTORE_3;

		map = new byte[256];
		for (int m=0;m<=15;m++)
		  map[m]=1;
		map[16] = 2;
		map[17] = 3;
		map[LDC] = 2;
		map[LDC_W] = 3;
		map[LDC2_W] = 3;
		for (int m=ILOAD;m<=ALOAD;m++)
		  map[m]=2;
		for (int m=26;m<=53;m++)
		  map[m]=1;
		for (int m=ISTORE;m<=ASTORE;m++)
		  map[m]=2;
		for (int m=59;m<=131;m++)
		  map[m]=1;
		map[IINC] = 3;
		for (int m=133;m<=152;m++)
		  map[m]=1;
		for (int m=IFEQ;m<=JSR;m++)
		  map[m]=3;
		map[RET] = 2;
		map[TABLESWITCH] = VARIABLE_LENGTH;
		map[LOOKUPSWITCH] = VARIABLE_LENGTH;
		for (int m=IRETURN;m<=RETURN;m++)
		  map[m]=1;
		for (int m=GETSTATIC;m<=INVOKESTATIC;m++)
		  map[m]=3;
		map[INVOKEINTERFACE] = 5;
		map[186] = VARIABLE_LENGTH;
		map[NEW] = 3;
		map[188] = 2;
		map[ANEWARRAY] = 3;
		map[190] = 1;
		map[191] = 1;
		map[CHECKCAST] = 3;
		map[INSTANCEOF] = 3;
		map[MONITORENTER] = 1;
		map[195] = 1;
		map[WIDE] = VARIABLE_LENGTH;
		map[MULTIANEWARRAY] = 4;
		map[IFNULL] = 3;
		map[IFNONNULL] = 3;
		map[GOTO_W] = 5;
		map[JSR_W] = 5;
		map[BREAKPOINT] = VARIABLE_LENGTH;
		map[203] = 2;
		map[204] = 3;
		map[205] = 3;
		map[206] = 3;
		map[207] = 5;
		map[0xff] = 2;
		for (int m=249;m<=254;m++)
		  map[m]=3;
		for (int m=233;m<=248;m++)
		  map[m]=3;
		map[216] = 2;
		for (int m=217;m<=232;m++)
		  map[m]=1;
	}//end opcodeMap calculation

	static int getSwitchSize(int opcode, int next, byte[] opcodes, boolean opcodes_reverse_byte_order){
		int answer = 0;
		switch (opcode) {
		case TABLESWITCH:
			int afterPadding = next+4 - (next&3); /* padding */	
			int low = Gen.assemble4Bytes(opcodes, afterPadding+4,opcodes_reverse_byte_order);
			int high = Gen.assemble4Bytes(opcodes, afterPadding+8,opcodes_reverse_byte_order);
			// 4 bytes for default, 4 for low, 4 for high, and 4 per offset
			answer = afterPadding - next + 12+((high-low+1)*4);
			break;
		case LOOKUPSWITCH:
			int afterPaddin = next+4 - (next&3); /* padding */			
			int npairs = Gen.assemble4Bytes(opcodes, afterPaddin+4,opcodes_reverse_byte_order);
			// 4 bytes for default, 4 for npairs, and 8 per match/offset pair
			answer = afterPaddin - next + 8+(npairs*8);
			break;
		default:
			break;
		}
		return(answer);
	}

	static int replacementType(int old_bytes) {
	  int new_bytes;
	  switch (old_bytes) {
	  case InlineInfo.ILOAD_0:
	  case InlineInfo.ILOAD_1:
	  case InlineInfo.ILOAD_2:
	  case InlineInfo.ILOAD_3:
	    new_bytes = InlineInfo.ILOAD; break;
					  case InlineInfo.LLOAD_0:
					  case InlineInfo.LLOAD_1:
					  case InlineInfo.LLOAD_2:
					  case InlineInfo.LLOAD_3:
	    new_bytes = InlineInfo.LLOAD; break;
					  case InlineInfo.FLOAD_0:
					  case InlineInfo.FLOAD_1:
					  case InlineInfo.FLOAD_2:
					  case InlineInfo.FLOAD_3:
	    new_bytes = InlineInfo.FLOAD; break;
					  case InlineInfo.DLOAD_0:
					  case InlineInfo.DLOAD_1:
					  case InlineInfo.DLOAD_2:
					  case InlineInfo.DLOAD_3:
	    new_bytes = InlineInfo.DLOAD; break;
					  case InlineInfo.ALOAD_0:
					  case InlineInfo.ALOAD_1:
					  case InlineInfo.ALOAD_2:
					  case InlineInfo.ALOAD_3:
	    new_bytes = InlineInfo.ALOAD; break;
					  case InlineInfo.ISTORE_0:
					  case InlineInfo.ISTORE_1:
					  case InlineInfo.ISTORE_2:
					  case InlineInfo.ISTORE_3:
	    new_bytes = InlineInfo.ISTORE; break;
					  case InlineInfo.LSTORE_0:
					  case InlineInfo.LSTORE_1:
					  case InlineInfo.LSTORE_2:
					  case InlineInfo.LSTORE_3:
	    new_bytes = InlineInfo.LSTORE; break;
					  case InlineInfo.FSTORE_0:
					  case InlineInfo.FSTORE_1:
					  case InlineInfo.FSTORE_2:
					  case InlineInfo.FSTORE_3:
	    new_bytes = InlineInfo.FSTORE; break;
					  case InlineInfo.DSTORE_0:
					  case InlineInfo.DSTORE_1:
					  case InlineInfo.DSTORE_2:
					  case InlineInfo.DSTORE_3:
	    new_bytes = InlineInfo.DSTORE; break;
					  case InlineInfo.ASTORE_0:
					  case InlineInfo.ASTORE_1:
					  case InlineInfo.ASTORE_2:
					  case InlineInfo.ASTORE_3:
	    new_bytes = InlineInfo.ASTORE; break;
					  default:
	    // Opcodes without a short form are returned unchanged.
	    new_bytes = old_bytes;
	  }
	  return new_bytes;
	}
      }

}// end inline class
