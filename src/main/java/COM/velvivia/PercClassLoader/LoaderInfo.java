/*
 * Gives the loader access to one class's verification results, such as stack depth tables for a
 * given code length, constant pool lookup, signature and class index.
 */
package COM.velvivia.PercClassLoader;

import COM.velvivia.util.IntHashtable;
import COM.velvivia.util.StackDepthInfo;

/**
 * Tables produced while loading and verifying a class.
 */
public interface LoaderInfo {

    StackDepthInfo[] getStackDepthInfo(int codeLen);
    void setStackDepthInfo(StackDepthInfo[] stackDepthInfo, int codeLen);

    IntHashtable getConstantPoolHash();

    StaticData getStaticData();

    Signature getSignature();
    
    int getClassIndex();

    char[] getCPMap();
    byte[] getNPTypes();
}
