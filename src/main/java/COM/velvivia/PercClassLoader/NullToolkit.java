/*
 * A PercToolkit whose operations do nothing. Each factory or lookup returns null, each query
 * returns false, each other hook is empty, and the class-load hook hands its buffer back
 * unchanged. Callers using it must accept null results and being told there is no JIT compiler.
 */
package COM.velvivia.PercClassLoader;

public
class NullToolkit extends PercToolkit
{
	@Override
    public 
	Field createPercField(String name, PercAnnotation[] annotations)
	{
		return null;
	}

	@Override
    public 
	int[] createStaticData(Object clazz)
	{
		return null;
	}

	@Override
    public 
	Object createInstanceSig(Signature name)
	{ return null; }

	// Do we have a JIT compiler?
	@Override
    public 
	boolean hasJITCompiler()
	{ return false; }

	@Override
    public 
	void bindNativeMethods(PercClass jpc) { }

	@Override
    public 
	InterfaceTable getInterfaceTable()
	{
		return null;
	}

	@Override
    public 
	Object nativeMethodStubAddr(int argc)
	{
		return null;
	}

	@Override
    public 
	void	patchStaticRefs(Object[] list, Method javaPercMethod, Object traceRec,
					Object percStaticRefs, boolean isInterfaceRecord) { }

	@Override
    public
	void	installJITCode(byte[] code, Method method_id) { }

	@Override
    public 
	void	setJLObject(PercClass jpcjo)
	{ ; }

	@Override
    public 
	void	signalDebugClassLoaderEvent(PercClass jpcIn, byte typeCode) { }

	@Override
    public 
	void	registerUnimplementedInterfaceMethod(Method method) { }

	@Override
    public 
	boolean		 isFinalizable(PercClass jpcIn) { return false; }

	@Override
    public 
	byte[] signalJVMPIClassLoadHookEvent(byte[] bufIn, int bufferOffset, 
			int dataLen)
	{
		// bufferOffset and dataLen are ignored, and the same array object is returned unchanged.
		return bufIn;
	}

}
