/*
 * Handles the accept button in the splash terms sheet. When the box is ticked, it stores
 * acceptance in preferences, closes the sheet and moves on; otherwise it shows a toast. The shared
 * flag in clickButton blocks repeat clicks and is reset only when acceptance is refused, so the
 * button works again once the user ticks the box.
 */
package app.listeners

import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.activities.SplashActivity
import com.valtara.cast.image.smarttv.app.MyApplication
import com.valtara.cast.image.smarttv.utils.PermissionHelper
import app.util.UtilMethods
import kotlin.jvm.internal.Ref

class TermsAcceptListener(
    private val clickButton: Ref.ObjectRef<Any?>,
    private val dialogFragment: SplashActivity.TermsBottomSheet
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val act = SplashActivity.instance
        // Guards against handling repeated clicks while the first one is processed
        if (clickButton.element == false) {
            clickButton.element = true

            val accept = dialogFragment.getSubLayout<CheckBox>(R.id.accept_term)
            if (accept?.isChecked == true) {

                val preferences = MyApplication.instance?.preferenceManager
                if (preferences != null) {
                    val editor = preferences.editor
                    editor.putBoolean("KEY_FOR_ACCEPT_TERMS", true)
                    editor.commit()
                }
                // Without Wi-Fi, the next app-open ad is requested one second after the sheet
                // closes. With Wi-Fi, an interstitial is shown first, and
                // SplashUpdateDialogCallback handles what follows.
                if (!UtilMethods.isWifiConnected(act)) {
                    dialogFragment.dialog?.dismiss()
                    // Handler() binds to the current thread's looper, which is the main thread
                    // during a click.
                    Handler().postDelayed(
                        { SplashActivity.instance?.requestNextAppOpenAd() },
                        1000L
                    )
                } else {
                    dialogFragment.dialog?.dismiss()
                    PermissionHelper.helper.showInterstitial(
                        act as SplashActivity,
                        SplashUpdateDialogCallback(act),
                        true
                    )
                }
            } else {
                clickButton.element = false
                Toast.makeText(
                    dialogFragment.requireActivity(),
                    "Please accept our terms and conditions.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
