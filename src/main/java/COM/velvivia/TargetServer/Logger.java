/*
 * Defines numeric log levels, where a larger value means a more severe message, and the calls for
 * logging a message at a level and setting a level.
 */
package COM.velvivia.TargetServer;

/**
 * An interface for logging.
 */
public interface Logger
{
  /**
   * OFF and ALL take the int extremes, so they lie above and below every other level.
   */
  public static final int OFF = Integer.MAX_VALUE;
  public static final int SEVERE = 1000;
  public static final int WARNING = 900;
  public static final int INFO = 800;
  public static final int CONFIG = 700;
  public static final int FINE = 500;
  public static final int FINER = 400;
  public static final int FINEST = 300;
  public static final int ALL = Integer.MIN_VALUE;


  public void log(final int level, final String msg);


  public int setLogLevel(final int level);

} // interface Logger
