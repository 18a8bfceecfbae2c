/*
 * Holds one node of a circular doubly linked instruction list. seqnext and seqprior link the
 * nodes, and insertAfter and unlink splice a node in and out. The opcode constants mark entries
 * that are not machine code, such as the list head, labels and comments. Each instruction can
 * record the operands it reads and writes, the instructions that use it, and a label number drawn
 * from a shared static counter that resetLabels restarts. Most query methods and all three
 * assemble overloads return false, null or 0 here.
 */
package COM.velvivia.JIT;

import java.util.Vector;

/**
 * An entry in the doubly linked list of instructions that is then
 * translated into machine code.
 */
public
class Instruction {
    /**
     * Shared by every instruction, so label ids stay distinct across the whole list until
     * resetLabels sets the counter back to 1.
     */
    public static int _nextLabelId = 1;
    
    public Instruction seqnext,seqprior;
    public String _comment;
    public short _opcode;
    public short _numOperands; 
    public int _machineAddress = -1;
    /**
     * Zero means no id has been given yet; getLabelId fills it on first request.
     */
    public int _labelId;
    public Operand _op1,_op2;
    public DAGNode _dagNode;
    /**
     * Instructions that use this one's definition. addrefto adds to it and removerefto takes from
     * it; it stays null until the first user is added.
     */
    public Vector _users;
    /**
     * readSet and writeSet are created on the first call to writes or reads, so either one stays
     * null if nothing was recorded.
     */
    public OperandSet writeSet;
    public OperandSet readSet;
    
    /**
     * These pseudo-opcodes cover entries that are not machine instructions, and they take the
     * values 0 to 6.
     */
    public final static short COMMENT        = 0;
    public final static short LISTHEAD       = 1;
    public final static short LABEL          = 2;
    public final static short LABELTABLE     = 3;
    public final static short PUSHREGSTATE   = 4;
    public final static short POPREGSTATE    = 5;
    public final static short INTERNALLABEL  = 6;

    public Instruction(short opcode) {
	_opcode = opcode;
    }

    /**
     * This constructor leaves _opcode at 0, which equals COMMENT, so a subclass that never sets an
     * opcode reads as a comment to isComment and toStringNoInfo.
     */
    protected Instruction() {}
    
    public Instruction(String c) {
	_opcode = COMMENT;
	_comment = c;
    }
    
    /**
     * Returns null for an instruction that has no _comment, unless a subclass overrides it.
     */
    public String toString() { return _comment;}

    public int assemble(byte [] buffer, int pc, Vector relocations, int []labeltable,
		 boolean x){
	return 0;
    }
    
    public int assemble(byte [] buffer, int pc, Vector relocations, int []labeltable,
		 boolean x,boolean y){
	return 0;
    }
    
    public int assemble(byte [] buffer, int pc , Vector relocations, int [] labeltable,
		 boolean emitR,int i){
	return 0;
    }

    /** For inheriting implementations */
    public OperandSet getWrittenOperands() {
	return null;
    }
    
    /** For inheriting implementations */
    public OperandSet getReadOperands() {
	return null;
    }
    
    /** For allocation */
    public void writes(Operand op) {
	if (writeSet == null)
	    writeSet = new OperandSet();
	writeSet.add(op);
    }
    
    /** For allocation */
    public void reads(Operand op) {
	if (readSet == null)
	    readSet = new OperandSet();
	readSet.add(op);
    }
    
    public boolean isLabel() {
	if (_opcode == LABEL)
	    return true;
	else
	    return false;
    }
    
    public boolean isComment() {
	if (_opcode == COMMENT)
	    return true;
	else
	    return false;
    }
    
    /** For inheriting implementations */
    public boolean isSimpleMove() {
	return false;
    }
    
    /** For inheriting implementations */
    public boolean isStackLoad() {
	return false;
    }
     
    /** For inheriting implementations */
    public boolean isStackStore() {
	return false;
    }
    
    public boolean isBranch() {
	return false;
    }
    
    public void putOperands(AllocationState st, OperandSet op) {
    }
    
    /**
     * Places this node between i and i's old successor and returns this, which addInsn keeps as
     * the next insertion point. i must already be in a circular list so that i.seqnext is
     * non-null. Example: starting from head H linked to itself, inserting A after H gives H->A->H.
     */
    public final Instruction insertAfter(Instruction i) {
	Instruction s = i.seqnext;
	Instruction p = i;
	
	p.seqnext = this;
	s.seqprior = this;
	this.seqnext = s;
	this.seqprior = p;
	return this;
    }
    
    /**
     * Joins this node's neighbours to each other and returns the predecessor, so a forward walk
     * can resume from it. This node keeps its own seqnext and seqprior.
     */
    public final Instruction unlink() {
	Instruction s = seqnext;
	Instruction p = seqprior;
	
	s.seqprior = p;
	p.seqnext = s;
	return p;
    }
 
    /* record 'this' in the _users list of op, whose definition
       'this' uses. */
    public void addrefto(Instruction op) { 
	if (op._users == null)
	    op._users = new Vector();
	op._users.addElement(this);
    }
    public void removerefto(Instruction op) {
	if (op._users == null)  {
	    System.out.println("removerefto: _users == null");
	    throw new InternalError("removerefto: _users == null");
	}
	// indexOf finds only the first occurrence, so an instruction added twice by addrefto needs two
	// removals.
	int z = op._users.indexOf(this);
     	if (z == -1) {
	    System.out.println("removerefto: "+this+" not found!");
	    throw new InternalError("removerefto: "+this+" not found!");
	}
	op._users.removeElementAt(z);
    }
    
    /**
     * The id is assigned on the first call: after resetLabels the first instruction asked gets 1
     * and the next gets 2. Repeated calls return the same id.
     */
    public int getLabelId() {
	if (_labelId == 0)
	    _labelId = _nextLabelId++;
	return _labelId;
    }
    
    /**
     * JITCompiler.compile calls this before compiling each method, so label ids start again at 1
     * for every method.
     */
    public static void resetLabels() {
	_nextLabelId = 1;
    }
}
