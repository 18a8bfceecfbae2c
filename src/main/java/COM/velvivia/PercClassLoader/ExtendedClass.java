/*
 * A PercClass that also keeps annotations, a signature and an enclosing method name from its
 * constructor. The remaining arguments go to PercClass, and only the annotations have a getter.
 */
package COM.velvivia.PercClassLoader;

import java.lang.annotation.Annotation;

public class ExtendedClass extends PercClass
{
	public PercAnnotation[] annotations;
	public Annotation[] stored_annotations;
	public String signature;
	public String enclosing_method_name;

	public ExtendedClass(String classname_in, PercLoader pl, PercClass superclass,
		PercToolkit perc_toolkit_in, PercAnnotation[] a, String sig, String emn)
	{
		super(classname_in, pl, superclass, perc_toolkit_in);
		annotations = a;
		signature = sig;
		enclosing_method_name = emn;
	}

	public PercAnnotation[] getPercAnnotations()
	{ 
		return annotations;
	}


}
