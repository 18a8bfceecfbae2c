/*
 * Packs each class's sparse map from interface index to offset into one shared int array, letting
 * classes overlap wherever their entries agree or are -1. A parallel array counts how many classes
 * hold each slot. register places a map and returns its base offset, and freeInterfaceIndex with a
 * class list undoes this, clearing slots whose count drops to zero and trimming the free tail.
 * Interface indices come from a counter or from a queue of freed ones. Whenever trim or extend
 * replaces the static runtime table's array, the new array is handed to native code again.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.VelviViaSystem;
import COM.velvivia.util.PriorityQueue;

import java.util.Vector;

/**
 * A class to allocate and manage Java interface indices.
 *
 * Each registered class gets a range of slots in the interface
 * offset table. Ranges of different classes may overlap wherever
 * their entries agree or are unused (-1). Use counts track how many
 * classes share a slot, so that slots can be released and the table
 * trimmed again.
 */
public class InterfaceTable {

    public InterfaceTable() {
	interface_offset_table = new int[INITIAL_SIZE];
	use_counts = new int[INITIAL_SIZE];
	for (int i = 0; i < INITIAL_SIZE; i++) {
	    interface_offset_table[i] = -1;
	}
	next_interface_index = 0;
    }

    /**
     * Adopts the given arrays as the table's storage. use_counts must be at least as long as the
     * offset table, since extend copies it using the offset table's length.
     */
    public InterfaceTable(int[] interface_offset_table,
		          int[] use_counts,
		          int next_interface_index)
    {
	this.interface_offset_table = interface_offset_table;
	this.use_counts = use_counts;
	this.next_interface_index = next_interface_index;
    }

    /**
     * Release an interface index...
     */
    public synchronized void freeInterfaceIndex(int index) {
	// Only makes the index available to nextInterfaceIndex again; the offset table and use counts
	// are left unchanged.
	queue.enqueue(index);
    }

    public synchronized void freeInterfaceIndex(int offset, Vector classes) {
	int vectorSize = classes.size();
        for (int i = 0; i < vectorSize; i++) {
	    PercClass klass = (PercClass) classes.elementAt(i);
	    // register returned the start slot minus the smallest interface index, so adding a class's
	    // index gives back its slot.
	    int slot = offset + klass.interface_index;

	    use_counts[slot]--;
	    if (use_counts[slot] == 0)
		interface_offset_table[slot] = -1;
	}

        // Trimming only when the last slot became free drops the -1 tail left behind by released
        // entries.
        if (interface_offset_table[interface_offset_table.length-1] == -1) {
	    trim();
	}
    }

    public int[] getInterfaceOffsetTable() {
	return interface_offset_table;
    }
    
    public int[] getUseCounts() {
	return use_counts;
    }

    /**
     * Obtain a new interface index, reusing a released one if available.
     */
    public synchronized int nextInterfaceIndex() {
	// Freed indices are handed out before the counter grows.
	if (queue.isEmpty()) {
	    return next_interface_index++;
	} else {
	    return queue.dequeue();
	}
    }

    public void trim() {
	trim(0);
    }

    public synchronized void trim(int padding) {
	if (padding < 0)
	    throw new InternalError("padding must be positive: "+padding);

        int i = interface_offset_table.length-1;
	for (; i >= 0; i--) {
	    if (interface_offset_table[i] != -1) {
		break;
	    }
	}

	// With every slot -1 the loop ends at i = -1, so newLength is just padding; with last used
	// slot 9 and padding 0 it is 10.
	int newLength = i+1+padding;
	int[] new_offset_table = new int[newLength];
	int[] new_use_counts = new int[newLength];

	VelviViaSystem.arraycopyI(use_counts, 0, new_use_counts, 0,
							newLength);
	VelviViaSystem.arraycopyI(interface_offset_table, 0, new_offset_table,
							      0, newLength);
	
	interface_offset_table = new_offset_table;
	use_counts = new_use_counts;
	// The runtime table's array is passed to native code, so the replacement array must be passed
	// again.
	if (this == runtime_table) {
	    setGlobalTable();
	}
    }

    public synchronized void extend(int growth) {
	if (growth < 0) {
	    throw new InternalError("growth amount must be positive");
	}
	
	int newLength = interface_offset_table.length+growth;
        int[] new_offset_table = new int[newLength];
	int[] new_use_counts = new int[newLength];
	
	VelviViaSystem.arraycopyI(interface_offset_table, 0, new_offset_table, 0,
							      interface_offset_table.length);
	VelviViaSystem.arraycopyI(use_counts, 0, new_use_counts, 0,
		       				      interface_offset_table.length);

	// New slots start unused, and their use counts default to zero.
	for (int i=interface_offset_table.length; i<newLength; i++) {
	    new_offset_table[i] = -1;
	}

	interface_offset_table = new_offset_table;
	use_counts = new_use_counts;
	if (this == runtime_table) {
	    setGlobalTable();
	}
    }

    public synchronized int register(int[] base, int[] value) {
	int interface_index = Integer.MAX_VALUE;

	// An empty interface list registers nothing and returns Integer.MAX_VALUE.
	if (base.length == 0) {
	    return interface_index;
	}
        
	// base must be sorted ascending, with value holding the matching offsets, and the local map
	// spans base[0] to the last index. For base {3,5} and value {10,20} it is {10,-1,20}.
	int localArrayLength = base[base.length-1]-base[0]+1;
	int[] local_map = new int[localArrayLength];

	// compute local interface offset map
	//
	// FIXME: lots of binary search opportunities for 'base' hits...
	for (int i = 0, k = 0; i < local_map.length; i++) {
	    if (base[k] - base[0] == i) {
		local_map[i] = value[k++];
	    } else {
		local_map[i] = -1;
	    }
	}

	// compare local interface offset map with existing entries
	int upperWaterMark = interface_offset_table.length;
	// Every start position up to the table length is tried. Positions past the end read as -1, so
	// the map may hang over the end and the table is then extended.
	for (int i = 0; i < upperWaterMark+1; i++) {
	    boolean fits = true;

	    for (int j = 0; j < local_map.length; j++) {
		int external;
		int internal = local_map[j];

		if (i+j >= interface_offset_table.length) {
		    external = -1;
		} else {
		    external = interface_offset_table[i+j];
		}

		// A slot conflicts only when both sides are used and differ.
		if (internal!=-1 && external!=-1 && internal!=external) {
		    fits = false;
		    break;
		}
	    }

	    if (fits == true) {
		if (i + local_map.length > interface_offset_table.length) {
		    extend(i + local_map.length - interface_offset_table.length);
		}

		// Only used entries are written and counted, so -1 gaps stay free for other classes.
		for (int j=0; j<local_map.length; j++) {
		    if (local_map[j] != -1) {
			interface_offset_table[i+j] = local_map[j];
                        use_counts[i+j]++;
		    }
		}

		// The returned offset plus an interface index gives its slot: a fit at i = 7 with base[0]
		// = 3 returns 4, and index 5 maps to slot 9.
		return i - base[0];
	    }
	}

	throw new InternalError("cannot create interface offset entry");
    }

    public static void setGlobalTable() {
	// Holding the runtime table's lock keeps its synchronized trim and extend from replacing the
	// array while it is handed to native code.
	synchronized (runtime_table) {
	    setGlobalTable0(runtime_table.getInterfaceOffsetTable());
	}
    }
    private native static void setGlobalTable0(int[] table);

    public static InterfaceTable getRuntimeTable() {
	return runtime_table;
    }
    
    public PriorityQueue queue = new PriorityQueue();
    public int next_interface_index;
    public int[] interface_offset_table;
    public int[] use_counts;
    // Initial size for the interface_offset_table.
    private static final int INITIAL_SIZE = 32;

    private static int[] runtime_table_cache;
    private static int[] runtime_use_count;
    private static int interface_index_cache;
    private static InterfaceTable runtime_table;


    /**
     * Sets up the runtime's global interface table.
     */
    static {
	// Builds the runtime table from INITIAL_SIZE arrays with every offset -1, taking the next
	// index from interface_index_cache.
	if (runtime_table_cache == null) {
	    runtime_table_cache = new int[INITIAL_SIZE];
	    runtime_use_count = new int[INITIAL_SIZE];
	    for (int i=0; i < INITIAL_SIZE; i++) {
	      runtime_table_cache[i] = -1;
	    }
	}

	runtime_table = new InterfaceTable(runtime_table_cache,
					   runtime_use_count,
					   interface_index_cache);
    }

}
