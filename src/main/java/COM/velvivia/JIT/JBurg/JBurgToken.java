/*
 * Holds one grammar token: a type code from the constants below, an optional int and string value,
 * and a Vector created on first use. JBurgRule uses a LHS token's vector for the chained rules it
 * writes after a match, and uses a nonterminal's int value as its number in written names. equals
 * and hashCode both combine type, int value and string, so equal tokens hash alike, while
 * compareTo orders by printed text.
 */
package COM.velvivia.JIT.JBurg;

import java.util.Vector;

public class JBurgToken implements Comparable<JBurgToken>
{
   public JBurgToken(int t)
   {
      _type = t;
   }

   public JBurgToken(int t, int iv)
   {
      _type = t;
      _intValue = iv;
   }

   public JBurgToken(int t, String sv)
   {
      _type = t;
      _stringValue = sv;
   }

   public int getType()
   {
      return _type;
   }

   public void setType(int t)
   {
      _type = t;
   }
    
   public int getIntValue()
   {
      return _intValue;
   }

   public void setIntValue(int i)
   {
      _intValue = i;
   }

   public Vector getVector()
   {
      // The vector belongs to this object, so equal but distinct tokens keep separate lists.
      if (_vector == null)
         _vector = new Vector();
      return _vector;
   }
    
   public int hashCode()
   {
      int retval = _type + _intValue;
      if (_stringValue != null)
         retval += _stringValue.hashCode();
      return retval;
   }

   public boolean equals(Object o)
   {
      JBurgToken t = (JBurgToken)o;
      if (t.getType() ==_type &&
          t.getIntValue() == _intValue &&
          (t._stringValue == null ? _stringValue == null
                                  : t._stringValue.equals(_stringValue)))
         return true;
      return false;
   }
   
   public String toString()
   {
      String retval;

      switch (_type)
      {
         case QUOTEDTEXT: { retval = "QUOTEDTEXT " + _stringValue ; break; }
         case COLON:      { retval = ":";                            break; }
         case SEMI:       { retval = ";";                            break; }
         case TERMINAL:   { retval = _stringValue;                   break; }
         case NONTERMINAL:{ retval = _stringValue;                   break; }
         case COMMA:      { retval = "COMMA";                        break; }
         case LPAREN:     { retval = "(";                            break; }
         case RPAREN:     { retval = ")";                            break; }
         case EOF:        { retval = "EOF";                          break; }
         default:         { retval = "INTERNAL ERROR -- unknown token type" + _type;             }
      }

      return retval;
   }
    
   public int compareTo(JBurgToken that)
   {
      // Because it compares printed text, it returns 0 for a terminal and a nonterminal with the
      // same name, though equals treats them as different.
      return this.toString().compareTo(that.toString());
   }
    
   public static final int QUOTEDTEXT = 0;
   public static final int COLON      = 1;
   public static final int SEMI       = 2;
   public static final int TERMINAL   = 3;
   public static final int NONTERMINAL= 4;
   public static final int COMMA      = 5;
   public static final int LPAREN     = 6;
   public static final int RPAREN     = 7;
   public static final int EOF        = 8;
   
   /**
    * Stays -1 unless a constructor or setter supplies a value.
    */
   protected int _type = -1;
   protected int _intValue = -1;
   public String _stringValue;
   protected Vector _vector;
}
