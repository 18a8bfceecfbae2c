package COM.velvivia.Romizer;

/**
 * This class represents a PVMAddr that refers to a COFF section
 */
class COFFAddr extends PVMAddr {
    int section;

    public COFFAddr(MemRegion region, int section, String label) {
	// The offset is always 0; the COFF section number locates the target.
	super(region, 0, label);
	this.section = section;
    }

    public int getSection() { return section; }
}
