package com.valtara.cast.image.smarttv.nativeTemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import templates.TemplateStyle;

/**
 * Frame that shows a native ad (Google native-templates view). It keeps the style and the ad it
 * is given; with the ads stand-in no ad ever fills, so the screens keep it hidden.
 */
public class TemplateView extends FrameLayout {
    public TemplateStyle styles;
    public NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The setters only keep their values; nothing here builds views or binds the ad.
     */
    public void setStyles(TemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
