/*
 * Gives one interface over content committed by an input method. It is backed by the framework
 * InputContentInfo on API 25 and up, or on older releases by a stored content URI, description and
 * link URI. Callers read these values and call requestPermission through impl without checking the
 * API level themselves. On the legacy backing there is no info object and the permission request
 * does nothing.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContent {
    public final InputContentImpl impl;

    public InputContent(Uri uri, ClipDescription clipDescription, Uri uri2) {
        // The API level picks the backing once, at construction; later calls never check it again.
        this.impl = Build.VERSION.SDK_INT >= 25 ? new InputContentApi25(uri, clipDescription, uri2) : new InputContentLegacy(uri, clipDescription, uri2);
    }

    /**
     * Wraps an existing framework-backed instance, as ContentConnection does for content arriving
     * from an input method.
     */
    public InputContent(InputContentApi25 inputContentApi25) {
        this.impl = inputContentApi25;
    }

    public interface InputContentImpl {
        ClipDescription getDescription();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();

        /**
         * Returns the framework object when there is one and null otherwise, so callers must
         * handle null.
         */
        Object getInfoObject();
    }

    public static final class InputContentApi25 implements InputContentImpl {
        public final InputContentInfo inputContentInfo;

        /**
         * Takes the info object untyped; anything other than an InputContentInfo throws
         * ClassCastException here.
         */
        public InputContentApi25(Object obj) {
            this.inputContentInfo = (InputContentInfo) obj;
        }

        public InputContentApi25(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.inputContentInfo = new InputContentInfo(uri, clipDescription, uri2);
        }

        @Override
        public final Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }

        @Override
        public final ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }

        @Override
        public final Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }

        @Override
        public final Object getInfoObject() {
            return this.inputContentInfo;
        }

        @Override
        public final void requestPermission() {
            // Delegates to the framework; ConnectDialogCallback catches any exception from this
            // call and reports failure.
            this.inputContentInfo.requestPermission();
        }
    }

    public static final class InputContentLegacy implements InputContentImpl {
        public final ClipDescription clipDescription;
        public final Uri contentUri;
        public final Uri linkUri;

        public InputContentLegacy(Uri uri, ClipDescription clipDescription2, Uri uri2) {
            this.contentUri = uri;
            this.clipDescription = clipDescription2;
            this.linkUri = uri2;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.clipDescription;
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public final Object getInfoObject() {
            // No framework object exists on this path.
            return null;
        }

        /**
         * Does nothing, so callers go on as though the request succeeded.
         */
        @Override
        public final void requestPermission() {
        }
    }
}
