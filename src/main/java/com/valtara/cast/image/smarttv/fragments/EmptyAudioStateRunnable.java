/*
 * Posted for an AudioFragment.MediaLoadTask to show the no-audio state once loading has left the
 * fragment's list empty. It acts only when the list is non-null and empty: the host activity hides
 * its own empty state and ads, the list view is hidden, and the no-media layout shows the no-audio
 * text.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.view.View;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;

public final class EmptyAudioStateRunnable implements Runnable {
    public final AudioFragment.MediaLoadTask task;

    public EmptyAudioStateRunnable(AudioFragment.MediaLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AudioFragment.MediaLoadTask mediaLoadTask = task;

        try {
            if (mediaLoadTask.fragment.mediaList != null && mediaLoadTask.fragment.mediaList.isEmpty()) {
                if (mediaLoadTask.fragment.host != null) {
                    ((MediaActivity) mediaLoadTask.fragment.host).hideEmptyState();
                    ((MediaActivity) mediaLoadTask.fragment.host).hideAds();
                }
                mediaLoadTask.fragment.recyclerView.setVisibility(View.GONE);
                mediaLoadTask.fragment.noMediaLayout.setVisibility(View.VISIBLE);
                mediaLoadTask.fragment.noMediaText.setText(mediaLoadTask.fragment.activity.getResources().getString(R.string.str_no_audio_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
