/*
 * Parses an inner-classes attribute into ADICStruct records, dropping any record whose outer class
 * index is zero, and trims the array to the kept count. getIndices flattens the kept records into
 * outer/inner index pairs. setRealAccessFlags copies a matching record's access flags onto a
 * ClassReader.
 */
package COM.velvivia.verifier;

import java.io.DataInputStream;

public  class ADInnerClasses extends AttributeData {
    
    protected ADICStruct[] inner_classes;
    
    public ADInnerClasses(ConstantPoolData[] pool, DataInputStream data){
		try {

			// The length field is read only to advance the stream past it.
			data.readInt();
			int patOffset = 0;
			int numRecs = data.readUnsignedShort();
			inner_classes = new ADICStruct[numRecs];
            int inner_class;
            int outer_class;
            int inner_name;
			int access_flags;
			
			for (int i=0 ; i<numRecs ; i++)
            {
				inner_class  = data.readUnsignedShort();
				outer_class  = data.readUnsignedShort();
				inner_name   = data.readUnsignedShort();
				access_flags = data.readUnsignedShort();
					
				// patOffset counts the kept records: with 5 records of which 2 have outer index
				// zero, 3 are kept and the array is copied down to length 3.
				if (outer_class != 0)
					inner_classes[patOffset++] = new ADICStruct(inner_class, outer_class, inner_name,access_flags);
            }
			
			if(patOffset < inner_classes.length){
				ADICStruct[] tmpStructs = new ADICStruct[patOffset];
				System.arraycopy(inner_classes,0,tmpStructs,0, patOffset);
				inner_classes = tmpStructs;
			}
		}
		catch(java.io.IOException e) {
			throw(new ClassFormatError(e.toString()));
		}
	}
	
    // Get attribute type
    public final byte getType() { return 6; }
     
    public char[] getIndices(){
		int len = inner_classes.length;
        // Record i puts its outer index at slot 2i and its inner index at slot 2i+1.
        char [] cleidx = new char[len*2];
        for(int i=0 ; i< len ; i++){
            cleidx[i*2+1] = inner_classes[i].inner_class;
            cleidx[i*2] = inner_classes[i].outer_class; 
        }
        return cleidx;
    }
    
   /**
    * Scans the records in order and stops at the first whose inner index is nonzero and whose pool
    * entry's hi_bytes, used as an index into cls.strings, gives a string equal to clsName. If no
    * record matches, cls is left unchanged.
    */
   protected void setRealAccessFlags(ClassReader cls, ConstantPoolData[] cpool, String clsName) {
	   ConstantPoolData cpd=null;
	   for (int i=0; i< inner_classes.length; i++) {
		   char idx = inner_classes[i].inner_class;
		   if (idx > 0) {
			   cpd = cpool[idx];
			   if (clsName.equals(cls.strings[cpd.hi_bytes])) {
				   // we've found our class.
				   cls.access_flags = (char)inner_classes[i].access_flags;
				   return;
			   }
		   }
	   }
    }
}
