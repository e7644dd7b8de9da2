/*
 * Static wrappers over two Android calls: querying historical process exit reasons and setting an
 * editor's initial surrounding text.
 */
package mediarouter.compat;

import android.app.ActivityManager;
import android.view.inputmethod.EditorInfo;

import java.util.List;

public final class CompatHelper {

    public static List getProcessExitReasons(ActivityManager activityManager) {
        // A null package with pid 0 and a maximum of 0 requests every recorded exit for the
        // calling package.
        return activityManager.getHistoricalProcessExitReasons(
                null, 0, 0);
    }

    public static void setInitialSubText(EditorInfo editorInfo, CharSequence subText) {
        // Offset 0 places subText at the start of the editor's text.
        editorInfo.setInitialSurroundingSubText(subText, 0);
    }
}
