/*
 * Takes a snapshot of the counters of every non-null heap region, sorts the snapshots by region
 * id, then prints them as a table followed by a summary. The constructor copies each region's
 * figures into a RegionSnapshot, so printing reads only these copies and never the live regions.
 * Sorting is an in-place heapsort over the first nRegions slots, with ensureHeapProperty as its
 * sift-down step. main parses the single option and passes the summary flag to print, which
 * tallies totals and, unless the output is summary-only, writes one padded row per region.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.GC;
import COM.velvivia.pvm.HeapRegion;

import java.io.PrintStream;

public class heap {

	public static final String synopsis="Show information about the heap";

	/**
	 * Sized for all regions, but only the first nRegions slots are filled; regions that are
	 * skipped leave null entries at the end.
	 */
	private RegionSnapshot[] heapSnapshot;
	private int nRegions;

	/**
	 * Region kinds; each value is also the index of its label in typeName.
	 */
	private static final int STATIC=0,
				 TO=1,
				 FROM=2,
				 SPECIAL=3,
				 OTHER=4;
	/**
	 * OTHER maps to an empty label, which alignLeft pads to seven blanks in the Type column.
	 */
	private static String[] typeName={"Static","To","From","Special",""};

	private heap() {
		HeapRegion[] hrgns=HeapRegion.getAllHeapRegions();
		heapSnapshot=new RegionSnapshot[hrgns.length];

		for(int i=0;i<hrgns.length;i++) {
			RegionSnapshot snap=new RegionSnapshot();

			try {
				HeapRegion r=hrgns[i];

				if (r!=null) {
					snap.id=r.getID();
					snap.freeSpace=r.getFreeSpace();
					snap.nObjects=r.getNumObjects();
					snap.nStatic=r.getNumStaticObjects();
					snap.nPinned=r.getNumPinnedObjects();
					snap.nFrags=r.getNumFragments();
					snap.largestFrag=r.getLargestFragment();

					// The checks run in this order, so a region that reports more than one kind
					// takes the first match, and from is tested before to.
					snap.type=r.isStaticRegion()?STATIC
						  :r.isFromRegion()?FROM
						  :r.isToRegion()?TO
						  :r.isSpecialRegion()?SPECIAL
						  :OTHER;
					snap.size=r.getSize();

					// A snapshot is stored only after every read has succeeded, so a region whose
					// getter throws IllegalStateException is dropped whole rather than left
					// half-filled.
					heapSnapshot[nRegions++]=snap;
				}
			} catch (IllegalStateException e) {
				// ignore
			}
		}

		// Build a heap of the snapshots
		for(int i=(nRegions/2)-1;i>=0;i--) {
			// Sifts down every parent, last parent first, so the filled prefix becomes a max-heap
			// on id.
			ensureHeapProperty(i,nRegions);
		}

		// Sort it
		for(int i=nRegions-1;i>0;i--) {
			// Moves the current largest id to the end of the shrinking heap; for example, ids
			// 3,7,5 become 7,3,5 after building, then 5,3,7, and finally 3,5,7 in ascending order.
			RegionSnapshot temp=heapSnapshot[0];

			heapSnapshot[0]=heapSnapshot[i];
			heapSnapshot[i]=temp;

			ensureHeapProperty(0,i);
		}
	}

    /**
     * This public no-argument form is what the help command falls back to when there is no static
     * help(String[]).
     */
    public static void help( ){ help(System.out) ; }
	public static void main(String[] argv) {
		boolean summaryOnly=false;

		for(int i=0;i<argv.length;i++) {
			// Any argument other than -s aborts with the usage text; repeating -s does no harm.
			if (!argv[i].equals("-s")) {
				System.err.println("invalid option: "+argv[i]);
				help(System.err);
				return;
			}
			summaryOnly=true;
		}

		new heap().print(summaryOnly);
	}

	private void print(boolean summaryOnly) {
		int nStaticRegions=0;
		int nSpecialRegions=0;
		int nRegionsWithPinned=0;
		int nObjects=0;
		int nStatic=0;
		int nPinned=0;
		int nBytesFree=0;
		int nFragments=0;
		int largestFragment=0;

		if (!summaryOnly) {
			System.out.println("ID    Type    Size      Free bytes Fragments Largest  # Objs  # Static # Pinned");
			System.out.println("----- ------- --------- ---------- --------- -------- ------- -------- --------");
		}

		for(int i=0;i<nRegions;i++) {
			RegionSnapshot snap=heapSnapshot[i];

			if (snap.type==STATIC) {
				nStaticRegions++;
			}
			if (snap.type==SPECIAL) {
				nSpecialRegions++;
			}
			if (snap.nPinned>0) {
				nRegionsWithPinned++;
			}
			nObjects+=snap.nObjects;
			nStatic+=snap.nStatic;
			nPinned+=snap.nPinned;

			// From regions are left out of the free-byte, fragment and largest-fragment totals,
			// and their rows show dashes for fragments, though their own free space still prints.
			if (snap.type!=FROM) {
				nBytesFree+=snap.freeSpace;
				nFragments+=snap.nFrags;
				if (snap.largestFrag>largestFragment) {
					largestFragment=snap.largestFrag;
				}
			}

			if (summaryOnly) {
				continue;
			}

			alignRight(snap.id,5);
			System.out.print(" ");
			alignLeft(typeName[snap.type],7);
			System.out.print(" ");
			alignRight(snap.size,9);
			System.out.print(" ");
			alignRight(snap.freeSpace,10);
			System.out.print(" ");
			if (snap.type==FROM) {
				alignRight("-",9);
				System.out.print(" ");
				alignRight("-",8);
				System.out.print(" ");
			} else {
				alignRight(snap.nFrags,9);
				System.out.print(" ");
				alignRight(snap.largestFrag,8);
				System.out.print(" ");
			}
			alignRight(snap.nObjects,7);
			System.out.print(" ");
			alignRight(snap.nStatic,8);
			System.out.print(" ");
			alignRight(snap.nPinned,8);
			System.out.println();
		}

		if (!summaryOnly) {
			System.out.println();
		}

		// Assumes every counted region has GC.getRegionSize() bytes; for example, 3 regions of
		// 1000 bytes with 500 bytes free outside from regions give 2500 used.
		int nUsedBytes=nRegions*GC.getRegionSize()-nBytesFree;
		
		System.out.println(nRegions+" regions ("+
				   nStaticRegions+" static, "+
				   nSpecialRegions+" special, "+
				   nRegionsWithPinned+" with pinned objects)");

		System.out.println(nUsedBytes+" bytes used by "+
				   nObjects+" objects ("+
				   nStatic+" static, "+
				   nPinned+" pinned)");
		
		System.out.println(nBytesFree+
				   " bytes free in "+nFragments+
				   " fragments, largest "+largestFragment);
	}

	/**
	 * Sift-down for a max-heap by id within heapSnapshot[0..max): it swaps i with its larger child
	 * while that child's id exceeds i's, then recurses into the child's slot; equal ids are never
	 * swapped.
	 */
	private void ensureHeapProperty(int i,int max) {
		// Ensure that its id is larger than those of its descendants
		int left=i*2+1;

		if (left<max){
			int largest=left;
			RegionSnapshot snapLargest=heapSnapshot[largest];
			int right=left+1;

			if (right<max){
				RegionSnapshot snapRight=heapSnapshot[right];

				if (snapRight.id > snapLargest.id){
					largest=right;
					snapLargest=snapRight;
				}
			}

			RegionSnapshot snapI=heapSnapshot[i];

			if (snapLargest.id > snapI.id){
				heapSnapshot[i]=snapLargest;
				heapSnapshot[largest]=snapI;

				ensureHeapProperty(largest,max);
			}
		}
	}

	private static void help(PrintStream out) {
		out.println("syntax:");
		out.println("heap [-s]");
		out.println();

		out.println("options:");
		out.println("  -s  Show summary only");
	}

	/**
	 * Strings longer than w are printed whole, which pushes the later columns of that row to the
	 * right.
	 */
	private static void alignLeft(String s,int w) {
		System.out.print(s);
		for(int i=s.length();i<w;i++) {
			System.out.print(' ');
		}
	}

	private static void alignRight(int val,int w) {
		alignRight(Integer.toString(val),w);
	}

	private static void alignRight(String s,int w) {
		for(int i=s.length();i<w;i++) {
			System.out.print(' ');
		}
		System.out.print(s);
	}

	private static class RegionSnapshot {
		public int id;
		public int type;
		public int freeSpace;
		public int nObjects;
		public int nStatic;
		public int nPinned;
		public int nFrags;
		public int largestFrag;
		public int size;

		RegionSnapshot() {}
	}
}
