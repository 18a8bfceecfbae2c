/*
 * Models one tree-grammar rule and writes Java source for a tree matcher built from the static
 * list of all rules. The constructor registers each rule in _allRules and records the dot paths to
 * its RHS nonterminals. sortRules then orders the rules by LHS name and sets _ruleNum to each
 * rule's list position. outputMatch, outputSwitch and the tables all index rules by that number,
 * so sortRules must run before any output. outputMatch writes per-rule match tests and cost sums,
 * outputSwitch writes instruction text with NTn replaced by node paths, and outputTables and
 * outputReturnOperands write per-rule arrays.
 */
package COM.velvivia.JIT.JBurg;

import java.io.PrintStream;
import java.util.Vector;

public class JBurgRule
{
   public JBurgRule(JBurgToken lhs, JBurgToken retOp,
                          JBurgToken cost, JBurgToken instructions, TreeNode rhs)
   {
      _lhs          = lhs;
      _retOp        = retOp;
      _cost         = cost;
      _instructions = instructions;
      _rhs          = rhs;

      // Construction itself adds the rule to the shared list, so every rule built appears in the
      // output tables.
      _allRules.addElement(this);
      _allPaths = new Vector();
      // The root path is empty, so a RHS that is a single nonterminal yields one empty path, while
      // ADD(reg,reg) yields "._left" and "._right".
      fillInAllPaths(rhs, "");
   }
   
   public void outputMatch(PrintStream ps)
   {
      // With no left child the RHS is treated as a lone leaf, so the match is written with no
      // operator or availability test and a base cost of 0.
      if (_rhs.left == null)
      {
         ps.println("        c = 0;"); 
         outputMatchStatements(ps, _lhs, getCost());
      }
      else
      {
         // Starting from "if (true" lets each test be appended the same way as " && (...)", and
         // the condition stays valid when no test is added.
         ps.print("      if (true"); 
         outputConditional("left.", ps, _rhs.left);
         outputConditional("right.", ps, _rhs.right);
         ps.println(")");
         ps.println("      {");
         // The written base cost c is the sum of the child nonterminals' costs; the rule's own
         // cost is added in outputMatchStatements.
         ps.print("        c = 0 ");
         outputCost("left.", ps, _rhs.left);
         outputCost("right.", ps, _rhs.right);
         ps.println(";");  
         outputMatchStatements(ps, _lhs, getCost());
         ps.println("      }");
      }
   }

   protected void outputConditional(String prefix, PrintStream ps,
                                    TreeNode node)
   {
      // A terminal writes an operator check and recurses with a longer prefix. For example,
      // terminal X holding nonterminal 3 as its left child, with prefix "left.", gives "&&
      // (left._op == DAGConstants.X) && (left._left._ruleNT_3 != -1)". The written test treats -1
      // as no derivation.
      if (node != null)
      {
         if (node.value.getType() == JBurgToken.NONTERMINAL)
         {
            ps.print(" && (" + prefix + "_ruleNT_" + node.value.getIntValue() +
                     " != -1)");
         }
         else
         {
            ps.print(" && (" + prefix + "_op == DAGConstants." +
                     node.value._stringValue + ")");
            outputConditional(prefix + "_left.", ps, node.left);
            outputConditional(prefix + "_right.", ps, node.right);
         }
      }
   }

   protected void outputCost(String prefix, PrintStream ps,
                             TreeNode node)
   {
      // Only nonterminal leaves add a term; terminals add nothing and just pass the longer prefix
      // to their children.
      if (node != null)
      {
         if (node.value.getType() == JBurgToken.NONTERMINAL)
         {
            ps.print(" + " + prefix + "_costNT_" + node.value.getIntValue());
         }
         else
         {
            outputCost(prefix + "_left.", ps, node.left);
            outputCost(prefix + "_right.", ps, node.right);
         }
      }
   }
    
   protected void outputMatchStatements(PrintStream ps, JBurgToken lhs, String hereCost)
   {
      // Writes an addNT_ call for this rule's LHS with cost c plus hereCost. It then recurses into
      // each rule chained from lhs, passing the cost so far plus that rule's own cost, so a chain
      // A to B to C gets c + (costA) + (costB) + (costC). _ruleNum is still 0 here unless
      // sortRules has run.
      ps.println("        node.addNT_" + getLHS().getIntValue() +
                 "(c + " + transNT(hereCost, true) + ", (short)" + _ruleNum + ");");
      // chained rules...
      Vector cv = lhs.getVector();
      for (int i = 0; i < cv.size(); i += 1)
      { 
         JBurgRule chainedRule = (JBurgRule)cv.elementAt(i);
         chainedRule.outputMatchStatements(ps,
                 chainedRule.getLHS(),
                 transNT(hereCost, true) + " + " + chainedRule.getCost());
      }
   }
    
   public static final void sortRules()
   {
      int i, h, j;
      // Shell sort on LHS name with gaps 1, 4, 13, 40 and so on. The empty loop finds the first
      // gap not below n, and the outer loop starts one step below it: n = 10 reaches h = 13, then
      // sorts with gaps 4 and 1. When n is 0 or 1, no pass runs.
      int n = _allRules.size();
      { for (h = 1; h < n; h = 3 * h + 1); }

      for (h = h / 3; h > 0; h = h / 3)
      {
         for (i = h; i < n; i++)
         {
            JBurgRule v = (JBurgRule)_allRules.elementAt(i);
            // Moves entries whose LHS name is greater up by h until the slot for v is found.
            for (j = i - h; j >= 0 && strcmp(v._lhs._stringValue,((JBurgRule)_allRules.elementAt(j))._lhs._stringValue) < 0; j -= h)
               _allRules.setElementAt(_allRules.elementAt(j), j + h);
            _allRules.setElementAt(v, j + h);
         }
      }

      // finally, make up the new sorted RuleNums
      for (i = 0; i < n; i += 1)
         ((JBurgRule)_allRules.elementAt(i))._ruleNum = i;
   }
    
   public static final int strcmp(String s1, String s2)
   {
      int i;
      int l1 = s1.length();
      int l2 = s2.length();
      // The loop runs until both indices reach their ends. A proper prefix sorts first, so
      // strcmp("ab", "abc") is -1, and equal strings give 0.
      for (i = 0; (i != l1) || (i != l2); i += 1)
      {
         if (i == l1) return -1;
         if (i == l2) return 1;
         if (s1.charAt(i) < s2.charAt(i)) return -1;
         if (s1.charAt(i) > s2.charAt(i)) return 1;
      }
      return 0;
   }
    

   public String getCost()
   {
      // The parentheses keep the cost grouped when it is joined to other terms with +; for
      // example, a*2+1 stays one term.
      return "(" + _cost._stringValue + ")";
   }
   
   public JBurgToken getLHS()
   {
      return _lhs;
   }
   
   public String transNT(String s)
   {
      return transNT(s, false);
   }
    
   /**
    * Replaces every NTn in s by the path to the n-th nonterminal of the RHS.
    */
   public String transNT(String s, boolean nameOnly)
   {
      int idx;
      StringBuffer sb = new StringBuffer("");
      for (int i = 0; i < s.length(); i += 1)
      {
          // Only one digit after NT is read, so indices run 0 to 9; the i < length-2 bound keeps
          // charAt(i+2) in range.
          if (((i < s.length()-2) &&
               (s.substring(i,i+2).equals("NT"))) &&
              (Character.isDigit(s.charAt(i+2))))
          {
              idx = s.charAt(i+2) - '0';
              // An index past the number of RHS nonterminals prints the offending text and ends
              // the whole process.
              if (_allPaths.size() <= idx) 
              {
                 System.out.println();
                 System.out.println();
                 System.out.println("Oops: JBurg definition error translating 'NT" + idx + "'");
                 System.out.println("in '" + s + "' _allPaths.size() = " + _allPaths.size());
                 java.lang.System.exit(1);
              }
              if (nameOnly)
              {
                 String value = (String)_allPaths.elementAt(idx);
                 String s2;

                 // In name-only mode the leading "._" is dropped, so "._left._right" becomes
                 // "left._right", and the empty root path becomes "node".
                 if (value.length() == 0)
                    s2 = "node" + value;
                 else
                    s2 = value.substring(2);
                 sb.append(s2);
              }
              else
              {
                 // Full mode prefixes the path with node, as in "node._left".
                 sb.append("node").append(_allPaths.elementAt(idx));
              }
              // Skips N, T and the digit together with the loop's own increment.
              i += 2;
          }
          else
          {
             sb.append(s.charAt(i));
          }
      }
      return new String(sb);
   }
    
   protected void fillInAllPaths(TreeNode node, String prefix)
   {
      if (node == null) return;
      // Any node that is not TERMINAL stops the descent and records its path. Leaves are visited
      // left to right, so NTj refers to the j-th nonterminal leaf, the same order
      // outputNonTerminalLine and outputPathToNonTerminalLine use.
      if (node.value.getType() != JBurgToken.TERMINAL)
         _allPaths.addElement(prefix);
      else
      {
         fillInAllPaths(node.left, prefix + "._left");
         fillInAllPaths(node.right, prefix + "._right");
      }
   }
    
   public static void outputSwitch(PrintStream ps)
   {
      for (int i = 0; i < _allRules.size(); i += 1)
      {
         // Case labels use list position, which equals _ruleNum once sortRules has run.
         ps.println("case " + i + ":");
         ps.println("{");
         JBurgRule tmpRule = (JBurgRule)_allRules.elementAt(i);
         ps.println("COMMENT(\"" + tmpRule._lhs + ": " + 
                    tmpRule._rhs + "\")");
         // NTn in the instruction text becomes a full node path such as node._left.
         ps.print(tmpRule.transNT(tmpRule._instructions._stringValue));
         ps.println();
         ps.println("break;");
         ps.println("}");
      }
   }

   public static void outputReturnOperands(PrintStream ps)
   {
      for (int i = 0; i < _allRules.size(); i += 1)
      {
         JBurgToken retOp = ((JBurgRule)_allRules.elementAt(i))._retOp;
         // A rule without a return operand still writes an empty row, so row i stays aligned with
         // rule i.
         ps.println("      {" + (retOp == null ? "" : retOp._stringValue) + "},");
      }
   }


   public static void outputTables(PrintStream ps)
   {
      ps.println("   protected int[] nonTerminalsForRule(int rule) {");
      ps.println("      return _nonTerminalsForRule[rule];");
      ps.println("   }");
        
      ps.println("   protected int[] pathToNonTerminalsForRule(int rule) {");
      // The written accessor stops with a stack dump when a rule's row is empty, which is the case
      // for a RHS made only of terminals.
      ps.println("      if (_pathToNonTerminalsForRule[rule].length == 0) {");
      ps.println("        System.err.println(\"pathToNonTerminalsForRule[\" + rule +");
      ps.println("              \"] has zero length.\");");
      ps.println("        java.lang.Thread.currentThread().dumpStack();");
      ps.println("        System.exit(1);");
      ps.println("      }");
      ps.println("      return _pathToNonTerminalsForRule[rule];");
      ps.println("   }");

      int i;
      int sz = _allRules.size();

      ps.println("   protected static int _nonTerminalsForRule[][] = {");
      for (i = 0; i < sz; i += 1)
      {
         ps.print("      {");

         JBurgRule tmpRule = (JBurgRule)_allRules.elementAt(i);
         tmpRule.outputNonTerminalLine(ps, tmpRule._rhs);
         ps.println("},");
      }
        
      ps.println("   };");

      ps.println("   // _pathToNonTerminalsForRule[i][j] gives a bit vector");
      ps.println("   // giving steering directions to get from the root NT of");
      ps.println("   // rule i to the input nonterminal j.");
      ps.println("   protected static int _pathToNonTerminalsForRule[][] = {");
      for (i = 0; i < sz; i += 1)
      {
         ps.print("      {");

         JBurgRule tmpRule = (JBurgRule)_allRules.elementAt(i);
         tmpRule.outputPathToNonTerminalLine(ps, tmpRule._rhs, 0);
         ps.println("},");
      }
        
      ps.println("   };");      
   }
    
   protected void outputNonTerminalLine(PrintStream ps, TreeNode tn)
   {
      if (tn == null) return;
      // Prints nonterminal leaf names in the same left-to-right order as _allPaths; Java array
      // initializers accept the trailing comma.
      if (tn.value.getType() != JBurgToken.TERMINAL)
      {
         ps.print("NT_" + tn.value._stringValue + ",");
      }
      else
      {
         outputNonTerminalLine(ps, tn.left);
         outputNonTerminalLine(ps, tn.right);
      }
   }


   /**
    * Each step down the tree shifts in two bits from the top:
    * binary 10 for left, 01 for right.
    */
   protected void outputPathToNonTerminalLine(PrintStream ps, TreeNode tn, int path)
   {
      if (tn == null) return;
      if (tn.value.getType() != JBurgToken.TERMINAL)
      {
         // Each descent shifts the path right by two and puts the new step in the top bits;
         // stripping trailing zero pairs then brings the first step to the lowest bits. Left then
         // right gives 0x80000000, then 0x60000000, stripped to 0x6, read from the low end as 10
         // (left) then 01 (right). A zero path skips the strip, so a RHS that is itself a
         // nonterminal prints 0x0. 32 bits hold 16 steps.
         if (path != 0)
         {
             while ((path & 3) == 0)
             {
                 path >>>= 2;
             }
         }
         ps.print("0x" + Integer.toHexString(path) + ",");
      }
      else
      {
         outputPathToNonTerminalLine(ps, tn.left, path >>> 2 | 0x80000000);
         outputPathToNonTerminalLine(ps, tn.right, path >>> 2 | 0x40000000);
      }
   }

   /**
    * Vector containing all JBurg rules
    */
   public static Vector _allRules = new Vector();
   
   /**
    * Left-hand side of this rule
    */
   protected JBurgToken _lhs;

   /**
    * Operand which contains the result of this rule
    */
   protected JBurgToken _retOp;

   /**
    * Parse tree of RHS
    */
   protected TreeNode  _rhs;

   /**
    * Cost of this rule
    */
   protected JBurgToken _cost;

   /**
    * Instruction text of this rule
    */
   protected JBurgToken _instructions;

   /**
    * rule number
    */
   protected int _ruleNum;

   /**
    * Vector of Strings containing the dot notation
    * paths to the nonterminals of the RHS.
    * Used to translate NTn in the instructions
    */
   protected Vector _allPaths;

   /**
    * determined ultimately whether a rule is a chain rule or not.
    */
   public boolean _isChain;
}
