/*
 * Runs a TFTP server from the command line: main turns the flags into settings, checks them, and
 * builds a TargetServer, whose constructor creates a TFTPPath and a TFTPServer and starts that
 * server. The instance passes itself as the Logger to both objects, so their messages come back
 * through log, which filters by level. Unless -bg is given, main then loops on standard input,
 * printing basic or per-client statistics until the user quits or input ends. The static prompted
 * flag is shared by the prompt loop and log, so a message never lands on the same line as a
 * pending prompt.
 */
package COM.velvivia.TargetServer;

import COM.velvivia.www.protocols.tftp.TFTPpacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class can be used for simple filesystem access to a TFTPServer. In addition to providing
 * a "viewer" for reading files in a predetermined path, this viewer can be configured to allow
 * writing, creating, and overwriting files. Basic statistics can be obtained via an interactive
 * interface.
 *
 **/


public class TargetServer implements Logger
  {
  private TFTPPath path_handler;
  private TFTPServer tftp_server;
  private PrintStream logout;
  private int log_level;
  /**
   * Set by main just after the prompt is printed and cleared by log, which first emits a newline
   * when it is true; static because main sets it without an instance.
   */
  private static boolean prompted = false;
  private static final int TFTP_TIMEOUT = 5000;
  private static final int TFTP_RETRIES = 5;
  /**
   * Flag and description pairs; usage reads them to build the aligned help text.
   */
  private static String[][] options =
    {
    { "-q", "Quiet mode. No request or error messages are displayed.  Default is verbose." },
    { "-bg", "Background (non-interactive) mode.  No command prompt is displayed.  " +
    "Messages are still displayed unless quiet mode is used as well." },
    { "-c", "Create mode. Allows new files to be created. " +
    "Requires -wpath.  Default returns error on create." },
    { "-o", "Overwrite mode. Allows existing files to be over-written. " +
    "Requires -wpath.  Default returns error on overwrite." },
    { "-rpath <path>", "Use <path> as the read path containing one or more directories, .zip files, " +
    "or .jar files, " +
    "separated by the standard Java path separator listed in the order to search for read requests. " +
    "Default is current directory." },
    { "-wpath <path>", "Use <path> as the directory for write requests. " +
    "Requires -c or -o or both. Default is read-only mode." },
    { "-port <port>", "Use <port> as the Datagram port to receive TFTP requests from remote clients. " +
    "Default is port 69." },
    { "-to <timeout>", "Wait <timeout> milliseconds before retrying sends to remote clients.  " +
    "Default is " + TFTP_TIMEOUT + "." },
    { "-rt <retries>", "Attempt to send to clients <retries> times before giving up. " +
    "Default is " + TFTP_RETRIES + "." },
    };


  public TFTPServer getServer() { return tftp_server; }

  public void shutDown() { tftp_server.shutDown(); }

  /**
   * A message prints when its level is at least log_level, so the default Integer.MIN_VALUE shows
   * everything and -q (Integer.MAX_VALUE) shows only messages at that exact level.
   */
  public void log(int level, String msg)
    {
    if (level >= log_level)
      {
      if (prompted) logout.println();
      logout.println(msg);
      prompted = false;
      }
    }

  /**
   * Returns the previous level so a caller can restore it later.
   */
  public int setLogLevel(int level)
    {
    int old = log_level;
    log_level = level;
    return old;
    }

  /**
   *
   * Creates the TFTPPath and TFTPServer and starts the server.
   *
   **/

  public TargetServer(int log_level, boolean create, boolean overwrite,
                      String readpath, String writepath,
                      int tftp_port, int timeout, int retries, PrintStream logout)
    {
    this.log_level = log_level;
    this.logout = logout;

    // The path handler must exist before the server, which receives it. The constructor returns
    // with the server already started, so the prompt loop can query its statistics at once.
    path_handler = new TFTPPath(this, readpath, writepath, create, overwrite);
    tftp_server = new TFTPServer(this, path_handler, tftp_port, timeout, retries);
    tftp_server.start();
    }

  public static void main(String argv[])
    {

    // Process arguments.

    String cmd;
    int tftp_port = TFTPpacket.tftpPort;
    boolean overwrite = false;
    boolean create = false;
    String readpath = ".";
    String writepath = null;
    int read_timeout = TFTP_TIMEOUT;
    int retries = TFTP_RETRIES;

    BufferedReader in_datain = new BufferedReader(new InputStreamReader(System.in));

    // Integer.MIN_VALUE lets every log level through; -q raises it.
    int logmode = Integer.MIN_VALUE;

    boolean backgrnd = false;

    try
      {
      for (int i = 0; i < argv.length; i++)
        {
        cmd = argv[i];
        if (cmd.equals("-h") || cmd.equals("-help"))
          {
          usage();  // Print usage
          return;
          }
        else if (cmd.equals("-q"))
          {
          logmode = Integer.MAX_VALUE;
          }
        else if (cmd.equals("-c"))
          {
          create = true;
          }
        else if (cmd.equals("-o"))
          {
          overwrite = true;
          }
        else if (cmd.equals("-rpath"))
          {
          // argv[++i] consumes the next argument. When a value flag is last, the index runs past
          // the end, and the ArrayIndexOutOfBoundsException handler below reports "Missing
          // argument".
          readpath = argv[++i];
          }
        else if (cmd.equals("-wpath"))
          {
          writepath = argv[++i];
          }
        else if (cmd.equals("-port"))
          {
          tftp_port = Integer.parseInt(argv[++i]);
          }
        else if (cmd.equals("-to"))
          {
          read_timeout = Integer.parseInt(argv[++i]);
          }
        else if (cmd.equals("-rt"))
          {
          retries = Integer.parseInt(argv[++i]);
          }
        else if (cmd.equals("-bg"))
          {
          backgrnd = true;
          }
        else
          {
          System.err.println("Unrecognized option: " + cmd);
          usage();
          return;
          }
        }
      }
    catch (ArrayIndexOutOfBoundsException exc)
      {
      System.err.println("Missing argument");
      usage();
      return;
      }
    catch (NumberFormatException exc)
      {
      System.err.println("Argument format error");
      usage();
      return;
      }

    // Validate arguments.

    if (tftp_port <= 0 || tftp_port > 65535)
      {
      // Valid ports are 1 to 65535; for example, -port 0 or -port 70000 ends main before any
      // server is built.
      System.err.println("Port number must be greater than zero and less than 65536");
      return;
      }
    if (read_timeout <= 0)
      {
      System.err.println("Timeout must be greater than zero");
      return;
      }
    if (retries < 0)
      {
      System.err.println("Negative retries not allowed");
      return;
      }
    // -c/-o and -wpath must come together: this check rejects -c without -wpath, and the next one
    // rejects -wpath without -c or -o.
    if ((create || overwrite) && writepath == null)
      {
      System.err.println("Write mode specified without -wpath");
      usage();
      return;
      }
    if (writepath != null && create == false && overwrite == false)
      {
      System.err.println("-wpath specified without -c or -o");
      usage();
      return;
      }

    // Start server.

    TargetServer sftps = new TargetServer(logmode, create, overwrite, readpath, writepath,
      tftp_port, read_timeout, retries, System.out);

    // In background mode main returns right after starting the server and never calls shutDown.
    if (backgrnd) return;

    // Print interactive banner and prompt user for commands.

    for (;;)
      {
      System.out.println("");
      System.out.print("Enter Command (s=stats, d=detailed, q=quit): ");
      // Marks the prompt as pending so the next logged message starts on a fresh line.
      prompted = true;

      try
        {
        cmd = in_datain.readLine();
        }
      catch (IOException ex)
        {
        // A read failure is treated like end of input and leads to shutdown below.
        cmd = null;
        }

      // readLine returns null when standard input ends, so closing stdin stops the server just as
      // "q" does.
      if (cmd == null || cmd.equalsIgnoreCase("q"))
        {
        sftps.shutDown();
        return;
        }
      else if (cmd.equalsIgnoreCase("s"))
        {
        displayStats(sftps.getServer().getBasicStats());
        }
      else if (cmd.equalsIgnoreCase("d"))
        {
        // Keys are the clients; each value is cast to StatsRecord and printed in map iteration
        // order.
        Map stats = sftps.getServer().getFullStats();
        Iterator iter = stats.entrySet().iterator();
        while (iter.hasNext())
          {
          Map.Entry entry = (Map.Entry)iter.next();
          System.out.println();
          System.out.println("Client: " + entry.getKey());
          displayStats((StatsRecord)entry.getValue());
          }
        }
      } // for
    }

  private static void displayStats(StatsRecord stats)
    {
    System.out.println("Total Reads:       " + stats.totalreads);
    System.out.println("Total Writes:      " + stats.totalwrites);
    System.out.println("Total Errors:      " + stats.totalerrors);
    System.out.println("Total Retries:     " + stats.totalretries);
    System.out.println("Total Read Bytes:  " + stats.totalreadbytes);
    System.out.println("Total Write Bytes: " + stats.totalwritebytes);
    // Last Access is printed only after at least one read or write has been counted.
    if (stats.totalreads + stats.totalwrites > 0)
      System.out.println("Last Access: " + new Date(stats.last_time));
    }

  /**
   * Print usage information.
   */

  private static void usage()
    {
    // Lays out a two-column help text. max is the longest flag plus 4: the longest flags are 13
    // characters, so max is 17, flags start after a 2-space indent, and descriptions start at
    // column 17. Descriptions wrap to 80 - 17 = 63 characters per line. Each wrap breaks at the
    // last space at or before column 63, and continuation lines are prefixed with the full 17
    // blanks so they stay aligned.
    int i;
    int max = 0;
    for (i = 0; i < options.length; i++)
      {
      if (options[i][0].length() > max) max = options[i][0].length();
      }
    max += 4;
    StringBuffer blanks = new StringBuffer(max);
    for (i = 0; i < max; i++) blanks.append(' ');
    String blankstr = blanks.toString();

    String indent = blankstr.substring(0, 2);
    int rlen = (80 - max);

    for (i = 0; i < options.length; i++)
      {
      System.out.print(indent);
      System.out.print(options[i][0]);
      System.out.print(blankstr.substring(2 + options[i][0].length()));
      String detail = options[i][1];
      String prefix = "";
      int curr;
      while (true)
        {
        System.out.print(prefix);
        if (detail.length() > rlen)
          {
          curr = detail.lastIndexOf(" ", rlen);
          System.out.println(detail.substring(0, curr));
          detail = detail.substring(curr + 1);
          prefix = blankstr;
          }
        else
          {
          System.out.println(detail);
          break;
          }
        }
      System.out.println();
      }
    }

  }
