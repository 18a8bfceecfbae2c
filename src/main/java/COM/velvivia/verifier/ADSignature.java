/*
 * Reads a Signature attribute, whose length must be exactly 2, and resolves its u2 constant pool
 * index to the signature string.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADSignature extends AttributeData {
  protected String signature;

  public ADSignature(ConstantPoolData[] cpd, DataInputStream dstream) {
    try {
      if (dstream.readInt() != 2) throw new ClassFormatError();
      int index = dstream.readUnsignedShort();
      // A pool slot that is out of range or empty becomes a ClassFormatError instead of an array
      // or null failure.
      if (index >= cpd.length || cpd[index] == null)
        throw new ClassFormatError("Invalid constant pool index " + index);
      signature = cpd[index].resolve();
    } catch (IOException e) {
      throw new ClassFormatError(e.toString());
    } 
  } 

  public final byte getType() {
    return AttributeData.ADQ_SIGNATURE;
  } 

  public final String getSignature() {
    return signature;
  } 
}
