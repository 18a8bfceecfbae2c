/*
 * A linker with a NullToolkit that cannot define classes: defineClass always throws, and
 * resolveClass throws unless the class state is already 6 or more.
 */
package COM.velvivia.PercClassLoader;

import java.util.Vector;

public class StaticPercLinker extends PercLinker
{
	public StaticPercLinker() {
		super(new NullToolkit());
	}
	
	public PercClass defineClass(PercLoader loader, String pclass_name, byte[] class_data, int offset, int length) {
		throw new LinkageError("No class linker installed.");
	}

	Vector getAllInterfaces( PercClass pc ) { return null; }

	public synchronized void resolveClass(PercClass pclass)
	{
		if (pclass.state < 6)
			throw new LinkageError("No class linker installed.");
	}

	public boolean isStatic()
	{
		return true;
	}
}
