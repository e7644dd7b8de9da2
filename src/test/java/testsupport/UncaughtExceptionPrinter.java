package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM a default uncaught-exception handler before any test runs. AppCenter's crash
 * handler (installed by MyApplication) chains to the default handler and only when there is none
 * ends the process; background work that an earlier test's application left running (its config
 * fetch) would otherwise end the whole test JVM when it fails after Robolectric reset that test's
 * environment. The exception is printed.
 */
public class UncaughtExceptionPrinter extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // A handler that is already set is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // The handler only prints, so the failing thread ends while the JVM goes on.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("Uncaught in " + thread.getName() + ":");
                e.printStackTrace();
            });
        }
    }
}
