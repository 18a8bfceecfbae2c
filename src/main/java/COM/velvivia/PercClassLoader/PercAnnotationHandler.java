/*
 * Handles calls on the annotation proxies that PercAnnotation.toAnnotation creates, passing each
 * call back to the wrapped PercAnnotation.
 */
package COM.velvivia.PercClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class PercAnnotationHandler implements InvocationHandler
{
    //------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------

    public PercAnnotationHandler (PercAnnotation annotation) {
        this.annotation = annotation;
    }

    /**
     * Dispatches only on the method name: the four Annotation methods are handled by name, and any
     * other name is looked up as a member value, with null for an unknown name.
     */
    public Object invoke (Object proxy, Method method, Object [] args) throws Throwable {
        String name = method.getName ();
        if ("toString".equals (name)) {
            return annotation.toString ();
        } else if ("annotationType".equals (name)) {
            return annotation.annotationType ();
        } else if ("hashCode".equals (name)) {
            return new Integer (annotation.hashCode());
        } else if ("equals".equals (name)) {
            // args[0] is the object passed to equals on the proxy.
            return new Boolean (annotation.equals (args[0]));
        } else {
            return annotation.computeValue (name);
        }
    }

    //------------------------------------------------------------
    // Data Members
    //------------------------------------------------------------

    private PercAnnotation annotation;
}
