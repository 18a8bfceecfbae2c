/*
 * Class model with bookkeeping for processing in dependency order. The driver fills deps and sets
 * done, touched and from_archive. canProceed and shouldForce read these flags to decide whether a
 * class waits or must be rewritten.
 */
package COM.velvivia.Augmentor;

import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercLoader;
import COM.velvivia.PercClassLoader.PercToolkit;

import java.util.Vector;

class AugmentorClass extends PercClass {
    public AugmentorClass(String name, PercLoader loader, PercClass base, 
			  PercToolkit tk)
	{
	    super(name, loader, base, tk);
	    
	}

    /**
     * True when every dependency is done or comes from an archive. An empty deps list gives true.
     */
    boolean canProceed() {
	for (int k = 0; k < deps.size(); k++) {
	    AugmentorClass other_class = (AugmentorClass) deps.elementAt(k);
	    if (!other_class.done && !other_class.from_archive)
		return false;
	}
	return true;
    }

    /**
     * True as soon as any dependency was rewritten in this run.
     */
    boolean shouldForce() {
	for (int k=0; k< deps.size(); k++) {
	    AugmentorClass other_class = (AugmentorClass) deps.elementAt(k);
	    if (other_class.touched) 
		return true;
	}
	return false;
    }

    Vector[] static_field_refs;
    long time_stamp;
    int shrunken_length;
    int orig_length;
    boolean from_archive;
    boolean is_leaf;
    boolean deps_added;
    boolean done;
    boolean known_not_leaf;
    boolean touched;
    Vector deps;
}
