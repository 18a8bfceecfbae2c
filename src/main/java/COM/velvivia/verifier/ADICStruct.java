/*
 * Holds one inner-class record: the inner and outer class pool indices as chars, and the name
 * index and access flags as ints.
 */
package COM.velvivia.verifier;

public  class ADICStruct {
	/**
	 * The constructor assigns all four fields, so these initial values are always replaced.
	 */
	public char inner_class = '\uffff',
    	outer_class = '\uffff';
	public int inner_name = -1,
    	access_flags = -1;
    public ADICStruct(int inner_class, int outer_class, int inner_name,int inner_access_flags) {
        
        this.inner_class = (char)inner_class;
        this.outer_class = (char)outer_class;
        this.inner_name = inner_name;
        this.access_flags = inner_access_flags;
    }
}
