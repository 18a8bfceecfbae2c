/*
 * Gathers every monitor that any thread owns, contends for or waits on, prints them as a table or
 * in long form, and can then pass the threads involved to the threads command. The constructor
 * parses option letters and keeps the remaining operands, also extracting those that parse as
 * integers as IDs. list() walks all threads to build a set of unique monitors, then prints either
 * all of them or only those matching an operand by text prefix or by ID. Each printed monitor goes
 * through composeHeader and composeMessage, and storeThreads adds its threads' names to
 * affectedThreads. With -t, those names are finally handed to threads.main.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.Monitor;
import COM.velvivia.pvm.PercThread;
import COM.velvivia.util.VelviViaSystem;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;

public class monitors
 {
 public static final String synopsis = "List monitors on the system";

 /**
  * Starts empty so that list() sees argCount zero when no operands were given; an operand that is
  * also a number stays here as well as in ids.
  */
 private String[] names = new String[0];
 private int[] ids;
 
 /**
  * Holds thread names rather than Thread objects; as a set, a thread tied to several printed
  * monitors is passed on once.
  */
 private HashSet affectedThreads = new HashSet();
 private boolean longListing,
                 printThreads,
                 printedHeader;

 private monitors(String[] args)
  {
  int i = 0;
  // Each character after a leading hyphen is one flag, so "-lt" sets both; there is no "--"
  // handling, and an unknown letter throws, which main reports before printing help.
  for (; i < args.length && args[i].startsWith("-"); ++i)
    {
    for (int j = 1; j < args[i].length(); ++j)
      {
      switch (args[i].charAt(j))
        {
        case 'l':
          longListing = true; break;
        case 't':
          printThreads = true; break;
        default:
          throw new IllegalArgumentException("unknown option '" + args[i].charAt(j) + "'");
        }
      }
    }
  if (args.length - i > 0)
    {
    names = new String[args.length - i];
    System.arraycopy(args, i, names, 0, args.length - i);
    }
  // Numeric operands are packed at the front of iTmpIds and idCount counts them; for example,
  // operands {"Foo", "123"} give ids {123}.
  int[] iTmpIds = new int[names.length];
  int idCount = 0;
  for (int j = 0; j < names.length; ++j)
    {
    try
      {
      iTmpIds[idCount] = Integer.parseInt(names[j]);
      ++idCount;
      }
    catch (NumberFormatException e)
      {}
    }
  ids = new int[idCount];
  VelviViaSystem.arraycopyI(iTmpIds, 0, ids, 0, idCount);
  }

 public static void help(String[] args)
  {
  help(System.out);
  }

 public static void main(String[] args)
  {
  try
    {
    monitors m = new monitors(args);
    m.list();
    }
  catch (IllegalArgumentException e)
    {
    System.err.println(Shell.errorMessage(e));
    help(System.err);
    }
  }

 private static void help(PrintStream out)
  {
  out.println("syntax:");
  out.println("monitors [-lt] [name|ID ...]");
  out.println();
  out.println("options: l print long (detailed) listing");
  out.println("         t print threads");
  }

 private void list()
  {
  Thread[] allThreads = PercThread.getAllThreads();
  int threadCount = allThreads.length;
  HashSet uniqueMonitors = new HashSet();
  Monitor[] currentMonitors = new Monitor[0]; // initially empty
  // The scan stops at the first null entry in the thread array.
  for (int i = 0; i < threadCount && allThreads[i] != null; ++i)
    {
    currentMonitors = Monitor.getMonitors(allThreads[i]);
    for (int j = 0; j < currentMonitors.length && currentMonitors[j] != null; ++j)
      {
      uniqueMonitors.add(currentMonitors[j]);
      }
    Monitor contend = Monitor.contendedMonitor(allThreads[i]);
    if (contend != null)
      uniqueMonitors.add(contend);
    Monitor wait = Monitor.waitedMonitor(allThreads[i]);
    if (wait != null)
      uniqueMonitors.add(wait);
    }
  ArrayList monitorsArray = new ArrayList(uniqueMonitors);
  // The array argument only fixes the element type of the result as Monitor[].
  Monitor[] monitors = (Monitor[]) monitorsArray.toArray(currentMonitors);
  int monitorsCount = monitors.length;
  int argCount = names.length;
  int idCount = ids.length;
  // With no operands every monitor is printed; an exception for one monitor is swallowed so the
  // rest still print.
  if (argCount == 0)
    {
    composeHeader();
    for (int i = 0; i < monitorsCount; ++i)
      {
      try
        {
        composeMessage(monitors[i]);
        storeThreads(monitors[i]);
        }
      catch (NullPointerException e)
        {}
      catch (IllegalStateException e2)
        {}
      }
    }
  else // argCount != 0
    {
    for (int i = 0; i < monitorsCount; ++i ) 
      {
      try
        {
        boolean found = false;
        int argi = 0;
        // found ends both the name loop and the ID loop, so a monitor is printed at most once. A
        // name matches by prefix of toString(mon); for example, "java.lang" matches a monitor on a
        // java.lang.Object.
        for (; !found && argi < argCount; ++argi)
          {
          if (monitors[i] != null && this.toString(monitors[i]).startsWith(names[argi]))
            {
            // Safe to call on every match, because printedHeader limits the header to one per run.
            composeHeader();
            composeMessage(monitors[i]);
            storeThreads(monitors[i]);
            found = true;
            }
          }
        for (int idi = 0; idi < idCount && !found; ++idi)
          {
          // IDs are compared with the identity hash of the monitored object, the same number shown
          // in the ID column.
          if (monitors[i] != null && 
              System.identityHashCode(monitors[i].getObject()) == ids[idi])
            {
            composeHeader();
            composeMessage(monitors[i]);
            storeThreads(monitors[i]);
            found = true;
            }
          }
        }
      catch (IllegalStateException e1)
        {}
      catch (NullPointerException e2)
        {}
      }
    }
  // Threads are listed with -t when no operands were given or when a matched monitor recorded at
  // least one thread.
  if (printThreads && (names.length <= 0 || affectedThreads.size() != 0))
    {
    System.out.println();
    String[] threadNames = new String[affectedThreads.size()]; 
    threadNames = (String[]) affectedThreads.toArray(threadNames);
    String[] argv = new String[1 + threadNames.length];
    // For example, with -l the option becomes "-TMl".
    argv[0] = new String("-TM" + (longListing ? "l" : ""));
    System.arraycopy(threadNames, 0, argv, 1, threadNames.length);
    threads.main(argv);
    }
  }

 private void storeThreads(Monitor mon)
  {
  Thread t;
  t = mon.owner();
  if (t != null)
    affectedThreads.add(t.getName());
  Thread[] tArray;
  tArray = mon.contendingThreads();
  if (tArray != null && tArray.length > 0)
    {
    for (int i = 0; i < tArray.length; ++i)
      {
      affectedThreads.add(tArray[i].getName());
      }
    }
  tArray = mon.waitingThreads();
  if (tArray != null && tArray.length > 0)
    {
    for (int i = 0; i < tArray.length; ++i)
      {
      affectedThreads.add(tArray[i].getName());
      }
    }
  }

 /**
  * Appends the class name in parentheses unless the object's text already starts with it; a String
  * "abc" gives "abc (java.lang.String)".
  */
 private String toString(Monitor mon)
  {
  Object obj = mon.getObject();
  String msg = obj.toString();
  String className = obj.getClass().getName();
  if (!msg.startsWith(className))
    msg = msg + " (" + className + ")";
  return msg;
  }

 // column configuration material
 private void composeHeader()
  {
  // The long form has no table, so no header is printed for it.
  if (longListing)
    return;
  if (!printedHeader)
    {
    printedHeader = true;
    System.out.println(Utils.padTo(9, "Owner") +
                       Utils.padTo(8, "Times") +
                       Utils.padTo(5, "Num") +
                       Utils.padTo(5, "Num") + "  " +
                       "Monitor");
    System.out.println(Utils.padTo(9, "Thread ID") + 
                       Utils.padTo(8, "Entered") +
                       Utils.padTo(5, "Cont") +
                       Utils.padTo(5, "Wait") + 
                       "       ID" + " Monitor");
    System.out.println("--------------------------------------------------------------------------------");
    }
  }

 private void composeMessage(Monitor mon)
  {
  Thread owner, waitingThreads[], contendingThreads[];
  int ownerEntryCount;
  // An IllegalStateException from any Monitor call ends this monitor's output without a message.
  try
    {
    owner = mon.owner();
    contendingThreads = mon.contendingThreads();
    waitingThreads = mon.waitingThreads();
    if (longListing)
      {
      System.out.println("Monitor: " + System.identityHashCode(mon.getObject()) + " (" + this.toString(mon) + ")");
      if (owner != null)
        {
        System.out.println("  owned by: " + PercThread.getOSID(owner) + " (" + owner.getName() + ")");
        ownerEntryCount = mon.getOwnerEntryCount();
        // ownerEntryCount only chooses between "time" and "times".
        System.out.println("  entered by owner: " + mon.getOwnerEntryCount() + " time" + ((ownerEntryCount == 1) ? "" : "s"));
        }
      else
        {
        System.out.println("  owned by: none");
        }
      if (contendingThreads == null || contendingThreads.length == 0)
        {
        System.out.println("  contended for by: 0 threads");
        }
      else
        {
        System.out.println("  contended for by: " + contendingThreads.length + " thread" + ((contendingThreads.length == 1) ? "" : "s"));
        for (int j = 0; j < contendingThreads.length; ++j)
          {
          System.out.println("    " + PercThread.getOSID(contendingThreads[j]) + " (" + contendingThreads[j].getName() + ")");
          }
        }
      if (waitingThreads == null || waitingThreads.length == 0)
        {
        System.out.println("  waited for by: 0 threads");
        }
      else
        {
        System.out.println("  waited for by: " + waitingThreads.length + " thread" + ((waitingThreads.length == 1) ? "" : "s"));
        for (int j = 0; j < waitingThreads.length; ++j)
          {
          System.out.println("    " + PercThread.getOSID(waitingThreads[j]) + " (" + waitingThreads[j].getName() + ")");
          }
        }
      System.out.println();
      }
    else // !longListing (default)
      {
      int contendNum = (contendingThreads == null) ? 0 : contendingThreads.length;
      int waitNum = (waitingThreads == null) ? 0 : waitingThreads.length;
      int timesEntered = mon.getOwnerEntryCount();
      StringBuffer sb = new StringBuffer();
      if (owner != null)
        {
        sb.append(Utils.padTo(9, PercThread.getOSID(owner)));
        }
      else
        {
        // With no owner, eight spaces and a dash fill the 9-character Owner column.
        sb.append("        ");
        sb.append("-");
        }
      sb.append(' ');
      sb.append(Utils.padTo(7, timesEntered));
      sb.append(' ');
      sb.append(Utils.padTo(4, contendNum));
      sb.append(' ');
      sb.append(Utils.padTo(4, waitNum));
      sb.append(' ');
      sb.append(' ');
      sb.append(Utils.padTo(7, System.identityHashCode(mon.getObject())));
      sb.append(' ');
      // sb.length() is the width used so far, so 80 - sb.length() is what remains of an 80-column
      // line; it is passed negated.
      sb.append(Utils.padTo(-(80 - sb.length()), this.toString(mon)));
      System.out.println(sb.toString());
      }
    }
  catch (IllegalStateException e)
    {}
  }
 }
