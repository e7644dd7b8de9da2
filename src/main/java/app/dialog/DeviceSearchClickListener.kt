/*
 * Handles the connection dialog's search-device button: it stops the device search service, closes
 * the controller's current dialog and opens the device list activity as the root of a fresh task.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity
import com.valtara.cast.image.smarttv.services.CastDeviceSearchServices

class DeviceSearchClickListener(
    val dialogController: AppDownloadDialog,
    val context: Context
) : View.OnClickListener {
    /**
     * Requires the controller's context to be an Activity, or the cast throws; the dialog slot
     * must also be non-null, or the !! throws. The service is stopped from the host Activity,
     * while the new activity starts from this listener's own context.
     */
    override fun onClick(action: View) {
        val owner = dialogController
        val appContext = context
        val hostActivity = owner.context as Activity
        hostActivity.stopService(Intent(hostActivity, CastDeviceSearchServices::class.java))
        owner.dialog!!.dismiss()
        val deviceListIntent = Intent(appContext, SearchDeviceListActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
        // are set. The existing task is cleared, and the device list becomes its root.
        deviceListIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        deviceListIntent.flags = deviceListIntent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(deviceListIntent)
    }
}
