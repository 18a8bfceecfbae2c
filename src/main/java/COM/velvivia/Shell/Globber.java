package COM.velvivia.Shell;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Various routines for implementation of the glob <i>shell</i> style
 * pattern matching.
 *
 * <p>The pattern matching mechanism implemented here is based on a
 * relatively simple instruction set and execution engine, although newcomers
 * to bytecode may find the <tt>compile</tt> and <tt>match</tt> routines
 * daunting.
 *
 **/
public class Globber implements FileFilter, FilenameFilter {
    /**
     * Opcodes, one per slot, ended by END; data holds the text for the LITERAL, CHARSET and
     * CHARNOT slot at the same index.
     */
    private byte[] instructions;
    private String[] data;

    private static final byte LITERAL=0;
    private static final byte ANYTEXT=1;
    private static final byte ANYCHAR=2;
    private static final byte CHARSET=3;
    private static final byte CHARNOT=4;
    private static final byte END=5;

    /**
     * Set when the file system treats "x" and "X" as the same name; literals and sets then match
     * without regard to case.
     */
    private static boolean ignoreCase=new File("x").equals(new File("X"));

    public Globber(String pattern) {
        compile(pattern);
    }

    // FileFilter: matches the file's name
    public boolean accept(File file) {
        return match(0,file.getName(),0);
    }

    // FilenameFilter: matches the name, ignoring the directory
    public boolean accept(File dir,String name) {
        return match(0,name,0);
    }

    /**
     * Indicates this pattern does not contain any wildcards.
     **/
    public boolean isLiteral() {
        // A pattern with no wildcard compiles to END alone (empty pattern) or to one LITERAL
        // followed by END.
        return instructions[0]==END || (instructions[0]==LITERAL && instructions[1]==END);
    }

    /**
     * Expands a set of patterns and returns the resulting list of
     * matches.
     *
     * @param patterns the set of glob patterns to be expanded
     * @param translate if true turns "\\" into "/" for Windows platforms.
     * @return a list of the matches
     **/
    public static String[] glob(String[] patterns,boolean translate) {
        ArrayList results=new ArrayList();
        for (int i=0;i<patterns.length;i++)
            glob(patterns[i],results);
        String[] ret=(String[])results.toArray(new String[results.size()]);
        if (translate && File.separatorChar=='\\') {
            for (int i=0;i<ret.length;i++)
                ret[i]=ret[i].replace('\\','/');
        }
        return ret;
    }

    /**
     * Expands a set of patterns and returns the resulting list of
     * matches. This function's behavior is identical to the other
     * two argument version, with the exception of translate=true.
     *
     * @param patterns the set of glob patterns to be expanded
     * @return a list of the matches
     * @see #glob(String[],boolean)
     **/
    public static String[] glob(String[] patterns) {
        return glob(patterns,true);
    }

    /**
     * Expands a pattern and returns the resulting list of matches.
     *
     * @param pattern the glob pattern to be expanded
     * @param translate if true turns "\\" into "/" for Windows platforms.
     * @return a list of the matches
     **/
    public static String[] glob(String pattern,boolean translate) {
        return glob(new String[] { pattern },translate);
    }

    /**
     * Expands a pattern and returns the resulting list of matches. This
     * function's behavior is identical to the other two argument version,
     * with the exception of translate=true.
     *
     * @param pattern the glob pattern to be expanded
     * @return a list of the matches
     * @see #glob(String,boolean)
     **/
    public static String[] glob(String pattern) {
        return glob(new String[] { pattern },true);
    }

    /*
     * Converts a glob pattern into a sequence of single character
     * match opcodes and a corresponding set of data elements.
     */
    private void compile(String pattern) {
        // Each pattern char yields at most one opcode, so length+1 slots always leave room for the
        // closing END.
        instructions=new byte[pattern.length()+1];
        data=new String[instructions.length];
        int pidx=0;

        StringBuffer sbuf=new StringBuffer();

        for (int i=0;i<pattern.length();i++) {
            char ch=pattern.charAt(i);

            switch (ch) {
                default:
                    // A trailing backslash has nothing to quote and is kept as a literal
                    // backslash.
                    if (ch=='\\' && i<pattern.length()-1) {
                        // unquote the next char (if it exists).
                        i++;
                        ch=pattern.charAt(i);
                    }
                    sbuf.append(ch);
                    break;
                case '*':
                case '?':
                case '[':
                    // Pending literal text must be flushed first so that it keeps its place before
                    // the wildcard.
                    if (sbuf.length()>0) {
                        instructions[pidx]=LITERAL;
                        data[pidx]=sbuf.toString();
                        sbuf.setLength(0);
                        pidx++;
                    }

                    switch (ch) {
                        case '*':
                            // Consecutive stars collapse into one ANYTEXT; match() relies on
                            // ANYTEXT never following ANYTEXT.
                            if (pidx==0 || instructions[pidx-1]!=ANYTEXT)
                                instructions[pidx++]=ANYTEXT;
                            break;
                        case '?':
                            // "*?" is rewritten as "?*" so ANYTEXT is never followed by ANYCHAR;
                            // both forms match the same strings.
                            if (pidx!=0 && instructions[pidx-1]==ANYTEXT) {
                                instructions[pidx-1]=ANYCHAR;
                                instructions[pidx++]=ANYTEXT;
                            } else
                                instructions[pidx++]=ANYCHAR;
                            break;

                        case '[':
                            // Searching from i+2 lets ']' right after '[' be a set member, so
                            // "[]a]" is the set of ']' and 'a'.
                            int j=pattern.indexOf(']',i+2);

                            if (j>=0) {
                                // parse [] contents
                                if (pattern.charAt(i+1)=='^') {
                                    instructions[pidx]=CHARNOT;
                                    i++;
                                } else
                                    instructions[pidx]=CHARSET;
                                i++;
                                while (i < j) {
                                    // A range "a-c" expands to every char from first to last; a
                                    // reversed range such as "c-a" adds nothing.
                                    if (i < j-2 && pattern.charAt(i+1)=='-') {
                                        char first=pattern.charAt(i);
                                        char last=pattern.charAt(i+2);
                                        for (;first<=last;first++)
                                            sbuf.append(first);
                                        i+=3;
                                    } else {
                                        sbuf.append(pattern.charAt(i));
                                        i+=1;
                                    }
                                }
                                data[pidx]=sbuf.toString();
                                // Set contents are uppercased once here so match() only has to
                                // uppercase the input char.
                                if (ignoreCase)
                                    data[pidx]=data[pidx].toUpperCase();
                                sbuf.setLength(0);
                                pidx++;
                            } else {
                                // Broken glob - missed right brace
                                sbuf.append('[');
                            }
                            break;
                    }
                    break;
            }

        }
        if (sbuf.length()!=0) {
            instructions[pidx]=LITERAL;
            data[pidx]=sbuf.toString();
            pidx++;
        }

        instructions[pidx]=END;
    }

    // Implementation of the instruction execution engine.
    private boolean match(int pidx,String s,int sidx) {
        int start;
        while (pidx < instructions.length) {
            switch (instructions[pidx]) {
                default:
                    // unknown instruction
                    break;

                case LITERAL:
                    // regionMatches returns false when the literal runs past the end of s, so no
                    // bounds check is needed.
                    if (s.regionMatches(ignoreCase,sidx,data[pidx],0,data[pidx].length()))
                        sidx+=data[pidx].length();
                    else
                        return false;
                    break;

                case ANYTEXT:
                    // ANYTEXT looks ahead at the next opcode and tries every place it could end.
                    switch (instructions[pidx+1]) {
                        default:
                            pidx++;
                            continue;

                        case ANYTEXT:
                        case ANYCHAR:
                            // error - should be optimized away
                            throw new InternalError("Illegal instruction following ANYTEXT");

                        case END:
                            // optimization to skip the deep recursion
                            return true;

                        case LITERAL:
                            // Each occurrence of the following literal is tried in turn, recursing
                            // past it; the first full match wins.
                            start=findLiteral(s,data[pidx+1],sidx);
                            while (start >= 0) {
                                if (match(pidx+2,s,start+data[pidx+1].length()))
                                    return true;
                                start=findLiteral(s,data[pidx+1],start+1);
                            }
                            return false;

                        case CHARSET:
                        case CHARNOT:
                            // Each remaining position is tried for the set char that follows the
                            // star, recursing on the rest of the pattern.
                            for (;sidx<s.length();sidx++) {
                                char ch=s.charAt(sidx);
                                if (ignoreCase)
                                    ch=Character.toUpperCase(ch);
                                if ( (instructions[pidx+1]==CHARSET) ==
                                     (data[pidx+1].indexOf(ch)>=0) &&
                                     match(pidx+2,s,sidx+1))
                                    return true;
                            }
                            return false;
                    }

                case ANYCHAR:
                    if (sidx < s.length())
                        sidx++;
                    else
                        return false;
                    break;

                case CHARSET:
                case CHARNOT:
                    if (sidx < s.length()) {
                        char ch=s.charAt(sidx);
                        if (ignoreCase)
                            ch=Character.toUpperCase(ch);
                        // Fails when a CHARSET char is absent, or when a CHARNOT char is present.
                        if ((instructions[pidx]==CHARSET) == (data[pidx].indexOf(ch)<0))
                            return false;
                        sidx++;
                    } else
                        return false;
                    break;

                case END:
                    // The whole string must be used up; a prefix match fails.
                    if (sidx==s.length())
                        return true;
                    else
                        return false;
            }
            pidx++;
        }
        throw new InternalError("pattern does not contain an END");
    }

    // Finds lit in s at or after from, honouring ignoreCase; -1 when absent.
    private static int findLiteral(String s,String lit,int from) {
        for (int k=from;k<=s.length()-lit.length();k++)
            if (s.regionMatches(ignoreCase,k,lit,0,lit.length()))
                return k;
        return -1;
    }

    /*
     * Breadth first iterator that constructs a set of files corresponding
     * to the glob pattern.
     */
    private static void glob(String pattern,ArrayList results) {
        Globber compiled=new Globber(pattern);
        // A pattern with no wildcard is returned unchanged even when no such file exists.
        if (compiled.isLiteral()) {
            // short-circuit, no wildcard present
            results.add(pattern);
            return;
        }

        // common case: name relative to the current directory
        File root=new File(pattern);
        File parent=root.getParentFile();
        if (parent==null) {
            // A name with no directory part is matched against the current directory.
            String[] files=new File(".").list(compiled);
            if (files!=null) {
                switch (files.length) {
                    default:
                        qsort(files,0,files.length-1);
                        for (int i=0;i<files.length;i++)
                            results.add(files[i]);
                        break;
                    case 1:
                        results.add(files[0]);
                        break;
                    case 0:
                        // no matches found,
                        results.add(pattern);
                        break;
                }
            }
            return;
        }


        // unwrap the file name
        Stack unwrapped=new Stack();
        // Path parts are pushed leaf first, so popping gives them from the root down.
        do {
            unwrapped.push(root.getName());
            root=parent;
            parent=root.getParentFile();
        } while (parent != null);

        // special case: windows UNC "\\server\share" may have
        // slipped through.
        if (root.getName().equals("") &&
                root.getPath().equals("\\\\") &&
                root.isAbsolute() && unwrapped.size() >= 2) {
            parent=new File(root,(String)unwrapped.pop());
            root=new File(parent,(String)unwrapped.pop());
        }

        ArrayList dir=new ArrayList(),dirtmp=new ArrayList();
        String name=root.getName();
        compiled=new Globber(name);
        if (!compiled.isLiteral()) {
            // The first part is matched in the current directory, so it only works for relative
            // paths.
            String[] prefix=new File(".").list(compiled);
            if (prefix!=null)
                for (int i=0;i<prefix.length;i++)
                    dir.add(new File(prefix[i]));
        } else {
            if (root.exists())
                dir.add(root);
            else {
                // short-circuit
                results.add(pattern);
                return;
            }
        }

        // Each pass expands the candidates one path level down; the loop stops once no candidate
        // is left.
        while (dir.size()!=0 && !unwrapped.empty()) {
            String part=(String)unwrapped.pop();
            compiled=new Globber(part);
            for (int i=0;i<dir.size();i++) {
                parent=(File)dir.get(i);
                // Non-directories cannot hold the next part and are dropped.
                if (parent.isDirectory()) {
                    if (!compiled.isLiteral()) {
                        File[] kids=parent.listFiles((FilenameFilter)compiled);
                        if (kids!=null)
                            for (int j=0;j<kids.length;j++)
                                dirtmp.add(kids[j]);
                    } else {
                        File f=new File(parent,part);
                        if (f.exists())
                            dirtmp.add(f);
                    }
                }
            }
            // swap sets
            ArrayList ttt=dir;
            dir=dirtmp;
            dirtmp=ttt;
            dirtmp.clear();
        }

        switch (dir.size()) {
            default:
                String[] fff=new String[dir.size()];
                for (int i=0;i<fff.length;i++)
                    fff[i]=((File)dir.get(i)).getPath();
                qsort(fff,0,fff.length-1);
                for (int i=0;i<fff.length;i++)
                    results.add(fff[i]);
                break;
            case 1:
                results.add(((File)dir.get(0)).getPath());
                break;
            case 0:
                // No path matched every part, so the pattern is returned unchanged.
                results.add(pattern);
                break;
        }
    }

    /*
     * This function sorts strings
     */
    private static void qsort(String[] table,
                              int begin,int end) {
        // Recursive quicksort over table[begin..end] inclusive; ranges of 0 or 1 elements are
        // already sorted.
        if (begin >= end)
            return;
        else if (begin==end-1) {
            if (table[begin].compareTo(table[end])>0) {
                String tmp=table[begin];
                table[begin]=table[end];
                table[end]=tmp;
            }
            return;
        }

        int i=begin,j=end;
        String pivot=table[(i+j)/2];

        // put pivot at end
        table[(i+j)/2]=table[j];
        table[j]=pivot;

        while (i < j) {
            while (i < j && table[i].compareTo(pivot) <= 0)
                i++;
            while (i < j && table[j].compareTo(pivot) >= 0)
                j--;
            if (i < j) {
                String tmp=table[i];
                table[i]=table[j];
                table[j]=tmp;
            }
        }

        // The pivot is swapped into its final slot j; the halves either side are then sorted.
        table[end]=table[j];
        table[j]=pivot;

        qsort(table,begin,i-1);
        qsort(table,j+1,end);
    }
}
