/*
 * Interns stack operands so that each offset and base pair yields one shared StackOperand stored
 * in a HashMap.
 */
package COM.velvivia.JIT;

import java.util.HashMap;

public class StackOperandFactory
{
    protected OperandFactory of;
    protected HashMap stack_ops = new HashMap();

    public StackOperandFactory(OperandFactory of)
    {
	this.of = of;
    }

    public StackOperand getStackOperand(int offset, Operand reg)
    {
	// A new candidate is built on every call; it becomes the stored instance only when no equal
	// one is already present.
	StackOperand key = new StackOperand(offset, reg, of);
	StackOperand so = (StackOperand)stack_ops.get(key);
	if (so == null)
	    {
		stack_ops.put(key, key); 
		so = key;
	    }

	return so;
    }
}
// EOF
