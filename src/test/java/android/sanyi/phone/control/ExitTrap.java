/*
 * Installs itself once as the JVM's security manager and lets every permission through. The one
 * exception is an exit asked for with the app's package on the stack: checkExit records the status
 * and throws Trapped, so the process goes on and the caller sees an exception instead.
 */
package android.sanyi.phone.control;

import java.security.Permission;

/**
 * Keeps the test JVM alive: a System.exit asked for by the app's own code throws Trapped and
 * records its status; every other exit and permission passes.
 */
public class ExitTrap extends SecurityManager {

	/** Thrown in place of the process exit the app asked for. */
	public static class Trapped extends SecurityException {
		public final int status;

		Trapped(int status) {
			super("exit " + status);
			this.status = status;
		}
	}

	/** Status of the last exit the app asked for since install(), or null. */
	public static volatile Integer status;

	@SuppressWarnings("removal")
	public static synchronized void install() {
		// Cleared on every install, so each test sees only the exits of its own run.
		status = null;
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkExit(int exitStatus) {
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			String cls = e.getClassName();
			// The frame of checkExit itself belongs to ExitTrap, hence the second test. Test
			// classes share the package prefix, so an exit with a test frame on its stack is
			// trapped too.
			if (cls.startsWith("android.sanyi.phone.control.") && !cls.startsWith(ExitTrap.class.getName())) {
				status = exitStatus;
				throw new Trapped(exitStatus);
			}
		}
	}
}
