/*
 * Abstract base for target-specific JIT compilers. It holds per-instance target options
 * (no-sigsegv, hardware floating point, endianness, new ABI, method-call PCs, OS name) and
 * declares the compile, initialize, static-field-reference and architecture methods that
 * subclasses supply. Static flags, some read from system properties at class load, act as
 * process-wide defaults.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.VelviViaSystem;

import java.io.PrintStream;

public abstract class Compiler
{
	static boolean _should_not_compile = "true".equals(VelviViaSystem.getProperty("COM.velvivia.pvm.should_not_compile"));
	public static boolean _internal_hw_fp = false;
	public static boolean _internal_no_sigsegv = false;
	public static boolean _internal_little_endian = false;
	public static boolean _internal_new_abi = false;
	public static boolean staticFieldRefs = true;
	public static boolean _jit_debug = VelviViaSystem.getProperty("jit.debug")!=null && "true".equals(VelviViaSystem.getProperty("jit.debug"));
	public static boolean _compile_dump = VelviViaSystem.getProperty("compile.dump")!=null && "true".equals(VelviViaSystem.getProperty("compile.dump"));
	public static boolean first_done;

	protected static PrintStream err_stream = System.err;

	private String os_name;

	public boolean _no_sigsegv;
	public boolean _hwfp;
	public boolean _little_endian;
	public boolean _use_method_call_pcs;
	public boolean _new_abi;

	public Compiler()
	{
        // Only the first Compiler built copies the static _internal_* defaults. Once first_done is
        // set, later instances skip the copy and keep those fields false until their setters run.
        if (first_done==false)
		{
			_no_sigsegv = _internal_no_sigsegv;
			_hwfp = _internal_hw_fp;
			_little_endian = _internal_little_endian;
			_new_abi = _internal_new_abi;
			first_done = true;
		}
	}

	public abstract void setStaticFieldRefs(boolean stat);
	public abstract JITCode compile(PercClass curClass, Method meth, int code[], PercLinker lnk, boolean static_fields_possible);
	public abstract String getArchitecture();

	/**
	 * Stored inverted: a target without an MMU gets _no_sigsegv true.
	 */
	public void setMMUSupport(boolean has_mmu)
	{	_no_sigsegv = ! has_mmu;
	}

	public void setHWFP(boolean hwfp)
	{	_hwfp = hwfp;
	}

	public void setLittleEndian(boolean little)
	{	_little_endian = little;
	}

	public void setNewABI(boolean use)
	{	_new_abi = use;
	}

	public String getOSName()
	{	return os_name;
	}

	public void setMethodCallPCs(boolean use_method_call_pcs)
	{	_use_method_call_pcs =  use_method_call_pcs;
	}

	/**
	 * A null name keeps the previous one.
	 */
	public void setOSName(String n)
	{	if (n != null)
		 os_name = n.toLowerCase();
	}


	public static void setErrorStream(PrintStream ps)
	{	if (ps != null)
		 err_stream = ps;
	}


	public abstract void initialize(PercLinker link);
}
