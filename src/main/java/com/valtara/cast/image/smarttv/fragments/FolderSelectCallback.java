/*
 * When an action completes, this callback titles the hosting MediaActivity with the chosen
 * folder's name. It then switches the activity to its content view and starts a MediaLoadTask for
 * that folder's bucket id on the ImageFragment reached through the owner. The title is set only
 * for a folder name that passes the checks; the content switch and the load always run.
 */
package com.valtara.cast.image.smarttv.fragments;

import callbacks.ActivityHost;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.models.MediaModel;

import com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback;

/**
 * Holds the listener whose fragment is updated and the MediaModel of the folder that was picked.
 */
public final class FolderSelectCallback implements ActionCallback {
    public final ImageFragmentFolderListener owner;
    public final MediaModel model;

    public FolderSelectCallback(ImageFragmentFolderListener owner, MediaModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void onComplete() {
        MediaModel model = this.model;
        // A name that is null, has zero length, or is the literal text "null" in any letter case
        // (for example "NULL") leaves the current title in place.
        if(model.getMedia_folder_name() != null
                && !model.getMedia_folder_name().isEmpty()
                && !model.getMedia_folder_name().equalsIgnoreCase("")
                && !model.getMedia_folder_name().equalsIgnoreCase("null")) {
            // With no host activity attached, the title step is skipped and the rest of the method
            // still runs.
            ActivityHost activityHost = this.owner.fragment.activityHost;
            if (activityHost != null) {
                String title = "" + model.getMedia_folder_name();
                ((MediaActivity) activityHost).setTitle(title);
            }
        }
        ActivityHost host = this.owner.fragment.activityHost;
        if (host != null) {
            ((MediaActivity) host).showContent();
        }
        ImageFragment fragment = this.owner.fragment;
        // MediaLoadTask is an inner class, so it must be created through the fragment instance;
        // execute gets an empty Void array because the bucket id is already passed to the
        // constructor.
        fragment.new MediaLoadTask(model.getBucket_id()).execute(new Void[0]);
    }
}
