/*
 * Holds one output section's name, memory region and flags, and takes the region's relocation
 * table, entry count and byte size when constructed; the file offsets of the region bytes and the
 * relocation table start at zero until they are set through the setters.
 */
package COM.velvivia.Romizer;

class COFFSection {
	private String				name;
	private MemRegion			region;
	private long				region_offset;
	private RelocationTable relocation_table;
	private int					num_relocations;
	private long				relocation_table_offset;
	private int					size;
	private int					flags;
	
	COFFSection( String n, MemRegion r, int f ) {
		this.name = n;
		this.region = r;
		this.flags = f;
		
		this.relocation_table = region.getRelocationTable();
		this.num_relocations = relocation_table.getEntries();
		// Size is read once here, so bytes added to the region afterwards do not change getSize.
		this.size = region.numBytes();
	}
	
	MemRegion getRegion( ) {
		return this.region;
	}
	
	RelocationTable getRelocationTable( ) {
		return this.relocation_table;
	}
	
	long getRelocationTableOffset( ) {
		return this.relocation_table_offset;
	}
	
	String getName( ) {
		return this.name;
	}
	
	int getSize( ) {
		return this.size;	
	}
	
	long getRegionOffset( ) {
		return this.region_offset;
	}

	int getNumRelocations( ) {
		return this.num_relocations;
	}

	int getFlags( ) {
		return this.flags;
	}
		
	void setRelocationTableOffset( long offset ) {
		this.relocation_table_offset = offset;
	}
	
	void setNumRelocations( int num ) {
		this.num_relocations = num;
	}

	void setRegionOffset( long offset ) {
		this.region_offset = offset;
	}

}
