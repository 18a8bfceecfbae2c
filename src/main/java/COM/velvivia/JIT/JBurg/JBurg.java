/*
 * Generates the Java source of an instruction selector from a rule file read on standard input,
 * writing it to standard output. main builds a JBurgParser, which lexes and parses the whole
 * input. While lexing, text inside %{ %} blocks collects in the shared inclusions buffer. main
 * then sorts the rules and copies that buffer out, replacing each %R% marker with one generator
 * method per non-terminal from outputSwitch and each %Z% marker with the rule table. It finishes
 * with a recordMatches method that switches on each root terminal, and a lone closing brace. The
 * output is well-formed only if the inclusion text leaves one brace open.
 */
package COM.velvivia.JIT.JBurg;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class JBurg
{
    /**
     * Set by main before any output and read by outputSwitch; when true, each generated method
     * returns a node it has already reduced for the same non-terminal.
     */
    static boolean cse = true;

    public static void 
    main(String[] args) throws IOException
    {
        // Only -nocse is accepted, and it may be repeated; any other argument prints usage and
        // stops before any input is read.
        for (int i = 0; i < args.length; i++)
        {
            if (!args[i].equals("-nocse"))
            {
                System.out.println("jburg usage: [-nocse]");
                return;
            }
            else
            {
                cse = false;
            }
        }
        // The constructor consumes all of standard input, so inclusions and the terminal and
        // non-terminal tables are complete once it returns.
        JBurgParser jp = new JBurgParser(new PushbackInputStream(System.in));
        // Case labels and %Z% rows are indices into _allRules, so sorting must happen before any
        // index is printed.
        JBurgRule.sortRules();
        String import1 = JBurg.inclusions.toString();
        for (int i = 0; i < import1.length(); i++)
        {
            // The i < length - 2 guard keeps substring(i, i + 3) in bounds: for a 5-character
            // buffer, i = 2 checks characters 2 to 4, and i = 3 or 4 is printed as a plain
            // character.
            if (i < import1.length()-2 && 
                import1.substring(i, i+3).equals("%R%"))
            {
                outputSwitch(jp);
                // Three characters of %R% have been consumed
                i = i + 2;
            }
            else if (i < import1.length()-2 &&
                     import1.substring(i, i+3).equals("%Z%"))
            {
                JBurgRule.outputReturnOperands(System.out);
                // Three characters of %Z% have been consumed
                i = i + 2;
            }
            else
            {
                System.out.print(import1.charAt(i));
            }
        }
        // This call assigns each non-terminal its sorted position as _intValue and prints nothing;
        // the returned count is not used.
        jp._lexer.generateNonTerminalEnum(System.out);
        System.out.println();
        System.out.println();
        System.out.println("  protected void recordMatches(DAGNode node)");
        System.out.println("  {");
        // The generated code clears twelve rule slots and twelve cost slots, numbered like the
        // non-terminal indices outputSwitch uses in _ruleNT_n.
        System.out.println("    node._ruleNT_0 = -1;");
        System.out.println("    node._ruleNT_1 = -1;");
        System.out.println("    node._ruleNT_2 = -1;");
        System.out.println("    node._ruleNT_3 = -1;");
        System.out.println("    node._ruleNT_4 = -1;");
        System.out.println("    node._ruleNT_5 = -1;");
        System.out.println("    node._ruleNT_6 = -1;");
        System.out.println("    node._ruleNT_7 = -1;");
        System.out.println("    node._ruleNT_8 = -1;");
        System.out.println("    node._ruleNT_9 = -1;");
        System.out.println("    node._ruleNT_10 = -1;");
        System.out.println("    node._ruleNT_11 = -1;");
        for (int nx = 0; nx < 12; nx++)
        {
            System.out.println("    node._costNT_" + nx + " = Integer.MAX_VALUE;");
        }
        System.out.println("    DAGNode left = node._left, right = node._right;");
        System.out.println("    int c;");
        System.out.println("    switch(node._op)");
        System.out.println("    {");
        // Gives one case for each terminal that roots at least one rule. Every rule on that
        // terminal's vector emits its own matching code in turn, falling through to the single
        // break.
        for (Iterator i = jp.terminalEnum(); i.hasNext(); /* empty */)
        {
            JBurgToken jbt = (JBurgToken)i.next();
            System.out.println("      case DAGConstants." + jbt._stringValue + ":");
            int sz = jbt.getVector().size();
            for (int r = 0; r < sz; r++)
            {
                JBurgRule jbr = 
                    (JBurgRule)jbt.getVector().elementAt(r);
                jbr.outputMatch(System.out);
            }
            System.out.println("      break;");
        }
        System.out.println("    }");
        System.out.println("    return;");
        System.out.println("  }");
        System.out.println("}");
    }


    /**
     * Filled by JBurgLexer with the text of every %{ %} block in input order, and read once by
     * main after parsing.
     */
    public static StringBuffer inclusions = new StringBuffer("");

    public static void
    outputSwitch(JBurgParser jbp)
    {
        // current1 is the non-terminal's position in sorted order. It matches the _intValue set by
        // generateNonTerminalEnum because both sort the same key set of _nonTerminals.
        int current1 = 0;
        Iterator i = jbp._lexer._nonTerminals.keySet().iterator();
        Vector ntSet = new Vector();
        while (i.hasNext())
        {
            ntSet.add(i.next());
        }
        Collections.sort(ntSet);
        for (Iterator j = ntSet.iterator(); j.hasNext(); current1++)
        {
            JBurgToken nt = (JBurgToken)j.next();
            System.out.println("  DAGNode gen" + nt._stringValue + " GENARGS");
            System.out.println("  {");
            // The generated node.lhs test and assignment together skip a second reduction of one
            // node to the same non-terminal.
            if (cse)
            {
                System.out.println("    if (node.lhs == " + current1 + ")");
                System.out.println("    {");
                System.out.println("      return node;");
                System.out.println("    }");
            }
            System.out.println("    switch(node._ruleNT_" + current1 + ")");
            System.out.println("    {");
            // Case labels are positions in the sorted _allRules, so a rule's number in the
            // generated switch is the index its match code stores in _ruleNT_n. Only rules whose
            // left-hand name equals this non-terminal's name get a case.
            for (int k = 0; k < JBurgRule._allRules.size(); k++)
            {
                JBurgRule rule = 
                (JBurgRule)JBurgRule._allRules.elementAt(k);
                if (rule._lhs._stringValue.equals(nt._stringValue))
                {
                    System.out.println("      case " + k + ":");
                    System.out.println("      {");
                 // The rule text is wrapped in start and end COMMENT markers. Its instructions are
                 // first rewritten by transNT.
                 System.out.println("COMMENT(\"" + rule._lhs + ": " + rule._rhs + "\")");
                    System.out.print(
                        rule.transNT(rule._instructions._stringValue));
                    System.out.println("COMMENT(\"" + rule._lhs + ": " + rule._rhs + " Done\")");
                    if (cse)
                    {
                        System.out.println("        node.lhs = " + current1 + ";");
                    }
                    System.out.println("        break;");
                    System.out.println("      }");
                    System.out.println();
                }
            }
            // A node whose stored rule index has no case for this non-terminal, including the -1
            // left by recordMatches, throws InternalError at run time.
            System.out.println("      default:");
            System.out.println("        throw new InternalError(\"" + nt._stringValue + ": no jburg rule for \" + node);");
            System.out.println("    }");
            System.out.println("    return node;");
            System.out.println("  }");
            System.out.println();
        }
    }
}
