/*
 * Holds the build's version constants and a debug flag, and prints a startup banner. replaceEol
 * turns each newline in a string into the platform line separator, and print passes both the legal
 * text and the version line through it before writing them between blank lines.
 */
package COM.velvivia.util;

import java.io.PrintStream;

public class Version
{
   public final static boolean GLOBAL_DEBUG_JAVA  = false;
   
   public final static String  VERSION_NUMBER = replaceEol ("5.0");
   public final static String  BUILD_VERSION  = replaceEol ("5.0.0746");

   /**
    * Each '\n' is replaced by the line.separator property and all other characters are copied, so
    * "a\nb" becomes "a\r\nb" where the separator is "\r\n".
    */
   static String replaceEol (String version)
   {
      StringBuffer newVersion = new StringBuffer ();

      String newline = System.getProperty ("line.separator");

      for (int i = 0; i < version.length (); i++)
         switch (version.charAt (i)){
            case '\n':
               newVersion.append (newline); 
               break;
     
            default:
               newVersion.append (version.charAt (i));
               break;}

      return newVersion.toString ();}

   public final static byte labelAlignment = 1;

   /**
    * Output is one empty line, the legal text, the version line, then one empty line.
    */
   public static void print (PrintStream out)
   {


         // print out the legal agreement, followed by the name
      String legalAgreement         =
         "The PERC(R) Ultra VM implementation is protected by U.S. Patent 6,081,665.\n"+
         "Copyright (c) 1996 Northfield Trust\n" +
         "Copyright (c) 1996-2006 Acme Systems\n" +
         "All rights reserved.\n";

      legalAgreement                = replaceEol (legalAgreement);

      String versionInformation 
         = "PERC(R) Ultra VM " + Version.BUILD_VERSION;

      versionInformation            = replaceEol (versionInformation);

      out.println ();
      out.println (legalAgreement);
      out.println (versionInformation);
      out.println ();}

   public static void print () {print (System.out);}
}
