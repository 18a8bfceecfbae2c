/*
 * Turns an annotations attribute into PercAnnotation objects and holds the recursive element-value
 * parser that ADAnnotationDefault also calls. The constructor reads the attribute length and an
 * annotation count, then calls parseAnnotation once per count. parseAnnotation reads the type and
 * its name/value pairs through parseElementValuePair, which passes each value to
 * parseElementValue. parseElementValue switches on a tag byte and recurses for nested annotations
 * and arrays, so the three static methods must consume the stream strictly in order. I/O errors
 * are rethrown as ClassFormatError.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercAnnotation;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Accommodate the perc annotation attribute stuff.
 */
public class ADAnnotations extends AttributeData {
    protected PercAnnotation[] annotations;
    protected boolean invisible; // whether it's for rt visible or rt invisible

    public ADAnnotations(ConstantPoolData[] pool, DataInputStream data) {
        try {
            // readInt is signed, so the value is widened and masked: a stored 0xFFFFFFFF becomes
            // 4294967295 rather than -1.
            final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
            // This is the byte count left before the body. After parsing, available() must equal
            // curavil minus the declared length, so 100 available with a length of 10 must leave
            // exactly 90.
            final long curavil = (long) data.available();

            // The count is unsigned 16-bit; zero gives an empty array, not null.
            final int numAnnotations = data.readUnsignedShort();
            annotations = new PercAnnotation[numAnnotations];
            for (int inx = 0; inx < numAnnotations; inx++) {
                annotations[inx] = parseAnnotation(pool, data);
            }

            if (data.available() != curavil - tmp_attrlen) {
                throw new ClassFormatError("Annotations attribute has wrong length");
            }
        }
        catch (java.io.IOException e) {
            throw new ClassFormatError(e.toString());
        }
    }

    // Get Attribute Type
    @Override
    public final byte getType() { return 18; }

    public final PercAnnotation[] getPercAnnotations() { return annotations; }


    /**
     * The type index must resolve to a descriptor such as Lpkg/Name;, which the steps below turn
     * into pkg.Name by swapping slashes for dots and dropping the first and last characters.
     */
    static PercAnnotation parseAnnotation(ConstantPoolData[] pool, DataInputStream data) throws IOException {
        PercAnnotation rval = new PercAnnotation();
        rval.type = pool[data.readUnsignedShort()].resolve();
        // convert to a name
        // todo: wrap this into a utility
        rval.type = rval.type.replace('/','.');
        // assume it got wraped in 'L' and ';', undo this now
        rval.type = rval.type.substring(1, rval.type.length() - 1);

        int len = data.readUnsignedShort();
        rval.pairs = new PercAnnotation.ElementValuePair[len];
        for (int i = 0; i < len; i++) {
            rval.pairs[i] = parseElementValuePair(pool, data);
        }

        return rval;
    }

    static PercAnnotation.ElementValuePair parseElementValuePair(ConstantPoolData[] pool, DataInputStream data) throws IOException {
        PercAnnotation.ElementValuePair pair = new PercAnnotation.ElementValuePair();
        pair.name = pool[data.readUnsignedShort()].resolve();
        pair.value = parseElementValue(pool, data);

        return pair;
    }


    /**
     * Primitive tags fill o and leave newValue null, so the wrap at the end builds a
     * ConstantElementValue; every other tag builds newValue itself, and an unknown tag throws
     * ClassFormatError.
     */
    static PercAnnotation.ElementValue parseElementValue(ConstantPoolData[] pool, DataInputStream data) throws IOException {
        int index;
        char tag = (char) (data.readByte() & 0xFF);
        PercAnnotation.ElementValue newValue = null;
        Object o = null;
        int len;
        switch (tag) {
            case 'B':
                index = data.readUnsignedShort();
                // B, C, S and Z narrow the int held in hi_bytes, so an int entry of 300 gives
                // (byte) 44 here.
                o = new Byte((byte) pool[index].hi_bytes);
                break;
            case 'C':
                index = data.readUnsignedShort();
                o = new Character((char) pool[index].hi_bytes);
                break;
            case 'D':
                index = data.readUnsignedShort();
                // The high word is shifted up 32 bits and the masked low word is ORed in, then the
                // 64 bits are reinterpreted as a double.
                o = new Double(Double.longBitsToDouble((((long) pool[index].hi_bytes) << 32) | (((long) pool[index].lo_bytes) & 0xffffffffL)));
                break;
            case 'F':
                index = data.readUnsignedShort();
                o = new Float(Float.intBitsToFloat(pool[index].hi_bytes));
                break;
            case 'I':
                index = data.readUnsignedShort();
                o = new Integer(pool[index].hi_bytes);
                break;
            case 'J':
                index = data.readUnsignedShort();
                // lo_bytes is masked after widening, so a negative low word does not set the
                // upper bits of the OR.
                o = new Long((((long) pool[index].hi_bytes) << 32) | (((long) pool[index].lo_bytes) & 0xffffffffL));
                break;
            case 'S':
                index = data.readUnsignedShort();
                o = new Short((short) pool[index].hi_bytes);
                break;
            case 'Z':
                index = data.readUnsignedShort();
                o = new Boolean(pool[index].hi_bytes != 0);
                break;
            case 's':
                index = data.readUnsignedShort();
                String sval = pool[index].resolve();
                newValue = new PercAnnotation.ConstantElementValue(sval);
                break;
            case 'c':
                index = data.readUnsignedShort();
                String clsType = pool[index].resolve();

                // The descriptor's first character picks the form. A primitive letter or V gives
                // its keyword with the primitive flag true; '[' keeps the array descriptor with
                // only slashes turned into dots; 'L' also drops the leading L and trailing
                // semicolon; any other character throws ClassFormatError.
                switch (clsType.charAt(0)) {
                    case 'B': newValue = new PercAnnotation.ClassElementValue("byte", null, true); break;
                    case 'C': newValue = new PercAnnotation.ClassElementValue("char", null, true); break;
                    case 'D': newValue = new PercAnnotation.ClassElementValue("double", null, true); break;
                    case 'F': newValue = new PercAnnotation.ClassElementValue("float", null, true); break;
                    case 'I': newValue = new PercAnnotation.ClassElementValue("int", null, true); break;
                    case 'J': newValue = new PercAnnotation.ClassElementValue("long", null, true); break;
                    case 'S': newValue = new PercAnnotation.ClassElementValue("short", null, true); break;
                    case 'Z': newValue = new PercAnnotation.ClassElementValue("boolean", null, true); break;
                    case 'V': newValue = new PercAnnotation.ClassElementValue("void", null, true); break;
                    case '[': {
                        String simpleClass = clsType.replace('/','.');  // must then be a 'cls'
                        newValue = new PercAnnotation.ClassElementValue(simpleClass, null, false);
                        break;
                    }
                    case 'L': {
                        String tmpStr = clsType.replace('/','.');
                        tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                        newValue = new PercAnnotation.ClassElementValue(tmpStr, null, false);
                        break;
                    }
                    default: throw new ClassFormatError();
                }
                break;
            case 'e':
                // An enum value uses two consecutive indices: first the type descriptor, reduced
                // to a dotted name as in the 'L' class case, then the constant's name.
                index = data.readUnsignedShort();
                String enumType = pool[index].resolve();
                enumType = enumType.replace('/','.');
                enumType = enumType.substring(1, enumType.length() - 1);
                String enumValue = pool[data.readUnsignedShort()].resolve();
                newValue = new PercAnnotation.EnumElementValue(enumType, enumValue, null);
                break;
            case '@':
                PercAnnotation annt = parseAnnotation(pool, data);
                newValue = new PercAnnotation.AnnotationElementValue(annt);
                break;
            case '[':
                // Each element is parsed recursively in stream order, so nested arrays and
                // annotations are consumed depth first.
                len = data.readUnsignedShort();
                PercAnnotation.ElementValue vals[] = new PercAnnotation.ElementValue[len];
                newValue = new PercAnnotation.ArrayElementValue(vals);
                for (int i = 0; i < len; i++) {
                    vals[i] = parseElementValue(pool, data);
                }

                break;
            default:
                throw new ClassFormatError();
        }
        // primitive constants are wrapped here
        if (newValue == null) {
            newValue = new PercAnnotation.ConstantElementValue(o);
        }
        return newValue;
    }
}
