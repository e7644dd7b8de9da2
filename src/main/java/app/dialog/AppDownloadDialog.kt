/*
 * Builds and shows full-screen themed dialogs (sort choice, timed loading, device disconnected,
 * Roku prompts, Wi-Fi lost, device connection) through a single shared Dialog slot. Each show
 * method first dismisses whatever dialog in that slot is still showing, then creates a new Dialog,
 * inflates its layout, wires its buttons, stretches the window to MATCH_PARENT and shows it. The
 * click and touch listeners are handed this controller, so they can reach whichever dialog
 * currently sits in the slot. Callers pass in the callback interfaces declared here to learn which
 * option the user picked.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.listeners.CastDialogClickListener
import app.listeners.DialogButtonClickListener
import app.listeners.UpdateDialogClickListener
import app.support.DispatchTask
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.activities.BaseActivity
import com.valtara.cast.image.smarttv.activities.MediaActivity
import com.valtara.cast.image.smarttv.app.MyApplication

/**
 * Shared dialog helper for the cast workflow.
 */
class AppDownloadDialog(val context: Context) {

    /**
     * Callback for the Roku app dialog; it receives the dialog so the implementer can act on or
     * close it.
     */
    interface ConfirmListener {
        fun onDialogAction(dialog: Dialog)
    }

    /**
     * Two-way choice for the Roku receiver dialog; only the "no" path receives the dialog.
     */
    interface DialogChoiceCallback {
        fun onYes()
        fun onNo(dialog: Dialog)
    }

    /**
     * One method per sort option shown by showSortDialog.
     */
    interface RadioChoiceCallback {
        fun onSortNameSelected()
        fun onSortDateSelected()
        fun onSortDateDescSelected()
    }

    interface LoadingListener {
        fun onLoaded(dialog: Dialog)
    }

    /**
     * Choices offered by the device-disconnected dialog.
     */
    interface NegativeActionCallback {
        fun onStayOffline()
        fun onReconnect()
    }

    /**
     * Single action offered by the Wi-Fi disconnected dialog.
     */
    interface DialogActionCallback {
        fun onSettings()
    }


    @JvmField
    var dialog: Dialog? = null
    var pendingDialog: Dialog? = null

    /**
     * The type argument picks which stored preference seeds the checked button: 1 video, 2 image,
     * 3 audio, 4 document. For example, type 2 with image_sorting_type 1 checks only radio_name. A
     * type outside 1..4, or a stored value outside 1..3, leaves all three buttons unchecked. A
     * null activity throws on the !! before any dialog is built.
     */
    fun showSortDialog(activity: MediaActivity?, type: Int, listener: RadioChoiceCallback?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(activity!!, R.style.ThemeDialog)
        dialog!!.setContentView(R.layout.dialog_sort_by)
        val radioGroup = dialog!!.findViewById<RadioGroup>(R.id.dialog_radio_group)
        val radio_date = dialog!!.findViewById<RadioButton>(R.id.radio_date)
        val radio_date_desc = dialog!!.findViewById<RadioButton>(R.id.radio_date_desc)
        val radio_name = dialog!!.findViewById<RadioButton>(R.id.radio_name)
        val cancelButton = dialog!!.findViewById<TextView>(R.id.cancel_btn)
        // Stored sort type: 1 = name, 2 = date, 3 = date descending (default)
        when (type) {
            1 -> {
                // Falls back to 3 when the key is absent; if the application instance or its
                // preferences are null, the chain yields null, no branch matches and nothing is
                // checked.
                val videoSortType = MyApplication.instance?.preferenceManager?.preferences?.getInt("video_sorting_type", 3)
                if (videoSortType == 2) {
                    radio_date.isChecked = true
                    radio_name.isChecked = false
                    radio_date_desc.isChecked = false
                } else if (videoSortType == 1) {
                    radio_name.isChecked = true
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = false
                } else if (videoSortType == 3) {
                    radio_name.isChecked = false
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = true
                }
            }
            2 -> {
                val imageSortType = MyApplication.instance?.preferenceManager?.preferences?.getInt("image_sorting_type", 3)
                if (imageSortType == 2) {
                    radio_date.isChecked = true
                    radio_date_desc.isChecked = false
                    radio_name.isChecked = false
                } else if (imageSortType == 1) {
                    radio_name.isChecked = true
                    radio_date_desc.isChecked = false
                    radio_date.isChecked = false
                } else if (imageSortType == 3) {
                    radio_name.isChecked = false
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = true
                }
            }
            3 -> {
                val audioSortType = MyApplication.instance?.preferenceManager?.preferences?.getInt("audio_sorting_type", 3)
                if (audioSortType == 2) {
                    radio_date.isChecked = true
                    radio_date_desc.isChecked = false
                    radio_name.isChecked = false
                } else if (audioSortType == 1) {
                    radio_name.isChecked = true
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = false
                } else if (audioSortType == 3) {
                    radio_name.isChecked = false
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = true
                }
            }
            4 -> {
                val documentSortType = MyApplication.instance?.preferenceManager?.preferences?.getInt("document_sorting_type", 3)
                if (documentSortType == 2) {
                    radio_date.isChecked = true
                    radio_date_desc.isChecked = false
                    radio_name.isChecked = false
                } else if (documentSortType == 1) {
                    radio_name.isChecked = true
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = false
                } else if (documentSortType == 3) {
                    radio_name.isChecked = false
                    radio_date.isChecked = false
                    radio_date_desc.isChecked = true
                }
            }
        }
        // Each radio listener is given the buttons it has to update together with this controller,
        // so a pick can be forwarded to the callback and the dialog can be closed.
        radio_date_desc.setOnClickListener(RadioDateDescListener(radio_date_desc, radio_date, radio_name, listener, this))
        radio_date.setOnClickListener(RadioDateListener(radio_date, radio_name, listener, this))
        radio_name.setOnClickListener(RadioNameListener(radio_date, radio_name, listener, this))
        // The cancel button goes through the shared CastDialogClickListener with code 1.
        cancelButton.setOnClickListener(CastDialogClickListener(this, 1))
        // The layout is set before show() so the dialog opens at full width and height rather than
        // at wrap size.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }

    /**
     * Uses the context argument, not the constructor's. The dialog is not cancelable, so only code
     * can close it; 1200 ms after it is shown, a DispatchTask built with code 6, the callback and
     * this controller runs. Handler() binds to the calling thread's Looper, so this must be called
     * from a thread that has one, normally the main thread.
     */
    fun showLoadingDialog(context: Context, callback: LoadingListener?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(context, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_ads_loading)
        }
        dialog!!.setCancelable(false)
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
        val handler = Handler()
        val runnable = DispatchTask(6, callback, this)
        handler.postDelayed(runnable, 1200)
    }

    /**
     * Does nothing when the slot is empty or hidden; the dismissed dialog is still kept in the
     * field afterwards.
     */
    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Back and outside touches cannot close this dialog, so the user has to pick reconnect or stay
     * offline. Reconnect goes through DialogActionClickListener with code 1, the same class the
     * Wi-Fi dialog uses with code 0.
     */
    fun showDisconnectedDialog(activity: BaseActivity?, callback: NegativeActionCallback?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(activity!!, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_device_disconnected)
        }
        dialog!!.setCancelable(false)
        val tvReconnect = dialog!!.findViewById<TextView>(R.id.dialog_text_reconnect)
        val tvStayOffline = dialog!!.findViewById<TextView>(R.id.dialog_text_stay_offline)
        val nativeAdContainer = dialog!!.findViewById<LinearLayout>(R.id.native_ad_container)
        tvReconnect.setOnClickListener(DialogActionClickListener(this, callback, 1))
        tvStayOffline.setOnClickListener(CallbackClickListener(this, callback))
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }

    /**
     * Only the "no" button is wired here. It starts unselected, and both its touch and click
     * listeners receive it; the click listener also receives this controller and the callback.
     */
    fun showRokuAppDialog(mContext: MediaActivity, callback: ConfirmListener?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(mContext, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_rokuapp)
        }
        dialog!!.setCancelable(false)
        val btnNo = dialog!!.findViewById<FrameLayout>(R.id.dialogNo1)
        btnNo.isSelected = false
        btnNo.setOnTouchListener(NoTouchSelectListener(btnNo))
        btnNo.setOnClickListener(ChoiceNoClickListener(btnNo, this, callback))
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }

    /**
     * "Yes" starts selected and "no" unselected. Both touch listeners get both buttons, so a touch
     * on either one can change the selected state of the pair.
     */
    fun showRokuReceiverDialog(mContext: MediaActivity, callback: DialogChoiceCallback?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(mContext, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_rokureceiver)
        }
        dialog!!.setCancelable(false)
        val btnYes = dialog!!.findViewById<FrameLayout>(R.id.dialogYes)
        val btnNo = dialog!!.findViewById<FrameLayout>(R.id.dialogNo)
        btnYes.isSelected = true
        btnNo.isSelected = false
        btnYes.setOnTouchListener(YesTouchListener(btnYes, btnNo))
        btnNo.setOnTouchListener(NoTouchListener(btnYes, btnNo))
        btnYes.setOnClickListener(YesSelectClickListener(btnYes, btnNo, this, callback))
        btnNo.setOnClickListener(ChoiceYesClickListener(btnYes, btnNo, this, callback))
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }

    /**
     * Unlike the other show methods, this builds the dialog from the constructor's context. Close
     * uses UpdateDialogClickListener with code 3, and the settings action uses
     * DialogActionClickListener with code 0.
     */
    fun showWifiDisconnectedDialog(callback: DialogActionCallback?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = Dialog(context, R.style.ThemeDialog).apply {
            setContentView(R.layout.dialog_device_wifidisconnected)
        }
        dialog!!.setCancelable(false)
        val txtClose = dialog!!.findViewById<TextView>(R.id.txt_close)
        val tvGoToSettings = dialog!!.findViewById<TextView>(R.id.dialog_text_go_to_settings)
        txtClose.setOnClickListener(UpdateDialogClickListener(this, 3))
        tvGoToSettings.setOnClickListener(DialogActionClickListener(this, callback, 0))
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }

    /**
     * The context passed in builds the dialog and also goes to DeviceSearchClickListener, which
     * later starts the device list activity from it.
     */
    fun showConnectionDialog(context: Context) {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dialog = Dialog(context, R.style.ThemeDialog)
        dialog!!.setContentView(R.layout.device_connection_dialog)

        dialog!!.setCancelable(false)
        val btnOk = dialog!!.findViewById<TextView>(R.id.btnOk)
        val btnSearchDevice = dialog!!.findViewById<TextView>(R.id.btnSearchDevice)
        // OK goes through DialogButtonClickListener with code 3.
        btnOk.setOnClickListener(DialogButtonClickListener(this, 3))
        btnSearchDevice.setOnClickListener(DeviceSearchClickListener(this, context))
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.show()
    }


}
