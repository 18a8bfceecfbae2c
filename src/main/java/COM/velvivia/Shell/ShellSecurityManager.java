package COM.velvivia.Shell;

import java.security.Permission;

/**
 * The security manager that the Shell installs. It refuses System.exit, so that a command cannot
 * end the virtual machine under the Shell, until allowExit() has been called (as shutdown does).
 * Everything else is permitted.
 */
public class ShellSecurityManager extends SecurityManager {
    /**
     * volatile, so an allowExit in one thread is seen by checkExit in every other.
     */
    private volatile boolean exit_allowed;

    public void allowExit() {
        exit_allowed=true;
    }

    public void checkExit(int status) {
        if (!exit_allowed)
            throw new SecurityException("System.exit("+status+") refused: use shutdown to end the VM");
    }

    /**
     * An empty check permits every other permission, including replacing this manager.
     */
    public void checkPermission(Permission perm) {
    }

    public void checkPermission(Permission perm,Object context) {
    }
}
