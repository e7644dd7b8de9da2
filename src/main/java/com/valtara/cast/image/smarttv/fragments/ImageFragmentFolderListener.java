/*
 * Keeps the ImageFragment it belongs to; showMedia sets it as the adapter's album click listener
 * for folders.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.ImageAdapter2;

public final class ImageFragmentFolderListener implements ImageAdapter2.AlbumClickListener {
    public final ImageFragment fragment;

    public ImageFragmentFolderListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

}
