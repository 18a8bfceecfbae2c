package COM.velvivia.TargetServer;

import COM.velvivia.www.protocols.tftp.TFTPpacket;
import COM.velvivia.www.protocols.tftp.TFTPread;
import COM.velvivia.www.protocols.tftp.TFTPwrite;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Main class for TFTP server.
 *
 * Maintains statistics for this server and all
 * its child workers.
 *
 * Maintains a list of live worker threads to allow
 * cleanly shutting down the server.  (Workers are
 * shut down first, then the server socket.)
 */
public class TFTPServer extends Thread
{
  private TFTPStreams tftp_streams;
  private Logger logger;
  private int port;
  private int timeout;
  private int retries;
  private DatagramSocket serversocket;
  private boolean shutdown = false;
  private ArrayList workers;
  private ThreadGroup workergroup;
  private StatsRecord basic_stats;
  private HashMap stats_map;

  /**
   * Receive timeout in milliseconds, so the loop checks the shutdown flag at least this often.
   */
  private static final int TFTP_SERVER_TIMEOUT = 2500;

  /**
   * Number of servers using each stream object, so shared streams close with the last one.
   */
  private static final IdentityHashMap stream_users = new IdentityHashMap();

  private static void retainStreams(final TFTPStreams s)
  {
    synchronized (stream_users)
    {
      Integer n = (Integer) stream_users.get(s);
      stream_users.put(s,new Integer(n == null ? 1 : n.intValue()+1));
    }
  }

  private static boolean releaseStreams(final TFTPStreams s)
  {
    synchronized (stream_users)
    {
      Integer n = (Integer) stream_users.get(s);
      if ((n == null) || (n.intValue() <= 1))
      {
        stream_users.remove(s);
        return true;
      }
      stream_users.put(s,new Integer(n.intValue()-1));
      return false;
    }
  }


  /**
   * ThreadGroup to cleanly handle worker thread
   * termination.
   *
   * Exceptions from worker threads are handled by
   * this ThreadGroup.
   */
  class TFTPGroup extends ThreadGroup
  {
    private Logger logger;


    TFTPGroup(final Logger logger, final String name)
    {
      super(name);
      this.logger = logger;
    }

    /**
     * Catches worker exceptions so a failed transfer is logged instead of passing to the default
     * handler.
     */
    public void uncaughtException(final Thread t, final Throwable e)
    {
      logger.log(Logger.SEVERE,"Exception from Worker: "+t.getName()+" "+e);
    }
  } // class TFTPGroup


  /**
   * Constructor.
   *
   * Note: Stream and logging objects can be shared among multiple
   * servers.
   *
   * @param logger A Logger.  Must not be null.
   * @param tftp_streams A TFTPStreams implementation.  Must not be null.
   * @param port The TFTP port on which to listen.  Must be in the
   * range of 0 to 65535.
   * @param timeout The timeout in milliseconds before retransmitting
   * a packet over UDP when no ack is received.  Must be at least 1.
   * @param retries The number of times to resend a packet before
   * aborting the connection.  Must not be negative.
   * @throws IllegalArgumentException if any argument is invalid.
   */
  public TFTPServer(final Logger logger,
                    final TFTPStreams tftp_streams,
                    final int port,
                    final int timeout,
                    final int retries)
  {
    if (logger == null)
      throw new IllegalArgumentException("null Logger");
    else this.logger = logger;

    if (tftp_streams == null)
      throw new IllegalArgumentException("null TFTPStreams");
    else this.tftp_streams = tftp_streams;

    if ((port < 0) || (port > 65535))
      throw new IllegalArgumentException("invalid port");
    else this.port = port;

    if (timeout < 1)
      throw new IllegalArgumentException("invalid timeout");
    else this.timeout = timeout;

    if (retries < 0)
      throw new IllegalArgumentException("invalid retries");
    else this.retries = retries;

    basic_stats = new StatsRecord();
    // Maps client InetAddress to that client's cumulative StatsRecord.
    stats_map = new HashMap(20);
    setName("TFTPServer"+port);
    // The initial capacity is only a guess at how many active
    // connections we will have at a time.  This should be
    // reasonably close to that.
    workers = new ArrayList(10);
    workergroup = new TFTPGroup(this.logger,"TFTPWorkers"+port);
    retainStreams(this.tftp_streams);
  }


  /**
   * Set the TFTP port.  After calling this, the server
   * must be restarted to use the new port.
   *
   * @param port The port for the server to use.  This must be in the
   * range of 0 to 65535.
   * @throws IllegalArgumentException if the port is out of range.
   */
  public void setPort(final int port)
  {
    if ((port < 0) || (port > 65535))
      throw new IllegalArgumentException("invalid port");
    else this.port = port;
  }


  /**
   * Returns the port on which we are listening.
   *
   * @return The port on which we are listening.
   */
  public int getPort()
  {
    return port;
  }


  /**
   * Set the server wide timeout. This will cause any new
   * workers to use the new value for timeout.
   *
   * @param timeout The timeout value in milliseconds. This value
   * will be used for all new worker threads.
   */
  public void setTimeout(final int timeout)
  {
    if (timeout < 1)
      throw new IllegalArgumentException("invalid timeout");
    else this.timeout = timeout;
  }


  /**
   * Returns the timeout interval for any new worker threads.
   *
   * @return The current timeout value for all new worker threads.
   */
  public int getTimeout()
  {
    return timeout;
  }


  /**
   * Set the server wide number of retries. Any workers running
   * after this will use the value.
   *
   * @param retries The number of retries that will be attempted for
   * all new worker threads.
   */
  public void setRetries(final int retries)
  {
    if (retries < 0)
      throw new IllegalArgumentException("invalid retries");
    else this.retries = retries;
  }


  /**
   * Returns the number of retries for any new worker threads.
   *
   * @return The current number of retries for all new worker threads.
   */
  public int getRetries()
  {
    return retries;
  }


  /**
   * Main server loop.  Continues to create new TFTPWorker
   * objects for valid requests received on the server port until
   * shutdown is called.  Disposes of invalid requests.
   * @see TFTPWorker
   */
  public void run()
  {
    // open the server UDP socket
    try
    {
      serversocket = new DatagramSocket(port);
      // Without this timeout, receive would block forever and shutDown would never take effect.
      serversocket.setSoTimeout(TFTP_SERVER_TIMEOUT);
    }
    catch (SocketException e)
    {
      logger.log(Logger.SEVERE,"Error creating server socket: "+e);
      releaseStreams(tftp_streams);
      return;
    }

    // process TFTP requests
    while (!shutdown)
    {
      TFTPpacket pn = null;

      try
      {
        pn = TFTPpacket.receive(serversocket);
      }
      catch (InterruptedIOException e)
      {
        // A timeout is not an error; it returns to re-check the shutdown flag.
        continue;
      }
      catch (IOException e)
      {
        logger.log(Logger.SEVERE,"Error receiving request packet: "+e);
        break;
      }

      // Packets other than read or write requests are silently dropped.
      if ((pn instanceof TFTPread) || (pn instanceof TFTPwrite))
      {
        // Save the new connection
        TFTPWorker worker = new TFTPWorker(workergroup,tftp_streams,logger,this,pn);
        addWorker(worker);
        // Start the new connection up
        worker.start();
      }
    }

    // if here, shutdown requested or error receiving request
    shutDownWorkers();
    // keep waiting until all workers are dead
    synchronized (workergroup)
    {
      // Waits until every worker thread has ended so the streams are not closed under an active
      // transfer; the two-second wait re-checks the count.
      while (workergroup.activeCount() > 0)
      {
        try {workergroup.wait(2000);}
        catch (InterruptedException e) {}
      }
    }

    // Streams close before the socket, only after the workers stop and no other server uses them.
    if (releaseStreams(tftp_streams)) tftp_streams.close();
    serversocket.close();
  }


  /**
   * Call to shut down server.  This call will return immediately,
   * but the server will not be entirely dead until the run method returns.
   * Worker threads will be shut down as well.
   */
  public void shutDown()
  {
    // Read by run() at most one socket timeout later; run() then stops the workers.
    shutdown = true;
  }


  /**
   * Workers call this routine to report statistics for an IP address.
   *
   * @param client_ip The IP address this statistics record applies to.
   * @param stats A StatsRecord associated with an IP address.
   */
  public void reportStats(final InetAddress client_ip, final StatsRecord stats)
  {
    synchronized (stats_map)
    {
      // Add this record to the running total
      stats.addToRecord(basic_stats);
      // Fold the previous per IP record into this one
      StatsRecord sr = (StatsRecord) stats_map.get(client_ip);
      // The old per-client total is folded into the new record, which replaces it in the map; the
      // map then holds the sum.
      if (sr != null) sr.addToRecord(stats);
      stats_map.put(client_ip,stats);
    }
  }


  /**
   * Returns a summary of the reported statistics for all clients
   * (unless they have been cleared).  This represents a sum of all
   * statistical information for all workers.
   *
   * @return A StatsRecord containing statistics for all IP addresses served.
   */
  public StatsRecord getBasicStats()
  {
    synchronized (stats_map)
    {
      return (StatsRecord) basic_stats.clone();
    }
  }


  /**
   * Returns all clients and their statistics for the server.
   *
   * @return A HashMap containing statistical information for every IP address served.
   */
  public HashMap getFullStats()
  {
    synchronized (stats_map)
    {
      // Shallow clone: the map is new but the StatsRecord values are shared.
      return (HashMap) stats_map.clone();
    }
  }


  /**
   * Clears all statistics for this server and its workers.
   */
  public void clearStats()
  {
    synchronized (stats_map)
    {
      // A new record is used rather than zeroing the old one, so a clone already returned stays
      // unchanged.
      basic_stats = new StatsRecord();
      stats_map.clear();
    }
  }


  /**
   * Called when a worker is finished.
   *
   * @param worker The worker thread that is complete.
   */
  synchronized void workerDone(final TFTPWorker worker)
  {
    // Throws if the worker is absent, since indexOf returns -1.
    workers.remove(workers.indexOf(worker));
  }


  /**
   * Called when a new worker is created.
   *
   * @param worker The new worker thread.
   */
  synchronized private void addWorker(final TFTPWorker worker)
  {
    workers.add(worker);
  }


  /**
   * Called when the server is shutting down.
   */
  synchronized private void shutDownWorkers()
  {
    for (int i=0; i<workers.size(); i++)
    {
      TFTPWorker worker = (TFTPWorker) workers.get(i);
      worker.shutDown();
    }
  }

} // class TFTPServer
