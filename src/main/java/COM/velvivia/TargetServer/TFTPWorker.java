package COM.velvivia.TargetServer;

import COM.velvivia.www.protocols.tftp.TFTPException;
import COM.velvivia.www.protocols.tftp.TFTPack;
import COM.velvivia.www.protocols.tftp.TFTPdata;
import COM.velvivia.www.protocols.tftp.TFTPerror;
import COM.velvivia.www.protocols.tftp.TFTPpacket;
import COM.velvivia.www.protocols.tftp.TFTPread;
import COM.velvivia.www.protocols.tftp.TFTPwrite;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Each worker handles exactly one read or write
 * request (i.e., a few file data packets).
 * Worker operation is generally single threaded.
 *
 * A worker establishes a socket with the server's
 * configured timeout and listens for data until the
 * proper number of retries reaches zero, or the
 * transfer is complete.
 */
public class TFTPWorker extends Thread
{
  private TFTPStreams tftp_streams;
  private Logger logger;
  private TFTPServer tftp_server;
  private TFTPpacket req_packet;
  private InetAddress client_ip;
  private int source_tid;
  private int client_tid;
  private String client;
  private String filename;
  private DatagramSocket sock;
  private boolean shutdown;
  private BufferedInputStream bis;
  private BufferedOutputStream bos;
  private StatsRecord stats;

  // Each worker will be assigned the next available tid for
  // its source tid.
  private static int tid_seed = 29000;

  /**
   * Constructor.
   *
   * @param group The ThreadGroup assigned to this worker.
   * @param tftp_streams The object providing access to read and write streams.
   * @param logger The logging object.
   * @param tftp_server Parent TFTPServer.
   * @param req_packet Contains a read or write request packet.
   */
  public TFTPWorker(final ThreadGroup group, final TFTPStreams tftp_streams, final Logger logger,
                    final TFTPServer tftp_server, final TFTPpacket req_packet)
  {
    super(group,"");
    this.tftp_streams = tftp_streams;
    this.logger = logger;
    this.stats = new StatsRecord();
    this.tftp_server = tftp_server;

    // get request information from packet
    this.req_packet = req_packet;
    this.source_tid = tid_seed++;
    // Wraps to 29000 after 65000, so ports are reused in turn; a port still held by a live worker
    // makes the new worker's socket fail.
    if (tid_seed > 65000) {tid_seed = 29000; source_tid = 29000;}
    client_ip = this.req_packet.getAddress();
    client_tid = this.req_packet.getPort();
    // May do a reverse DNS lookup on the accepting server thread.
    client = this.req_packet.getAddress().getHostName();
    this.setName("TFTPWorker:"+client+":"+client_tid+"-"+source_tid);
    if (this.req_packet instanceof TFTPread)
    {
      stats.totalreads++;
      filename = ((TFTPread) this.req_packet).fileName();
    }
    else if (this.req_packet instanceof TFTPwrite)
    {
      stats.totalwrites++;
      filename = ((TFTPwrite) this.req_packet).fileName();
    }
    else throw new IllegalArgumentException("Invalid request packet");
  }

  /**
   * Method run when worker is started.  Handles an initial read or write request
   */
  public void run()
  {
    int rtry = tftp_server.getRetries();
    // Every block starts with the full retry count; rtry is reset per block.
    int serverrtry = rtry;

    // open new UDP socket for file transfer
    try
    {
      sock = new DatagramSocket(source_tid);
      sock.setSoTimeout(tftp_server.getTimeout());
    }
    catch (SocketException e)
    {
      logger.log(Logger.SEVERE,client+":"+client_tid+" Socket exception on port: "+source_tid);
      stats.totalerrors++;
      cleanup();
      return;
    }

    // main loop
    if (req_packet instanceof TFTPread)
    {
      InputStream is = null;

      // Get the streams for this read.  If we get a TFTPException,
      // turn it into a Error packet and return.
      try
      {
        is = tftp_streams.getInputStream(filename,client_ip);
      }
      catch (TFTPException e)
      {
        stats.totalerrors++;
        String es = TFTPException.getMessage("Unknown error",e.getErrorCode());
        TFTPerror epack = new TFTPerror(e.getErrorCode(),es);
        logger.log(Logger.INFO,client+":"+client_tid+" Read error: "+es+": "+filename);
        // Send failures are ignored; the client is left to time out.
        try {epack.send(client_ip,client_tid,sock);} catch (IOException e2) {}
        cleanup();
        return;
      }

      logger.log(Logger.INFO,client+":"+client_tid+" reading: "+filename);
      bis = new BufferedInputStream(is);
      int blocknum = 0;
      boolean finished = false;

      try
      {
        while (!finished)
        {
          // get data block
          ++blocknum;
          TFTPdata dpack = new TFTPdata(blocknum,bis);
          // Four bytes are subtracted for the header, so a full block of 512 data bytes has a
          // length of 516.
          stats.totalreadbytes += (dpack.getLength()-4);
          // A short block, including a zero-length block after an exact multiple of 512, signals
          // the end of the file.
          if ((dpack.getLength()-4) < TFTPpacket.maxTftpData) finished = true;

          // send data packet and wait for a valid ACK
          rtry = serverrtry;
          // listen for an ack until no response for so many millisec.
          while (!shutdown && (rtry > 0))
          {
            dpack.send(client_ip,client_tid,sock);
            TFTPpacket ack = null;
            try
            {
              ack = TFTPpacket.receive(sock);
            }
            catch (InterruptedIOException e)
            {
              // No data received before timeout.  Try to send again
              stats.totalretries++;
              --rtry;
              continue;
            }
            // if we get an error from the client, better shut down now
            if (ack instanceof TFTPerror)
            {
              throw new IOException(((TFTPerror) ack).message());
            }
            // if we get something besides an ack, better shut down now
            if (!(ack instanceof TFTPack))
            {
              throw new IOException("Unexpected packet from client");
            }
            // if the ACK is for this block, we can move on
            if (((TFTPack) ack).blockNumber() == blocknum) break;
          }
          // Reached only if the retries ran out; a break on a matching ACK leaves rtry above zero.
          if (rtry == 0) throw new IOException("Retry limit exceeded");
          if (shutdown) break;
        }
      }
      catch (IOException e)
      {
        stats.totalerrors++;
        TFTPerror epack = new TFTPerror(0,e.getMessage());
        logger.log(Logger.WARNING,client+":"+client_tid+" Read error: "+e.getMessage()+": "+filename);
        try {epack.send(client_ip,client_tid,sock);} catch (IOException e2) {}
      }
    }
    else
    {
      OutputStream os = null;

      try
      {
        os = tftp_streams.getOutputStream(filename,client_ip);
      }
      catch (TFTPException e)
      {
        stats.totalerrors++;
        String es = TFTPException.getMessage("Unknown error",e.getErrorCode());
        TFTPerror epack = new TFTPerror(e.getErrorCode(),es);
        logger.log(Logger.INFO,client+":"+client_tid+" Write error: "+es+": "+filename);
        try {epack.send(client_ip,client_tid,sock);} catch (IOException e2) {}
        cleanup();
        return;
      }

      logger.log(Logger.INFO,client+":"+client_tid+" writing: "+filename);
      bos = new BufferedOutputStream(os);
      int blocknum = 0;
      boolean finished = false;

      try
      {
        // main loop
        while (!finished)
        {
          // Send acks and wait for corresponding data packets
          rtry = serverrtry;
          // listen for data packets until no response for so many millisec.
          while (!shutdown && (rtry > 0))
          {
            // At first blocknum is 0, so this ACK accepts the write request; later it acknowledges
            // the last block written.
            TFTPack apack = new TFTPack(blocknum);
            apack.send(client_ip,client_tid,sock);

            // Once the last block has been written, only its
            // ACK is sent and we stop listening.
            if (finished) break;

            TFTPpacket dpack = null;
            try
            {
              dpack = TFTPpacket.receive(sock);
            }
            catch (InterruptedIOException e)
            {
              // no packet received
              // we will send an ACK with an older blocknum
              // to prompt client to send next TFTPdata
              stats.totalretries++;
              --rtry;
              continue;
            }
            // if we get an error from the client, better shut down now
            if (dpack instanceof TFTPerror)
            {
              throw new IOException(((TFTPerror) dpack).message());
            }
            // if we get something besides an data pack, better shut down now
            if (!(dpack instanceof TFTPdata))
            {
              throw new IOException("Unexpected packet from client");
            }
            // if the data pack is for next expected block, write data from it;
            // it is acked at the top of the loop.
            if (((TFTPdata) dpack).blockNumber() == (blocknum+1))
            {
              ++blocknum;
              int bwritten = ((TFTPdata) dpack).write(bos);
              stats.totalwritebytes += bwritten;
              // Assuming the packet received contains good data, this is a
              // complete file if the packet room is not filled up.
              if ((((TFTPdata) dpack).getLength()-4) < TFTPpacket.maxTftpData)
                finished = true;
            }
            // If the block is not the one we want, then ignore it and keep listening
            // until the proper data block comes in.
          }
          if (rtry == 0) throw new IOException("Retry limit exceeded");
          if (shutdown) break;
        }
      }
      catch (IOException e)
      {
        stats.totalerrors++;
        TFTPerror epack = new TFTPerror(0,e.getMessage());
        logger.log(Logger.WARNING,client+":"+client_tid+" Write error: "+e.getMessage()+": "+filename);
        try {epack.send(client_ip,client_tid,sock);} catch (IOException e2) {}
      }
    }

    cleanup();
  }

  /**
   * Called to cleanly shut down the worker (when
   * the server is shutting down).
   */
  void shutDown()
  {
    shutdown = true;
  }

  /**
   * Immediately closes all streams and datagram
   * sockets.  Reports statistics and unregisters the worker
   * with the server.
   */
  private void cleanup()
  {
    try
    {
      if (sock != null) sock.close();
      if (bis != null) bis.close();
      if (bos != null) bos.close();
    }
    // There aren't many ways this will fail
    // (bis.close() could theoretically throw an IOException)
    // Just to be sure, we are ignoring close errors.
    catch (Exception e) {}

    // Marks the time of the last activity; StatsRecord.addToRecord keeps the latest time.
    stats.last_time = System.currentTimeMillis();
    tftp_server.reportStats(client_ip,stats);
    // Runs on every exit path, including socket failure, so each worker is removed from the
    // server's list.
    tftp_server.workerDone(this);
  }
}
