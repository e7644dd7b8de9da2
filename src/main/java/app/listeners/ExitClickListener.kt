/*
 * On click, closes the splash activity and the activities beneath it that share its affinity,
 * exiting the app's task.
 */
package app.listeners

import android.view.View
import com.valtara.cast.image.smarttv.activities.SplashActivity

class ExitClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        (SplashActivity.instance as SplashActivity).finishAffinity()
    }
}
