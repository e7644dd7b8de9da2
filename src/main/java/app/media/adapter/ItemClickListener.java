/*
 * Handles a click on one ImageAdapter row. When the adapter has a listener, it shows an
 * interstitial through PermissionHelper.helper and passes an ImageSelectAction for the clicked
 * position; then it moves the adapter's selection to that position and rebinds every row.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;
import com.valtara.cast.image.smarttv.activities.ImageSelectAction;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

public final class ItemClickListener implements View.OnClickListener {
        public final ImageAdapter adapter;
        /**
         * Row index captured when the row was bound.
         */
        public final int position;

        public ItemClickListener(ImageAdapter imageAdapter, MediaModel media,int i) {
            this.adapter = imageAdapter;
            this.position = i;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onClick(View view) {
            ImageAdapter.ImageListener imageListener = this.adapter.itemListener;
            int selectedPosition = this.position;
            if (imageListener != null) {
                // The cast holds because ImageAdapter's constructor takes an
                // ImageSelectionListener; that listener's activity hosts the interstitial.
                ImagePlayerActivity.ImageSelectionListener listener = (ImagePlayerActivity.ImageSelectionListener) imageListener;
                PermissionHelper.AdManager adManager = PermissionHelper.helper;
                adManager.showInterstitial(listener.activity,new ImageSelectAction(listener, selectedPosition),false);
            }
            // The selection moves whether or not a listener is set.
            this.adapter.selectedPosition = selectedPosition;
            this.adapter.notifyDataSetChanged();
        }
}
