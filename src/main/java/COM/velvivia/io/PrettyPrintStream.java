package COM.velvivia.io;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream whose println wraps text at a line width. A line may break after any of the
 * break characters (a word with none is cut at the width). Every line is indented by the base
 * indent, and the lines a long text is continued on by the base plus the hanging indent.
 */
public class PrettyPrintStream extends PrintStream {
    private int line_width=80;
    private String break_chars=" ";
    private int base_indent;
    private int hanging_indent;

    public PrettyPrintStream(OutputStream out) {
        // Autoflush is on, so each println is flushed.
        super(out,true);
    }

    public void setLineWidth(int width) {
        line_width=width;
    }

    public void setBreakChars(String chars) {
        break_chars=chars;
    }

    public void setBaseIndent(int indent) {
        base_indent=indent;
    }

    public void setHangingIndent(int indent) {
        hanging_indent=indent;
    }

    public void println(Object x) {
        println(String.valueOf(x));
    }

    public void println(String x) {
        if (x==null)
            x="null";
        int indent=base_indent;
        while (true) {
            // At least one character goes on each line, however deep the indent.
            int room=Math.max(1,line_width-indent);
            if (x.length()<=room) {
                writeLine(indent,x);
                return;
            }
            int cut=room;
            // Search back from room for the last break character that fits, and cut after it. With
            // width 10 and "hello world again", the space at index 5 gives a cut of 6, and "world
            // again" goes on the next line.
            for (int i=room;i>0;i--) {
                if (break_chars.indexOf(x.charAt(i-1))>=0) {
                    cut=i;
                    break;
                }
            }
            writeLine(indent,x.substring(0,cut));
            x=x.substring(cut);
            // blanks at a break are dropped, not carried to the next line
            int skip=0;
            while (skip<x.length() && x.charAt(skip)==' ')
                skip++;
            x=x.substring(skip);
            if (x.length()==0)
                return;
            // Only continuation lines take the hanging indent; the first line stays at the base
            // indent.
            indent=base_indent+hanging_indent;
        }
    }

    private void writeLine(int indent,String text) {
        StringBuffer line=new StringBuffer(indent+text.length());
        for (int i=0;i<indent;i++)
            line.append(' ');
        int end=text.length();
        // Trailing blanks are trimmed, so a line cut just after a space does not end in one.
        while (end>0 && text.charAt(end-1)==' ')
            end--;
        line.append(text.substring(0,end));
        super.println(line.toString());
    }
}
