/*
 * Holds one exception handler entry: the start, end and handler pcs as unsigned 16-bit chars, and
 * the constant-pool entry for the caught type.
 */
package COM.velvivia.verifier;

public  class ADCodeException {
	// Exception handler
	public ConstantPoolData catch_type;
	
	// Ranges
	public char start_pc, end_pc, handler_pc;
	
	//Constructor
	public ADCodeException() {
		super();		
	}
	public ADCodeException(char start, char end, char handler, ConstantPoolData type) {
		start_pc = start;
		end_pc = end;
		handler_pc = handler;
		catch_type = type;
	}
}
