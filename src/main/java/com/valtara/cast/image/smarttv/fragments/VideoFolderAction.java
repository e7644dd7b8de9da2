/*
 * Serves as the VideoAdapter album click listener for a VideoFragment, which attaches its one
 * instance to folder-grid adapters of type 7.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.VideoAdapter;

/** @noinspection deprecation, deprecation, deprecation */
@SuppressWarnings({"deprecation", "deprecation", "deprecation"})
public final class VideoFolderAction implements VideoAdapter.AlbumClickListener {
    public final VideoFragment fragment;

    public VideoFolderAction(VideoFragment fragment) {
        this.fragment = fragment;
    }

}
