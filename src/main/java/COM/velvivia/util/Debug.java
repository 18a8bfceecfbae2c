/*
 * Static debugging output. Timing lines are gated by the time flag and go to System.out, while the
 * println and print variants write to the err stream, indented by level spaces. The single-string
 * println is gated by the verbose field; the other variants are gated by the flag passed in.
 */
package COM.velvivia.util;

import java.io.PrintStream;
import java.util.Date;

public class Debug
{
   private static long start_time = 0;
   private static long last_time = 0;
   private static String indent = "";

   public static boolean time = false;
   public static boolean verbose = false;

   /**
    * At -1 or 0 the indent loops run zero times, so output has no leading spaces.
    */
   private static int level = -1;
   private static PrintStream out = java.lang.System.err;

   public static void startTimer()
   {
      // Call this before printTimeFromStart; otherwise start_time stays 0 and the total is
      // measured from the epoch.
      start_time = new java.util.Date().getTime();
      last_time  = start_time;
   } // starttimer

   public static void printLap(String tag)
   {
      if (time)
      {
         System.out.println( indent + " Lap time: "
                             + (new java.util.Date().getTime() - last_time)
                             + " : " + tag);
      }
      // Reset even when time is false, so each lap measures from the latest call.
      last_time = new java.util.Date().getTime();
   } // printlap

   public static void printTimeFromStart(String tag)
   {
      if (time)
      {
         System.out.println( indent + " Total time: "
                             + (new java.util.Date().getTime() - start_time)
                             + " : " + tag);
      }
   }

   public synchronized static void println( String s )
   {
      if (!verbose)
      {
         return;
      }

      for (int i=0; i < level; i++)
      {
         out.print(" ");
      }
      out.println( s );
   }

   /**
    * The boolean parameter hides the static verbose field, so only the caller's flag decides
    * whether anything is printed.
    */
   public synchronized static void println( boolean verbose, String s )
   {
      if (!verbose)
      {
         return;
      }

      for (int i=0; i < level; i++)
      {
         out.print(" ");
      }
      out.println( s );
   }

   public synchronized static void println( boolean verbose )
   {
      if (!verbose)
      {
         return;
      }

      out.println();
   }

   public synchronized static void print( boolean verbose, String s )
   {
      if (!verbose)
      {
         return;
      }

      for (int i=0; i < level; i++)
      {
         out.print(" ");
      }
      out.print( s );
   }

   public native static void print( String s );

   public native static void breakpoint();

} // Debug
