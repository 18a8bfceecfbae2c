/*
 * Tokenizes a rule file for JBurg one token per getNextToken call, using the state in pc to resume
 * between calls. Upper-case names become terminal tokens and lower-case names non-terminal tokens,
 * each kept in its own map so that later uses of a name get the first instance found. Braced text
 * becomes quoted-text tokens, and %{ %} blocks are copied into JBurg.inclusions without producing
 * a token. Any lexical error prints a message and exits the process. The parser may push back one
 * token at a time, and generateNonTerminalEnum numbers the collected non-terminals once parsing is
 * done.
 */
package COM.velvivia.JIT.JBurg;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Token types produced: 0 quoted text, 1 colon, 2 semicolon,
 * 3 terminal, 4 non-terminal, 5 comma, 6 left paren,
 * 7 right paren, 8 end of input.
 */
public class JBurgLexer
{
    public static final int NORMAL = 0;
    public static final int GOTPERCENT = 1;
    public static final int INCOMMENT = 2;
    public static final int ININCLUSION = 3;
    public static final int NORMALSKIPREAD = 4;
    public static final int GOTSLASH = 7;
    public static final int INCLUSIONPCT = 8;
    public static final int ILLEGALCHAR = 9;

    /**
     * Every token returned is kept here so pushBack can replay it. There is room for one, so two
     * pushBacks in a row still replay only one token.
     */
    protected JBurgToken _savedToken;
    protected String _name;

    public
    JBurgLexer(PushbackInputStream pis)
    {
        _pis = pis;
    }

    /**
     * Keyed by the token itself; the first token stored for a key is returned for every later
     * equal lookup, so rules added to its vector collect on one object.
     */
    protected HashMap _terminals = new HashMap();
    public HashMap _nonTerminals = new HashMap();
    protected PushbackInputStream _pis;
    /**
     * Starts at 1 and is advanced by getchar on each newline; it is only used in error messages.
     */
    protected int _lineno = 1;
    /**
     * Decides how the next loop pass gets its character. After a name, NORMALSKIPREAD reuses the
     * character that ended it instead of reading a new one.
     */
    public int pc = NORMAL;
    /**
     * Kept between calls because the character that ends a name is read ahead and must be
     * classified on the next call.
     */
    public int c;
    protected int _lastNonTerminal;
    protected boolean _pushBack;

    public int
    getchar() throws IOException
    {
        // Returns -1 at end of input, which getNextToken turns into the end token.
        int c = _pis.read();
        if (c == '\n')
        {
            _lineno++;
        }
        return c;
    }

    public JBurgToken
    getNextToken() throws IOException
    {
        try
        {
            // A pushed-back token is returned without touching the stream or pc.
            if (_pushBack)
            {
                _pushBack = false;
                return _savedToken;
            }
            for (;;)
            {
                // This first switch fetches or keeps c, or handles a two-character sequence and
                // loops with continue. The second switch below classifies c.
                switch (pc)
                {
                    case NORMAL:
                        c = getchar();
                        break;

                    case NORMALSKIPREAD:
                        // Leave c alone
                        break;

                    case GOTSLASH:
                        c = getchar();
                        // "//" starts a comment that runs to the end of the line or of input. A
                        // single '/' followed by anything else is an error reported against that
                        // next character.
                        if (c == '/')
                        {
                            int skipped;
                            while ((skipped = getchar()) != '\n' && skipped != -1)
                            {
                                // Do nothing
                            }
                            pc = NORMAL;
                        }
                        else
                        {
                            pc = ILLEGALCHAR;
                        }
                        continue;

                    case GOTPERCENT:
                        c = getchar();
                        // Only "%{" is valid; the percent itself is never stored.
                        if (c == '{')
                        {
                            pc = ININCLUSION;
                            continue;
                        }
                        pc = ILLEGALCHAR;
                        continue;

                    case INCLUSIONPCT:
                        c = getchar();
                        // A '%' inside an inclusion is held back until the next character shows
                        // whether it ends the block. "%}" ends it, "%x" appends both characters,
                        // and "%%" appends one percent and waits again. For example "a%b%}"
                        // appends "a%b" and closes.
                        if (c == '}')
                        {
                            pc = NORMAL;
                            continue;
                        }
                        else
                        {
                            JBurg.inclusions.append('%');
                            if (c == '%')
                            {
                                pc = INCLUSIONPCT;
                            }
                            else
                            {
                                JBurg.inclusions.append((char)c);
                                pc = ININCLUSION;
                            }
                            continue;
                        }
                    case ININCLUSION:
                        c = getchar();
                        if (c == '%')
                        {
                            pc = INCLUSIONPCT;
                            continue;
                        }
                        else if (c == -1)
                        {
                            System.err.println("EOF in %{ %} inclusion");
                            System.err.println("giving up");
                            System.exit(1);
                            // Not reached, since System.exit does not return; it only satisfies
                            // the compiler.
                            return null;
                        }
                        else
                        {
                            JBurg.inclusions.append((char)c);
                            pc = ININCLUSION;
                        }
                        continue;

                    case ILLEGALCHAR:
                        // c here is the offending character's code, printed as a number.
                        System.err.println("" + _lineno + ": Illegal character " + c + " found in JBurg input");
                        System.err.println("giving up");
                        System.exit(1);
                        return null;

                    case INCOMMENT:
                    default:
                        continue;
                }
                switch (c)
                {
                    case -1:
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(8);

                    case ' ':
                    case '\t':
                    case '\r':
                    case '\n':
                        // Whitespace yields no token; break falls out to the next loop pass, which
                        // reads again.
                        pc = NORMAL;
                        break;

                    case ':':
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(1);

                    case '(':
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(6);

                    case ')':
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(7);

                    case ';':
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(2);

                    case ',':
                        pc = NORMAL;
                        return _savedToken = new JBurgToken(5);

                    // '%' and '/' only change state; the next loop pass reads the following
                    // character.
                    case '%':
                        pc = GOTPERCENT;
                        break;

                    case '/':
                        pc = GOTSLASH;
                        break;

		    case 'A':case 'B':case 'C':case 'D':case 'E':case 'F':case 'G':
		    case 'H':case 'I':case 'J':case 'K':case 'L':case 'M':case 'N':
		    case 'O':case 'P':case 'Q':case 'R':case 'S':case 'T':case 'U':
		    case 'V':case 'W':case 'X':case 'Y':case 'Z':
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append((char)c);
                        // The name runs while characters are letters or digits. For "ADD(" the
                        // loop stops at '(' with c holding it, returns ADD, and the next call
                        // classifies '(' as a left paren without reading.
                        while (Character.isLetterOrDigit((char)(c = getchar())))
                        {
                            sb.append((char)c);
                        }
                        String str = sb.toString();
                        JBurgToken token = new JBurgToken(3, str);
                        // A name seen before returns the stored token, so every occurrence of a
                        // terminal shares one vector of rules.
                        if (_terminals.get(token) == null)
                        {
                            _terminals.put(token, token);
                        }
                        else
                        {
                            token = (JBurgToken)_terminals.get(token);
                        }
                        // c already holds the character after the name
                        pc = NORMALSKIPREAD;
                        return _savedToken = token;
                    }
		    case 'a':case 'b':case 'c':case 'd':case 'e':case 'f':case 'g':
		    case 'h':case 'i':case 'j':case 'k':case 'l':case 'm':case 'n':
		    case 'o':case 'p':case 'q':case 'r':case 's':case 't':case 'u':
		    case 'v':case 'w':case 'x':case 'y':case 'z':
                    {
                        StringBuffer sb = new StringBuffer();
                         sb.append((char)c);
                        while (Character.isLetterOrDigit((char)(c = getchar())))
                        {
                            sb.append((char)c);
                        }
                        String str = sb.toString();
                        JBurgToken token = new JBurgToken(4, str);
                        if (_nonTerminals.get(token) == null)
                        {
                            _nonTerminals.put(token, token);
                        }
                        else
                        {
                            token = (JBurgToken)_nonTerminals.get(token);
                        }
                        // c already holds the character after the name
                        pc = NORMALSKIPREAD;
                        return _savedToken = token;
                    }
                    // Quoted text may contain balanced braces. Only the outer pair is dropped, so
                    // "{a{b}c}" gives "a{b}c". End of input inside it exits, reporting the line
                    // where the text began.
                    case '{':
                    {      
                        int braceLevel  = 1;
                        int braceLineNo = _lineno;
                        StringBuffer sb = new StringBuffer();
                        for (;;)
                        {
                            c = getchar();
                            if (c == -1)
                            {
                                System.err.println("EOF in { QUOTEDTEXT } started at line " + braceLineNo);
                                System.exit(1);
                            }
                            if (c == '{')
                            {	
                                braceLevel++;
                            }
                            if (c == '}')
                            {
                                --braceLevel;
                                if (braceLevel == 0)
                                {
                                    break;
                                }
                            }
                            sb.append((char)c);
                        }
                        pc = NORMAL;

                        return _savedToken = 
                            new JBurgToken(0, sb.toString());
                    }

                    // Any other character, digits and underscore included, leads to the
                    // ILLEGALCHAR state on the next pass.
                    default:
                        pc = ILLEGALCHAR;
                        break;

                }
            }
        }
        catch (EOFException e)
        {
            return _savedToken = new JBurgToken(8);
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    protected void
    matchTerminal(JBurgToken token, int category)
    {
        // Compares only the token type with category, which may be any of the types listed above.
        // A mismatch prints the line, a stack trace, and exits.
        if (token.getType() != category)
        {
            System.err.println("" + _lineno + ": Syntax error -- got " + token + " expected " + new JBurgToken(category));
            Thread.dumpStack();
            System.exit(1);
        }
    }

    public void
    pushBack()
    {
        _pushBack = true;
    }

    /**
     * Writes nothing to ps. It numbers the non-terminals 0, 1, 2 and so on in sorted order through
     * _intValue, and returns how many there are.
     */
    public int
    generateNonTerminalEnum(PrintStream ps)
    {
        Iterator i = _nonTerminals.keySet().iterator();
        Vector ntSet = new Vector();
        while (i.hasNext())
        {
            ntSet.add(i.next());
        }
        Collections.sort(ntSet);
        int current = 0;
        for (i = ntSet.iterator(); i.hasNext(); current++)
        {
            JBurgToken nt = (JBurgToken)i.next();
            nt._intValue = current;
        }
        return current;
    }

    /**
     * Only constructs a lexer; no input is read.
     */
    public static void main(String[] args)
    {
        new JBurgLexer(new PushbackInputStream(System.in));
    }

}
