/*
 * Parses the body of an annotation default attribute. It reads the 4-byte attribute length, then
 * hands the single element value to ADAnnotations.parseElementValue, then checks that exactly the
 * declared number of bytes was consumed. An I/O failure or a length mismatch is raised as
 * ClassFormatError.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercAnnotation;

import java.io.DataInputStream;

public class ADAnnotationDefault extends AttributeData {

    protected PercAnnotation.ElementValue value;

    public ADAnnotationDefault(ConstantPoolData[] pool, DataInputStream data) {
        try {
            final long tmp_attrlen = (long) data.readInt() & 0xffffffffl;
            final long curavil = (long) data.available();
            value = ADAnnotations.parseElementValue(pool, data);
            if (data.available() != curavil - tmp_attrlen) {
                throw new ClassFormatError("AnnotationDefault attribute has wrong length");
            }
        }
        catch (java.io.IOException e) {
            throw new ClassFormatError(e.toString());
        }
    }

    // Get Attribute Type
    @Override
    public final byte getType() { return 20; }

    public final PercAnnotation.ElementValue getDefaultValue() { return value; }
}
