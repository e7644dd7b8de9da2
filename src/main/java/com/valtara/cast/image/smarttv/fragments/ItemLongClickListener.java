/*
 * Adapter listener holding its AudioFragment; displayMedia sets it as activityListener on each
 * type-3 track adapter.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.MediaAdapter;

public final class ItemLongClickListener implements MediaAdapter.ActivityListener {
    public final AudioFragment fragment;

    public ItemLongClickListener(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }
}
