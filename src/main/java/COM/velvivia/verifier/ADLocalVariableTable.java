/*
 * Reads a LocalVariableTable attribute into ADVariable entries, or, when make is told not to read
 * it, skips its bytes and returns one shared empty instance. The static getAllLocals marks which
 * registers hold primitives and which hold references. renumber then uses those marks to give each
 * entry a compacted perc_register_index. Both take the same used arrays, so getAllLocals must run
 * first, and each inner array needs at least maxLocals slots.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADLocalVariableTable extends AttributeData {
    protected ADVariable[] local_variable_table;

    /**
     * Returned by make every time the table is skipped, so all callers that skip share this one
     * object.
     */
    private static ADLocalVariableTable empty = new ADLocalVariableTable();

    private ADLocalVariableTable() {
	local_variable_table = new ADVariable[0];
    }

    /**
     * The attribute length is read and dropped, then a u2 entry count. Java evaluates arguments
     * left to right, so the five reads per entry follow the class file order: start_pc, length,
     * name index, descriptor index, register index.
     */
    private ADLocalVariableTable(ConstantPoolData[] cpd, DataInputStream dstream) {
	try {
	    dstream.readInt();
	    local_variable_table = new ADVariable[dstream.readUnsignedShort()];
	    
	    for (int i = 0; i < local_variable_table.length; i++) {
		local_variable_table[i] = 
		    new ADVariable(dstream.readChar(), dstream.readChar(),
				   resolveEntry(cpd, dstream.readUnsignedShort()),
				   resolveEntry(cpd, dstream.readUnsignedShort()),
				   dstream.readChar());
	    }
	} catch (IOException e) {
	    throw new ClassFormatError(e.toString());
	}
    }

    /**
     * Rejects an index past the end of the pool, or one that points at an empty slot, before
     * resolving it to a string.
     */
    private static String resolveEntry(ConstantPoolData[] cpd, int index) {
	if (index >= cpd.length || cpd[index] == null)
	    throw new ClassFormatError("Invalid constant pool index " + index);
	return cpd[index].resolve();
    }

    public final byte getType() {
	return AttributeData.ADQ_LOCALVARIABLETABLE;
    } 
    
    // used[0] is for primitive data types (I, B, S, etc...)
    // used[1] is for reference data types (such as [, L)
    public static void getAllLocals(boolean[][] used, ADVariable[] local_variable_table) {
	boolean[] prim = used[0];
	boolean[] refs = used[1];
	for (int i = 0; i < local_variable_table.length; i++) {
	    switch (local_variable_table[i].descriptor.charAt(0)) {
	    case '[':
	    case 'L':
		refs[local_variable_table[i].register_index] = true;
		break;
	    case 'J':
	    case 'D':
		// Long and double take two registers, so both index and index + 1 are marked.
		char index = local_variable_table[i].register_index;
		prim[index + 1] = true;
		prim[index] = true;
		break;
	    default:
		prim[local_variable_table[i].register_index] = true;
		break;
	    }
	}
    }

    // Compacts the register indices of the used locals, separately for primitives and references.
    public static void renumber(ADVariable[] local_variable_table, boolean[][] used, int maxLocals) {
	// used[1] is for reference data types (such as [, L)
	boolean[] refs = used[1];
	// used[0] is for primitive data types (I, B, S, etc...)
	boolean[] prim = used[0];
	char curr_prim = 0;
	char curr_refs = 0;
	// maps from the original register index to the renumbered value.
	char[] renumbered_prim = new char[maxLocals];
	char[] renumbered_refs = new char[maxLocals];
	// Example: refs marked at 0 and 2, and prim marked at 1, 3 and 4. Refs map 0 to 0 and 2 to 1;
	// prim maps 1 to 0, 3 to 1 and 4 to 2.
	for (int i = 0; i < maxLocals; i++) {
	    if (refs[i]) {
		renumbered_refs[i] = curr_refs++;
	    } 
	    if (prim[i]) renumbered_prim[i] = curr_prim++;
	}
	// Each entry takes the reference or the primitive numbering by its descriptor's first
	// character, the same test getAllLocals uses.
	for (int i = 0; i < local_variable_table.length; i++) {
	    char ch = local_variable_table[i].descriptor.charAt(0);
	    if (ch == '[' || ch == 'L')
		local_variable_table[i].perc_register_index = renumbered_refs[local_variable_table[i].register_index];
	    else local_variable_table[i].perc_register_index = renumbered_prim[local_variable_table[i].register_index];
	} 
	
    } 

    public static ADLocalVariableTable make(ConstantPoolData[] cpd, DataInputStream dstream, boolean readit) {
	if (readit) return new ADLocalVariableTable(cpd, dstream);
	else {
	    try {
		dstream.readInt();
		// Each entry is five u2 fields, 10 bytes, so the count times 10 skips the whole body.
		dstream.skipBytes(dstream.readUnsignedShort() * 10);
		return empty;
	    } catch (IOException e) {
		throw new ClassFormatError(e.toString());
	    }
	}
    }
}
