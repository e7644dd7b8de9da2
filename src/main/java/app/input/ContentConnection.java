/*
 * Intercepts an input method's commitContent on a wrapped connection and offers the content to the
 * callback first. The wrapped connection's own handling runs only when the callback returns false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentConnection extends InputConnectionWrapper {
    public final CommitContentListener callback;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContent inputContent;
        // On API 25 and up the framework object is wrapped; for null input, or below API 25, the
        // callback receives null.
        if (inputContentInfo == null) {
            inputContent = null;
        } else if (Build.VERSION.SDK_INT >= 25) {
            inputContent = new InputContent(new InputContent.InputContentApi25(inputContentInfo));
        } else {
            inputContent = null;
        }
        return ((ConnectDialogCallback) this.callback).commitContentToView(inputContent, i, bundle) || super.commitContent(inputContentInfo, i, bundle);
    }

    public ContentConnection(InputConnection inputConnection, ConnectDialogCallback callback) {
        // Passing false keeps the wrapper immutable, so its target cannot be swapped later.
        super(inputConnection, false);
        this.callback = callback;
    }
}
