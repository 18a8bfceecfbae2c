/*
 * A class model that also carries a fixed array of annotations, given at construction and returned
 * unchanged through the annotated-object interface. Parameter annotations and the default value
 * are always reported as null.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.PercAnnotatedObject;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;

public class AnnotatedAugmentorClass extends AugmentorClass implements PercAnnotatedObject{
	
	public AnnotatedAugmentorClass(String name, PercLoader loader, PercClass base, PercToolkit tk, 
            					   PercAnnotation[] annotations) {
		super(name, loader, base, tk);
		// The array is kept by reference, so later changes to it by the caller show through
		// getPercAnnotations.
		this.annotations = annotations;
	}

	@Override
	public PercAnnotation[] getPercAnnotations() {
		return annotations;
	}
	
	public PercAnnotation[][] getPercParameterAnnotations() {
		return null;
	}
	
	public PercAnnotation.ElementValue getDefaultValue() {
		return null;
	}

	public PercAnnotation[] annotations;
}
