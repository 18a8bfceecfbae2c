/*
 * Parses a whole rule file in its constructor, pulling tokens from a JBurgLexer until the end
 * token. Each rule's tree comes from the recursive parseTree. The resulting JBurgRule is filed on
 * the vector of the token at the tree's root. Terminals that root a rule are also kept in
 * _terminals, which terminalEnum returns sorted for code generation.
 */
package COM.velvivia.JIT.JBurg;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class JBurgParser
{
    public JBurgParser(PushbackInputStream pis) throws IOException
    {
        _pis = pis;
        _lexer = new JBurgLexer(pis);
        JBurgToken token;
        JBurgToken nonTerminalToken;
        JBurgToken returnType;
        JBurgToken quotedText;
        JBurgToken costText;
        for (;;)
        {
            token = _lexer.getNextToken();
            // 8: end of input
            if (token.getType() == 8)
            {
                return;
            }
            // rule: nonterminal [{return type}] : tree {code} {cost} ;
            _lexer.matchTerminal(token, 4);
            nonTerminalToken = token;
            returnType = null;
            JBurgToken t2 = _lexer.getNextToken();
            // A quoted-text token right after the non-terminal is taken as the optional return
            // type; otherwise the next token must be the colon.
            if (t2._type == 0)
            {                    
                returnType = t2;
                _lexer.matchTerminal(returnType, 0);
                t2 = _lexer.getNextToken();
            }
            _lexer.matchTerminal(t2, 1);
            TreeNode node = parseTree();
            quotedText = _lexer.getNextToken();
            _lexer.matchTerminal(quotedText, 0);
            costText = _lexer.getNextToken();
            _lexer.matchTerminal(costText, 0);
            token = _lexer.getNextToken();
            _lexer.matchTerminal(token, 2);
            // The input gives code before cost, but the constructor takes costText before
            // quotedText.
            JBurgRule rule = new JBurgRule(nonTerminalToken,
                                           returnType,
                                           costText, quotedText,
                                           node);
            JBurgToken nodeToken = node.value;
            // A root terminal files the rule for matching that terminal. A root non-terminal makes
            // a chain rule, filed on the non-terminal's own vector instead.
            if (nodeToken.getType() == 3)
            {
                JBurgToken rootNode = node.value;
                rootNode.getVector().addElement(rule);
                _terminals.put(rootNode, rootNode);
            }
            else if (node.value.getType() == 4)
            {
                node.value.getVector().addElement(rule);
                rule._isChain = true;
            }
        }
    }

    /**
     * Builds a node from the next token. A non-terminal is always a leaf. Any other token takes
     * one or two parenthesized subtrees, separated by a comma. For "ADD(reg, CONST)" the result is
     * ADD with leaf reg on the left and leaf CONST on the right.
     */
    TreeNode
        parseTree() throws IOException
    {
        TreeNode retval = new TreeNode();
        JBurgToken token = _lexer.getNextToken();
        retval.value = token;
        if (token.getType() == 4)
        {
            return retval;
        }
        token = _lexer.getNextToken();
        if (token.getType() != 6)
        {
            // A token that is not '(' belongs to the caller, such as the ')' after a leaf inside a
            // parenthesized list, so it is pushed back for the caller to read.
            _lexer.pushBack();
            return retval;
        }
        retval.left = parseTree();
        token = _lexer.getNextToken();
        if (token.getType() == 7)
        {
            return retval;
        }
        _lexer.matchTerminal(token, 5);
        retval.right = parseTree();
        token = _lexer.getNextToken();
        _lexer.matchTerminal(token, 7);
        return retval;
    }

    /**
     * Returns a sorted copy of the terminals that root some rule, so the generated case order does
     * not depend on hash order. Terminals that appear only inside trees are not included.
     */
    public Iterator
    terminalEnum()
    {
        Vector v = new Vector();
        for (Iterator i = _terminals.keySet().iterator(); i.hasNext(); /* empty */)
        {
            v.add(i.next());
        }
        Collections.sort(v);
        return v.iterator();
    }

    protected JBurgLexer _lexer;
    protected HashMap _terminals = new HashMap();
    protected PushbackInputStream _pis;
}
