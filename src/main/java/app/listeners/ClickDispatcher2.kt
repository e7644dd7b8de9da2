/*
 * One click listener whose behaviour is fixed by an action code at construction. The untyped
 * target is cast only at click time, so the caller must pair each code with the matching object,
 * or the cast throws on click. The update branch dismisses the dialog first, then opens the remote
 * config's download link if it is usable.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.databinding.WebViewBinding
import com.valtara.cast.image.smarttv.activities.PermissionActivity
import com.valtara.cast.image.smarttv.app.MyApplication

// Shared click handler: 0 = permission screen, 1 = web view forward, otherwise the update dialog
class ClickDispatcher2(private val target: Any?, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val activity = target as PermissionActivity
                activity.checkAndRequestPermissions()
            }
            1 -> {
                val binding = target as WebViewBinding
                // Forward is attempted only when history allows it, so a click at the end of
                // history does nothing.
                if (binding.webView.canGoForward()) {
                    binding.webView.goForward()
                }
            }
            else -> {
                val myApplication = target as MyApplication
                // The dialog is dismissed even when no link is opened afterwards.
                myApplication.updateDialog!!.dismiss()


                val version =
                    myApplication.remoteConfig?.versionDownloadUrl
                // Only a non-empty link that is not the literal text null, matched
                // case-sensitively, is opened.
                if (version != null && version.isNotEmpty() && !version.equals(
                        "null",
                        ignoreCase = false)) {
                    // If no app can open the download URL, falls back to the store's market link.
                    // Launched from the application context: each launch starts a new task.
                    try {
                            myApplication.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(myApplication.remoteConfig!!.versionDownloadUrl)
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    } catch (e: ActivityNotFoundException) {
                        myApplication.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=com.example.app")
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                }
            }
        }
    }
}
