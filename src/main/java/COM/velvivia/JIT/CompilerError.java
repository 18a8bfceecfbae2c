/*
 * Defines an unchecked error type that passes its message to InternalError.
 */
package COM.velvivia.JIT;

public class CompilerError extends InternalError
{
	private static final long serialVersionUID = 5278089556488270069L;

	public CompilerError(String message)
	{
		super(message);
	}
}
