/*
 * A Runnable that shows the "no video found" state after a video load task finds nothing. It acts
 * only when the fragment's list exists and is empty. It then asks the hosting MediaActivity to
 * hide its empty state and ads, hides the recycler view, and shows the no-media layout. The text
 * comes from the fragment's activity resources, and any exception is printed and swallowed.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.view.View;

import callbacks.ActivityHost;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;

public final class VideoEmptyStateRunnable implements Runnable {
    public final VideoFragment.VideoLoadTask task;

    public VideoEmptyStateRunnable(VideoFragment.VideoLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        VideoFragment.VideoLoadTask task = this.task;
        try {
            VideoFragment ownerFragment = task.fragment;
            VideoFragment videoFragment = ownerFragment;
            // A null list is left alone; only a list with zero items triggers the switch.
            if (videoFragment.mediaList != null && videoFragment.mediaList.isEmpty()) {
                ActivityHost host = ownerFragment.host;
                // Both host calls share this single null check, so with no host neither the empty
                // state nor the ads are touched, but the views below still switch.
                if (host != null) {
                    ((MediaActivity) host).hideEmptyState();
                    ((MediaActivity) ownerFragment.host).hideAds();
                }
                ownerFragment.recyclerView.setVisibility(View.GONE);
                ownerFragment.noMediaLayout.setVisibility(View.VISIBLE);
                // The string is looked up through the fragment's activity field rather than
                // through the fragment itself.
                ownerFragment.noMediaText.setText(ownerFragment.activity.getResources().getString(R.string.str_no_video_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
