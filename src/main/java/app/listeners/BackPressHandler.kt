/*
 * Called when the ad action finishes: shows the device dialog if any devices are listed, otherwise
 * the connection dialog.
 */
package app.listeners

import com.valtara.cast.image.smarttv.activities.MediaActivity
import com.valtara.cast.image.smarttv.utils.PermissionHelper

class BackPressHandler(private val activity: MediaActivity) :
    PermissionHelper.AdManager.ActionCallback {
    override fun onComplete() {
        if (activity.devices?.isNotEmpty() == true) {
            activity.showDeviceDialog()
        } else {
            // A null devices list also lands here.
            activity.deviceConnector!!.showConnectionDialog(activity.context as MediaActivity)
        }
    }
}
