package app.input;

import android.os.Bundle;

/**
 * Receives content an input method commits (ContentConnection hands it on before the wrapped
 * connection).
 */
public interface CommitContentListener {
    /**
     * Like InputConnection.commitContent, true means the content was handled.
     */
    boolean commitContentToView(InputContent inputContent, int flags, Bundle opts);
}
