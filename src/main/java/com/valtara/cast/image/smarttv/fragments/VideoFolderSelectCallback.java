/*
 * When an action completes, this callback titles the hosting MediaActivity with the chosen video
 * folder's name. It then switches the activity to its content view and starts a VideoLoadTask for
 * the folder's bucket id on the VideoFragment reached through the VideoFolderAction owner. The
 * title is set only for a valid folder name; the content switch and the load always run.
 */
package com.valtara.cast.image.smarttv.fragments;

import callbacks.ActivityHost;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.models.MediaModel;

import com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback;

public final class VideoFolderSelectCallback implements ActionCallback {
    public final VideoFolderAction owner;
    public final MediaModel model;

    public VideoFolderSelectCallback(VideoFolderAction owner, MediaModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void onComplete() {
        MediaModel model = this.model;
        // A name that is null, has zero length, or is the text "null" in any letter case keeps the
        // existing title.
        if(model.getMedia_folder_name() != null
                && !model.getMedia_folder_name().isEmpty()
                && !model.getMedia_folder_name().equalsIgnoreCase("")
                && !model.getMedia_folder_name().equalsIgnoreCase("null")) {
            ActivityHost host = this.owner.fragment.host;
            if (host != null) {
                String title = "" + model.getMedia_folder_name();
                ((MediaActivity) host).setTitle(title);
            }
        }
        String bucketId = model.getBucket_id();
        VideoFragment videoFragment = this.owner.fragment;
        // Without an attached host the content view is not shown, but the load task below still
        // starts.
        ActivityHost host = videoFragment.host;
        if(host != null) {
            ((MediaActivity) host).showContent();
        }
        // VideoLoadTask is an inner class, so it is built through the fragment instance; the
        // bucket id is read from the model again here and passed to its constructor.
        videoFragment.new VideoLoadTask(model.getBucket_id()).execute(new Void[0]);
    }
}
