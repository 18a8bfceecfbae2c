package COM.velvivia.PercClassLoader;

import java.lang.reflect.Modifier;

final class InitClass
{
  static void initClass(PercClass pc) throws Throwable
  {
    // Claims ownership under the class monitor so only one thread runs this class's initializer.
    synchronized (pc)
  {
      Thread owner = pc.getOwner();

      // wait for someone else's initialization to complete
      Thread current_thread = Thread.currentThread();
      while (owner != null && owner != current_thread)
      {
        // The owner is re-read after each wakeup, because the owner may have finished or failed
        // meanwhile.
        pc.wait();

        // could have been blocked long enough for clinit to occur,
        // complete and startup to fail.... Therefore:
        // before we continue waiting we must re-acquire the owner field
        owner = pc.getOwner();
      }

      // A recursive request from the initializing thread returns at once and sees a partly
      // initialized class.
      if (owner == current_thread) return; // recursive - skip rest of this

    // Now get at state field - after we ensure the owner field is current
    // (7 = initializing, 8 = failed, 9 = initialized)
      if (pc.state >= 9)
        return;
      else if (pc.state == 8)
        throw new NoClassDefFoundError(pc.name + " (previously failed initialization)");

      // The owner and state 7 are set together while the lock is held, so waiters see a consistent
      // pair.
      pc.setOwner(current_thread);
      pc.state = 7;
    }


    // Interfaces do not initialize their superclass.
    if (!Modifier.isInterface(pc.access_flags))
    {
      try
      {
        PercClass super_class = pc.super_class;
        if (super_class != null && super_class.state < 9)
          initClass(super_class);
      }
      catch (Throwable t)
      {
        // A superclass failure marks this class failed and wakes waiters before rethrowing.
        synchronized (pc)
  {
          pc.state = 8;
          pc.setOwner(null);
          pc.notifyAll();
        }
        throw t;
      }
    }

    try
    {
      clinit(pc);
    }
    catch (Error err)
    {
      // An Error is rethrown as is, while other throwables are wrapped in
      // ExceptionInInitializerError.
      synchronized (pc)
      {
        pc.state = 8;
        pc.setOwner(null);
        pc.notifyAll();
      }
      throw err;
    }
    catch (Throwable exc)
    {
      synchronized (pc)
      {
        pc.state = 8;
        pc.setOwner(null);
        pc.notifyAll();
      }

      throw new ExceptionInInitializerError(exc);
    }

    // Success clears the owner and wakes all waiters, who then see state 9 and return.
    synchronized (pc)
    {
      pc.state = 9;
      pc.setOwner(null);
      pc.notifyAll();
    }
  }
  
  /**
   * invoke the static initializer method for the class
   */
  private static native void clinit(PercClass pc);
}
