/*
 * A Runnable that shows the "no image found" state once an image load task has finished with no
 * results. It does this only when the task's fragment holds a list that exists and is empty. In
 * that case it hides the media grid, shows the no-media layout with its text, and asks the hosting
 * MediaActivity to hide its empty state and its ads. Any exception raised along the way is printed
 * and swallowed.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.view.View;
import callbacks.ActivityHost;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;

public final class ImageEmptyStateRunnable implements Runnable {
    public final ImageFragment.MediaLoadTask task;

    public ImageEmptyStateRunnable(ImageFragment.MediaLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ImageFragment.MediaLoadTask mediaLoadTask = this.task;
        // Any failure while changing views or reading resources is caught and only printed, so
        // this Runnable never throws to whoever runs it.
        try {
            ImageFragment imageFragment = mediaLoadTask.fragment;
            ImageFragment fragment = imageFragment;
            // A null list does not count as empty, so a list that was never set leaves the screen
            // unchanged.
            if (fragment.mediaList != null && fragment.mediaList.isEmpty()) {
                ActivityHost host = imageFragment.activityHost;
                if (host != null) {
                    ((MediaActivity) host).hideEmptyState();
                }
                // The grid is set to GONE rather than INVISIBLE, so it takes no space and the
                // no-media layout can fill the area.
                imageFragment.mediaRecyclerView.setVisibility(View.GONE);
                imageFragment.noMediaLayout.setVisibility(View.VISIBLE);
                // The host is read again before hiding ads; each call to the host is guarded on
                // its own.
                ActivityHost host2 = imageFragment.activityHost;
                if (host2 != null) {
                    ((MediaActivity) host2).hideAds();
                }
                imageFragment.noMediaText.setText(imageFragment.getResources().getString(R.string.str_no_image_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
