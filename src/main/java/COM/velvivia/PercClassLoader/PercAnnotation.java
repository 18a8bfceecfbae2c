/*
 * Represents an annotation by the name of its type, a loader and stored name/value pairs, and
 * turns it into a runtime Annotation through a dynamic Proxy whose handler calls back into
 * toString, annotationType, hashCode, equals and computeValue. Element values resolve lazily:
 * class and enum values load their type through the loader's class loader on each getValue call.
 * completeElementValuePairs merges the stored pairs with the member defaults of the annotation
 * type once and caches the result in cpairs. That step also sets each stored ArrayElementValue's
 * type, which its getValue needs. fixLoader rebinds the loader through the annotation and its
 * nested values.
 */
package COM.velvivia.PercClassLoader;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PercAnnotation 
{
   /**
    * getValue yields the Java object that an annotation member returns, and fixLoader replaces the
    * loader that later class lookups use.
    */
   public static interface ElementValue {
        public Object getValue ();
        public void fixLoader (PercLoader loader);
    }

   // class Name or primitive type
    public static class ClassElementValue implements ElementValue {
        /**
         * A primitive value holds a keyword such as "int"; any other value holds a class name that
         * Class.forName resolves.
         */
        public ClassElementValue (String name, PercLoader loader, boolean primitive) {
            this.name = name;
            this.loader = loader;
            this.primitive = primitive;
        }

        /**
         * Primitive names print as stored; any other name loads the class first, so printing can
         * throw TypeNotPresentException.
         */
        public String toString () {
            if (primitive) {
                return name;
            } else {
                return getValue().toString();
            }
        }

        /**
         * Class.forName runs with initialization on the loader from getClassLoader; a null loader
         * from there makes it use the bootstrap loader. A missing class becomes
         * TypeNotPresentException. A primitive keyword maps to its TYPE constant, and an unknown
         * keyword gives null.
         */
        public Object getValue () {
            if (!primitive) {
                try {
                    return Class.forName (name, true, getClassLoader (loader));
                } catch (ClassNotFoundException e) {
                    throw new TypeNotPresentException (name, e);
                }
            } else {
                if ("boolean".equals (name)) {
                    return Boolean.TYPE;
                } else if ("byte".equals (name)) {
                    return Byte.TYPE;
                } else if ("char".equals (name)) {
                    return Character.TYPE;
                } else if ("double".equals (name)) {
                    return Double.TYPE;
                } else if ("float".equals (name)) {
                    return Float.TYPE;
                } else if ("int".equals (name)) {
                    return Integer.TYPE;
                } else if ("long".equals (name)) {
                    return Long.TYPE;
                } else if ("short".equals (name)) {
                    return Short.TYPE;
                } else if ("void".equals (name)) {
                    return Void.TYPE;
                } else {
                    return null;
                }
            }
        }

        /**
         * hashCode and equals work on the resolved Class, so equals is true against a Class object
         * such as one returned by another annotation's member, not against another
         * ClassElementValue.
         */
        public int hashCode () {
            return getValue().hashCode ();
        }

        public boolean equals (Object obj) {
            return getValue().equals (obj);
        }

        public void fixLoader (PercLoader loader) {
            this.loader = loader;
        }

        public String name;
        public PercLoader loader;
        public boolean primitive;
    }

    public static class AnnotationElementValue implements ElementValue {
        public AnnotationElementValue (PercAnnotation annotation) {
            this.annotation  = annotation;
        }

        public String toString () {
            return annotation.toString();
        }

        /**
         * Builds a fresh proxy on each call; gives null when the nested annotation type lacks
         * RUNTIME retention.
         */
        public Object getValue () {
            return annotation.toAnnotation ();
        }

        public int hashCode () {
            return annotation.hashCode();
        }

        public boolean equals (Object obj) {
            // Delegates to PercAnnotation.equals, which accepts any Annotation of the same type
            // with equal member values.
            return annotation.equals (obj);
        }

        public void fixLoader (PercLoader loader) {
            annotation.fixLoader (loader);
        }

        public PercAnnotation annotation;
    }

    /**
     * Holds an already-built value such as a boxed primitive or a String; fixLoader does nothing
     * because no class lookup is involved.
     */
    public static class ConstantElementValue implements ElementValue {
        public ConstantElementValue (Object value) {
            this.value = value;
        }

        public String toString () {
            return value.toString ();
        }

        public Object getValue () {
            return value;
        }

        public int hashCode () {
            return value.hashCode();
        }

        public boolean equals (Object obj) {
            return value.equals (obj);
        }

        public void fixLoader (PercLoader loader) {
        }

        public Object value;
    }

    public static class EnumElementValue implements ElementValue {
        public EnumElementValue (String typeName, String simpleName, PercLoader loader) {
            this.typeName = typeName;
            this.simpleName = simpleName;
            this.loader = loader;
        }

        /**
         * Loads the enum class, then looks the constant up by name; a missing class gives
         * TypeNotPresentException and a missing constant gives EnumConstantNotPresentException.
         */
        public Object getValue () {
            Class clz;
            try {
                clz = Class.forName (typeName, true, getClassLoader (loader));
            } catch (ClassNotFoundException e) {
                throw new TypeNotPresentException (typeName, e);
            }

            try {
                return Enum.valueOf (clz, simpleName);
            } catch (IllegalArgumentException e) {
                throw new EnumConstantNotPresentException (clz, simpleName);
            }
        }

        public String toString () {
            return getValue ().toString ();
        }

        public int hashCode () {
            return getValue ().hashCode ();
        }

        public boolean equals (Object obj) {
            // Identity comparison suffices because each enum constant is a single object per
            // loaded class.
            if (obj == getValue ()) {
                return true;
            } else {
                return false;
            }
        }

        public void fixLoader (PercLoader loader) {
            this.loader = loader;
        }

        public String typeName;     // the name of the enum type
        public String simpleName;   // the name of the enum constant
        public PercLoader loader;
    }
    
    public static class ArrayElementValue implements ElementValue {
        /**
         * Lets DefaultArrayElementValue build itself without a values array.
         */
        protected ArrayElementValue () {
        }

        public ArrayElementValue (ElementValue [] values) {
            this.values = values;
        }

        public String toString () {
            StringBuffer sb = new StringBuffer ();
            sb.append ('[');
            for (int i = 0; i < values.length; i++) {
                sb.append (values[i]);
                if (i+1 < values.length) {
                    sb.append (", ");
                }
            }
            sb.append (']');
            return sb.toString ();
        }

        /**
         * type is the member's array class, set by completeElementValuePairs, and its component
         * type picks the result kind. For an int[] member, each element's boxed Integer is unboxed
         * into a new int[]. For a String[] member, Array.newInstance makes a String[] rather than
         * an Object[], so the proxy can return it as the member's declared type.
         */
        public Object getValue () {
            if (type == null) {
                throw new InternalError ("ArrayElementValue type not yet computed");
            }

            Class t = type.getComponentType ();
            if (Byte.TYPE.equals (t)) {
                byte [] b = new byte [values.length];
                for (int i = 0; i < b.length; i++) {
                    b[i] = ((Byte) values[i].getValue()).byteValue();
                }
                return b;
            } else if (Character.TYPE.equals (t)) { 
                char [] c = new char [values.length];
                for (int i = 0; i < c.length; i++) {
                    c[i] = ((Character) values[i].getValue()).charValue();
                }
                return c;
            } else if (Double.TYPE.equals (t)) {
                double [] d = new double [values.length];
                for (int i = 0; i < d.length; i++) {
                    d[i] = ((Double) values[i].getValue()).doubleValue();
                }
                return d;
            } else if (Float.TYPE.equals (t)) {
                float [] f = new float [values.length];
                for (int i = 0; i < f.length; i++) {
                    f[i] = ((Float) values[i].getValue()).floatValue();
                }
                return f;
            } else if (Integer.TYPE.equals (t)) {
                int [] i = new int [values.length];
                for (int k = 0; k < i.length; k++) {
                    i[k] = ((Integer) values[k].getValue()).intValue();
                }
                return i;
            } else if (Long.TYPE.equals (t)) {
                long [] l = new long [values.length];
                for (int i = 0; i < l.length; i++) {
                    l[i] = ((Long)values[i].getValue()).longValue();
                }
                return l;
            } else if (Short.TYPE.equals (t)) {
                short [] s = new short [values.length];
                for (int i = 0; i < s.length; i++) {
                    s[i] = ((Short) values[i].getValue()).shortValue();
                } 
                return s;
            } else if (Boolean.TYPE.equals (t)) {
                boolean [] b = new boolean [values.length];
                for (int i = 0; i < b.length; i++) {
                    b [i] = ((Boolean) values[i].getValue()).booleanValue();
                }
                return b;
            } else {
                Object [] o = (Object []) Array.newInstance (t, values.length);
                for (int i = 0; i < o.length; i++) {
                    o[i] = values[i].getValue();
                }
                return o;
            }
        }

        /**
         * Hashes the built array by content with Arrays.hashCode, matching the annotation hashing
         * rule for array members.
         */
        public int hashCode () {
            Object value = getValue();
            if (value instanceof boolean []) {
                return Arrays.hashCode ((boolean []) value);
            } else if (value instanceof byte []) {
                return Arrays.hashCode ((byte []) value);
            } else if (value instanceof char []) {
                return Arrays.hashCode ((char []) value);
            } else if (value instanceof double []) {
                return Arrays.hashCode ((double []) value);
            } else if (value instanceof float []) {
                return Arrays.hashCode ((float []) value);
            } else if (value instanceof int []) {
                return Arrays.hashCode ((int []) value);
            } else if (value instanceof long []) {
                return Arrays.hashCode ((long []) value);
            } else if (value instanceof Object []) {
                return Arrays.hashCode ((Object []) value);
            } else if (value instanceof short []) {
                return Arrays.hashCode ((short []) value);
            } else {
                return value.hashCode();
            }
        }

        /**
         * Compares element by element. When obj is an array of another kind, the cast throws and
         * the catch returns false; a null obj gives false from Arrays.equals.
         */
        public boolean equals (Object obj) {
            Object value = getValue();
            try {
                if (value instanceof boolean []) {
                    return Arrays.equals ((boolean []) value, (boolean []) obj);
                } else if (value instanceof byte []) {
                    return Arrays.equals ((byte []) value, (byte []) obj);
                } else if (value instanceof char []) {
                    return Arrays.equals ((char []) value, (char []) obj);
                } else if (value instanceof double []) {
                    return Arrays.equals ((double []) value, (double []) obj);
                } else if (value instanceof float []) {
                    return Arrays.equals ((float []) value, (float []) obj);
                } else if (value instanceof int []) {
                    return Arrays.equals ((int []) value, (int []) obj);
                } else if (value instanceof long []) {
                    return Arrays.equals ((long []) value, (long []) obj);
                } else if (value instanceof Object []) {
                    return Arrays.equals ((Object []) value, (Object []) obj);
                } else if (value instanceof short []) {
                    return Arrays.equals ((short []) value, (short []) obj);
                } else {
                    return value.equals (obj);
                }
            } catch (ClassCastException cce) {
                // Not an array of the same type, so return false.
                return false;
            }
        }

        /**
         * Null entries are skipped; every other element gets the new loader.
         */
        public void fixLoader (PercLoader loader) {
            for (int i = 0, len = values.length; i < len; i++) {
                if (values[i] != null) {
                    values[i].fixLoader (loader);
                }
            }
        }

        /**
         * values are the unresolved elements; type stays null until completeElementValuePairs
         * finds a member of that name.
         */
        public ElementValue [] values;
        public Class type;
    }

    /**
     * Wraps an array default from Method.getDefaultValue, which is already a typed Java array, so
     * getValue returns it as is and needs neither type nor values.
     */
    public static class DefaultArrayElementValue extends ArrayElementValue {
        public DefaultArrayElementValue (Object val) {
            this.val = val;
        }

        /**
         * Prints each element, since a Java array's own toString does not show contents; a value
         * that is no array prints as "[]".
         */
        public String toString () {
            StringBuffer sb = new StringBuffer ();
            sb.append ('[');
            if (val instanceof boolean []) {
                boolean [] v = (boolean []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof byte []) {
                byte [] v = (byte []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof char []) {
                char [] v = (char []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof double []) {
                double [] v = (double []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof float []) {
                float [] v = (float []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof int []) {
                int [] v = (int []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof long []) {
                long [] v = (long []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof Object []) {
                Object [] v = (Object []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } else if (val instanceof short []) {
                short [] v = (short []) val;
                for (int i = 0; i < v.length; i++) {
                    sb.append (v[i]);
                    if (i+1 < v.length) {
                        sb.append (", ");
                    }
                }
            } 
            sb.append (']');
            return sb.toString ();
        }

        public Object getValue () {
            return val;
        }
        
        public Object val;
    }

    /**
     * A stored member; value may be null, which fixLoader tolerates.
     */
    public static class ElementValuePair {
        public String name;
        public ElementValue value;
    }

    /**
     * A member after merging with defaults: value is either a stored ElementValue or a default
     * from getDefaultValue, with array defaults wrapped in DefaultArrayElementValue.
     */
    private static class CompleteElementValuePair {
        public CompleteElementValuePair (String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String name;
        public Object value;  // an ElementValue or a default value
    }

    //------------------------------------------------------------
    // Object methods
    //------------------------------------------------------------

    public String toString () {
        // Gives a form such as "@a.b.Foo(x=1, y=[2, 3])"; defaults come first in hash map order,
        // then stored members that have no default.
        completeElementValuePairs ();
        StringBuffer sb = new StringBuffer ();
        sb.append ('@');
        sb.append (type);
        sb.append ('(');
        for (int i = 0, len = cpairs.length; i < len; i++) {
            CompleteElementValuePair pair = cpairs [i];
            if (i > 0) {
                sb.append (", ");
            }
            sb.append (pair.name);
            sb.append ('=');
            sb.append (pair.value);
        }
        sb.append (')');
        return sb.toString();
    }

    public Annotation toAnnotation () {
        return toAnnotation (annotationType());
    }
    
    public Annotation toAnnotation (Class annotationType) {
        // Gives null when the type's Retention is absent or not RUNTIME, since such annotations
        // are not meant to be visible at run time.
        if (annotationType != Retention.class) {   // Retention itself is not checked
            Retention retAnnotation = (Retention) annotationType.getAnnotation (Retention.class);
            if ( retAnnotation == null ||
                     retAnnotation.value() != RetentionPolicy.RUNTIME ) 
            {
                // This annotation can't be gotten at runtime
                return null;
            }
        }
        // The proxy is defined in the annotation type's own loader; a null loader, meaning the
        // bootstrap loader, is replaced by the system class loader.
        ClassLoader clzLoader = annotationType.getClassLoader();
        if ( clzLoader == null )
            clzLoader = ClassLoader.getSystemClassLoader ();
        // Each call makes a new proxy whose handler routes every method back to this object.
        return (Annotation) Proxy.newProxyInstance (clzLoader, new Class [] { annotationType }, new PercAnnotationHandler (this));
    }

    /**
     * Loads the type on each call through the loader's class loader, with the same failure as
     * ClassElementValue.
     */
    public Class annotationType() {
        try {
            return Class.forName (type, true, getClassLoader (loader));
        } catch (ClassNotFoundException e) {
            throw new TypeNotPresentException (type, e);
        }
    }

    /**
     * Sums (127 * name hash) XOR value hash over all completed members, the rule
     * java.lang.annotation.Annotation gives for hashCode. Addition makes the result independent of
     * member order: members with hashes h1 and h2 always give h1 + h2.
     */
    public int hashCode () {
        completeElementValuePairs ();
        int hashcode = 0;
        for ( int i = 0, len = cpairs.length; i < len; i++ ) {
            hashcode += (127 * cpairs[i].name.hashCode ()) ^ cpairs[i].value.hashCode();
        }
        return hashcode;
    }

    /**
     * Other must be an Annotation of the same type. Then every completed member is read from it by
     * reflection and compared with this value's equals; any reflective failure counts as unequal.
     */
    public boolean equals (Object obj) {
        if (!(obj instanceof Annotation)) {
            return false;
        }
        Annotation anno = (Annotation) obj;
        if (!annotationType().equals (anno.annotationType())) {
            return false;
        }
        completeElementValuePairs ();
        int len = cpairs.length;
        Class clz = anno.getClass();
        for (int i = 0; i < len; i++) {
            Object otherValue;
            try {
                Method method = clz.getMethod (cpairs[i].name, new Class [] {});
                otherValue = method.invoke (anno, new Object [] {});
            } catch (Exception unable) {
                return false;
            }
            if (!cpairs[i].value.equals (otherValue)) {
                return false;
            }
        }
        return true;
    }

    //
    // Computes the value for name by searching the ElementValuePairs
    // associated with the annotation. First looks for an actual stored
    // value for the name, and if none is found, tries to use the default
    // value.
    // 
    // returns the value of the found ElementValue, the default value itself,
    // or null if the name is unknown
    //
    public Object computeValue (String name) {
        // Linear search over the completed members. An ElementValue is resolved through getValue,
        // a raw default is returned as is, and an unknown name gives null.
        completeElementValuePairs ();
        int len = cpairs.length;
        for (int i = 0; i < len; i++) {
            CompleteElementValuePair pair = cpairs [i];
            if (pair.name.equals (name)) {
                if (pair.value instanceof ElementValue) {
                    return ((ElementValue) pair.value).getValue ();
                } else {
                    return pair.value;
                }
            }
        }
        return null;
    }

    /**
     * A null array is a no-op, but every element must be non-null.
     */
    public static void fixLoader (PercAnnotation [] annotations, PercLoader loader) {
        if (annotations == null) {
            return;
        }
        for (int i = 0, length = annotations.length; i < length; i++) {
            annotations[i].fixLoader (loader);
        }
    }

    /**
     * A null outer array is a no-op; each row goes through the one-dimensional overload, which
     * also accepts a null row.
     */
    public static void fixLoader (PercAnnotation [][] annotations, PercLoader loader) {
        if (annotations == null) {
            return;
        }
        for (int i = 0, length = annotations.length; i < length; i++) {
            fixLoader (annotations [i], loader);
        }
    }

    /**
     * Only stored values are updated; defaults in cpairs need no loader, and stored values are the
     * same objects cpairs refers to.
     */
    private void fixLoader (PercLoader loader) {
        this.loader = loader;
        for (int i = 0, len = pairs.length; i < len; i++) {
            if (pairs[i].value != null) {
                pairs[i].value.fixLoader (loader);
            }
        }
    }

    //
    // Returns null or a Perc specific class loader
    //
    private static ClassLoader getClassLoader (PercLoader loader) {
        // Only a RuntimePercLoader supplies a class loader. Any other loader, and null, give null,
        // which makes Class.forName fall back to the bootstrap loader.
        if (loader == null || !(loader instanceof RuntimePercLoader)) {
            return null;
        } else {
            return ((RuntimePercLoader) loader).getClassLoader ();
        }
    }

    //
    // Completed the element-value pairs, supplying names and values for the
    // default values of this annotation.
    //
    private synchronized void completeElementValuePairs () {
        
        // Already completed ?
        if (cpairs != null) {
            // The result is cached and never rebuilt, so changes to pairs after the first call are
            // not seen; synchronization makes concurrent first callers build it once.
            return;
        }

        // Create a map for fast searches of pairs
        int npairs = pairs.length;
        // Maps stored names to values; with duplicate names the later pair wins.
        HashMap existingMap = new HashMap (npairs);
        for (int i = 0; i < npairs; i++) {
            existingMap.put (pairs[i].name, pairs[i].value);
        }

        // Get the defaults. These getDefault calls can throw a TypeNotPresentException
        // if the default value is of a non existent type.
        Method [] methods = annotationType().getMethods ();
        int nmeth = methods.length;
        HashMap defaultMap = new HashMap (nmeth);
        for (int i = 0; i < nmeth; i++) {
            String name = methods [i].getName ();
            if ("annotationType".equals (name) || "equals".equals (name) 
                || "hashCode".equals (name) || "toString".equals (name)) 
            {
                continue;   // skip the methods every annotation has
            }
            // getDefaultValue is null for members with no default. Array defaults are wrapped so
            // their printing, hashing and equality work on contents.
            Object defValue = methods[i].getDefaultValue ();
            if (defValue != null) {
                if (methods[i].getReturnType().isArray()) {
                    defValue = new DefaultArrayElementValue (defValue);
                }   
                defaultMap.put (name, defValue);
            }
            // Gives each stored array value the member's return type, which
            // ArrayElementValue.getValue needs; a stored array under a name the type does not
            // declare keeps a null type.
            Object existing = existingMap.get (name);
            if (existing instanceof ArrayElementValue) {
                ((ArrayElementValue) existing).type = methods[i].getReturnType();
            }
        }

        // This local list shadows the pairs field, so the later loop reads the stored pairs
        // through this.pairs.
        ArrayList pairs = new ArrayList (nmeth);
        Set entries = defaultMap.entrySet();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey ();
            // A stored value takes the place of the default for the same name.
            Object value = existingMap.get (key);
            if (value == null) {
                value = entry.getValue ();
            }
            pairs.add (new CompleteElementValuePair (key, value));
        }

        // Add custom pairs are not defaults
        for (int i = 0; i < npairs; i++) {
            // Appends stored members that have no default. For members a (default 1) and b (no
            // default) with stored b=2, the first loop gives a=1 and this loop adds b=2. A stored
            // a=3 would replace the default there and be skipped here.
            Object defValue = defaultMap.get (this.pairs[i].name);
            if (defValue == null) {
                pairs.add (new CompleteElementValuePair (this.pairs[i].name, existingMap.get (this.pairs [i].name)));
            }
        }

        // Save the pairs
        cpairs = new CompleteElementValuePair [pairs.size()];
        pairs.toArray (cpairs);
    }

    /**
     * Class name of the annotation type, handed to Class.forName.
     */
    public String type;
    public PercLoader loader;
    public ElementValuePair [] pairs;
    /**
     * Completed members, built lazily by completeElementValuePairs.
     */
    private CompleteElementValuePair [] cpairs;
}
