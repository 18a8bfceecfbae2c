/*
 * Binary parse-tree node holding one token; JBurgRule walks these trees as rule right-hand sides.
 */
package COM.velvivia.JIT.JBurg;

/**
 * Node of a parse tree
 */
public class TreeNode
{    
   public TreeNode left;
   public TreeNode right;
   public JBurgToken value;
    
   public String toString()
   {
      // Prints forms like ADD(reg,reg); a lone child prints without a comma.
      if (left != null && right != null)
         return value + "(" + left + "," + right + ")";
      else if (left != null)
         return value + "(" + left + ")";
      else if (right != null)
         return value + "(" + right + ")";
      else
         return value + "";
   }
}
