package COM.velvivia.JIT;

import COM.velvivia.PercClassLoader.JITCode;
import COM.velvivia.PercClassLoader.LoaderInfo;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercToolkit;

public abstract
class JITCompiler extends COM.velvivia.PercClassLoader.Compiler {
    /**
     * Off unless the system property is exactly "true".
     */
    static boolean jit_stat = "true".equals(System.getProperty("jit.debug.stat"));
    /** Set if a register will be used for the Pointer Ambiguity Point (PAP). */
    public boolean usesPAP = false;
    /** Set if a register will be used for the NonPointer Ambiguity Point (NPAP). */
    public boolean usesNPAP = false;
    /** Was a stub call added in the code? */
    public boolean addedStubCall;
    /** Does the code have operations that refer to the C Stack. */
    public boolean usesCStack;
    
    public static boolean show_full_errors = "true".equals(System.getProperty("full.compiler.errors"));    
    /**
     * Not referenced within this file.
     */
    public static final int NPStep = -1;

    /// First instruction in linked list.
    public Instruction inslist;          
    
    /** Instruction after which the next one is inserted.  Changes for every
     * instruction added. */
    public Instruction insertFollowing;
    
    public int pc;

    /** Next non-pointer spill location. */
    public int nextNPSpill;
    /** Next pointer spill location. */
    public int nextPSpill;

    protected PercToolkit toolkit;
    protected Bytecode bytecode;
    protected Method method;
    public boolean emitCSO;
    protected OperandFactory of;
    /** Stack operand factory built over 'of'. */
    protected StackOperandFactory sof;
    
    /** Initialize the Compiler for use.
     * @param linker PercLinker for locating other PercClasses and Methods
     */
    public void initialize(PercLinker linker) { 
	toolkit = linker.getToolkit();
	bytecode = new Bytecode(linker);
    }

    /** Use to help build opcode list sequentially.  Each new instruction
     * chains to the previous one in a linked list. */
    public Instruction addInsn(Instruction i) {
	// Keeps insertFollowing on the newest instruction, so successive calls append in program
	// order.
	insertFollowing = i.insertAfter(insertFollowing);
	return i;
    }

    
    /** Compile a Method into a JITCode block. If a CompilerError occurs
	while compiling with CSE support and useget is false, compile again
	without it.
        @param pclass PercClass containing the method
	@param method Method to compile
	@param offsetsHeuristic passed on to assemble
	@param linker Linker for realizing object references.
	@param useget when set, CSE is disabled and optimize2 is skipped
	@return The generated JITCode
    */
    public final JITCode compile(PercClass pclass, Method method, int []offsetsHeuristic,
				 PercLinker linker, boolean useget) {
	this.method = method;
	// Done before any visiting so label ids of this method start at 1, including on the retry.
	Instruction.resetLabels();
	boolean enableCSE = !useget;
	try {
	    try {
		// The inner catch handles only CompilerError; anything else falls through to the outer
		// handlers below.
		return compileImpl(pclass,method,offsetsHeuristic,linker,enableCSE,useget);
	    }
	    catch (CompilerError ce) {
		if (_jit_debug) {
		    err_stream.println("Encountered error compiling "+
                                       pclass.name+"/"+method.name+
                                       " with CSE support");
		    ce.printStackTrace(err_stream);
		}
		// The retry runs with CSE off and useGet false, so optimize2 does run. When useget was
		// already set there is no cheaper mode to fall back to and the error is rethrown.
		if (!useget) {
		    return compileImpl(pclass,method,offsetsHeuristic,linker,false,false);
		}
		else {
		    throw ce;
		}
	    }
	}
	catch(ThreadDeath td) {
	    throw td;
	}
	catch(RuntimeException t) {
	    err_stream.println("Warning:  Method "+pclass.name+"/"+method.name+" will run interpreted due to compiler error.");
	    if (show_full_errors)
		t.printStackTrace(err_stream);
	    throw t;
	}
	catch(Error t) {
	    err_stream.println("Warning:  Method "+pclass.name+"/"+method.name+" will run interpreted due to compiler error.");
	    if (show_full_errors)
		t.printStackTrace(err_stream);
	    throw t;
	}
	finally {
	    // Cleared even on failure so the compiler does not hold on to the last method.
	    this.method=null;
	}
    }    

    /** Return true if this compiler uses hardware transcendentals. */
    public boolean hasTranscendentals() {
	return false;
    }

    /** Returns a DAGBytecodeVisitor that is used by this.compileImpl to build a DAG
     * for this instance of a JITCompiler.
     */
    protected abstract DAGBytecodeVisitor getDAGBytecodeVisitor(Method javaLangReflectMethod,
		boolean canDag, boolean useGet);

    /** Returns an operand factory used by this.compileImpl when labeling and
     * allocating operands.
     */
    protected abstract OperandFactory getOperandFactory();


    /** Implemented by a specific JITCompiler, an optimization pass over the
     * instruction list.
     */
    protected abstract void optimize2();

    /** Implemented by a specific JITCompiler, it translates its variant of
	Opcodes to a JITCode segment.
    */
    protected abstract JITCode assemble(int []offsetsHeuristic, PercLinker linker);

    /** Implemented by a specific JITCompiler, it labels the method's
     * Instructions using the given operand factories.
     */
    protected abstract void label(DAGBytecodeVisitor dbcv, 
	    OperandFactory ofac, StackOperandFactory sofac);

    /** Compile a Method into a JITCode block; does the work of compile. */
    protected JITCode compileImpl(PercClass pclass, Method m, 
	    int []offsetsHeuristic, PercLinker linker, boolean enableCSE, 
	    boolean useGet) {
	
	try {
	    // Each flag is reset per method because the set* and update* decisions below read them
	    // after visiting.
	    addedStubCall=false;
	    usesCStack=false;
	    usesPAP=false;
	    usesNPAP=false;
	    long startTime=0, memStart=0;
	    if (jit_stat){
		startTime=System.currentTimeMillis();
		memStart=Runtime.getRuntime().freeMemory();
	    }
	    // Code here indexes m.bytecode from 0, so a method whose bytecode starts at another offset
	    // is refused.
	    if (m.bc_offset != 0)
		throw new RuntimeException("bc_offset non-zero for "+ m);
	    
	    byte []bc=m.bytecode;
	    Object []p_constants=pclass.p_constants;
	    int []np_constants=pclass.np_constants;
	    byte []npTypes = ((LoaderInfo)m.perc_class.data).getNPTypes();
    
	    /* Create a list head, and place it in a doubly linked list with
	     * itself. */
	    inslist=new Instruction(Instruction.LISTHEAD);
	    inslist.seqnext = inslist.seqprior = inslist;
	    insertFollowing=inslist;
    
	    DAGBytecodeVisitor dagbcv = getDAGBytecodeVisitor(m,enableCSE,useGet);

	    bytecode.visit(this,dagbcv,bc,p_constants,np_constants,npTypes);
	    // Must follow the visit, before labelling reads the DAG.
	    dagbcv.exitMethod();

	    // The factories must exist before label(), which allocates operands through them, and
	    // before Reg() and the other helpers below are used.
	    of = getOperandFactory();
	    sof = new StackOperandFactory(of);
	    label(dagbcv,of,sof);
	    if (!useGet) {
		// Runs twice as a fixed two-pass sequence; skipped entirely when useGet is set.
		optimize2();
		optimize2();
	    }
	    JITCode jc=assemble(offsetsHeuristic,linker);
	    if (jit_stat) {
		jc.startTimeStamp=startTime;
		jc.memStart=memStart;
		finalJITCodeStats(jc);
	    }
	    if (_jit_debug || _compile_dump) {
		System.out.println("-----------------------------------------------");
		System.out.println("Code for: "+m.perc_class.name+"/"+m.name);
		System.out.println("-----------------------------------------------");    
		if (_compile_dump) {
		    System.out.println(this.toStringNoInfo());
		}
		else System.out.print(this);
	    }	
	    
	    return jc;
	}
	finally {
	    // Frees the instruction list and factory between methods; toString() would then throw on a
	    // null inslist until the next compile.
	    inslist = null;
	    insertFollowing = null;
		 of = null;
	}
    }


    protected void initJITCodeStats(JITCode jc){
	jc.memStart=Runtime.getRuntime().freeMemory();
	jc.startTimeStamp=System.currentTimeMillis();
    }

    /** Sets the static field references flag. */
    public void setStaticFieldRefs(boolean x) {
	JITCompiler.staticFieldRefs = x;
    }
   
    protected void finalJITCodeStats(JITCode jc){
	jc.memEnd=Runtime.getRuntime().freeMemory();
	jc.compileTime=System.currentTimeMillis()-jc.startTimeStamp;
    }

   
    public final String toString() {
    	StringBuffer rtn = new StringBuffer(10000);
    	String lineSep = System.getProperty("line.separator");
    	for (Instruction o = inslist.seqnext; o != inslist; 
    	     o = o.seqnext) {
    	    rtn.append(o);
    	    rtn.append(lineSep);
    	}
    	return rtn.toString();
    }
    
    public String toStringNoInfo() {
    	StringBuffer rtn = new StringBuffer(10000);
    	String lineSep = System.getProperty("line.separator");
    	for (Instruction o = inslist.seqnext; o != inslist; o = o.seqnext) {
    	    if (o.isComment()) continue;
    	    if (o._opcode == Instruction.PUSHREGSTATE) continue;
    	    if (o._opcode == Instruction.POPREGSTATE) continue;
    	    rtn.append(o);
    	    rtn.append(lineSep);
    	}
    	return rtn.toString();
    }
    
 abstract public String getArchitecture();
 abstract public void initAllocator(AllocationState st);
 abstract public int getSpillLocs(boolean isPointer, int number);
 abstract public void copytofrom(Operand dest,Operand src,short howbig);
    final public Operand Reg(int reg) {
	return of.reg32(reg);
    }	
    final public Operand oldest(Operand o) {
	return of.oldest(o);
    }
    final public Operand ANYNPSPILLLOC() {
	return of.ANYNPSPILLLOC;
    }
    final public Operand ANYPSPILLLOC() {
	return of.ANYPSPILLLOC;
    }

    public abstract boolean isValidImmediateOffset(int size, int offset);
    /**
     * True when CSE is on, the PAP was already used, the method can throw, or a stub call was
     * added.
     */
    final public boolean setPAP(boolean enableCSE, DAGBytecodeVisitor m) {
	if (enableCSE || usesPAP || m.canThrowException || addedStubCall)
	    return true;
	else
	    return false;
    }
    final public boolean setNPAP(boolean enableCSE, DAGBytecodeVisitor m) {
	// usesPAP also forces the NPAP register, so the NPAP is needed whenever the PAP is.
	if (enableCSE || usesPAP || usesNPAP || m.canThrowException || addedStubCall) {
	    return true;
	}
	else
	    return false;
    }
    final public boolean zeroPtrs(DAGBytecodeVisitor m) {
	// Pointers must be zeroed unless the method is a leaf without preemption.
	if (!m._leafMethod || m._hasPreemption) {
	    return true;
	}
	else
	    return false;
    }
    /**
     * Also records the flag in emitCSO as a side effect. Offsets are refused when the flag is set,
     * a stub call was added, or the method can throw.
     */
    final public boolean offsetFramesOK(boolean emitCframeStackOffset, DAGBytecodeVisitor m) {
	emitCSO = emitCframeStackOffset;
	if (emitCframeStackOffset || addedStubCall || m.canThrowException)
	    return false;
	else
	    return true;
    }
    final public boolean setMethodPtr(DAGBytecodeVisitor m) {
	if (m._needMethodPtr || m.canThrowException || addedStubCall) 
	    return true;
	else
	    return false;
    }
    /**
     * Local register bytes are skipped only for leaf methods that cannot throw.
     */
    final public boolean setLocalRegBytes(DAGBytecodeVisitor m) {
	if (m._leafMethod && !m.canThrowException) 
	    return false;
	else
	    return true;
    }
    final public boolean updateCStack(boolean visitOnly, DAGBytecodeVisitor m) {
	if (visitOnly || m.canThrowException || usesCStack || addedStubCall)
	    return true;
	else
	    return false;
    }
    public boolean saveReturnAddr(boolean visitOnly) {
	if (visitOnly || addedStubCall)
	    return true;
	else
	    return false;
    }
    public boolean useFieldOffsets () {
	return true;
    }
}
