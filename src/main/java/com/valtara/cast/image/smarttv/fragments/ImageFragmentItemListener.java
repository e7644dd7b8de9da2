/*
 * Keeps the ImageFragment it belongs to; showMedia sets it as the adapter's image click listener
 * in image mode.
 */
package com.valtara.cast.image.smarttv.fragments;

import app.media.adapter.ImageAdapter2;

public final class ImageFragmentItemListener implements ImageAdapter2.ImageClickListener {
    public final ImageFragment fragment;

    public ImageFragmentItemListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

}
