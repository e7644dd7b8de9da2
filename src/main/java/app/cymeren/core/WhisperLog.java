package app.cymeren.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * Log with pluggable sink. Features a default logger calling Java.
 */
public final class WhisperLog {
    /**
     * Any replacement sink must implement every method; the static helpers forward to it
     * unchanged.
     */
    public interface LogSink {
        void info(String tag, String message, Exception e);

        void flush();

        void error(final String tag, final String message, final Throwable e);

        void close();

        void warn(final String tag, final String message, final Exception e);

        void debug(final String tag, final String message, final Throwable e);

        enum TimerEvent {
            COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER, ADD_TIMER, RECORD
        }
    }

    // Internal sink
    public static volatile LogSink logger = new LogSink() {
        @Override
        public void info(String tag, String message, Exception e) {
            Logger.getLogger("CymeRen").info(formatMessage(tag, message, e));
        }

        @Override
        public void flush() {

        }

        @Override
        public void error(String tag, String message, Throwable e) {
            Logger.getLogger("CymeRen").severe(formatMessage(tag, message, e));
        }

        @Override
        public void close() {

        }

        @Override
        public void warn(String tag, String message, Exception e) {
            Logger.getLogger("CymeRen").warning(formatMessage(tag, message, e));
        }

        @Override
        public void debug(String tag, String message, Throwable e) {
            Logger.getLogger("CymeRen").fine(formatMessage(tag, message, e));
        }

        // With a throwable, the stack trace follows the tag and message on a new line; without
        // one, only "tag - message" is returned.
        private String formatMessage(String tag, String message, Throwable e) {
            String base = tag + " - " + message;
            if (e != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                sw.write(tag);
                sw.write(" - ");
                sw.write(message);
                sw.write("\n");
                e.printStackTrace(pw);
                pw.flush();
                return sw.toString();
            }
            return base;
        }
    };

    /**
     * Closes the logger currently being used.
     */
    public static void close() {
        // Every helper checks for null, so setting the sink to null turns logging off instead of
        // throwing.
        if (logger != null) {
            logger.close();
        }
    }

    /**
     * Logs a message intended for debug
     *
     * @param tag     The logger tag.
     * @param message The message to log.
     * @param e       The <code>Throwable</code> to log.
     */
    public static void debug(final String tag, final String message,
                             final Throwable e) {
        if (logger != null) {
            logger.debug(tag, message, e);
        }
    }

    /**
     * Logs a message intended for error situation
     *
     * @param tag     The logger tag.
     * @param message The message to log.
     * @param e       The <code>Throwable</code> to log.
     */
    public static void error(final String tag, final String message,
                             final Throwable e) {
        if (logger != null) {
            logger.error(tag, message, e);
        }
    }

    /**
     * Logs a message intended for info
     *
     * @param tag     The logger tag.
     * @param message The message to log.
     * @param e       The <code>Throwable</code> to log.
     */
    public static void info(String tag, String message, Exception e) {
        if (logger != null) {
            logger.info(tag, message, e);
        }
    }

    /**
     * Reports a timer event to the sink. Events with an empty tag or a tag
     * containing "amzn.reg" are ignored.
     */
    public static void flushTimer(final String tag, final LogSink.TimerEvent timerEvent,
                                  final double value) {
        // Only flushes the sink; the event type and value are not passed on.
        if (tag != null && tag.length() != 0 && !tag.contains("amzn.reg") && logger != null) {
            logger.flush();
        }
    }

    /**
     * Logs a message indicating failure of a non-fatal task.
     *
     * @param tag     The logger tag.
     * @param message The message to log.
     * @param e       The <code>Exception</code> to log.
     */
    public static void warn(final String tag, final String message,
                            final Exception e) {
        if (logger != null) {
            logger.warn(tag, message, e);
        }
    }
}
