package COM.velvivia.PercClassLoader;

/*
 * The basic Perc Loader Interface. All class loaders must implement
 * this interface.
 */

public interface PercLoader
{

    /**
     * Load a class from the class loader. This method is called
     * when a class is being resolved.
     *
     * @param pclass The PercClass being resolved
     * @param name The name of the external class
     * @param createJLC Should the Java class be created?
     * @return The class
     */
    PercClass loadPercClass(PercClass pclass, String name, boolean createJLC);

    /** 
     * Return our java.lang.String class.
     */
    public PercClass getStringClass();

    /**
     * Return the linker used by the loader.
     */
    public PercLinker getLinker();

    /**
     * Tells whether stubs are supported for the given external class
     * referenced from the caller.
     */
    public boolean stubsSupported(PercClass caller,String externalClass, boolean strict);
    
    
}
