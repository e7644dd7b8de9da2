/*
 * Swaps the cast list's loading shimmer for a native ad template: when an ad loads, the template
 * is shown and filled with default styles and the ad, and when loading fails, both views are
 * hidden.
 */
package app.listeners

import android.view.View
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.activities.CastListScreenActivity
import com.valtara.cast.image.smarttv.nativeTemplate.TemplateView
import com.valtara.cast.image.smarttv.utils.PermissionHelper
import templates.TemplateStyle

class CastListAdListener(private val activity: CastListScreenActivity) :
    PermissionHelper.AdManager.NativeAdCallback {
    override fun onNativeAdLoaded(ad: NativeAd?) {
        (activity.getSubLayout(R.id.my_template) as TemplateView?)?.visibility = View.VISIBLE
        (activity.getSubLayout(R.id.shimmerAndroid) as ShimmerFrameLayout?)?.visibility = View.GONE
        val styles = TemplateStyle()
        val template = activity.getSubLayout(R.id.my_template) as TemplateView

        // Styles are applied before the ad is bound; a null ad leaves the template visible but
        // unfilled.
        template.setStyles(styles)
        ad?.let { template.setNativeAd(it) }
    }

    /**
     * Hiding the shimmer as well leaves no placeholder when no ad arrives.
     */
    override fun onNativeAdFailed() {
        (activity.getSubLayout(R.id.my_template) as TemplateView?)?.visibility = View.GONE
        (activity.getSubLayout(R.id.shimmerAndroid) as ShimmerFrameLayout?)?.visibility = View.GONE
    }
}
