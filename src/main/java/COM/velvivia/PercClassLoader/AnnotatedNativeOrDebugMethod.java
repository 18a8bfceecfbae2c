/*
 * A NativeOrDebugMethod that also stores annotations, per-parameter annotations and an annotation
 * default value. The name goes to the superclass constructor, and each of the other three values
 * is returned unchanged by its PercAnnotatedObject getter.
 */
package COM.velvivia.PercClassLoader;

public class AnnotatedNativeOrDebugMethod extends NativeOrDebugMethod implements PercAnnotatedObject
{
   public PercAnnotation[] annotations;
   public PercAnnotation[][] paramations;
   public PercAnnotation.ElementValue  defval;


   public AnnotatedNativeOrDebugMethod(String name, PercAnnotation[] a, PercAnnotation[][] pa, PercAnnotation.ElementValue dv)
   {	super (name);
      annotations = a;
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
