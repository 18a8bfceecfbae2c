/*
 * Keeps an attribute that getAttribute did not recognize, as its name and its raw body bytes. It
 * reads exactly the declared length, so the stream is left at the next attribute.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;
import java.io.IOException;

public class ADUnknown extends AttributeData {
  protected byte[] data;
  protected String att_name;

  public ADUnknown(ConstantPoolData[] cpd, DataInputStream dstream, String att_name) {
    try {
      int len = dstream.readInt();
      if (len < 0) throw new ClassFormatError("Invalid attribute length " + len);
      data = new byte[len];
      dstream.readFully(data);
      this.att_name = att_name;
    } catch (IOException e) {
      throw new ClassFormatError(e.toString());
    } 
  } 

  public final byte getType() {
    return AttributeData.ADQ_UNKNOWN;
  } 

  public final byte[] getData() {
    return data;
  } 

  public final String getName() {
    return att_name;
  } 
}
