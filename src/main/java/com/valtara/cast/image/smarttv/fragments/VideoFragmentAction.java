/*
 * Serves as the VideoAdapter video click listener for a VideoFragment, which attaches its one
 * instance to video-list adapters of type 1.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.VideoAdapter;

/** @noinspection deprecation, deprecation, deprecation */
@SuppressWarnings({"deprecation", "deprecation", "deprecation"})
public final class VideoFragmentAction implements VideoAdapter.VideoClickListener {
    public final VideoFragment fragment;

    public VideoFragmentAction(VideoFragment fragment) {
        this.fragment = fragment;
    }

}
