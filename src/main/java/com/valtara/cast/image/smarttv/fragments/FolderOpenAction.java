/*
 * Runs once a PermissionHelper action completes for a tapped folder item: it titles the host
 * activity with the folder name, switches the host to its content view and starts an
 * AudioFragment.MediaLoadTask for the folder's bucket id.
 */
package com.valtara.cast.image.smarttv.fragments;

import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

public final class FolderOpenAction implements PermissionHelper.AdManager.ActionCallback {
    public final ItemClickListener owner;
    public final MediaModel model;

    public FolderOpenAction(ItemClickListener owner, MediaModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final void onComplete() {
        MediaModel model = this.model;
        String media_folder_name = model.getMedia_folder_name();

        ItemClickListener owner = this.owner;
        // The name becomes the title only when it is non-null, non-empty and not the literal text
        // null; otherwise the previous title stays.
        if (media_folder_name != null && !model.getMedia_folder_name().isEmpty() && !model.getMedia_folder_name().equalsIgnoreCase("") && !model.getMedia_folder_name().equalsIgnoreCase("null")) {
            if (owner.fragment.host != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(model.getMedia_folder_name());
                ((MediaActivity) owner.fragment.host).setTitle(sb.toString());
            }
        }

        if (owner.fragment.host != null) {
            ((MediaActivity) owner.fragment.host).showContent();
        }
        (owner.fragment.new MediaLoadTask(model.getBucket_id())).execute();
    }
}
