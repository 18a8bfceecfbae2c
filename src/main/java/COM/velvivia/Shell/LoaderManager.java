/*
 * Keeps two parallel stacks, class loaders and their classpaths, that are pushed and popped
 * together so the entries at each depth belong to each other. The constructor seeds one base entry
 * that popLoader never removes, so the current loader and classpath can always be peeked.
 */
package COM.velvivia.Shell;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * LoaderManager maintains a stack of ClassLoaders and their associated
 * classpaths.
 *
 **/
public class LoaderManager implements Cloneable {
    private Stack loaders;
    private Stack classpaths;

    public LoaderManager(ClassLoader loader,String classpath) {
        loaders=new Stack();
        if (loader != null)
            loaders.push(loader);
        else
            loaders.push(ClassLoader.getSystemClassLoader());
        classpaths=new Stack();
        classpaths.push(classpath);
    }

    public void pushLoader(ClassLoader loader,String classpath) {
        loaders.push(loader);
        classpaths.push(classpath);
    }

    /**
     * With only the base entry left it throws EmptyStackException instead of popping, so
     * getCurrentLoader and getCurrentClasspath never face an empty stack.
     */
    public ClassLoader popLoader() {
        if (loaders.size() > 1) {
            classpaths.pop();
            return (ClassLoader)loaders.pop();
        } else
            throw new EmptyStackException();
    }

    public ClassLoader[] getLoaders() {
        ClassLoader[] loaderList=new ClassLoader[loaders.size()];
        // copyInto puts the bottom, base loader at index 0, so the newest loader comes last.
        loaders.copyInto(loaderList);
        return loaderList;
    }

    public String[] getClasspaths() {
        String[] classpathList=new String[classpaths.size()];
        classpaths.copyInto(classpathList);
        return classpathList;
    }

    public ClassLoader getCurrentLoader() {
        return (ClassLoader)loaders.peek();
    }

    public String getCurrentClasspath() {
        return (String)classpaths.peek();
    }

    public Object clone() {
        try {
            LoaderManager clone=(LoaderManager)super.clone();
            // The stacks are copied so pushes and pops on the clone leave this manager's stacks
            // untouched; the loader objects themselves are shared.
            clone.loaders=(Stack)loaders.clone();
            clone.classpaths=(Stack)classpaths.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Never happens, it's Cloneable
            throw new InternalError("LoaderManager.clone");
        }
    }
}
