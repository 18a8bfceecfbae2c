/*
 * A DebugField that also carries annotations. The signature goes to DebugField, getPercAnnotations
 * returns the stored array, and the parameter-annotation and default-value queries always return
 * null.
 */
package COM.velvivia.PercClassLoader;

public class AnnotatedDebugField extends DebugField implements PercAnnotatedObject
{
	public PercAnnotation[] annotations;

	public AnnotatedDebugField(String sig, PercAnnotation[] a)
	{	super (sig);
		annotations = a;
	}

	public PercAnnotation[] getPercAnnotations() 
	{ 
		return annotations;
	}

	public PercAnnotation[][] getPercParameterAnnotations() 
	{ 
		return null;
	}

	public PercAnnotation.ElementValue getDefaultValue()
	{
		return null;
	}

}
