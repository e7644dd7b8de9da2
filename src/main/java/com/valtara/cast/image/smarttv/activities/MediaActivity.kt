/*
 * Hosts the media screen, made up of a three-tab bottom navigation bar tied to the navigation
 * controller, header views wired to listener objects, and a bottom sheet that lists cast devices.
 * The live activity is published through the companion so that listeners and the nested sheet
 * reach it with getInstance(). onCreate sets that reference, and onDestroy clears it only if it
 * still points here. The selected tab is saved under "activeIndex" and read back in onCreate.
 * Device-connection events, resumes and several show methods all end in refreshUi.
 */
package com.valtara.cast.image.smarttv.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connectsdk.device.ConnectableDevice
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.app.MyApplication
import com.valtara.cast.image.smarttv.custombottomnavigation.SSCustomBottomNavigation
import com.valtara.cast.image.smarttv.models.ConnectionDeviceEvent
import com.valtara.cast.image.smarttv.models.MediaModel
import com.valtara.cast.image.smarttv.nativeTemplate.TemplateView

import app.media.adapter.DeviceAdapter

import bottomnav.BottomNavCell
import bottomnav.BottomNavItem
import bottomnav.CellClickListener

import callbacks.ActivityHost

import app.dialog.AppDownloadDialog
import app.dialog.CastDialogs

import app.input.ConnectDialogCallback

import app.listeners.ActionClickListener
import app.listeners.ActivityClickListener
import app.listeners.CastDialogClickListener
import app.listeners.DialogButtonClickListener
import app.listeners.MediaClickListener
import app.listeners.SearchTextWatcher
import app.listeners.MediaCastOffListener
import app.listeners.MediaRunnable
import app.listeners.UpdateDialogClickListener

import app.util.CastState
import app.util.LocaleManager
import app.util.UtilMethods

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaActivity : BaseActivity(), ActivityHost {
    @JvmField var context: Context? = null
    @JvmField var deviceDialog: DeviceListDialog? = null
    @JvmField var deviceConnector: AppDownloadDialog? = null
    @JvmField var loadingDialog: CastDialogs? = null
    @JvmField var listener: MediaSelectionListener? = null
    @JvmField var templateView: TemplateView? = null
    @JvmField var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * Holds view lookups by id for getSubLayout. Only views that were found are stored, so a
     * lookup that fails is retried on the next call.
     */
    val viewCache2 = LinkedHashMap<Int, View?>()
    /**
     * Holds a snapshot of the application's device list, taken in onCreate and again each time the
     * sheet's view is built. connectOrPickDevice chooses between the two dialogs from it.
     */
    @JvmField var devices: List<ConnectableDevice>? = ArrayList()

    interface MediaSelectionListener {
        fun onMediaSelected(selected: ArrayList<MediaModel>)
        fun onStartSelected()
        fun onStopSelected()
        fun onRefresh()
        fun onDismiss()
    }

    /** The live instance, as listeners and RemotePlayerActivity reach it (MediaActivity.holder). */
    interface ActivityProvider {
        fun getInstance(): MediaActivity?
    }

    /**
     * The companion itself implements ActivityProvider, so holder is a typed handle on the same
     * object. MediaActivity.holder.getInstance() and the bare getInstance() calls in the nested
     * sheet read the same field.
     */
    companion object : ActivityProvider {
        @JvmField
        val holder: ActivityProvider = this

        /**
         * Set in onCreate and cleared in onDestroy while it still points at that activity, so
         * getInstance() does not return a destroyed activity.
         */
        private var instance: MediaActivity? = null

        /**
         * Locks on the companion while reading. It returns null before the first onCreate and
         * after the matching onDestroy.
         */
        @Synchronized
        override fun getInstance(): MediaActivity? {
            return instance
        }
    }

    /**
     * Both views hidden here carry code-0 click listeners set in onCreate, so hiding them also
     * removes those entry points.
     */
    fun hideAds() {
        controller!!.titleText.visibility = View.GONE
        controller!!.logoImage.visibility = View.GONE
    }

    /**
     * refreshUi runs MediaRunnable code 0 on the UI thread, at once if already there, so it sees
     * gamesText already visible.
     */
    fun showContent() {
        controller!!.gamesText.visibility = View.VISIBLE
        refreshUi()
    }

    /**
     * true shows quizText and footerText, while false hides both through hideEmptyState.
     * resultFrame ends up hidden either way.
     */
    fun setPlaceholderVisible(show: Boolean) {
        if (show) {
            controller!!.quizText.visibility = View.VISIBLE
            controller!!.resultFrame.visibility = View.GONE
            controller!!.footerText.visibility = View.VISIBLE
        } else {
            hideEmptyState()
        }
    }

    fun hideEmptyState() {
        controller!!.resultFrame.visibility = View.GONE
        controller!!.footerText.visibility = View.GONE
        controller!!.quizText.visibility = View.GONE
    }

    /**
     * Writes to controller.playButtonText, not the window title. Calls with a String argument
     * resolve to this overload rather than Activity.setTitle(CharSequence).
     */
    fun setTitle(title: String) {
        controller!!.playButtonText.text = title
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_media)
        // The returned context is not kept. Resources are localized through attachBaseContext.
        LocaleManager.getLocalizedContext(this)
        UtilMethods.setTransparentStatusBar(this)
        // Published before the listeners below are built, so they can already reach the activity
        // through holder.
        instance = this
        context = this

        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        templateView = findViewById(R.id.my_template)
        shimmerLayout = findViewById(R.id.shimmerAndroid)

        // context was just set to this, so the cast succeeds.
        deviceConnector = AppDownloadDialog(context as MediaActivity)
        devices = MyApplication.instance!!.connectableDevices

        loadingDialog = CastDialogs()
        // A fresh launch has a null bundle and starts on tab 0. After recreation, the index saved
        // in onSaveInstanceState is used, and getInt also gives 0 if the key is missing.
        val activeTab = bundle?.getInt("activeIndex") ?: 0
        val navController = findNavController(R.id.main_fragment)
        // Marks the three tab destinations as top-level for the up-navigation call that follows.
        val appBarConfiguration = AppBarConfiguration(
            setOf(R.id.navigation_image, R.id.navigation_video, R.id.navigation_audio)
        )
        navController.navigateUp(appBarConfiguration)
        // Each item binds an icon, a destination id, the tab index 0 to 2, a label and a count
        // string. The layout argument exists only here, not in the copies built below.
        val tabs = arrayOf(
            BottomNavItem(R.drawable.ic_image_icon, R.id.navigation_image, 0, R.string.menu_images, R.string.empty_value, R.layout.fragment_image),
            BottomNavItem(R.drawable.ic_video_icon, R.id.navigation_video, 1, R.string.menu_videos, R.string.empty_value, R.layout.fragment_video),
            BottomNavItem(R.drawable.ic_music_icon_svg, R.id.navigation_audio, 2, R.string.menu_audios, R.string.empty_value, R.layout.fragment_audio)
        )

        // Fetched through the memoizing getSubLayout. The menu flags and activeIndex are set
        // before any cell exists.
        val bottomNav = getSubLayout(R.id.bottomNavigation) as SSCustomBottomNavigation
        bottomNav.menuItems = tabs
        bottomNav.isMenuItemsSet = true
        bottomNav.activeIndex = activeTab

        // Builds one BottomNavCell per tab by hand. Width 0 with weight 1.0 makes the three cells
        // share the row equally, height comes from bottomNav.cellHeight, and every colour,
        // typeface and size is copied from bottomNav.
        run initialiseMenu@{
            tabs.forEach {
                val btnItem = BottomNavItem(
                    it.icon, it.destinationId, it.id, it.text, it.count
                )
                val btn = btnItem.let { v ->
                    val ss = BottomNavCell(bottomNav.context)
                    ss.layoutParams = LinearLayout.LayoutParams(
                        0,
                        bottomNav.cellHeight,
                        1.0f
                    )
                    ss.setIcon(v.icon)
                    ss.setIconText(ss.context.getString(v.text))
                    ss.setCount(ss.context.getString(v.count))
                    ss.setDefaultIconColor(bottomNav.defaultIconColor)
                    ss.setSelectedIconColor(bottomNav.selectedIconColor)
                    ss.setIconTextTypeface(bottomNav.iconTextTypeface)
                    ss.setIconTextColor(bottomNav.iconTextColor)
                    ss.setSelectedIconTextColor(bottomNav.selectedIconTextColor)
                    ss.setIconTextSize(bottomNav.iconTextSize)
                    ss.setCountTextColor(bottomNav.countTextColor)
                    ss.setCountBackgroundColor(bottomNav.countBackgroundColor)
                    // These two set the bar's own background to its current values, once per tab.
                    bottomNav.setBackgroundBottomColor(bottomNav.backgroundBottomColor)
                    bottomNav.setBackgroundBottomDrawable(bottomNav.backgroundBottomDrawable)
                    ss.setCountTypeface(bottomNav.countTypeface)
                    ss.setRippleColor(bottomNav.rippleColor)
                    ss
                }
                // The listener gets the bar, this tab's model and its cell, so a click can be
                // resolved to one tab.
                btn.setOnClickListener(
                    CellClickListener(
                        bottomNav,
                        btnItem,
                        btn
                    )
                )
                // Cells that report isEnabledCell first go through disableCell(false, true), and
                // every cell then gets setEnabledCell(false).
                if (btn.isEnabledCell) btn.disableCell(false, true)
                btn.setEnabledCell(false)
                // The view, the cell list and the model list are appended in the same order, so
                // position i in each refers to the same tab.
                bottomNav.ll_cells.addView(btn)
                bottomNav.cells.add(btn)
                bottomNav.models.add(btnItem)
            }
        }

        // Runs only after cells and models are filled, so the controller link sees all three tabs.
        bottomNav.setupWithNavController(navController)

        controller!!.searchFrame.visibility = View.VISIBLE
        controller!!.shareText.visibility = View.GONE
        // Each listener class takes the activity plus a code, and one class serves two views
        // through codes 0 and 1. For example, MediaClickListener uses 0 on gamesText and 1 on
        // quizText.
        controller!!.gamesText.setOnClickListener(MediaClickListener(this, 0))
        controller!!.titleText.setOnClickListener(MediaCastOffListener(this, 0))
        controller!!.logoImage.setOnClickListener(ActivityClickListener(this, 0))
        controller!!.quizText.setOnClickListener(MediaClickListener(this, 1))
        controller!!.searchIcon.setOnClickListener(MediaCastOffListener(this, 1))
        controller!!.clearIcon.setOnClickListener(ActivityClickListener(this, 1))
        controller!!.searchInput.addTextChangedListener(SearchTextWatcher(this))
        // Starts with resultTitle visible and resultSubtitle hidden.
        switchView(101)
        refreshUi()
        controller!!.footerText.setOnClickListener(CastDialogClickListener(this, 0))
        controller!!.resultSubtitle.setOnClickListener(DialogButtonClickListener(this, 0))
        controller!!.resultTitle.setOnClickListener(UpdateDialogClickListener(this, 0))
    }
    /**
     * 101 shows resultTitle and hides resultSubtitle, and 102 does the reverse. Any other value
     * leaves both as they are.
     */
    fun switchView(viewType: Int) {
        if (viewType == 101) {
            controller!!.resultTitle.visibility = View.VISIBLE
            controller!!.resultSubtitle.visibility = View.GONE
        } else if (viewType == 102) {
            controller!!.resultTitle.visibility = View.GONE
            controller!!.resultSubtitle.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Identity check: if a newer MediaActivity has already replaced instance in its own
        // onCreate, this older one must not clear it.
        if (instance === this) instance = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // CastDialogs.currentDialog is read through the class rather than through loadingDialog. It is
        // dismissed only when it is still showing at the moment this activity is destroyed.
        loadingDialog?.let { dialog ->
            if (CastDialogs.currentDialog?.let { dialogInstance -> dialogInstance.isShowing } == true) {
                CastDialogs.currentDialog?.dismiss()
            }
        }
        // Closes any dialog the connector may still be showing so it does not outlive the
        // activity.
        if (deviceConnector != null) {
            deviceConnector!!.dismissDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshUi()
        // Each resume shows the shimmer and makes the template invisible but still laid out. Then,
        // 1500 ms later, MediaRunnable code 1 runs through a Handler on the main looper.
        shimmerLayout!!.visibility = View.VISIBLE
        templateView!!.visibility = View.INVISIBLE
        Handler().postDelayed(MediaRunnable(this, 1), 1500L)
    }
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before onCreate inflates anything, so layouts and strings use the
        // locale LocaleManager picks.
        super.attachBaseContext(LocaleManager.getLocalizedContext(newBase))
    }

    /**
     * Returns the cached view when present. Otherwise it calls findViewById, stores the result
     * only if non-null, and returns null for an id not in the layout. Entries are never removed
     * while the activity lives.
     */
    override fun getSubLayout(viewId: Int): View? {
        val viewMap = viewCache2
        return viewMap[viewId] ?: findViewById<View>(viewId)?.let {
            viewMap[viewId] = it
            it
        }
    }

    /**
     * A null or empty snapshot opens the connector's connection dialog. One device or more opens
     * the device sheet instead.
     */
    fun connectOrPickDevice() {
        if (devices == null || devices!!.isEmpty()) {
            deviceConnector!!.showConnectionDialog(context!!)
        } else {
            showDeviceDialog()
        }
    }

    /**
     * A visible earlier sheet is dismissed first so only the new one shows, and a fresh instance
     * is always created. A fragment's tag is null until it is added, so the sheet is shown with a
     * null tag.
     */
    fun showDeviceDialog() {
        if (deviceDialog != null && deviceDialog!!.isVisible()) {
            deviceDialog!!.dismiss()
        }
        deviceDialog = DeviceListDialog()
        deviceDialog?.isCancelable = true
        deviceDialog?.show(getSupportFragmentManager(), deviceDialog?.tag)
    }

    override fun onBackPressed() {
        // Calls finish() without super, so back leaves the activity from any tab rather than
        // popping navigation history.
        finish()
    }

    /**
     * Delivered on the main thread. Only events whose device reports connected trigger a refresh,
     * so disconnects change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectableDeviceEvent(event: ConnectionDeviceEvent?) {
        event?.let {
            if (it.device.isConnected) {
                refreshUi()
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key onCreate reads, using the bar's selectedIndex at save time.
        outState.putInt(
            "activeIndex",
            (getSubLayout(R.id.bottomNavigation) as SSCustomBottomNavigation).selectedIndex
        )
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

    }

    fun refreshUi() {
        // Safe to call from any thread, because runOnUiThread runs the code-0 runnable at once on
        // the UI thread or posts it there otherwise.
        runOnUiThread(MediaRunnable(this, 0))
    }

    /**
     * Reads context, the device list and the connection state through the live activity, so it
     * assumes a MediaActivity is alive while it is shown.
     */
    class DeviceListDialog : BottomSheetDialogFragment() {
        var deviceList: RecyclerView? = null
        var stopCastingButton: TextView? = null
        var cancelButton: TextView? = null
        var titleText: TextView? = null
        var buttonRow: LinearLayout? = null
        private val viewCache = LinkedHashMap<Int, View?>()

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Replaces the activity's context field with the hosting FragmentActivity.
            getInstance()!!.context = context as FragmentActivity
            super.onAttach(context as Activity)
        }

        override fun onCreate(bundle: Bundle?) {
            super.onCreate(bundle)
            // Applies the custom bottom-sheet theme before the dialog is created.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Drops cached views so none from the old hierarchy survive into a recreated view.
            viewCache.clear()
        }

        @SuppressLint("SetTextI18n")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            super.onCreateView(inflater, container, savedInstanceState)
            val view: View = inflater.inflate(R.layout.bottom_dialog_device_list, container, false)

            // Refreshes the activity's snapshot each time the view is built, so the list includes
            // devices found since onCreate.
            getInstance()!!.devices = MyApplication.instance!!.connectableDevices

            // Initialize UI elements
            deviceList = view.findViewById(com.connectsdk.R.id.recycler_view)
            stopCastingButton = view.findViewById(R.id.stop_casting_stop)
            cancelButton = view.findViewById(R.id.stop_casting_cancel_one)
            buttonRow = view.findViewById(R.id.double_btn_layout)
            titleText = view.findViewById(R.id.bottom_device_title)

            // Check if casting is already connected
            if (CastState.connectedDevice == null || !CastState.connectedDevice!!.isConnected) {
                // With no connected device, the title asks the user to pick one, the button row
                // hides and the single cancel button shows. When connected, the title names the
                // current target and the row with the stop button shows instead.
                titleText?.text = "" + getInstance()!!.context!!.resources.getString(R.string.select_device_to_cast)
                buttonRow?.visibility = View.GONE
                cancelButton?.visibility = View.VISIBLE
            } else {
                titleText?.text = "" + getInstance()!!.context!!.resources.getString(R.string.currently_cast_to)
                buttonRow?.visibility = View.VISIBLE
                cancelButton?.visibility = View.GONE
            }

            // Initialize the device list
            if (getInstance()!!.devices != null && !getInstance()!!.devices!!.isEmpty()) {
                deviceList?.visibility = View.VISIBLE
                deviceList?.layoutManager = LinearLayoutManager(getInstance()!!.context, RecyclerView.VERTICAL, false)
                // The adapter gets the activity's context and the refreshed list, and selections
                // go to a ConnectDialogCallback bound to this sheet.
                val deviceAdapter = DeviceAdapter(getInstance()!!.context, getInstance()!!.devices)
                deviceList?.adapter = deviceAdapter
                deviceAdapter.selectionListener = ConnectDialogCallback(this)
            } else {
                // With no devices, the sheet still opens with the list left as inflated, and a
                // short snackbar appears on the activity's content view.
                Snackbar.make(
                    getInstance()!!.findViewById(android.R.id.content),
                    resources.getString(R.string.str_no_devices_found),
                    Snackbar.LENGTH_SHORT
                ).show()
            }

            // Set up listeners for buttons
            val defaultCancelButton = view.findViewById<TextView>(R.id.stop_casting_cancel)
            // Each of the three buttons gets a different listener class bound to this sheet: the
            // two cancel buttons use code 1 and the stop button uses code 0.
            defaultCancelButton?.setOnClickListener(DialogButtonClickListener(this, 1))
            cancelButton?.setOnClickListener(UpdateDialogClickListener(this, 1))
            stopCastingButton?.setOnClickListener(ActionClickListener(this, 0))

            return view
        }

        companion object {
            const val defaultTheme = 0
        }
    }
}
