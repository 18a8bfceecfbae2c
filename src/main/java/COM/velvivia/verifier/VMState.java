package COM.velvivia.verifier;

import COM.velvivia.util.VelviViaSystem;

public class VMState
{
    /**
     * Only indexes below stack_ptr are live; entries above it may be stale and are ignored by
     * every loop here.
     */
    public VMStateType[] stack;
    public VMStateType[] local_variables;
    /**
     * Index of the next free stack slot, so 0 means empty and the top entry is stack[stack_ptr -
     * 1].
     */
    protected int stack_ptr;

    private boolean shared_lv_table;            // If true, the LV table of another VMState is shared

	// =================================================================
	// This class represents the localvariables and stack inherent to
	// any virtual machine frame.
	// =================================================================
	public VMState(int nhooks,int stack_height) {
		// Both arrays start full of nulls, so reading an unset local through getLocal ends in its
		// NullPointerException branch.
		stack=new VMStateType[stack_height];
		local_variables=new VMStateType[nhooks];
	}

    public VMState(VMState copy, boolean copy_lv)
    {
        stack = new VMStateType[copy.stack.length];
        VMStateType[] pOldStack = copy.stack;

        // Keeps aliasing: if the same object sits at depths 0 and 2 of the old stack, depth 2 of
        // the new stack reuses the copy made for depth 0, so one object stays shared.
        for (int i = 0; i < copy.stack_ptr; i++)
        {
            for (int j = 0; j < i; j++)
            {
                if (pOldStack[i] == pOldStack[j])
                {
                    stack[i] = stack[j];
                    break;
                }
            }
            if (stack[i] == null)
            {
                // Non-pointer entries and pointers without a class are shared with the old state;
                // pointers with a class get a shallow copy of their own.
                stack[i] = ((pOldStack[i].type & VMStateType.VMSTATE_POINTER_MASK) == 0 || pOldStack[i].pointer_type == null) ? pOldStack[i] 
                : pOldStack[i].copy();
            }
        }
        stack_ptr = copy.stack_ptr;
        
        // Shared mode: both states point at one local array until copyLocals runs in this one.
        if (!copy_lv)
        {
        	local_variables = copy.local_variables;
        	shared_lv_table = true;
        }
        else 
        {
	        local_variables = new VMStateType[copy.local_variables.length];
	        int j;
	        for (int i = 0; i < local_variables.length; i++)
	        {
	            // A local that is the same object as a live old stack entry is pointed at that
	            // entry's new copy, so stack and local keep sharing one object.
	            for (j = 0; j < stack_ptr; j++)
	            {
	                if (copy.local_variables[i] == pOldStack[j])
	                {
	                    local_variables[i] = stack[j];
	                    break;
	                }
	            }
	            // j only reaches stack_ptr when no stack entry matched, and then the old local
	            // object is shared unchanged.
	            if (j == stack_ptr)
	            {
	                local_variables[i] = copy.local_variables[i];
	            }
	        }
        }
    }


	
	// =================================================================
	// This sets a given local variable slot to a particular type
	// =================================================================
	public void setLocal(int slot,VMStateType state_type) {
        // Must run before any write, otherwise a table still shared with the state this one was
        // copied from would change as well.
        copyLocals();
        try
        {
    		if ((state_type.type & VMStateType.VMSTATE_DOUBLEWORD_MASK) == 0) {
    			local_variables[slot]=state_type;
    		} else {
    			local_variables[slot]=state_type;
    			// The pair takes slot and slot+1, e.g. Long 0x0A at slot 3 puts a fresh 0x0B in
    			// slot 4; a slot+1 past the table ends in the VerifyError below.
    			local_variables[slot+1]=new VMStateType(state_type.type+1);
    		}
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError("Illegal local variable number");
        }
	}

	/**
	 * Wraps the code in a fresh instance, not one of the shared ones from getVMStateType.
	 */
	public void setLocal(int slot,int state_type) {
		setLocal(slot,new VMStateType(state_type));
	}

    public VMStateType getLocal(int slot, VMStateType vt)
    {
        return getLocal(slot, vt.type);
    }

    public void copyLocals()
    {
        // Clones at most once; after the flag is cleared further calls do nothing.
        if (shared_lv_table)
        {
            VMStateType old_lv[] = local_variables;
            local_variables = new VMStateType[old_lv.length];
            System.arraycopy(old_lv, 0, local_variables, 0, old_lv.length);
            shared_lv_table = false;
        }
    }
	
	// =================================================================
	// This returns a reference to the reference corresponding to a
	// given local variable slot. It can be used to get info about
	// the reference.
	// =================================================================
	public VMStateType getLocal(int slot,int state_type) {
        try
        {
            // A never-set slot is null here and lands in the NullPointerException handler.
            byte lv_type = local_variables[slot].type;
            // A return address can only be read back as a return address.
            if (lv_type == VMStateType.VMSTATE_TYPE_ReturnAddress && state_type != VMStateType.VMSTATE_TYPE_ReturnAddress)
            {
                throw new VerifyError("Cannot load return address from register " + slot);
            }
            // A Pointer request accepts any code with the pointer bit (Pointer, Pointer_Uninit,
            // Pointer_New).
            if (state_type == VMStateType.VMSTATE_TYPE_Pointer && ((lv_type & VMStateType.VMSTATE_POINTER_MASK) != 0))
            {
                return local_variables[slot];
            }
            // Otherwise the code must match exactly, and a long or double also needs its second
            // half next, e.g. Double 0x08 at slot 2 requires 0x09 at slot 3.
            if (lv_type != state_type || ((state_type & VMStateType.VMSTATE_DOUBLEWORD_MASK) != 0 
                && local_variables[slot + 1].type != state_type + 1))
            {
                throw new VerifyError("Register pair 1/2 contains wrong type");
            }
            return local_variables[slot];
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError("Illegal local variable number");
        }
        catch(NullPointerException e)
        {
            // Only Pointer reads report an uninitialized register; other types report the slot as
            // illegal.
            String msg;
            if (state_type == VMStateType.VMSTATE_TYPE_Pointer)
            {
                msg = "Accessing value from uninitialized register " + slot;
            }
            else
            {
                msg = "Illegal local variable number";
            }
            throw new VerifyError(msg);
        }
	}
	
	// =================================================================
	// This pushes a given state type onto the top of the stack
	// =================================================================
	public void push(VMStateType state_type) {
        // Empty pushes nothing, matching pop(Empty), which also leaves the stack alone.
        if (state_type.type == VMStateType.VMSTATE_TYPE_Empty)
        {
            return;
        }
        try
        {
    		if ((state_type.type & VMStateType.VMSTATE_DOUBLEWORD_MASK)==0) {
    			stack[stack_ptr]=state_type;
    			++stack_ptr;
    		} else {
    			// The shared second-half instance goes below and the given first half on top, e.g.
    			// pushing Long onto an empty stack gives [Long2, Long] and stack_ptr 2.
    			stack[stack_ptr]=VMStateType.getVMStateType(state_type.type+1);
    			stack[stack_ptr+1]=state_type;
    			stack_ptr+=2;
    		}
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError("Stack size too large");
        }
	}
	
	public void push(int state_type) {
		push(VMStateType.getVMStateType(state_type));
	}
	
	public VMStateType pop(VMStateType state_type) {
		return pop(state_type.type);
	}
	
    /**
     * Accepts any pointer-bit code or a return address; unlike pop, an empty stack is not turned
     * into VerifyError here, so callers need at least one entry.
     */
    public VMStateType popPointer() {
        --stack_ptr;
        if (((stack[stack_ptr].type & 4) == 0) && stack[stack_ptr].type != VMStateType.VMSTATE_TYPE_ReturnAddress)
        {
            throw new VerifyError("Wanted pointer, got: " + stack[stack_ptr].type);
        }
        return stack[stack_ptr];
    }

    /**
     * The raw methods do no type checks and no translation of index errors; rawPeek(0) is the top
     * entry.
     */
    public VMStateType rawPop() {
        --stack_ptr;
        return stack[stack_ptr];
    }
    public VMStateType rawPeek(int depth) {
        return stack[stack_ptr - depth - 1];
    }
	public void rawPush(VMStateType state_type) {
        stack[stack_ptr] = state_type;
        ++stack_ptr;
    }
	// =================================================================
	// This pops a state type from the top of the stack.
	// It throws VerifyError on the appropriate exception conditions.
	// It returns the type that was popped.
	// =================================================================
    public VMStateType pop(int state_type)
    {
        try
        {

            // Empty is answered with the shared Empty instance without touching the stack.
            if (state_type == VMStateType.VMSTATE_TYPE_Empty)
            {
                return VMStateType.getVMStateType(VMStateType.VMSTATE_TYPE_Empty);
            }

            if ((state_type & VMStateType.VMSTATE_DOUBLEWORD_MASK) == 0)
            {
                --stack_ptr;
                // Besides an exact match, a return address passes for Pointer and a Pointer_New
                // entry passes for Pointer_Uninit; stack_ptr stays decremented even when this
                // throws.
                if (stack[stack_ptr].type != state_type 
                    && !(stack[stack_ptr].type == VMStateType.VMSTATE_TYPE_ReturnAddress && state_type == VMStateType.VMSTATE_TYPE_Pointer)
                    && !(stack[stack_ptr].type == VMStateType.VMSTATE_TYPE_Pointer_New && state_type == VMStateType.VMSTATE_TYPE_Pointer_Uninit))
                {
                    throw new VerifyError("Expecting to find " + getStr(state_type) + " on stack");
                }
                return (stack[stack_ptr]);
            }
            --stack_ptr;
            VMStateType rv = stack[stack_ptr];
            --stack_ptr;
            // Returns the top (first-half) entry; with one entry on the stack both decrements
            // leave stack_ptr at -1 and the check fails.
            if (stack_ptr < 0 || rv.type != state_type)
            {
                throw new VerifyError("pop: Invalid type encountered");
            }
            return rv;
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError("Unable to pop operand off an empty stack");
        }
	}

    /**
     * Pops one word only: any entry with the doubleword bit, first or second half, is refused.
     */
    public VMStateType pop1()
    {
        try
        {
            --stack_ptr;

            // Fail if we're poping off the second half of a long or double
            //
            if ((stack[stack_ptr].type & VMStateType.VMSTATE_DOUBLEWORD_MASK) != 0)
            {
                throw new VerifyError("Attempt to split long or double on the stack");
            }
            return stack[stack_ptr];
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError("Unable to pop operand off an empty stack");
        }
    }

    public VMStateType peek1(int idx)
    {
        try
        {
            // idx 0 is the top entry, idx 1 the one below it.
            int t = stack_ptr - idx - 1;
            if (stack[t].type > 100)
            {
                throw new VerifyError("peek1: Invalid type encountered");
            }
            return stack[t];
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError();
        }
    }

    /**
     * Unlike pop(int), the type is checked against the lower of the two entries while the upper
     * one is returned.
     */
    public VMStateType pop2(VMStateType state_type)
    {
        try
        {
            --stack_ptr;
            VMStateType rv = stack[stack_ptr];
            --stack_ptr;
            if (stack_ptr < 0 || stack[stack_ptr].type != state_type.type)
            {
                throw new VerifyError("pop2: Invalid type encountered");
            }
            return rv;
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError();
        }
    }
    public VMStateType pop2(int state_type)
    {
        try
        {
            --stack_ptr;
            VMStateType rv = stack[stack_ptr];
            --stack_ptr;
            if (stack_ptr < 0 || stack[stack_ptr].type != state_type)
            {
                throw new VerifyError("pop2: Invalid type encountered");
            }
            return rv;
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError();
        }
    }
    /**
     * Removes two entries of any type, failing only if fewer than two were live.
     */
    public VMStateType pop2()
    {
        try
        {
            --stack_ptr;
            VMStateType rv = stack[stack_ptr];
            --stack_ptr;
            if (stack_ptr < 0)
            {
                throw new VerifyError("pop2: Invalid type encountered");
            }
            return rv;
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new VerifyError();
        }
    }
	// =================================================================
	// Empties the stack
	// =================================================================
	public void clearStack() {
		// Only resets the index; the old entries stay in the array but are no longer read.
		stack_ptr=0;
	}
	
	// =================================================================
	// Sets up the local variables. Arguments is the list of variable
	// types for the arguments. The last element is ignored; the rest
	// are the arguments.
	// =================================================================
	public void setMethodArguments(VMStateType arguments[]) {
		int lv_ptr=0;
		int t=arguments.length-1;

        try
        {
            // The last array element is skipped; a long or double argument fills two slots, e.g.
            // (Long, Integer, x) gives locals [Long, Long2, Integer].
            for (int i = 0; i < t; ++i)
            {
                local_variables[lv_ptr] = arguments[i];
                if ((local_variables[lv_ptr].type & VMStateType.VMSTATE_DOUBLEWORD_MASK) != 0)
                {
                    lv_ptr++;
                    local_variables[lv_ptr] = VMStateType.getVMStateType(arguments[i].type + 1);
                }
                lv_ptr++;
            }
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new ClassFormatError("Arguments can't fit into locals");
        }
	}
	
    /**
     * Changes the given object in place, so every stack or local slot in this state that holds the
     * same object sees it as initialized.
     */
    public void makeNewInited(VMStateType pvmstatetype)
    {
        pvmstatetype.type = VMStateType.VMSTATE_TYPE_Pointer;
    }
    
    public int getNPDepth() {
    	int x = 0;
    	// Counts entries, not values: a long or double on the stack counts as two.
    	for (int i = 0; i < stack_ptr; i++) {
    		if ((stack[i].type & VMStateType.VMSTATE_POINTER_MASK) == 0)
    			++x;
    	}
		return x;
    }

	public int getPDepth() {
    	int x = 0;
    	for (int i = 0; i < stack_ptr; i++) {
    		if ((stack[i].type & VMStateType.VMSTATE_POINTER_MASK) != 0)
    			++x;
    	}
		return x;
    }

    private static byte[] _emptyTypeArray = new byte[0];
    public byte[] getNPTypes() {
    	int npDepth = getNPDepth();
		if (npDepth == 0)
			return _emptyTypeArray;
		byte[] np_types = new byte[npDepth];
		int j = 0;
		for (int i = 0; i < stack_ptr; i++) {
    		if ((stack[i].type & VMStateType.VMSTATE_POINTER_MASK) == 0) {
    			char c = stack[i].toChar();
    			// Second halves map to '\0' and are skipped, e.g. [Double2, Double, Integer]
    			// yields "DI" from a depth of 3.
    			if (c != 0) {
                    np_types[j++] = (byte)c;
    			}
    		}
    	}
		// Only when second halves were skipped is a shorter copy made; the shared empty array
		// returned for depth 0 must not be written to.
		if (j == np_types.length)
			return np_types;

		// Trim the array.
		//
		byte[] new_array = new byte[j];
		VelviViaSystem.arraycopyB(np_types, 0, new_array, 0, j);
		return new_array;
    }
	
    /**
     * Writes one character per pointer entry, bottom to top, with no skipping or trimming.
     */
    public byte[] getPTypes() {
    	int pDepth = getPDepth();
		if (pDepth == 0)
			return _emptyTypeArray;
		byte[] p_types= new byte[pDepth];
		int j = 0;
		for (int i = 0; i < stack_ptr; i++) {
    		if ((stack[i].type & VMStateType.VMSTATE_POINTER_MASK) != 0) {
                p_types[j++] = (byte)(stack[i].toChar());
    		}
    	}
		return p_types;
    }

	/**
	 * Used only for the pop error text; a return address keeps "undefined type".
	 */
	private static String getStr(int type) {
		String r = "undefined type";
		switch (type) {
		case VMStateType.VMSTATE_TYPE_Pointer_New:
			r = "unitialized object";
			break;
		case VMStateType.VMSTATE_TYPE_Pointer_Uninit:
			r = "unitialized object";
			break;
		case VMStateType.VMSTATE_TYPE_Integer:
			r = "integer";
			break;
		case VMStateType.VMSTATE_TYPE_ReturnAddress:
			break;
		case VMStateType.VMSTATE_TYPE_Float:
			r = "float";
			break;
		case VMStateType.VMSTATE_TYPE_Double:
			r = "double";
			break;
		case VMStateType.VMSTATE_TYPE_Long:
			r = "long";
			break;
		case VMStateType.VMSTATE_TYPE_Pointer:
			r = "object/array";
			break;
		}
		return r;
	}
}
