package COM.velvivia.Shell;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ls
 {
 public static final String synopsis = "List files and/or directories";
   // internal state
 private String[] fileNames;
 private boolean longListing = false;
 private boolean timeSort = false;
 private boolean reverseSort = false;
 private boolean allFiles = false;
 private boolean dirsOnly = false;
 private boolean recursive = false;
 private boolean oneColumn = false;
 private boolean fullTime = false;
 
 private static FileFilter hiddenFileFilter = new FileFilter() 
  {
  public boolean accept(File f)
   {
   return !f.isHidden();
   }
  };

 private static final int termWidth = 80, columnSeparation = 2;

   // bytes to pad to various output field widths
 private static final byte[] spaces = new byte[termWidth];
 static
  {
  for (int i = 0; i < spaces.length; ++i)
   spaces[i] = ' ';
  }
   // used to print dates and times
 private static final SimpleDateFormat monthFmt = new SimpleDateFormat("MMM");
 private static final SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm");
 private static final SimpleDateFormat fullTimeFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSSS yyyy");
 private static final long ONE_HOUR = 1000 * 60 * 60;
 /**
  * Integer 365 / 2 is 182, so the cutoff is 182 days, not half a year to the day.
  */
 private static final long SIX_MONTHS = 1000L * 60 * 60 * 24 * (365 / 2);
 
 private ls(String[] args)
  {
    // Parse command-line options
  int i = 0;
  // Options end at the first argument that does not start with "-". A lone "-" sets nothing and is
  // skipped.
  for (; i < args.length && args[i].startsWith("-"); ++i)
   {
   if (args[i].equals("--"))
    {
    ++i;
    break;
    }
   for (int j = 1; j < args[i].length(); ++j)
    {
    switch (args[i].charAt(j))
     {
    case '1':
      oneColumn = true;
      break;
    case 'a':
      allFiles = true;
      break;
    case 'd':
      dirsOnly = true;
      break;
    case 'l':
      longListing = true;
      break;
    case 'R':
      recursive = true;
      break;
    case 'r':
      reverseSort = true;
      break;
    case 'T':
      fullTime = true;
      break;
    case 't':
      timeSort = true;
      break;
    default:
      throw new IllegalArgumentException("unknown option '" + args[i].charAt(j) + "'");
      }
    }
   }
  if (i == args.length)
    // No file specified, use cwd
   {
   this.fileNames = new String[1];
   this.fileNames[0] = ".";
   }
  else
    // Files specified, extract them
   {
   this.fileNames = new String[args.length - i];
   System.arraycopy(args, i, this.fileNames, 0, args.length - i);
   }
  }
 
 public static void help()
  {
  help(System.out);
  }
 
 public static void main(String[] args)
  {
  try
   {
   ls me = new ls(args);
   me.list();
   }
  catch (IllegalArgumentException e)
   {
   System.err.println(Shell.errorMessage(e));
   help(System.err);
   }
  }
 
 private void list()
  {
    // Convert all specified file names into File objects.
  Vector files = new Vector(this.fileNames.length);
  Vector dirs = new Vector(this.fileNames.length);
  for (int i = 0; i < this.fileNames.length; ++i)
   {
   File f = new File(this.fileNames[i]);
   if (f.exists())
    {
    // With -d, directories are listed as plain entries and their contents are not read.
    if (f.isDirectory() && !this.dirsOnly)
     dirs.addElement(f);
    else
     files.addElement(f);
    }
   else
    System.err.println(this.fileNames[i] + ": No such file or directory");
   }
    // Print out the files.
  if (files.size() != 0)
   {
   File[] files_array = new File[files.size()];
   files.copyInto(files_array);
   sort(files_array);
   display(files_array, true);
   }
  
    // Now print out the directories
  if (dirs.size() != 0)
   {
   File[] dirs_array = new File[dirs.size()];
   dirs.copyInto(dirs_array);
   sort(dirs_array);
   for (int i = 0; i < dirs_array.length; ++i)
    {
    // A blank line separates each directory block from the output printed before it.
    if ((i > 0) || (files.size() > 0))
     System.out.println();
      // Print a header if (a) more than one file or directory was
      // given, or (b) we are in recursive mode.
    if (this.recursive || (dirs.size() + files.size()) > 1)
     System.out.println(dirs_array[i].getPath().replace('\\', '/') + ":");
    list(dirs_array[i]);
    }
   }
  }
 
 private void list(File dir)
  {
  // A null result, from an unreadable directory or an I/O error, is treated as empty, and nothing
  // is printed.
  File[] files = dir.listFiles( this.allFiles ? null : hiddenFileFilter );
  if (files == null || files.length == 0)
   return;
  sort(files);
  display(files, false);
  if (this.recursive)
   for (int i = 0; i < files.length; ++i)
    if (files[i].isDirectory())
     {
     // The child File is rebuilt from dir, so the header shows the path relative to the listed
     // root.
     File f = new File(dir, files[i].getName());
     System.out.println();
     System.out.println(f.getPath().replace('\\', '/') + ":");
     list(f);
     }
  }
 
 private void display(File[] files, boolean printFullFilenames)
  {
  if (this.oneColumn || this.longListing)
    // Simply print everything, leaving the formatting to the terminal.
   {
   for (int i = 0; i < files.length; ++i)
    {
    File f = files[i];
    if (this.longListing)
     {
       // Show if this is a directory
     System.out.print(f.isDirectory() ? 'd' : '-');
       // Show read and write access.
     System.out.print(f.canRead() ? 'r' : '-');
     System.out.print(f.canWrite() ? 'w' : '-');
     System.out.print("  ");
       // Show file size, right-justified.
     String size = Long.toString( f.length() );
     // The size is right-justified in 10 characters. Longer sizes are printed in full and push the
     // rest of the line over.
     for (int j = size.length(); j < 10; ++j)
      System.out.print(' ');
     System.out.print(size);
     System.out.print("  ");
       // Show last mod time.
     long t = f.lastModified();
     Date d = new Date(t);
     if (this.fullTime)
      System.out.print(fullTimeFmt.format(d));
     else
      {
      int nDate = d.getDate();
      System.out.print(monthFmt.format(d));
      System.out.print(nDate < 10 ? "  " : " ");
      System.out.print(nDate);
      System.out.print(' ');
      long timeElapsed = System.currentTimeMillis() - t;
      // Files older than about six months, or stamped more than an hour in the future, show the
      // year instead of the time.
      if (timeElapsed > SIX_MONTHS || timeElapsed < -ONE_HOUR)
       {
       System.out.print(' ');
       System.out.print(d.getYear() + 1900);
       }
      else
       System.out.print(timeFmt.format(d));
      }
     System.out.print(' ');
     }
    System.out.println(printFullFilenames ? f.getPath().replace('\\', '/') : f.getName());
    }
   }
  else
    // Not a long listing, so print out in columns (word wrapping).
   {
   int entriesPerColumn;  // Number of entries printed in each column.
   int nCols = 1, maxCols = 27;
   if (maxCols > files.length)
    maxCols = files.length;
   int[] widths = new int[maxCols];
    // Cache all the name lengths, so we aren't constantly reparsing paths.
   int[] lengths = new int[files.length];
   for (int i = 0; i < files.length; ++i)
    lengths[i] = (printFullFilenames ? files[i].getPath() : files[i].getName()).length();
    // Use a binary search to find the best number of columns, by printing
    // in that many columns and checking if it fits in the terminal window.
   while (nCols < maxCols)
    {
    // Rounding up makes midCols greater than nCols whenever nCols < maxCols, so every pass narrows
    // the range and the search ends. For example nCols 1 and maxCols 4 try 3.
    int midCols = (nCols + maxCols + 1) / 2;
    computeColumnWidths(widths, lengths, midCols);
    // Separation goes only between columns, so n columns add (n - 1) * 2. For example 3 columns of
    // widths 20, 15 and 30 total 69.
    int totalSize = (midCols - 1) * columnSeparation;
    for (int i = 0; i < midCols; ++i)
     totalSize += widths[i];
    // The width must stay under 80, so a line never wraps. An exact fit of 80 stops the search at
    // the current nCols and does not take midCols.
    if (totalSize < termWidth)
     nCols = midCols;
    else if (totalSize > termWidth)
     maxCols = midCols - 1;
    else // totalSize == termWidth
     break;
    }
    // Count the number of entries in each column, rounding up on a partial column
   entriesPerColumn = (files.length + nCols - 1) / nCols;
    // recompute column widths to account for fewer columns
   computeColumnWidths(widths, lengths, nCols);
   // Entries run down each column first. In row i, column j shows files[j * entriesPerColumn + i].
   for (int i = 0; i < entriesPerColumn; ++i) 
    {
    int nSpaces = 0; // no spaces before 1st column
    for (int j = 0; j < nCols; ++j) 
     {
      // calculate the next index in files[]
     int nIndex = j * entriesPerColumn + i;
     if (nIndex >= files.length)
      break;
      // print any necessary spaces
     System.out.write(spaces, 0, nSpaces);
      // print the file name
     String strName = printFullFilenames ? files[nIndex].getPath().replace('\\', '/') : files[nIndex].getName();
     System.out.print(strName);
      // calculate the number of spaces for the next column
     nSpaces = widths[j] - strName.length() + columnSeparation;
     }
    System.out.println();
    }
   }
  }
 
 private static void computeColumnWidths(int[] widths, int[] lengths, int nCols)
  {
  int entriesPerColumn = (lengths.length + nCols - 1) / nCols;
  for (int i = 0; i < nCols; ++i)
   widths[i] = 0;
  for (int i = 0; i < lengths.length; ++i)
   {
   // Columns use the same top-to-bottom split as the printing loop. For example, 7 entries in 3
   // columns give 3 per column, and entry 6 goes to column 2.
   int k = i / entriesPerColumn;
   if (lengths[i] > widths[k])
    widths[k] = lengths[i];
   }
  }
 
 private void sort(File[] files)
  {
   // Sort the hard way...  The order is not stable, not that it matters.
  qsort(files, 0, files.length - 1);
  }
 
 private void qsort(File[] files, int left, int right)
  {
  if (left >= right)
   return;
  int l = left, r = right;
  // Two elements are ordered with a single compare. The pivot split below needs at least three.
  if (l == r - 1)
   {
   if (compare(files[l], files[r]) > 0)
    {
    File tmp = files[l];
    files[l] = files[r];
    files[r] = tmp;
    }
   return;
   }
  File pivot = files[(left + right)/2]; /* pick middle element as pivot */
  // The pivot is parked at the right end so the partition scans only the other elements. It is
  // moved into its final slot r afterwards.
  files[(left + right)/2] = files[right];
  files[right] = pivot;
  while (l < r)
   {
   while (l < r && compare( files[l], pivot ) <= 0)
    ++l;
   while (l < r && compare( pivot, files[r] ) <= 0)
    --r;
   if (l < r)
    {
    File tmp = files[l];
    files[l] = files[r];
    files[r] = tmp;
    }
   }
  // On exit l == r. The element at r moves to the right end and the pivot takes slot r.
  files[right] = files[r];
  files[r] = pivot;
  qsort(files, left, l - 1);
  qsort(files, r + 1, right);
  }
 
 private int compare(File fl, File fr)
  {
  int i;
  if (this.timeSort)
   {
   long timeLeft = fl.lastModified();
   long timeRight = fr.lastModified();
   if (timeLeft == timeRight)
    return fl.getName().compareTo(fr.getName());
   // Newer files sort first. Equal times fall back to comparing names, so the order does not
   // depend on the input order.
   i = (timeLeft > timeRight) ? -1 : 1;
   }
  else
   i = fl.getPath().compareTo(fr.getPath());
  return reverseSort ? -i : i;
  }
 
 private static void help(PrintStream out)
  {
  out.println("syntax:");
  out.println("ls [-adlRrTt1] [--] [file ...]");
  out.println();
  out.println("options: a include hidden files");
  out.println("         d list directories only, not contents");
  out.println("         l long (detailed) listing");
  out.println("         R recursively list directories");
  out.println("         r reverse the sort order");
  out.println("         T include full time in long listings");
  out.println("         t sort by time instead of name");
  out.println("         1 one-column listing");
  out.println("        -- signals the end of options, allowing");
  out.println("           file names that begin with a hyphen");
  }
 }
