/*
 * Reads one field_info record: access flags, then name and descriptor indexes checked against the
 * constant pool, then its attributes. Each attribute is parsed and resolved to a typed subclass,
 * and its type code picks where it is stored: constant value, Synthetic flag, visible or invisible
 * annotations, signature, or the unknown-attribute hook.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercToolkit;

import java.io.DataInputStream;
import java.io.IOException;

public class FieldData
{
    protected String field_name;
    protected ConstantPoolData constant_value;
    protected String descriptor;
    /**
     * A char holds the unsigned 16-bit flags; a Synthetic attribute ORs 0x1000 into it.
     */
    protected char access_flags;
    protected PercAnnotation[] annotations;
    protected PercAnnotation[] invisible_annotations;
    protected String signature;
	
    public FieldData(ConstantPoolData data[], DataInputStream dis, PercToolkit tk, String fileName) {
        try {
            access_flags = dis.readChar();
            int name_idx = dis.readUnsignedShort();
            int desc_idx = dis.readUnsignedShort();
            // Both indexes come from readUnsignedShort, so they are never negative; they must also
            // be in range, non-null and Utf8.
            if (name_idx >= data.length || desc_idx >= data.length
                    || data[name_idx] == null || data[desc_idx] == null
                    || data[name_idx].type != ConstantPoolData.CONSTANT_Utf8 || data[desc_idx].type != ConstantPoolData.CONSTANT_Utf8)
                throw new ClassFormatError("Field: Invalid index into constant pool");
            
            field_name = data[name_idx].resolve();
            descriptor = data[desc_idx].resolve();
            
            int num_attrs = dis.readUnsignedShort();
            for (int i = 0; i < num_attrs; i++) {
                // Each attribute is read generically, then resolved; getType() on the result
                // chooses the branch below.
                AttributeData attr = (new ADUnresolved(data, dis, tk)).resolve();
                byte type = attr.getType();
                
                if (type == 1) {
                    // ConstantValue
                    constant_value = ((ADConstantValue)attr).getConstantValue();
                } else if (type == 7) {
                    // Synthetic
                    access_flags |= 0x1000;
                } else if (type == 18) {
                    // annotations, visible or invisible
                    ADAnnotations tmp_attr = (ADAnnotations) attr;
                    PercAnnotation[] tmp_annotations = tmp_attr.getPercAnnotations();
                    // The invisible flag picks the target field; a later attribute of the same
                    // kind replaces an earlier one.
                    if (tmp_attr.invisible)
                        invisible_annotations = tmp_annotations;
                    else
                        annotations = tmp_annotations;
                } else if (type == 21) {
                    // Signature
                    signature = ((ADSignature)attr).getSignature();
                } else if (type == -1) {
                    // unknown attribute
                    resolveUnknownAttribute(attr, data, fileName);
                }
            }
        } catch (IOException e) {
            // I/O failures surface as ClassFormatError carrying the exception message.
            throw new ClassFormatError(e.getMessage());
        }
    }
    
    /**
     * Does nothing here. The constructor calls it for each attribute of type -1, so an override
     * runs before any subclass field initializers.
     */
    public void resolveUnknownAttribute(AttributeData attr, ConstantPoolData data[], String fileName) throws IOException {
    }

    
    public final String getFieldName() {
        return field_name;
    }
    
    public final String getDescriptor() {
        return descriptor;
    }

    public final ConstantPoolData getConstantValue() {
        return constant_value;
    }

    public final int getFlags() {
        return access_flags;
    }

    /**
     * Returns only visible annotations; invisible ones are not returned here.
     */
    public final PercAnnotation[] getPercAnnotations() {
        return annotations;
    }
    
    public final String getSignature() {
        return signature;
    }
    
    public final boolean isStatic() {
        // ACC_STATIC
        return (access_flags & 8) != 0;
    }
}
