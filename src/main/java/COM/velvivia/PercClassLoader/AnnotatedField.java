/*
 * A Field carrying annotations passed at construction. getPercAnnotations returns that array,
 * while the parameter annotations and default value are always null.
 */
package COM.velvivia.PercClassLoader;

public class AnnotatedField extends Field implements PercAnnotatedObject
{
	public PercAnnotation[] annotations;

	public AnnotatedField(PercAnnotation[] a)
	{	annotations = a;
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
