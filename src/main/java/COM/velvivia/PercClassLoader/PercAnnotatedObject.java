package COM.velvivia.PercClassLoader;

/**
 * All annotated objects implement this interface.
 */
public
interface PercAnnotatedObject
{
	PercAnnotation[] getPercAnnotations();
	/**
	 * Returns a two-dimensional array, unlike the flat array from getPercAnnotations.
	 */
	PercAnnotation[][] getPercParameterAnnotations();
	PercAnnotation.ElementValue getDefaultValue();
}
