package COM.velvivia.TargetServer;

/**
 * Class to hold TFTP stats for a single IP address.
 */
public class StatsRecord implements Cloneable
{
  public int totalreads;
  public int totalwrites;
  public int totalerrors;
  public int totalretries;
  public long totalreadbytes;
  public long totalwritebytes;
  public long last_time;


  /**
   * Method to add a StatsRecord to an existing StatsRecord.
   * The passed StatsRecord will be updated to reflect the
   * values in this StatsRecord.  The updates will be
   * synchronized on the passed StatsRecord.
   *
   * @param stats The StatsRecord to update
   */
  public void addToRecord(final StatsRecord stats)
  {
    // Locks the target, not this record, so several workers can fold into one shared total without
    // losing updates.
    synchronized (stats)
    {
      stats.totalreads += totalreads;
      stats.totalwrites += totalwrites;
      stats.totalerrors += totalerrors;
      stats.totalretries += totalretries;
      stats.totalreadbytes += totalreadbytes;
      stats.totalwritebytes += totalwritebytes;
      // last_time keeps the latest time seen rather than being summed.
      if (last_time > stats.last_time) stats.last_time = last_time;
    }
  }

  /**
   * Returns a copy of the object
   *
   * @return A copy of the object.
   */
  public Object clone()
  {
    try
    {
      // Shallow copy; every field is a primitive, so the copy is independent of the original.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError("StatsRecord.clone");
    }
  }
}
