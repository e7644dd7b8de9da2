package com.valtara.cast.image.smarttv.activities;

import com.valtara.cast.image.smarttv.utils.PermissionHelper;

/**
 * After the ad gate: shows the tapped thumbnail's picture here and on the TV.
 */
public final class ImageSelectAction implements PermissionHelper.AdManager.ActionCallback {
    public final ImagePlayerActivity.ImageSelectionListener listener;
    public final int position;

    public ImageSelectAction(ImagePlayerActivity.ImageSelectionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onComplete() {
        // position is the index stored when this callback was built; it is shown only after the ad
        // gate calls onComplete.
        listener.activity.showImage(position);
    }
}
