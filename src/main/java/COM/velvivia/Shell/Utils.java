package COM.velvivia.Shell;

import COM.velvivia.pvm.VM;

import java.util.StringTokenizer;

/**
 * Utils is a collection of miscellaneous text formatting functions.
 *
 */
public class
Utils {
 /**
  * Length of one timer tick in microseconds, used to turn tick counts into time.
  */
 private static final int microsPerTick=VM.tickPeriod();

    /**
     * Wraps text to lines of approximately width length.
     **/
    public static String wrapText(String text,int width) {
        String nl=System.getProperty("line.separator");
        StringBuffer retbuf=new StringBuffer(text.length());
        int cur=0;
        StringTokenizer st=new StringTokenizer(text);
        while (st.hasMoreTokens()) {
            String word=st.nextToken();
            // The +1 counts the separating space; a word longer than width still goes on a line of
            // its own.
            if (cur+word.length()+1 > width) {
                // dump over to next line
                retbuf.append(nl);
                retbuf.append(word);
                cur=word.length();
            } else {
                // Writes no space before the first word; after a wrap the space comes after the
                // line break.
                if (retbuf.length() != 0) {
                    retbuf.append(' ');
                    cur++;
                }
                retbuf.append(word);
                cur += word.length();
            }
        }
        return retbuf.toString();
    }

    /**
     * Pad a string the width specified.  Negative widths imply padding on the
     * right of the string.
     **/
    public static String padTo(int numlen,String str) {
        int len=numlen < 0 ? -numlen : numlen;
        if (str.length() > len) {
            // exceed width - well that's just too bad
            return str.substring(0,len-2)+"..";
        }

        while (str.length() < len) {
            if (numlen < 0)
                str=str+" ";
            else
                str=" "+str;
        }
        return str;
    }

    /**
     * Pad a double to the width specified.  Negative widths imply padding on the
     * right of the string.  The number will drop precision if there isn't
     * enough room.
     **/
    public static String padTo(int numlen,int precision,double num) {
        int len=numlen < 0 ? -numlen : numlen;
        String str=num+"";
        int idx=str.indexOf('.');
        if (idx < 0)
            // no fraction, contract to long
            return padTo(numlen,(long)num);
        // Keeps precision digits after the point, e.g. 3.14159 at precision 2 gives "3.14".
        if (idx+precision+1 <= str.length())
            str=str.substring(0,idx+precision+1);
        else
            str=str.substring(0,Math.min(idx+precision,str.length()));

        while (str.length() < len) {
            // pad with spaces
            if (numlen < 0)
                str=str+" ";
            else
                str=" "+str;
        }
        // if we can fit all significant, short circuit
        if (str.length()==len)
            return str;

        idx=str.indexOf('.');
        if (idx > 0)
            str=str.substring(0,idx);
        // When the number does not fit, the fraction is dropped and the integer part is padded
        // with suffix scaling.
        if (idx==0)
            str="0";

        return padTo(numlen,new Long(str).longValue());
    }

    /**
     * Pad a integer the width specified.  Negative widths imply padding on the
     * right of the string.
     **/
    public static String padTo(int numlen,long num) {
        int len=numlen < 0 ? -numlen : numlen;
        String str=num+"";

        while (str.length() < len) {
            // pad with spaces
            if (numlen < 0)
                str=str+" ";
            else
                str=" "+str;
        }
        // if we can fit all significant, short circuit
        if (str.length()==len)
            return str;

        String[] suffix={"","K","M","G","T","P" };

        // scale down by 1024ths
        long base=num;
        for (int i=0;i<suffix.length;i++) {
            // Divides by 1024 until the digits plus suffix fit, e.g. 123456 at width 4 gives
            // "120K".
            if (len >= str.length()+suffix[i].length())
                return padTo(numlen,str+suffix[i]);
            base = base / 1024L;
            str=new String((base+""));
        }
        return padTo(numlen,str);
    }


    /**
     * Return the length of time from the timer tick duration
     */
    public static String printDuration(long duration) {
        // Ticks become microseconds; each unit below is taken modulo the next larger one.
        duration=duration*microsPerTick;
        long years=duration / (1000L * 1000L * 60L * 60L * 24L * 365L);
        long days=duration / (1000L * 1000L * 60L * 60L * 24L) % 365L;
        long hours=duration / (1000L * 1000L * 60L * 60L) % 24L;
        long mins=duration / (1000L * 1000L * 60L) % 60L;
        long secs=duration / (1000L * 1000L) % 60L;
        long msecs=duration / (1000L) % 1000L;

        String ret="";
        if (years > 0)
            ret+=years+"y ";
        if (days > 0)
            ret+=days+"d ";
        if (hours > 0)
            ret+=hours+"h ";
        if (mins > 0)
            ret+=mins+"m ";
        if (secs > 0)
            ret+=secs+"s ";
        // Zero units are left out, but milliseconds are always shown, e.g. "0ms".
        return ret+msecs+"ms";
    }

    /**
     * Return the length of time from the timer tick duration scaled
     * to fit in the field width.
     */
    public static String printDuration(int numlen,long duration) {
        int len=numlen < 0 ? -numlen : numlen;
        duration=duration*microsPerTick;

        String ret=duration+"us";

        // Tries ever coarser units, truncating each time, until the text fits the width.
        if (ret.length() <= len)
            return padTo(numlen,ret);

        duration=duration / (1000L);
        ret=duration+"ms";
        if (ret.length() <= len)
            return padTo(numlen,ret);

        duration=duration / (1000L);
        ret=duration+"s";
        if (ret.length() <= len)
            return padTo(numlen,ret);

        duration=duration / 60L;
        ret=duration+"m";
        if (ret.length() <= len)
            return padTo(numlen,ret);

        duration=duration / 60L;
        ret=duration+"h";
        if (ret.length() <= len)
            return padTo(numlen,ret);

        duration=duration / 24L;
        ret=duration+"d";
        if (ret.length() <= len)
            return padTo(numlen,ret);

        // Years come from days before the week division; if even weeks don't fit, years are
        // returned unpadded.
        long years=duration / 365L;
        duration=duration / 7L;
        ret=duration+"w";
        if (ret.length() <= len)
            return padTo(numlen,ret);
        return years+"y";
    }
}
