/*
 * Turns a class-loader annotation and its element values into objects placed in the ROM image's
 * memory regions. getPVMAnnotation builds the annotation wrapper, and reuses one instance per key
 * when the annotation has no pairs or a single enum pair. Its addToRegion writes the type string
 * and an array of element-value pair wrappers. Each pair converts its value through
 * getElementValue, and constant, nested-annotation and array values add their own sub-objects to
 * the same region. Annotations and array values go into the RAM region whatever region the caller
 * passes.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.PercAnnotation;

import java.util.HashMap;

///////////////////////////////////////////////////////////////////////////////
// CLASS: PVMAnnotation
///////////////////////////////////////////////////////////////////////////////
class PVMAnnotation
extends PVMObject
{
    /**
     * Shared wrappers, keyed by the annotation type alone when there are no pairs, or by
     * "type,enumType,enumName" for a single enum pair; being static, the sharing spans every
     * lookup in the run.
     */
    private static HashMap<String,PVMAnnotation> annotation_map = new HashMap<String,PVMAnnotation>();

    /**
     * Base for element-value wrappers; it supplies the run-time class of the abstract ElementValue
     * type, and each subclass overrides getPVMClass with its concrete class.
     */
    static class PVMElementValue extends PVMObject
    {
        public PVMElementValue(String name)
        {
            super(name);
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$ElementValue");
        }
    }

    static class PVMConstantElementValue extends PVMElementValue
    {
        private PercAnnotation.ConstantElementValue value;

        public PVMConstantElementValue(PercAnnotation.ConstantElementValue value)
        {
            super("PercAnnotation.ConstantElementValue");
            this.value = value;
        }

        public void addToRegion(MemRegion region)
         throws ClassNotFoundException
        {
            // The superclass content is written first, and the value field is appended after it.
            super.addToRegion(region);
            // getValue must return a non-null object here, since getClass on null throws
            // NullPointerException.
            Object v = value.getValue();
            // The exact class chooses the wrapper; any other class, such as an enum constant, ends
            // in the ClassNotFoundException at the bottom, carrying that class's name.
            Class c = v.getClass();

            if (Byte.class.equals(c)) 
            {
                PVMByte pvmb = new PVMByte((Byte)v);
                // The boxed wrapper's address fills the "value" field, then the wrapper itself is
                // added to the same region after this object; the branches below repeat this
                // pattern.
                region.addAddr(pvmb.getPVMAddr(), "value");
                pvmb.addToRegion(region);
            }
            else if (Character.class.equals(c))
            {
                PVMCharacter pvmch = new PVMCharacter((Character)v);
                region.addAddr(pvmch.getPVMAddr(), "value");
                pvmch.addToRegion(region);
            }
            else if (Double.class.equals(c))
            {
                PVMDouble pvmd = new PVMDouble((Double)v);
                region.addAddr(pvmd.getPVMAddr(), "value");
                pvmd.addToRegion(region);
            }
            else if (Float.class.equals(c))
            {
                PVMFloat pvmf = new PVMFloat((Float)v);
                region.addAddr(pvmf.getPVMAddr(), "value");
                pvmf.addToRegion(region);
            }
            else if (Integer.class.equals(c))
            {
                PVMInteger pvmi = new PVMInteger((Integer)v);
                region.addAddr(pvmi.getPVMAddr(), "value");
                pvmi.addToRegion(region);
            }
            else if (Long.class.equals(c))
            {
                PVMLong pvml = new PVMLong((Long)v);
                region.addAddr(pvml.getPVMAddr(), "value");
                pvml.addToRegion(region);
            }
            else if (Short.class.equals(c))
            {
                PVMShort pvms = new PVMShort((Short)v);
                region.addAddr(pvms.getPVMAddr(), "value");
                pvms.addToRegion(region);
            }
            else if (Boolean.class.equals(c))
            {
                PVMBoolean pvmb = new PVMBoolean((Boolean)v);
                region.addAddr(pvmb.getPVMAddr(), "value");
                pvmb.addToRegion(region);
            }
            else if (String.class.equals(c))
            {
                // Unlike the boxed branches, the string gets no addToRegion call here; only its
                // address is stored.
                PVMString pvmstr = PVMString.makeString((String)v);
                region.addAddr(pvmstr.getPVMAddr(), "value");
            }
            else throw new ClassNotFoundException(c.getName());
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$ConstantElementValue");
        }
    }

    static class PVMClassElementValue extends PVMElementValue
    {
        private PercAnnotation.ClassElementValue value;

        public PVMClassElementValue(PercAnnotation.ClassElementValue value)
        {
            super("PercAnnotation.ClassElementValue");
            this.value = value;
        }

        public void addToRegion(MemRegion region)
         throws ClassNotFoundException
        {
            super.addToRegion(region);
            PVMString pvmstr = PVMString.makeString(value.name);     
            region.addAddr(pvmstr.getPVMAddr(), "name");
            // The loader field is zeroed, and primitive is stored as one byte, 1 for true and 0
            // for false.
            region.addWord(0, "loader");
            region.addByte(value.primitive ? (byte)1 : (byte)0, "primitive");
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$ClassElementValue");
        }
    }

    static class PVMAnnotationElementValue extends PVMElementValue
    {
        private PercAnnotation.AnnotationElementValue value;

        public PVMAnnotationElementValue(PercAnnotation.AnnotationElementValue value)
        {
            super("PercAnnotation.AnnotationElementValue");
            this.value = value;
        }

        public void addToRegion(MemRegion region)
         throws ClassNotFoundException
        {
            super.addToRegion(region);
            // A nested annotation goes through getPVMAnnotation, so it may be a shared instance
            // that is already placed; its addToRegion returns early in that case and always uses
            // the RAM region.
            PVMAnnotation pvmannotation = getPVMAnnotation(value.annotation);
            region.addAddr(pvmannotation.getPVMAddr(), "annotation");
            pvmannotation.addToRegion(region);
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$AnnotationElementValue");
        }
    }

    static class PVMArrayElementValue extends PVMElementValue
    {
        private PercAnnotation.ArrayElementValue value;

        public PVMArrayElementValue(PercAnnotation.ArrayElementValue value)
        {
            super("PercAnnotation.ArrayElementValue");
            // Array values are marked writable and GC-scannable, in keeping with their placement
            // in the RAM region below.
            setReadOnly(false);
            setGCScanable(true);
            this.value = value;
        }

        public void addToRegion(MemRegion unused_region)
         throws ClassNotFoundException
        {
            // Always allocate in the RAM region
            MemRegion region = Romizer.rom_image.getRAMRegion();
            super.addToRegion(region);

            PVMElementValue[] values = new PVMElementValue[value.values.length];
            for (int i = 0; i < values.length; i++)
            {
                // Each element is converted by kind; an element of an unrecognised kind becomes a
                // null entry in the array.
                values[i] = getElementValue(value.values[i]);
            }

            PVMJArrayOfObject pvmvals = PVMJArrayOfObject.make("", values, "[LCOM/velvivia/PercClassLoader/PercAnnotation$ElementValue;");

            // The array's address and a zero "type" word are written before the array itself is
            // added, so the array follows this object in the region.
            region.addAddr(pvmvals.getPVMAddr(), "values");
            region.addWord(0, "type");
            pvmvals.addToRegion(region);
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$ArrayElementValue");
        }
    }

    static class PVMEnumElementValue extends PVMElementValue
    {
        private PercAnnotation.EnumElementValue value;

        public PVMEnumElementValue(PercAnnotation.EnumElementValue value)
        {
            super("PercAnnotation.EnumElementValue");
            this.value = value;
        }

        public void addToRegion(MemRegion region)
         throws ClassNotFoundException
        {
            super.addToRegion(region);
            // Both the enum's type name and its constant name are stored as string objects, and
            // the loader word is zeroed.
            PVMString pvmType = PVMString.makeString(value.typeName);
            PVMString pvmSimpleName = PVMString.makeString(value.simpleName);
            region.addAddr(pvmType.getPVMAddr(), "typeName");
            region.addAddr(pvmSimpleName.getPVMAddr(), "simpleName");
            region.addWord(0, "loader");
        }

        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$EnumElementValue");
        }
    }

    static class PVMElementValuePair extends PVMObject
    {
        private PercAnnotation.ElementValuePair pair;

        public PVMElementValuePair(PercAnnotation.ElementValuePair pair)
        {
            // The pair's name appears in the debug label, for example
            // "PercAnnotation.ElementValuePair 'level'".
            super("PercAnnotation.ElementValuePair '"+pair.name+"'");
            this.pair = pair;
        }

        public void addToRegion(MemRegion region)
         throws ClassNotFoundException
        {
            super.addToRegion(region);
            PVMString pvmname = PVMString.makeString(pair.name);
            region.addAddr(pvmname.getPVMAddr(), "name");
            // getElementValue returns null for a null value or an unrecognised kind, and a zero
            // word is written in its place.
            PVMElementValue pvmvalue = getElementValue(pair.value);
            if (pvmvalue == null) region.addWord(0, "value");
            else
            {
                region.addAddr(pvmvalue.getPVMAddr(), "value");
                pvmvalue.addToRegion(region);
            }
        }
    
        protected PVMClass getPVMClass()
         throws ClassNotFoundException
        {   
            return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation$ElementValuePair");
        }      
    }

    /**
     * Three cases decide reuse: with no pairs, the key is the type, so two pair-less annotations
     * of type T share one object; with one enum pair whose enum type is E and whose constant is A,
     * the key is "T,E,A"; any other annotation gets a new wrapper on every call. The pair's
     * element name is not part of the enum key, and annotation.pairs must be non-null.
     */
    public static PVMAnnotation getPVMAnnotation(PercAnnotation annotation)
    {
        PVMAnnotation result = null;

        if (annotation.pairs.length == 0)
        {
            result = annotation_map.get(annotation.type);
            if (result == null)
            {
                result = new PVMAnnotation(annotation);
                annotation_map.put(annotation.type, result);
            }
        }
        else if ((annotation.pairs.length == 1) &&
                 (annotation.pairs[0].value instanceof PercAnnotation.EnumElementValue))
        {
            PercAnnotation.EnumElementValue e = (PercAnnotation.EnumElementValue)annotation.pairs[0].value;
            String key = annotation.type+","+e.typeName+","+e.simpleName;
            result = annotation_map.get(key);
            if (result == null)
            {
                result = new PVMAnnotation(annotation);
                annotation_map.put(key, result);
            }
        }
        else result = new PVMAnnotation(annotation);

        return result;
    }

    public void addToRegion(MemRegion unused_region)
     throws ClassNotFoundException
    {
        // A shared instance can be reached once for each place that uses it, and this guard keeps
        // its fields from being written twice.
        if (isAdded()) return;

        // Kludge: always allocate in the RAM region
        MemRegion region = Romizer.rom_image.getRAMRegion();
        super.addToRegion(region);

        PVMString pvmAnnoType = PVMString.makeString(_annotation.type);
        region.addAddr(pvmAnnoType.getPVMAddr(), "type");

        PVMObject[] pairs = new PVMObject[_annotation.pairs.length];
        for (int i = 0; i < pairs.length; i++)
        {
            // Pair wrappers are created fresh on each first add, so they are not shared even when
            // the annotation is.
            pairs[i] = new PVMElementValuePair(_annotation.pairs[i]);
        }

        // The array of element-value pairs is owned by this annotation, add it now
        PVMJArrayOfObject pvmArrayOfPairs = PVMJArrayOfObject.make("", pairs, "[LCOM/velvivia/PercClassLoader/PercAnnotation$ElementValuePair;");
        region.addAddr(pvmArrayOfPairs.getPVMAddr(), "pairs");
        // class_loader and cpairs are written as zero words after the pairs address, keeping the
        // field order type, pairs, class_loader, cpairs.
        region.addWord(0, "class_loader");
        region.addWord(0, "cpairs");
        // The pairs array is added last, so it follows the annotation's own fields in the region.
        pvmArrayOfPairs.addToRegion(region);
    }    

    protected PVMClass getPVMClass()
     throws ClassNotFoundException
    {   
        return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/PercAnnotation");
    }

    /**
     * Dispatches on the value's run-time kind with instanceof; a null value fails every test, as
     * does any kind not listed, and both give null.
     */
    static PVMElementValue getElementValue(PercAnnotation.ElementValue value)
    {
        PVMElementValue pvmvalue = null;

        if (value instanceof PercAnnotation.ConstantElementValue)
        {
            pvmvalue = new PVMConstantElementValue((PercAnnotation.ConstantElementValue)value);
        }
        else if (value instanceof PercAnnotation.ClassElementValue)
        {
            pvmvalue = new PVMClassElementValue((PercAnnotation.ClassElementValue)value);
        }
        else if (value instanceof PercAnnotation.AnnotationElementValue)
        {
            pvmvalue = new PVMAnnotationElementValue((PercAnnotation.AnnotationElementValue)value);
        }
        else if (value instanceof PercAnnotation.ArrayElementValue)
        {
            pvmvalue = new PVMArrayElementValue((PercAnnotation.ArrayElementValue)value);
        }
        else if (value instanceof PercAnnotation.EnumElementValue) 
        {
            pvmvalue = new PVMEnumElementValue((PercAnnotation.EnumElementValue)value);
        }

        return pvmvalue;
    }

    /**
     * Private, so instances come only from getPVMAnnotation; they are writable and GC-scannable
     * because they are placed in RAM.
     */
    private PVMAnnotation(PercAnnotation annotation)
    {
        super("PercAnnotation '"+annotation.type+"'");
        setReadOnly(false);
        setGCScanable(true);
        _annotation = annotation;
    }

    private PercAnnotation _annotation;
}
