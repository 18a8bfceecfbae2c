/*
 * Parses a parameter annotations attribute into one array of annotations per parameter, calling
 * ADAnnotations.parseAnnotation for each entry. getAttribute sets invisible when it builds this
 * for the runtime invisible variant.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercAnnotation;

import java.io.DataInputStream;
import java.io.IOException;

public class ADParamAnnotations extends AttributeData {
    protected boolean invisible;
    protected PercAnnotation[][] annotations;

    public ADParamAnnotations(ConstantPoolData[] cpd, DataInputStream dstream) {
        try {
            long dlen = dstream.readInt() & 0xffffffffL;
            long curr_pos = dstream.available();
            // The parameter count is a single unsigned byte, 0 to 255, and each parameter then has
            // its own u2 annotation count.
            int num_params = dstream.readByte() & 0xff;
            annotations = new PercAnnotation[num_params][];

            for (int i = 0; i < num_params; i++) {
                int num_annotations = dstream.readUnsignedShort();
                annotations[i] = new PercAnnotation[num_annotations];

                for (int j = 0; j < num_annotations; j++) {
                    annotations[i][j] = ADAnnotations.parseAnnotation(cpd, dstream);
                }
            }

            // Fails unless the nested parsing consumed exactly the dlen bytes that were declared.
            if (dstream.available() != curr_pos - dlen) {
                throw new ClassFormatError("Annotations attribute has wrong length");
            }
        } catch (IOException e) {
            throw new ClassFormatError(e.toString());
        }
    }

    public final byte getType() {
        return AttributeData.ADQ_PARAM_ANNOTATIONS;
    }
    

    public final PercAnnotation[][] getPercParamAnnotations() { return annotations; }
}
