package COM.velvivia.util;

import java.net.URL;
import java.net.URLConnection;

/**
 *  A URLConnection that can be explicitly disconnected.
 */
public abstract class DaemonURLConnection extends URLConnection
{
   /**
    * Only records the URL; no connection is opened here.
    */
   protected DaemonURLConnection(URL url) { super(url); }
   public abstract void disconnect();
} // DaemonURLConnection
