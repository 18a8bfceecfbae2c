/*
 * Base of all parsed attributes, and the factory that reads one attribute from a class file
 * stream. getAttribute reads the u2 name index and resolves it through the constant pool. It then
 * hands the stream, now at the u4 length, to the matching subclass constructor, which reads the
 * rest of that attribute. Unmatched names, and annotation attributes when their support is off,
 * fall through to ADUnknown so that their bytes are still consumed. Callers tell the resulting
 * objects apart by the ADQ codes that getType returns.
 */
package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercToolkit;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AttributeData {
  /**
   * Shared empty arrays that callers can return instead of allocating new empty ones.
   */
  public static int[] NO_INTS = new int[0];
  public static AttributeData[] NO_ATTRIBUTES = new AttributeData[0];
  /**
   * Static switch read on each getAttribute call. When it is false, all annotation attributes
   * become ADUnknown.
   */
  public static boolean annotation_support = true;
  /**
   * Attribute names as they appear in the constant pool. getAttribute compares against equal
   * string literals directly.
   */
  protected static final String AD_SOURCEFILE = "SourceFile";
  protected static final String AD_CONSTANT = "ConstantValue";
  protected static final String AD_CODE = "Code";
  protected static final String AD_EXCEPTIONS = "Exceptions";
  protected static final String AD_LINENUMBERTABLE = "LineNumberTable";
  protected static final String AD_LOCALVARIABLETABLE = "LocalVariableTable";
  protected static final String AD_INNER_CLASSES = "InnerClasses";
  protected static final String AD_SYNTHETIC = "Synthetic";
  protected static final String AD_DEPRECATED = "Deprecated";
  protected static final String AD_RUNTIMEVISIBLEANNOTATIONS = "RuntimeVisibleAnnotations";
  protected static final String AD_RUNTIMEVISIBLEPARAMETERANNOTATIONS = "RuntimeVisibleParameterAnnotations";
  protected static final String AD_RUNTIMEINVISIBLEANNOTATIONS = "RuntimeInvisibleAnnotations";
  protected static final String AD_RUNTIMEINVISIBLEPARAMETERANNOTATIONS = "RuntimeInvisibleParameterAnnotations";
  protected static final String AD_ANNOTATIONDEFAULT = "AnnotationDefault";
  protected static final String AD_SIGNATURE = "Signature";
  protected static final String AD_ENCLOSING = "EnclosingMethod";
  protected static final String AD_AUGMENT = "perc.pxl.Augment";
  protected static final String AD_COMPILED_AUGMENT = "perc.pxl.CompiledAugment";
  protected static final String AD_PCMAP = "perc.pxl.PCMap";
  protected static final String AD_STATIC_REFS = "perc.pxl.StaticRef";
  protected static final String AD_LINE_AUGMENT = "perc.pxl.LineNumberTable";
  protected static final String AD_CPUSE_AUGMENT = "perc.pxl.CPUses";
  protected static final String AD_EXCEPT_AUGMENT = "perc.pxl.Exceptions";
  protected static final String AD_VERSION = "perc.pxl.PXLVersion";
  /**
   * Codes returned by getType. ADQ_UNKNOWN marks attributes kept as raw bytes and is used by both
   * ADUnknown and ADUnresolved.
   */
  public static final byte ADQ_SOURCEFILE = 0;
  public static final byte ADQ_CONSTANT = 1;
  public static final byte ADQ_CODE = 2;
  public static final byte ADQ_EXCEPTIONS = 3;
  public static final byte ADQ_LINENUMBERTABLE = 4;
  public static final byte ADQ_LOCALVARIABLETABLE = 5;
  public static final byte ADQ_INNER_CLASSES = 6;
  public static final byte ADQ_SYNTHETIC = 7;
  public static final byte ADQ_DEPRECATED = 8;
  public static final byte ADQ_AUGMENT = 9;
  public static final byte ADQ_COMPILED_AUGMENT = 10;
  public static final byte ADQ_PCMAP = 11;
  public static final byte ADQ_STATIC_REFS = 12;
  public static final byte ADQ_LINE_AUGMENT = 14;
  public static final byte ADQ_EXCEPT_AUGMENT = 15;
  public static final byte ADQ_CPUSE_AUGMENT = 16;
  public static final byte ADQ_VERSION = 17;
  public static final byte ADQ_ANNOTATIONS = 18;
  public static final byte ADQ_PARAM_ANNOTATIONS = 19;
  public static final byte ADQ_ANNOTATION_DEFAULT = 20;
  public static final byte ADQ_SIGNATURE = 21;
  public static final byte ADQ_ENCLOSING = 22;
  public static final byte ADQ_UNKNOWN = -1;

  public abstract byte getType();

  /**
   * Hook with an empty default body.
   */
  public void checkStaticConstraints(ConstantPoolData[] cpd) {}

  public static AttributeData getAttribute(ConstantPoolData[] cpd, DataInputStream dstream, PercToolkit toolkit) {
    try {
      // Every attribute starts with a u2 name index, and this check turns a bad index into a
      // ClassFormatError before resolve is called.
      int nameIndex = dstream.readUnsignedShort();
      if (nameIndex >= cpd.length || cpd[nameIndex] == null)
        throw new ClassFormatError("Invalid constant pool index " + nameIndex);
      String attName = cpd[nameIndex].resolve();

      // The names are distinct, so at most one branch matches, and its constructor consumes the
      // rest of the attribute.
      if (attName.equals("SourceFile")) return new ADSource(cpd, dstream);
      if (attName.equals("ConstantValue")) return new ADConstantValue(cpd, dstream);
      if (attName.equals("Code")) return new ADCode(cpd, dstream, toolkit);
      if (attName.equals("perc.pxl.Augment")) return new ADAugment(cpd, dstream);
      if (attName.equals("perc.pxl.CompiledAugment")) return new ADCompiledAugment(cpd, dstream);
      if (attName.equals("perc.pxl.PCMap")) return new ADPCMap(cpd, dstream);
      if (attName.equals("perc.pxl.StaticRef")) return new ADStaticRefs(cpd, dstream);
      if (attName.equals("Exceptions")) return new ADExceptions(cpd, dstream);
      if (attName.equals("LineNumberTable")) return new ADLineNumberTable(cpd, dstream);
      if (attName.equals("perc.pxl.Exceptions")) return new ADExceptionsAugment(cpd, dstream);
      if (attName.equals("perc.pxl.CPUses")) return new ADCPUseAugment(cpd, dstream);
      if (attName.equals("perc.pxl.LineNumberTable")) return new ADLineAugment(cpd, dstream);
      if (attName.equals("perc.pxl.PXLVersion")) return new ADVersion(cpd, dstream);
      // The toolkit decides whether local variables are kept. When it says no, make skips the
      // table and returns the shared empty instance.
      if (attName.equals("LocalVariableTable")) return ADLocalVariableTable.make(cpd, dstream, toolkit.includeLocalVariables());
      if (attName.equals("InnerClasses")) return new ADInnerClasses(cpd, dstream);
      if (attName.equals("Synthetic")) return new ADSynthetic(cpd, dstream);
      if (attName.equals("Deprecated")) return new ADDeprecated(cpd, dstream);
      if (attName.equals("Signature")) return new ADSignature(cpd, dstream);
      if (attName.equals("EnclosingMethod")) return new ADEnclosing(cpd, dstream);

      // Visible annotations need only annotation_support. The invisible kinds also need
      // toolkit.readInvisibleAnnotations(), and otherwise fall through to ADUnknown.
      if (annotation_support) {
        if (attName.equals("RuntimeVisibleAnnotations")) return new ADAnnotations(cpd, dstream);
        if (attName.equals("RuntimeVisibleParameterAnnotations")) return new ADParamAnnotations(cpd, dstream);
        if (attName.equals("AnnotationDefault")) return new ADAnnotationDefault(cpd, dstream);

        if (toolkit.readInvisibleAnnotations() == true) {
          if (attName.equals("RuntimeInvisibleAnnotations")) {
            // Invisible annotations use the same parser as visible ones and are told apart only by
            // the invisible flag.
            ADAnnotations av2 = new ADAnnotations(cpd, dstream);
            av2.invisible = true;

            return av2;
          }

          if (attName.equals("RuntimeInvisibleParameterAnnotations")) {
            ADParamAnnotations ad = new ADParamAnnotations(cpd, dstream);
            ad.invisible = true;

            return ad;
          }
        }
      }

      // Anything unmatched is kept raw under its resolved name.
      return new ADUnknown(cpd, dstream, attName);
    } catch (IOException e) {
      throw new ClassFormatError(e.toString());
    }
  }
}
