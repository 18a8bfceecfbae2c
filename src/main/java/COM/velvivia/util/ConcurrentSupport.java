/*
 * Exposes one shared instance that offers field offsets, raw and volatile field access,
 * compare-and-swap, and thread park and unpark, mostly through native methods. The Java-side park
 * turns an absolute millisecond deadline or a relative wait into the arguments park0 expects. Any
 * value that would overflow is clamped to Long.MAX_VALUE.
 */
package COM.velvivia.util;

import java.lang.reflect.Field;

public class ConcurrentSupport
{
  private native void park0(boolean abs, long time);

  private static ConcurrentSupport m_instance = new ConcurrentSupport();

  public static ConcurrentSupport getInstance() { return m_instance; }

  public native long objectFieldOffset(Field f);

  public int arrayBaseOffset(Class clazz) { return 0; }

  /**
   * Element size in bytes: 4 for int[] and any object array, 8 for long[], and 0 for other
   * primitive arrays or a class that is not an array.
   */
  public int arrayIndexScale(Class clazz)
  {
    Class comp = clazz.getComponentType();
    if (comp != null)
    {
      if (comp.isPrimitive())
      { // primitive types
        if (comp.getName().equals("int")) return 4;
        else       if (comp.getName().equals("long")) return 8;
                   else return 0; // other primitive types are not supported
              }
      else return 4; // object
    }
    return 0;
  }

  public void park(boolean isAbsolute, long time) {
    if (isAbsolute) {
      long delta = time - System.currentTimeMillis();
      if (delta <= 0) { // deadline already passed
        return;
      }
      /***
        Convert the remaining time in millis into an absolute
        deadline in nanos based on Time.time(), preventing overflow.
    ***/
      if (9223372036854L > delta) { // largest delta millis to give delta nanos no overflow
        long delta_nanos = delta * 1000000; // no overlow
        long time_in_nanos = Time.time();

        // Adds only when the sum fits. Otherwise, just as with an oversized delta, control falls
        // through to park with the maximum deadline.
        if ((Long.MAX_VALUE - time_in_nanos) >= delta_nanos) {
          park0(true, time_in_nanos + delta_nanos);
          return;
        }
      } // if overflow

      park0(true, Long.MAX_VALUE);
    } // if abs
    else {
      if (time < 0) {
        return;
      }
      // A relative wait of zero is turned into the largest possible wait, while a negative one
      // returns at once without parking.
      if (time == 0) {
        time = Long.MAX_VALUE;
      }
      park0(false, time);
    }
  } // pk

  public native void unpark(Thread thread);

  public native long getLong(Object obj, long offset);
  public native void putLong(Object obj, long offset, long value);
  public native long getLongVolatile(Object obj, long offset);
  public native void putLongVolatile(Object obj, long offset, long value);
  public native int getIntVolatile(Object obj, long offset);
  public native void putIntVolatile(Object obj, long offset, int value);
  public native Object getObjectVolatile(Object obj, long offset);
  public native void putObjectVolatile(Object obj, long offset, Object value);

  public native boolean compareAndSwapInt(Object target,long offset, int val1, int val2);
  public native boolean compareAndSwapLong(Object target,long offset, long val1, long val2);
  public native boolean compareAndSwapObject(Object t, long off, Object v1, Object v2);
}
