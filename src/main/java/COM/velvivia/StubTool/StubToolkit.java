/*
 * Supplies ClassReader with a PercToolkit in which every runtime hook shown here throws
 * InternalError. StubTool uses it only for parsing, so if reading a class reaches any of these
 * hooks, the error is caught there as a Throwable. The class is then listed under "Could not
 * process for stubs" instead of stopping the run.
 */
package COM.velvivia.StubTool;

import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.InterfaceTable;
import COM.velvivia.PercClassLoader.Method;
import COM.velvivia.PercClassLoader.PercAnnotation;
import COM.velvivia.PercClassLoader.PercClass;
import COM.velvivia.PercClassLoader.PercToolkit;
import COM.velvivia.PercClassLoader.Signature;

class StubToolkit extends PercToolkit {
	public Method[] createPercVTable(int entries, PercClass clz) {
		throw new InternalError();
	}

	public Method[] createClonedVTable(Method v_table[], PercClass clz) {
		throw new InternalError();
	}

	public Field createPercField(String name, PercAnnotation anno[]) {
		throw new InternalError();
	}

	public int[] createStaticData(Object sig) {
		throw new InternalError();
	}

	public Object createInstanceSig(Signature sig) {
		throw new InternalError();
	}

	public void bindNativeMethods(PercClass clz) {
		throw new InternalError();
	}

	public InterfaceTable getInterfaceTable() {
		throw new InternalError();
	}

	public Object nativeMethodStubAddr(int method_data_address) {
		throw new InternalError();
	}

	public void patchStaticRefs(Object oops[], Method patch_method,
			Object target, Object static_sig, boolean check_init) {
		throw new InternalError();
	}

	public void installJITCode(byte machine_code[], Method m) {
		throw new InternalError();
	}

	public void setJLObject(PercClass jlo) {
		throw new InternalError();
	}

	/**
	 * Even this query throws instead of answering false, so any caller that asks about a JIT
	 * compiler fails the class being read.
	 */
	public boolean hasJITCompiler() {
		throw new InternalError();
	}

	public void signalDebugClassLoaderEvent(PercClass clazz, byte event) {
		throw new InternalError();
	}

	public void registerUnimplementedInterfaceMethod(Method uim) {
		throw new InternalError();
	}

	public boolean isFinalizable(PercClass percClass) {
		throw new InternalError();
	}

	public byte[] signalJVMPIClassLoadHookEvent(byte[] source, int offset,
			int length) {
		throw new InternalError();
	}
}
