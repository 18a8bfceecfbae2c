/*
 * Holds one LocalVariableTable entry. perc_register_index starts equal to register_index and is
 * overwritten by ADLocalVariableTable.renumber.
 */
package COM.velvivia.verifier;

public class ADVariable {
    public String descriptor;
    public String name;
    /**
     * Unsigned 16-bit values, as read by readChar.
     */
    public char length, start_pc, register_index, perc_register_index;
    
    public ADVariable() { }

    public ADVariable(char start_pc, char length,
		      String name, String descriptor,
		      char register_index) {
	this.start_pc = start_pc;
	this.length = length;
	this.name = name;
	this.descriptor = descriptor;
	this.register_index = register_index;
	perc_register_index = register_index; // tentative value
    }
}
