package COM.velvivia.verifier;

import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercLinker;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.util.StackDepthInfo;

import java.io.DataInputStream;
import java.io.IOException;

/** This class contains preresolved attributes and data for a method. 
 */
public class MethodData {
    protected String method_name;
    protected String descriptor;
    protected String signature;
    protected AttributeData[] attributes;
    protected int[] exception_table;
    protected int access_flags;
    
    /**
     * These are unsigned 16-bit values, so the getters return 0 to 65535.
     */
    protected char max_stack;
    protected char max_locals;
    protected byte code_array[];

    protected ADCodeException[] exception_handler_table;
    /**
     * Set only when a linker is given and its toolkit's includeLineNumbers() is not 2.
     */
    char line_table[]; // conditionally resolved
    protected ADVariable[] local_variable_table;

    protected PercAnnotation[] annotations;
    protected PercAnnotation[][] param_annotations;// array (parameter) of array (annotations)
    protected PercAnnotation[] invisible_annotations;
    protected PercAnnotation[][] invisible_param_annotations;
    protected PercAnnotation.ElementValue default_value;

    public char cp_use_list[];
    public StackDepthInfo depths[];

    /** reads the raw attributes[]; 'resolve()' builds the method tables from them. */
    public MethodData(ConstantPoolData cp[], DataInputStream bin,PercToolkit toolKit) throws IOException {
	// The reads follow class-file order: flags, name index, descriptor index, then attribute
	// count. Reordering them misreads the stream.
	access_flags = bin.readUnsignedShort();
	
	int name_index = bin.readUnsignedShort();
        int descriptor_index = bin.readUnsignedShort();
        
        // both indices must refer to UTF8 entries
        if (cp[name_index].type != 1 || 
            cp[descriptor_index].type != 1)
            throw new ClassFormatError("Method: Invalid index into the constant pool");
        
        method_name = (String) cp[name_index].data;
        descriptor = (String) cp[descriptor_index].data;
        
        int attributes_count = bin.readUnsignedShort();
        // A method with no attributes shares the common empty array instead of allocating one.
        if (attributes_count==0)
            attributes = AttributeData.NO_ATTRIBUTES;
        else
        	attributes = new AttributeData[attributes_count];
        // Every slot starts as ADUnresolved. resolve() casts each slot back to that type, so it
        // may run only once per instance.
        for (int i=0; i<attributes_count; i++)
        	attributes[i] = new ADUnresolved(cp,bin,toolKit);
    }
	/** get the bytecode of the method. */ 
    public final byte[] getBytecode() { return code_array; }
	/** get the exception table  */ 
    public final int[] getExceptionTable() { return exception_table; }
	/** get the augment with the given byte order. Return null if not found. */  
    public final ADAugment getAugment( boolean byteswapped ) {
        // Null slots are attributes that resolve() consumed. The first augment with the matching
        // byte order wins.
        for (int i=0; i<attributes.length; i++)
            if ( attributes[i]!=null && attributes[i].getType()==9 &&
                 ((ADAugment)attributes[i]).byteswapped==byteswapped)
			return (ADAugment)attributes[i];
        return null;
    }
	/** get the line number augment. Return null if not found. */  
    public final ADLineAugment getLineAugment() {
        for (int i=0; i<attributes.length; i++)
            if ( attributes[i]!=null && attributes[i].getType()==14 )
			return (ADLineAugment)attributes[i];
        return null; 
    }
	/** get the exceptions augment. Return null if not found. */  
    public final ADExceptionsAugment getExceptionsAugment() {
        for (int i=0; i<attributes.length; i++)
            if ( attributes[i]!=null && attributes[i].getType()==15)
			return (ADExceptionsAugment)attributes[i];
        return null; 
    }
	/** get the constant pool use list. Return null if not found. */  
    public final ADCPUseAugment getCPAugment() {
        for (int i=0; i<attributes.length; i++)
            if ( attributes[i]!=null && attributes[i].getType()==16)
			return (ADCPUseAugment)attributes[i];
        return null; 
    } 
	/** get the matching compiled augment for this method or null. */
    public final ADCompiledAugment getCompiledAugment(String arch,boolean jvmdi,
						      boolean mmu_support) {
	// i386 through i686 all map to "x86". The comparison ignores case, so "x86" matches "X86" in
	// chip_names. An arch code outside chip_names throws ArrayIndexOutOfBoundsException.
	if (arch.equalsIgnoreCase("i686")||
	    arch.equalsIgnoreCase("i586")||
	    arch.equalsIgnoreCase("i486")||
	    arch.equalsIgnoreCase("i386"))
	    arch= "x86";
        for (int i=0; i<attributes.length; i++)
            if (attributes[i]!=null && attributes[i].getType()==10)
		{
		    ADCompiledAugment candidate=(ADCompiledAugment)attributes[i];
		    if (candidate.jvmdi==jvmdi &&
			candidate.mmu_support==mmu_support &&
			arch.equalsIgnoreCase(chip_names[candidate.getArch()]))
                return (ADCompiledAugment)attributes[i];
		}
        return null; 
    }
    /**
     * Same arch folding and chip_names lookup as getCompiledAugment, but without the jvmdi test.
     */
    public final ADPCMap getPCMap(String arch,boolean mmu_support) {
	if (arch.equalsIgnoreCase("i686")||
	    arch.equalsIgnoreCase("i586")||
	    arch.equalsIgnoreCase("i486")||
	    arch.equalsIgnoreCase("i386"))
	    arch= "x86";
        for (int i=0; i<attributes.length; i++) {
            if (attributes[i]!=null && attributes[i].getType()==11 && 
		((ADPCMap)attributes[i]).mmu_support==mmu_support &&
		arch.equalsIgnoreCase(chip_names[((ADPCMap)attributes[i]).getArch()]) )
                return (ADPCMap)attributes[i];
        }
        return null; 
    }
     public final ADStaticRefs getStaticRefs(String arch,boolean jvmdi,
             boolean mmu_support) {
	// Same matching as getCompiledAugment: arch, jvmdi and mmu_support must all agree.
	if (arch.equalsIgnoreCase("i686")||
	    arch.equalsIgnoreCase("i586")||
	    arch.equalsIgnoreCase("i486")||
	    arch.equalsIgnoreCase("i386"))
	    arch= "x86";
        for (int i=0; i<attributes.length; i++)
            if (attributes[i]!=null && attributes[i].getType()==12)
		{
		    ADStaticRefs candidate=(ADStaticRefs)attributes[i];
		    if (candidate.jvmdi==jvmdi &&
			candidate.mmu_support==mmu_support &&
			arch.equalsIgnoreCase(chip_names[candidate.getArch()]))
			return (ADStaticRefs)attributes[i];
		}
        return null; 
    }
     
    /** get the method name  */ 
    public final String getMethodName() { return method_name; }
    /** get the method descriptor */ 
    public final String getDescriptor() { return descriptor; }
    /** get the method signature */ 
    public final String getSignature() { return signature; }
    /** get all the exception_table_entries. */ 
    public final ADCodeException[] getAllExceptions() { return exception_handler_table; }
    /** get maxlocals for frame sizing  */ 
    public final int getMaxLocals() { return max_locals; }
    /** get the method's max stack */
    public final int getMaxStack() { return max_stack; }
    /** get the method access flags */ 
    public final int getFlags() { return access_flags; }
    /** get the Line Number Table */ 
    public final char[] getLineNumberTable() { return line_table; }
    /** get the Local Variable Table */ 
    public final ADVariable[] getLocalVariableTable() { return local_variable_table; }
    /** get the Perc Annotations */
    public final PercAnnotation[] getPercAnnotations() { return annotations; }
    /** get the Perc Annotations for parameters
	 * @return array (parameter) of array (annotations) */
    public final PercAnnotation[][] getPercParamAnnotations() { return param_annotations; }
    /** get the AnnotationDefault value. */
    public final PercAnnotation.ElementValue getDefaultValue() { return default_value; }

    /**
     * The index is the arch code that augments store, so reordering this array changes which
     * augment matches.
     */
    public static final String[] chip_names={
	"ARM-hwfp","ARM-swfp","MIPS-hwfp","MIPS-swfp","PPC-hwfp","PPC-swfp",
	"SPARC","X86","68K","ARM-be-swfp","ARM-eabi-hwfp","ARM-eabi-swfp"};

    /** preresolve the raw attributes into code_array[], exception_table and the
	other method tables; consumed attributes are released. */ 
    public void resolve(ConstantPoolData cp[],PercLinker linker,String augmentArch) {
	// found counts the attributes folded into fields. Slots of types not handled here stay in the
	// array after resolution. Consumed slots become null, which is why the getters skip nulls.
	int found=0;
        for (int i=0; i<attributes.length; i++) {
            // resolve the attribute
            attributes[i] = ((ADUnresolved)attributes[i]).resolve();
		switch ( attributes[i].getType() ) {
		case 2: // code
                    {
			ADCode code = (ADCode)attributes[i];
			max_stack = code.max_stack;
			max_locals = code.max_locals;
			code_array = code.code_array;
			exception_handler_table = code.exception_handler_table;
			// With a null linker, the line and local variable tables are never kept.
			if (linker!=null)
			    {
				PercToolkit kit=linker.getToolkit();
				int lines=kit.includeLineNumbers();
				if (lines!=2) 
				    line_table = code.line_table;
				if (kit.includeLocalVariables())
				    local_variable_table = code.local_variable_table;
			    }
			// release data
			attributes[i] = null;
                    }
		    // A method without a code attribute keeps code_array as null.
		    found++;
		    break;
		case 3: // exceptions
		    exception_table = ((ADExceptions)attributes[i]).getExceptions();
		    attributes[i] = null;
		    found++;
		    break;
		case 7: // synthetic
		    // 0x1000 is the JVM synthetic access flag, so getFlags() reports it even though the
		    // attribute is dropped.
		    access_flags |= 0x1000;
		    attributes[i] = null;
		    found++;
		    break;
		case 8: // deprecated
		    // not needed.
		    attributes[i] = null;
		    found++;
		    break;
		case 21: // signature
		    signature = ((ADSignature)attributes[i]).getSignature();
		    attributes[i] = null;
		    found++;
		    break;
		case 18: // annotations
			ADAnnotations data = (ADAnnotations) attributes[i];
			// This local shadows the field, so the field is written through this.annotations.
			PercAnnotation[] annotations = data.getPercAnnotations();
			if (data.invisible)
				invisible_annotations = annotations;
			else
				this.annotations = annotations;
			attributes[i] = null;
			found++;
			break;
		case 20: // annotation default
			default_value = ((ADAnnotationDefault) attributes[i]).getDefaultValue();
			attributes[i] = null;
			found++;
			break;
		case 19: // parameter annotations
			ADParamAnnotations paramData = (ADParamAnnotations) attributes[i];
			PercAnnotation[][] paramAnnotations = paramData.getPercParamAnnotations();
			if (paramData.invisible)
				invisible_param_annotations = paramAnnotations;
			else
				param_annotations = paramData.getPercParamAnnotations();
			attributes[i] = null;
			found++;
			break;
		}
        }
	// When every attribute was consumed, the array of nulls is swapped for the shared empty array.
	if (found==attributes.length) attributes = AttributeData.NO_ATTRIBUTES;
	// After resolve(), getExceptionTable() never returns null. Before it runs, the table can still
	// be null.
	if (this.exception_table==null)
	    exception_table = AttributeData.NO_INTS; // to replace 'null'
    }
}
