package logging;

import app.cymeren.core.WhisperLog;

/** Logs a caught throwable at debug level. */
public final class Log {
    private Log() {
    }

    public static void d(Throwable throwable) {
        // String.valueOf turns a null throwable into "null" instead of throwing.
        WhisperLog.debug("Log", String.valueOf(throwable), throwable);
    }
}
