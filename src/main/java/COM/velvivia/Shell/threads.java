package COM.velvivia.Shell;

import COM.velvivia.io.PrettyPrintStream;
import COM.velvivia.pvm.IOStatistics;
import COM.velvivia.pvm.PercThread;
import COM.velvivia.pvm.VM;
import COM.velvivia.util.IntHashtable;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Shell command that prints threads, or thread groups with their threads, one short row or a long
 * block each, filtered by name prefixes and numeric OS ids from the command line.
 */
public class threads {
  public static final String synopsis = "List threads and threadgroups";

  // source of output
  private PrettyPrintStream out = new PrettyPrintStream(System.out);
  private final static int line_width = 80;

  // list of names to match
  private String[] names = new String[0];

  // list of numeric ids to match
  private int[] ids;

  // depth in tree of each threadgroup or thread, key off of ThreadGroups
  private IntHashtable depth = new IntHashtable();

  // boolean flags for printing various stats
  private boolean printHelp;
  private boolean longListing;
  private boolean includeUnStarted;
  private boolean recurseGroups;
  private boolean stackTraces;
  private boolean listByGroups;
  private boolean useOSValues;

  private boolean printedHeader;

  private boolean printTimeStats;
  private boolean printIOStats;
  private boolean printMemStats;

  public static void help(String[] argv) {
    help(System.out);
  }

  public static void main(String[] argv) {
    threads app = null;
    try {
      app = new threads(argv);
      if (app.printHelp) help(System.err);
      else app.list();
    } catch (IllegalArgumentException ex) {
      System.err.println(Shell.errorMessage(ex));
      help(System.err);
    }
  }

  /** gets an array of all the active Threadgroups */
  public static ThreadGroup[] getAllThreadGroups() {
    ThreadGroup root = Thread.currentThread().getThreadGroup();
    while (root.getParent() != null) root = root.getParent();
    // activeGroupCount is only an estimate, so the real number of groups written by enumerate is
    // kept and the array is cut down to it. Slot 0 is kept free for root, which enumerate leaves
    // out.
    ThreadGroup[] list = new ThreadGroup[root.activeGroupCount()+1]; //account for +1 for root
    int nread = root.enumerate(list, true);  //recurse = true 
    ThreadGroup[] oldlist = list;
    list = new ThreadGroup[nread+1];
    list[0] = root; System.arraycopy(oldlist, 0, list, 1, nread);
    return list;
  }

  private threads(String[] argv) {
    int i = 0;
    for (; 
         i<argv.length && argv[i].startsWith("-"); 
         i++) {
      //scan body of argument for qualifier characters
      for (int k = 1; k<argv[i].length(); k++) {  //[i].charAt(0) is always '-'
        switch (argv[i].charAt(k)) {
          case 'h': 
            printHelp = true; 
            // h ends parsing at once, so later arguments, even bad ones, are never checked.
            return;
          case 'l': longListing = true; break;
          case 'a': includeUnStarted = true; break;
          case 'r': recurseGroups = true; break;
          case 't': stackTraces = true; break;
          case 'g': listByGroups = true; break;
          case 'n': useOSValues = true; break;
          case 'T': printTimeStats = true; break;
          case 'I': printIOStats = true; break;
          case 'M': printMemStats = true; break;
          default: throw new IllegalArgumentException
            ("unknown option '"+argv[i].charAt(k)+"'");
        }
      }
    }
    // if no stat options are selected, set printTimeStats.  if 'l' is used, this
    // has no effect, as the "long" form prints all stats anyway
    printTimeStats |= !(printIOStats || printMemStats);

    // copy as many names as are left on the command line
    if (argv.length-i>0) {
      this.names = new String[argv.length-i];
      System.arraycopy(argv, i, names, 0, argv.length-i);  //copies argv[i:length] -> names[0:length-i]
    }

    // Arguments that parse as integers are also used as OS ids. They still stay in names, so they
    // can match a thread name prefix as well. For example, "main 12 x" gives names {main,12,x} and
    // ids {12}.
    int[] nameIds = new int[this.names.length];
    int onid = 0;
    for (int k = 0; k<names.length; k++) {
      try {
        nameIds[onid] = Integer.parseInt(names[k]);
        onid++;
      } catch (NumberFormatException ex) { // they cannot be parsed IDs
      }
    }

    this.ids = new int[onid];
    System.arraycopy(nameIds, 0, this.ids, 0, onid);
  }

  private static void help(PrintStream ostr) {
    ostr.println("syntax:");
    ostr.println("threads [-lhtgrnITM] [name|id ...]");
    ostr.println();
    ostr.println("options: h print this help message");
    ostr.println("         l print long (detailed) listing");
    ostr.println("         a print all threads, including those not yet started");
    ostr.println("         g print thread groups");
    ostr.println("         r recurse into sub-groups (only with -g)");
    ostr.println("         t print stack traces for each thread");
    ostr.println("         n use native OS priorities in short listings");
    ostr.println("         T print time stats (default)");
    ostr.println("         I print I/O stats");
    ostr.println("         M print memory stats");
  }


  private void list() {
    Thread[]      threads = PercThread.getAllThreads(true);
    ThreadGroup[] threadGroups = getAllThreadGroups();
    sort(threadGroups, threads);
    if (listByGroups) 
      list(threadGroups);
    else
      list(threads);
  }
  
  private void sort(ThreadGroup[] groups, Thread[] threads){
    Thread[] resortedThreads;
    int j = 0;
    if (listByGroups) {
      sort(groups);
      resortedThreads = new Thread[threads.length];
      // Threads are grouped by group in the sorted group order and sorted within each group. Only
      // j entries are copied back. A thread whose group is not in groups is left out of the
      // regrouped prefix, and the old entries after j stay in place.
      for (int i = 0; i < groups.length && groups[i] != null ; i++) {
        Thread[] threads4group = getThreads(groups[i], threads);
        System.arraycopy(threads4group, 0, resortedThreads, j, threads4group.length);
        j += threads4group.length;
      }
      System.arraycopy(resortedThreads, 0, threads, 0, j);
    } else {
      sort(threads);
    }
  }
  
  private Thread[] getThreads(ThreadGroup tg, Thread[] tread) {
    ArrayList m = new ArrayList();
    for (int i = 0; i < tread.length && tread[i] != null; i++) {
      if (tread[i].getThreadGroup() == tg) {
        m.add(tread[i]);
      }
    }
    Thread[] ret = (Thread[])m.toArray(new Thread[0]);
    sort(ret);
    return ret;
  }
  
  private void sort(Thread[] threadGroups) {
    qsort(threadGroups);
  }
  
  private void sort(ThreadGroup[] threadGroups) {
    if (recurseGroups)
      rsort(threadGroups);
    else
      qsort(threadGroups);
  }
  
  /** reorders the array in place so it is sorted by ancestry */
  private void rsort(ThreadGroup[] grps) {
    rsort(null, grps, 0);
  }

  /**
   * Returns how many entries were moved into place from start onward. Each group whose parent is
   * root is swapped to start, given depth one more than root, and its own children are placed
   * right after it, so the array ends up in pre-order by ancestry. Top-level groups have root ==
   * null.
   */
  private int rsort(ThreadGroup root, ThreadGroup[] grps, int start) {
    //1) starting at index start, move all members of grps having root as their parent to start.
    //2) go recursively to all of the entries returned in 1)
    //3) iterate to subsequent entries until at null
    int moved = 0;
    for (int i = start; i < grps.length && grps[i] != null; i++) {
      if (grps[i].getParent() == root) {

        ThreadGroup temp = grps[start];
        grps[start] = grps[i]; 
        grps[i] = temp;

        // Depth of a group is its parent's depth plus one. This relies on the parent already being
        // in the table, which holds because a parent is always placed before its children are
        // searched for.
        depth.put(grps[start], (depth.get(root) + 1));
        moved += 1;

        //advance start to next spot
        start += 1;
        //if hit end of array, return
        if (start == grps.length)  return moved;

        // The children now sit at start..start+dec-1, so start, i and moved all skip past them;
        // without this the loop would look at the same children again under the wrong parent.
        int dec = rsort(grps[start-1], grps, start);  //get all kids from here
        moved += dec; start += dec; i += dec; // set markers past the merged portions
      }
    }
    return moved;
  }
  
  /** sorts thread groups by name */
  private void qsort(ThreadGroup[] grps) {
    qsort(grps, 0, grps.length-1);
  }
  
  /** helper routine for qsort */
  private void qsort(ThreadGroup[] list, int low, int hi) {
    // This is an in-place quicksort. The middle element is moved to hi to act as the pivot, then
    // put back at its final place h once the scan ends.
    if (low >= hi) return;
    int lo=low;
    int h=hi;

    // if only two numbers, see which is greater.
    if (h == lo+1) { if (compare(list[lo], list[h])>0) swap(list, lo, h); return; }
    
    ThreadGroup mid = list[(lo + h)/2];
    list[(lo + h)/2] = list[h];
    list[h] = mid;

    while (lo < h) {
      while ((lo < h) && (compare(list[lo], mid) <= 0)) lo++;
      while ((lo < h) && (compare(mid, list[h]) <= 0))  h--;
      if (lo < h)  swap(list, lo, h);
    }

    // After the loop lo == h, and everything before h compares <= mid and everything after it
    // compares >= mid.
    list[hi] = list[h];
    list[h] = mid;

    qsort(list, low, lo-1);
    qsort(list, h+1, hi);
  }

  /** helper routine for qsort */
  private void swap(ThreadGroup[] list, int i, int j) {
    ThreadGroup t = list[i];  
    list[i] = list[j];
    list[j] = t;
  }

  /** compares name of thread groups */
  private int compare(ThreadGroup a, ThreadGroup b) {
    String na = a.getName();
    String nb = b.getName();
    // A null name sorts as an empty string, so unnamed groups come first.
    if (na==null) na = ""; // guard against anonymous Threadgroups
    if (nb==null) nb = ""; // guard against anonymous Threadgroups
    return na.compareTo(nb);
  }

  /** sorts threads by OS ID */
  private void qsort(Thread[] list) {
    qsort(list, 0, list.length-1);
  }
  
  /** helper routine for qsort */
  private void qsort(Thread[] list, int low, int hi) {
    if (low >= hi) return;
    int lo=low;
    int h=hi;

    // if only two numbers, see which is greater.
    if (h == lo+1) { if (compare(list[lo], list[h])>0) swap(list, lo, h); return; }
    
    Thread mid = list[(lo + h)/2];
    list[(lo + h)/2] = list[h];
    list[h] = mid;

    while (lo < h) {
      while ((lo < h) && (compare(list[lo], mid) <= 0)) lo++;
      while ((lo < h) && (compare(mid, list[h]) <= 0))  h--;
      if (lo < h)  swap(list, lo, h);
    }

    list[hi] = list[h];
    list[h] = mid;

    qsort(list, low, lo-1);
    qsort(list, h+1, hi);
  }

  /** helper routine for qsort */
  private void swap(Thread[] list, int i, int j) {
    Thread t = list[i];  
    list[i] = list[j];
    list[j] = t;
  }

  /** compares OS IDs */
  private int compare(Thread a, Thread b) {
    int a1 = PercThread.getOSID(a);
    int b1 = PercThread.getOSID(b);
    // Subtraction can overflow if the ids are far apart in sign, for example a negative id next to
    // a large positive one, and then the order comes out wrong.
    return a1-b1;
  }

  /** called when -g is used to list threadgroups */
  private void list(ThreadGroup[] threadGroups) {
    //list all the threads and groups under it.
    Thread[] threads = PercThread.getAllThreads(true);
    // threadGroups comes from getAllThreadGroups, which fills every slot, so its length is the
    // group count.
    int ngroups = threadGroups.length;
    int nnames = names.length;
    // With no names, every group and its member threads are listed. Threads in state 'N' (not
    // started) are skipped unless -a was given.
    if (nnames==0) {  //list all threadGroups and all members
      composeHeader();
      for (int n = 0; n<ngroups; n++) {
        composeMessage(threadGroups[n]);
        //now list all the members
        Thread[] grpThreads = getThreads(threadGroups[n], threads);
        int nthreads = grpThreads.length;
        for (int i = 0; i<nthreads; i++) {
          if (includeUnStarted || PercThread.abbreviatedState(grpThreads[i]) != 'N')   
            composeMessage(grpThreads[i]);
        }
      }
    } else {  // list all threads and threadgroups that match names
      for (int n = 0; n<ngroups; n++) {
        for (int s = 0; s<nnames; s++) {
          // A group matches if its name starts with a given name, or, with -r, if any of its
          // ancestors does. Only the first matching name is used per group, so a group prints only
          // once.
          if ((threadGroups[n] != null && threadGroups[n].getName().startsWith(names[s])) ||
              (recurseGroups && matchesAncestor(names[s], threadGroups[n])))  //found a match
          {
            composeHeader();
            composeMessage(threadGroups[n]);
            //now list all the members
            Thread[] grpThreads = getThreads(threadGroups[n], threads);
            int nthreads = grpThreads.length;
            for (int i = 0; i<nthreads; i++)
              if (includeUnStarted || PercThread.abbreviatedState(grpThreads[i]) != 'N')   
                composeMessage(grpThreads[i]);
            break;  //out of names loop to next threadGroups
          }
        }
      }
    }
  }

  /** called when -g is not used to list all threads (regardless of threadgroup) */
  private void list(Thread[] threads) {
    int nthreads = threads.length;
    int nnames = names.length;
    int nids = ids.length;
    if (nnames==0) {  // all threads go in the output
      composeHeader();
      for (int j = 0; j<nthreads; j++) {
        if (includeUnStarted || PercThread.abbreviatedState(threads[j]) != 'N')   
          composeMessage(threads[j]);
      }
    } else { 
      // A thread matches by name prefix first. If no name matches, it is checked against the
      // numeric ids. Either way it prints at most once.
      nextThread:
      for (int j = 0; j<nthreads; j++)  {
          
        for (int i = 0; i<nnames; i++) {
          if (threads[j] != null && threads[j].getName().startsWith(names[i])) {
            composeHeader();
            composeMessage(threads[j]);
            continue nextThread;  // out of names loop to next threads
          } 
        }   
        for (int k = 0; k<nids; k++) {
          if (threads[j] != null && PercThread.getOSID(threads[j]) == ids[k]) {
            composeHeader();
            composeMessage(threads[j]);
            break;
          }
        }
      }
    }
  }

  /**
   * Walks up from the parent of threadGroup; the group itself is not checked. Returns false once
   * the root is reached without a match.
   */
  private boolean matchesAncestor(String name, ThreadGroup threadGroup) {
    while (true) {
      if (threadGroup.getParent() == null)
        return false;
      threadGroup = threadGroup.getParent();
      if (threadGroup.getName().startsWith(name))
        return true;
    }
  }

  private void composeMessage(ThreadGroup t) {
    if (listByGroups) {
      if (longListing) {
        // indent the output by depth*2
        if (depth.get(t)*2>=0) out.setBaseIndent(depth.get(t)*2);
        out.println("Group: " + t.getName());
        if (t.getParent()!=null)                     out.println("    parent: " + t.getParent().getName());
        out.println("    daemon: "+(t.isDaemon()?"yes":"no"));
        out.println("    max priority: "+t.getMaxPriority()+"  (OS: "+VM.executionPriority(t.getMaxPriority())+")");
        out.println("    num threads: "+t.enumerate(new Thread[t.activeCount()], false));
        out.println();
      } 
      //short form
      else {
        String msg = "";
        msg += t.isDaemon() ? "D" : " ";
        // Max priority is only shown when it is below Shell.MAX_PRIORITY, so groups that are not
        // limited stay short.
        msg += t.getMaxPriority()<Shell.MAX_PRIORITY?" Max Prio: "+displayPriority(t.getMaxPriority()):"";
        msg += " Group: "+t.getName();
        msg += (t.getParent()!=null)?" Parent: "+t.getParent().getName():"";
        System.out.println(msg);
      }
    }
  }
  
  private void composeMessage(Thread p) {
    int oprio = p.getPriority();  //original java priority
    int eprio = PercThread.getEffectivePriority(p);  //effective java priority

    if (longListing) {
      int indent = depth.get(p.getThreadGroup())*2;
      if (indent>=0) out.setBaseIndent(indent+2);
      //thread ID name group
      ThreadGroup t = p.getThreadGroup();
      String tname = (t==null)?"n/a":t.getName();
      out.println("Thread ID: "+PercThread.getOSID(p)+" name: "+p.getName()+" group: "+tname);
      //state current/time-in
      out.println(Utils.padTo(10, "state ")+"current/time-in: "+"\""+PercThread.state(p)+"\""+"/"+Utils.printDuration(VM.upTime()-PercThread.stateChange(p))); //show state and time-in-state
      //status values
      out.println(Utils.padTo(10, "status ")+"daemon/interrupted: "+((p.isDaemon())?"yes":"no")+"/"+((p.isInterrupted())?"yes":"no"));
      //priorities
      out.println(Utils.padTo(10, "java pri ")+"original/effective: "+oprio+"/"+eprio);
      out.println(Utils.padTo(10, "natv pri ")+"original/effective: "+VM.executionPriority(oprio)+"/"+VM.executionPriority(eprio));
      //stack info
      out.println(Utils.padTo(10, "pstack ")+"size/capacity: "+PercThread.PStackSize(p)+"/"+PercThread.PStackCapacity(p));
      out.println(Utils.padTo(10, "npstack ")+"size/capacity: "+PercThread.NPStackSize(p)+"/"+PercThread.NPStackCapacity(p));
      //cpu time
      out.println(Utils.padTo(10, "cpu ")+"time/lifespan: "+Utils.printDuration(PercThread.CPUTime(p))+"/"+Utils.printDuration((PercThread.abbreviatedState(p)=='N')?0:(VM.upTime()-PercThread.startTime(p))));
    } else {
      //thread id name
      String message = "";
      //print <thread>, D if daemon
      message += p.isDaemon() ? "D" : " "; 
      //print I if interruped
      message += " "; message += p.isInterrupted() ? "I" : " ";
      //print state (if printing state column)
      message += " "; message += PercThread.abbreviatedState(p);
      //print priorities (if current<effective)
      message += " "; message += Utils.padTo(4, displayPriority(oprio)+(oprio<eprio?"/"+displayPriority(eprio):""));
      //print timings
      if (printTimeStats) {
        long current = VM.upTime();
        message += " "; message += Utils.printDuration(5, current-PercThread.stateChange(p));
        message += " "; message += Utils.printDuration(5, PercThread.CPUTime(p));
        message += " "; message += Utils.printDuration(5, 
                                                       (PercThread.abbreviatedState(p)=='N')?0:(current-PercThread.startTime(p)));
      }
      //print memory
      if (printMemStats) {
        message += " "; message += Utils.padTo(4, PercThread.PStackSize(p))+
                                  "/"+Utils.padTo(-4, PercThread.PStackCapacity(p));
        message += " "; message += Utils.padTo(4, PercThread.NPStackSize(p))+
                                  "/"+Utils.padTo(-4, PercThread.NPStackCapacity(p));
      }
      //print IO
      if (printIOStats) {
        message += " "; message += Utils.padTo(4, IOStatistics.consoleIORequests(p));
        message += " "; message += Utils.padTo(4, IOStatistics.fileIORequests(p));
        message += " "; message += Utils.padTo(4, IOStatistics.netIORequests(p));
      }
      //print OS id
      long osid = PercThread.getOSID(p) & 0xFFFFFFFFl;
      message += " "; message += Utils.padTo(9, osid)+" ";
      // The name is padded to fill what is left of the line_width columns. The negative width is
      // passed the same way as the other negative pads for capacities.
      message += Utils.padTo(-(line_width-message.length()), p.getName());
      System.out.println(message);
    }
    if (stackTraces) {
      String[] trace = PercThread.stackTrace(p);
      int lines = trace==null?0:trace.length;
      PrettyPrintStream pps = new PrettyPrintStream(System.out);
      pps.setLineWidth(line_width);
      pps.setBreakChars("./;( ");
      int depth_indent = depth.get(p.getThreadGroup())*2;
      // With -l and -r the trace follows the group indent (6 or 12 plus depth*2). Otherwise it
      // uses a fixed base of 4 or 10.
      pps.setBaseIndent(longListing && recurseGroups && depth_indent>=0?6+depth_indent:4);
      if (lines>0) {
          pps.setHangingIndent(recurseGroups?10:8);
          String header = "trace ";
          pps.println(header+trace[0]);
          pps.setBaseIndent(longListing && recurseGroups && depth_indent>=0?12+depth_indent:10);
          pps.setHangingIndent(2);
          for (int u = 1; u<trace.length; u++) 
            pps.println(trace[u]);  //first trace puts on the starter "trace" phrase
      } else {
        pps.println("trace none available");
      }
    }
    // This is the same as longListing || stackTraces. A blank line separates multi-line entries.
    if (longListing || (stackTraces && !longListing))
      System.out.println();
  }


  private void composeHeader() {
    // The header is printed once per run even when several matches call this, and never in long
    // form.
    if (!longListing && !printedHeader) {
      printedHeader = true;

      String hdr1 = "d i s "+(useOSValues?"natv":"java");
      String hdr2 = "    t prio";
      String hdr3 = "----------";
      if (printTimeStats) {
        //add state time-in-state cpu-time lifespan
        hdr1 += " state   cpu    up";
        hdr2 += "  time  time  time"; 
        hdr3 += "------------------"; 
      }
      if (printMemStats) {
        //add pstack size pstack cap npstack size npstack cap
        hdr1 += "    pstack   npstack"; 
        hdr2 += " size/capc size/capc"; 
        hdr3 += "--------------------"; 
      } 
      if (printIOStats) {
        //add console file net
        hdr1 += " cons file  net"; 
        hdr2 += " rqst rqst rqst"; 
        hdr3 += "---------------"; 
      } 
      //thread id
      hdr1 += "    thread thread";  
      hdr2 += "        id name  ";  
      hdr3 += "-----------------";  
      // extend the separator line to the full line width
      while (hdr3.length() < line_width) hdr3 += "-";
      System.out.println(hdr1);
      System.out.println(hdr2);
      System.out.println(hdr3);
    }
  }
  
  /**
   * With -n, priorities in short rows are shown in native OS terms rather than as Java priorities.
   */
  private int displayPriority(int priority){
    return useOSValues ? VM.executionPriority(priority) : priority;
  }
}
