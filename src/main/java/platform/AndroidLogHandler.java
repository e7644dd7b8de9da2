/*
 * Sends WhisperLog output to android.util.Log at the matching priority, prefixing each tag with
 * the app's package name.
 */
package platform;

import android.content.Context;
import android.util.Log;

import app.cymeren.core.WhisperLog;

/** WhisperLog sink that writes to the Android log, tagged with the app's package. */
public final class AndroidLogHandler implements WhisperLog.LogSink {
    public final String prefix;

    public AndroidLogHandler(Context context) {
        // With package a.b, the tag MdnsExplorer becomes a.b:MdnsExplorer; a null context leaves
        // tags unprefixed.
        this.prefix = context != null ? context.getPackageName() + ":" : "";
    }

    @Override
    public void info(String tag, String message, Exception e) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(prefix + tag, String.valueOf(message), e);
    }

    /**
     * flush() and close() do nothing here, because every call goes straight to Log.
     */
    @Override
    public void flush() {
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        Log.e(prefix + tag, String.valueOf(message), e);
    }

    @Override
    public void close() {
    }

    @Override
    public void warn(String tag, String message, Exception e) {
        Log.w(prefix + tag, String.valueOf(message), e);
    }

    @Override
    public void debug(String tag, String message, Throwable e) {
        Log.d(prefix + tag, String.valueOf(message), e);
    }

    @Override
    public String toString() {
        return "AndroidLogHandler(" + prefix + ")";
    }
}
