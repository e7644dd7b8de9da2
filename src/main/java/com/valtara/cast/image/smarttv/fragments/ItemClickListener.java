/*
 * Adapter click listener holding its AudioFragment; displayMedia sets it as fragmentListener on
 * type-6 adapters.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.MediaAdapter;

public final class ItemClickListener implements MediaAdapter.FragmentListener {
    public final AudioFragment fragment;

    public ItemClickListener(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }
}
