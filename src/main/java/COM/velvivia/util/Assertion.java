package COM.velvivia.util;

/**
 * An unchecked exception, so it can be thrown anywhere without being declared.
 */
public class Assertion extends RuntimeException
{
	private static final long serialVersionUID = -6858177618268374377L;

	/*
	* Constructs an <code>Assertion</code> with no detail  message.
	*/
	public Assertion()
	{
		super();
	}

	/*
	* Constructs an <code>Assertion</code> with the  specified detail message.
	*
	* @param   s   the detail message.
	*/
	public Assertion(String s)
	{
		super(s);
	}
}
