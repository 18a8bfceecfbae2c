/*
 * A Method that stores its annotations, its per-parameter annotations and its annotation default
 * value. Each comes from the constructor and is returned unchanged by the matching
 * PercAnnotatedObject getter.
 */
package COM.velvivia.PercClassLoader;

public class AnnotatedMethod extends Method implements PercAnnotatedObject
{
	public PercAnnotation[] annotations;
	public PercAnnotation[][] paramations;
	public PercAnnotation.ElementValue  defval;
	
	public AnnotatedMethod(PercAnnotation[] a, PercAnnotation[][] pa, PercAnnotation.ElementValue dv)
	{	annotations = a;
	    paramations = pa;
	    defval = dv;
	}

	public PercAnnotation[] getPercAnnotations() 
	{ 
		return annotations;
	}

	public PercAnnotation[][] getPercParameterAnnotations() 
	{ 
		return paramations;
	}

	public PercAnnotation.ElementValue getDefaultValue() 
	{
		return defval;
	}

}
