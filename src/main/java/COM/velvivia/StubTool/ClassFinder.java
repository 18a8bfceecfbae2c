/*
 * Locates a class file by trying each ClasspathItem in path order and returns the first match,
 * fully loaded into memory, as a DataInputStream. The found class name is recorded in classes. An
 * element is skipped when its entry is missing, yields no stream or throws, and the search moves
 * on to the next; if none succeeds the result is null.
 */
package COM.velvivia.StubTool;

import COM.velvivia.util.ClasspathItem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

class ClassFinder {
  /**
   * Collects, without duplicates, every class name for which getInputStream succeeded.
   */
  HashSet classes = new HashSet();
  List           path;

  ClassFinder(List path) {
    this.path = path;
  }
  
  public DataInputStream getInputStream(String cls) {
    DataInputStream result = null;
    
    
    for (int i = 0; i < path.size(); i++) {
      try {
        // Only ".class" is appended to cls, so any package-to-path conversion must already be done
        // by the caller.
        String name = cls + ".class";

        ClasspathItem elm = (ClasspathItem)path.get(i);
        long length = elm.getLength(name);

        // A negative length marks the entry as absent from this element.
        if (length < 0)
          continue;
  
        InputStream in = elm.getInputStream(name);

        if (in == null)
          continue;

        // Read the whole class file into memory
        byte[] bytes = new byte[(int)length];
        
        int got = bytes.length;
        int off = 0;
        
        // read may return fewer bytes than requested, so it is repeated until all length bytes are
        // in the buffer.
        while (got > 0) {
          int cc = in.read(bytes, off, got);
          got -= cc;
          off += cc;
        }
        in.close();
        result = new DataInputStream(new ByteArrayInputStream(bytes));

        classes.add(cls);
        break;
      } catch (Exception ex) {
      }
    }

    return result;
  }
}
