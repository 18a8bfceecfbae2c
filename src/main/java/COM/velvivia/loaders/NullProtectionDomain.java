package COM.velvivia.loaders;

import java.security.CodeSource;
import java.security.ProtectionDomain;

/**
 * <CODE>NullProtectionDomain</CODE> is a ProtectionDomain without static permissions,
 * used by the ClassLoaders for java.* and COM.velvivia.* classes.
 *
 **/

public class NullProtectionDomain extends ProtectionDomain
  {
  NullProtectionDomain(CodeSource cs)
    {
    // A null permission collection is passed, and the code source is kept as given.
    super(cs, null);
    }
  }
