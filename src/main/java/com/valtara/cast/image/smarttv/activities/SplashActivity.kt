/*
 * Shows the splash screen, fetches a remote JSON config and stores it, then opens
 * CastListScreenActivity or a terms sheet that cannot be dismissed. onCreate starts an
 * HttpRequestTask with fetchCallback. onResponse fills remoteConfig from the body. onSuccess saves
 * remoteConfig when it is non-null and then routes on the KEY_FOR_ACCEPT_TERMS flag. onError
 * retries once, then uses the stored config or repeats the request every second. The companion's
 * instance is the context passed to every request and used by the sheet, and remoteConfig is the
 * state that these callbacks and a second request to externalThirdAPI all write.
 */
package com.valtara.cast.image.smarttv.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.app.MyApplication
import com.valtara.cast.image.smarttv.models.RemoteConfigModel
import com.valtara.cast.image.smarttv.utils.PermissionHelper
import kotlin.system.exitProcess
import app.dialog.HttpRequestTask
import app.prefs.AppPreferences
import app.listeners.TermsAcceptListener
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.CastState
import app.util.LocaleManager
import app.util.UtilMethods

/**
 * The activity registers itself in the companion's instance during onCreate, so any code that
 * reads instance sees the newest splash, or null before one is created.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    @JvmField
    val requestCode = 100
    @JvmField
    var remoteConfig: RemoteConfigModel? = null
    /**
     * Holds the sheet shown by onSuccess, so a later onSuccess can dismiss it before showing a new
     * one. startDelayed shows its own sheet and does not store it here.
     */
    private var termsDialog: TermsBottomSheet? = null
    @JvmField
    var dialog: Dialog? = null

    /**
     * The first request, the single retry and the repeating fallback requests all use this one
     * callback. Every answer for the main config therefore goes through the same parsing and
     * routing.
     */
    private val fetchCallback: HttpRequestTask.HttpRequestCallback = object : HttpRequestTask.HttpRequestCallback {
        override fun onStart() {}

        override fun onPrepare() {}

        // Saves the config under KEY_REMOTE_CONFIG as Gson JSON, then routes. When remoteConfig is
        // null the save and the meta-data step are skipped, but routing still happens.
        override fun onSuccess() {
            remoteConfig?.let {
                val gson = Gson()
                MyApplication.instance?.preferenceManager?.let { manager ->
                    val editor = manager.editor
                    // Serializes the whole model, so any field that onResponse did not set is
                    // saved with the model's default value.
                    editor.putString("KEY_REMOTE_CONFIG", gson.toJson(remoteConfig))
                    // The write is committed before the meta-data step and the routing below run.
                    editor.commit()
                }

                // Put the remote ad app id into the manifest meta-data
                try {
                    // Reads this app's manifest meta-data bundle. The lookup is wrapped because
                    // the API declares NameNotFoundException, which is logged and skips only this
                    // step.
                    val applicationInfo = packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                    val bundle = applicationInfo.metaData
                    val mApiKey = bundle.getString(resources.getString(R.string.str_old_ad_mob_key))

                    // The ad app id is copied only when it is non-null, non-empty and not the text
                    // "null". A JSON null read through getString comes back as that text, so
                    // {"ad_app_id": null} is filtered out here.
                    if (remoteConfig?.adAppId != null &&
                        remoteConfig?.adAppId != "null" &&
                        remoteConfig?.adAppId.isNullOrEmpty().not()
                    ) {
                        applicationInfo.metaData.putString(
                            resources.getString(R.string.str_old_ad_mob_key),
                            remoteConfig?.adAppId
                        )
                        bundle.getString(resources.getString(R.string.str_old_ad_mob_key))
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // The flag defaults to false. A first launch, or missing preferences or preference
            // manager, therefore leads to the terms sheet.
            if (MyApplication
                    .instance
                    ?.preferenceManager
                    ?.preferences
                    ?.getBoolean("KEY_FOR_ACCEPT_TERMS", false) == true
            ) {
                // Keeps the splash visible for 1500 ms before leaving. finishAffinity closes this
                // activity and the ones below it in the task, so Back does not return to the
                // splash.
                Handler(Looper.getMainLooper()).postDelayed({

                    with(this@SplashActivity)
                    {
                        startActivity(Intent(this, CastListScreenActivity::class.java))
                        overridePendingTransition(
                            R.anim.fade_in,
                            R.anim.fade_out
                        )
                        finishAffinity()
                    }
                }, 1500)
            } else {
                // If onSuccess runs again, any earlier sheet is dismissed first so two sheets
                // never stack. Errors from the dismiss are swallowed.
                termsDialog?.let {
                    try {
                        it.dismiss()
                    } catch (_: Throwable) {
                    }
                }
                termsDialog = TermsBottomSheet()
                termsDialog?.show(supportFragmentManager, "DeviceDialog")
            }
        }

        override fun onEnd() {}

        // On the first failure there is one immediate retry. fetchRetried lives in the companion,
        // so it stays set for the life of the process. A later splash in the same process
        // therefore goes straight to the fallback on its first error.
        override fun onError(error: String?) {
            if (!fetchRetried) {
                fetchRetried = true
                // The fallback below runs only if this retry fails as well.
                HttpRequestTask(instance, AppPreferences.configUrl(applicationContext, "https://config.example/cast/android/v1.json"), fetchCallback).execute()
                return
            }

            // After the retry fails, a stored config lets startup go on through onSuccess without
            // the network. With none stored, a new request is posted every 1000 ms, and each one
            // that fails comes back here, so requests repeat until one succeeds.
            val storedConfig = MyApplication.instance?.preferenceManager?.remoteConfigJson

            if (!storedConfig.isNullOrEmpty()) {
                // Set to a default model first, so if getRemoteConfig throws, onSuccess still
                // saves a non-null model instead of skipping the save.
                remoteConfig = RemoteConfigModel()
                try {
                    remoteConfig = MyApplication.AppUtils.getRemoteConfig()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Calls onSuccess directly to reuse its save-and-route path.
                onSuccess()
            } else {
                Handler().postDelayed(
                    {
                        HttpRequestTask(
                            instance,
                            AppPreferences.configUrl(applicationContext, "https://config.example/cast/android/v1.json"),
                            fetchCallback
                        ).execute()
                    },
                    1000
                )
            }
        }

        // Builds a fresh model from the body, and every key is optional: a missing key leaves the
        // model's default. A JSONException, from a malformed body or a key holding the wrong type,
        // stops the parsing at that point but keeps the fields already set.
        override fun onResponse(response: String) {
            remoteConfig = RemoteConfigModel()

            if (response.isNotEmpty()) {
                try {
                    val jsonObject = JSONObject(response)
                    // ad_app_id is always read. The ad unit ids below are read only while
                    // CastState.isFeatureOn is true.
                    if (jsonObject.has("ads_settings")) {
                        val adsObj = jsonObject.getJSONObject("ads_settings")
                        if (adsObj.has("ad_app_id")) {
                            remoteConfig?.adAppId = (adsObj.getString("ad_app_id"))
                        }
                        if (CastState.isFeatureOn) {
                            // Each ad kind follows the same rule. An array of exactly two objects
                            // fills Id1 and Id2 from their ad_id, and any other length fills only
                            // Id1 from the first entry. For example,
                            // [{"ad_id":"a"},{"ad_id":"b"},{"ad_id":"c"}] sets only Id1 to "a".
                            if (adsObj.has("ad_banner")) {
                                val adBanner: JSONArray = adsObj.getJSONArray("ad_banner")
                                // isNull(0) is true both for an empty array and for a null first
                                // element, so both cases skip this ad kind.
                                if (!adBanner.isNull(0)) {
                                    if (adBanner.length() == 2) {
                                        val adBannerId: JSONObject =
                                            JSONObject(adBanner.get(0).toString())
                                        remoteConfig?.adBannerAdId1 =
                                            (adBannerId.getString("ad_id"))
                                        val adBannerId1: JSONObject =
                                            JSONObject(adBanner.get(1).toString())
                                        remoteConfig?.adBannerAdId2 =
                                            (adBannerId1.getString("ad_id"))
                                    } else {
                                        val adBannerId: JSONObject =
                                            JSONObject(adBanner.get(0).toString())
                                        remoteConfig?.adBannerAdId1 =
                                            (adBannerId.getString("ad_id"))
                                    }
                                }
                            }
                            // Interstitial ids follow the same two-or-one rule as ad_banner.
                            if (adsObj.has("ad_interstitial")) {
                                val adInterstitial: JSONArray =
                                    adsObj.getJSONArray("ad_interstitial")
                                if (!adInterstitial.isNull(0)) {
                                    if (adInterstitial.length() == 2) {
                                        val adInterstitialId: JSONObject =
                                            JSONObject(adInterstitial.get(0).toString())
                                        remoteConfig?.adInterstitialAdId1 =
                                            (adInterstitialId.getString("ad_id"))
                                        val adInterstitialId1: JSONObject =
                                            JSONObject(adInterstitial.get(1).toString())
                                        remoteConfig?.adInterstitialAdId2 =
                                            (adInterstitialId1.getString("ad_id"))
                                    } else {
                                        val adInterstitialId: JSONObject =
                                            JSONObject(adInterstitial.get(0).toString())
                                        remoteConfig?.adInterstitialAdId1 =
                                            (adInterstitialId.getString("ad_id"))
                                    }
                                }
                            }
                            // Reward ids follow the same two-or-one rule as ad_banner.
                            if (adsObj.has("ad_reward")) {
                                val adReward: JSONArray = adsObj.getJSONArray("ad_reward")
                                if (!adReward.isNull(0)) {
                                    if (adReward.length() == 2) {
                                        val adRewardId: JSONObject =
                                            JSONObject(adReward.get(0).toString())
                                        remoteConfig?.adRewardAdId1 =
                                            (adRewardId.getString("ad_id"))
                                        val adRewardId1: JSONObject =
                                            JSONObject(adReward.get(1).toString())
                                        remoteConfig?.adRewardAdId2 =
                                            (adRewardId1.getString("ad_id"))
                                    } else {
                                        val adRewardId: JSONObject =
                                            JSONObject(adReward.get(0).toString())
                                        remoteConfig?.adRewardAdId1 =
                                            (adRewardId.getString("ad_id"))
                                    }
                                }
                            }
                            // App-open ids follow the same two-or-one rule as ad_banner.
                            if (adsObj.has("ad_app_open")) {
                                val adAppOpen: JSONArray = adsObj.getJSONArray("ad_app_open")
                                if (!adAppOpen.isNull(0)) {
                                    if (adAppOpen.length() == 2) {
                                        val adAppOpenId: JSONObject =
                                            JSONObject(adAppOpen.get(0).toString())
                                        remoteConfig?.adAppOpenAdId1 =
                                            (adAppOpenId.getString("ad_id"))
                                        val adAppOpenId1: JSONObject =
                                            JSONObject(adAppOpen.get(1).toString())
                                        remoteConfig?.adAppOpenAdId2 =
                                            (adAppOpenId1.getString("ad_id"))
                                    } else {
                                        val adAppOpenId: JSONObject =
                                            JSONObject(adAppOpen.get(0).toString())
                                        remoteConfig?.adAppOpenAdId1 =
                                            (adAppOpenId.getString("ad_id"))
                                    }
                                }
                            }
                            // Native ids follow the same two-or-one rule as ad_banner.
                            if (adsObj.has("ad_native")) {
                                val adNative: JSONArray = adsObj.getJSONArray("ad_native")
                                if (!adNative.isNull(0)) {
                                    if (adNative.length() == 2) {
                                        val adNativeId: JSONObject =
                                            JSONObject(adNative.get(0).toString())
                                        remoteConfig?.adNativeAdId1 =
                                            (adNativeId.getString("ad_id"))
                                        val adNativeId1: JSONObject =
                                            JSONObject(adNative.get(1).toString())
                                        remoteConfig?.adNativeAdId2 =
                                            (adNativeId1.getString("ad_id"))
                                    } else {
                                        val adNativeId: JSONObject =
                                            JSONObject(adNative.get(0).toString())
                                        remoteConfig?.adNativeAdId1 =
                                            (adNativeId.getString("ad_id"))
                                    }
                                }
                            }
                        }
                    }
                    if (jsonObject.has("privacy_policy")) {
                        jsonObject.getString("privacy_policy")
                        // Any value that contains "null" anywhere is stored as an empty string.
                        // That includes a JSON null, which getString reads as the text "null". The
                        // sheet shows the policy link only for a non-empty value.
                        if (jsonObject.getString("privacy_policy")
                                .isNotEmpty() && !jsonObject.getString("privacy_policy")
                                .contains("null")
                        ) {
                            remoteConfig?.privacyPolicy =
                                (jsonObject.getString("privacy_policy"))
                        } else {
                            remoteConfig?.privacyPolicy = ("")
                        }
                    }
                    if (jsonObject.has("version")) {
                        val versionObj = jsonObject.getJSONObject("version")
                        if (versionObj.has("version_check")) {
                            // getBoolean also accepts the strings "true" and "false". Other values
                            // throw and stop the parsing.
                            remoteConfig?.versionCheck = (versionObj.getBoolean("version_check"))
                        }
                        if (versionObj.has("version_code")) {
                            // version_code arrives as a string and is converted with toInt. A
                            // non-numeric value is logged and the model's default is kept.
                            try {
                                remoteConfig?.versionCode = (versionObj.getString("version_code").toInt())
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        }
                        if (versionObj.has("version_name")) {
                            remoteConfig?.versionName = (versionObj.getString("version_name"))
                        }
                        if (versionObj.has("version_download_url")) {
                            remoteConfig?.versionDownloadUrl = (versionObj.getString("version_download_url"))
                        }
                        if (versionObj.has("version_force_update")) {
                            remoteConfig?.versionForceUpdate = (versionObj.getBoolean("version_force_update"))
                        }
                        if (versionObj.has("version_update_msg")) {
                            remoteConfig?.versionUpdateMsg = (versionObj.getString("version_update_msg"))
                        }
                    }
                    // Both "game" and "quize" must be present once "link" exists. If either is
                    // missing, the exception skips externalPrimaryAPI and every key after it.
                    if (jsonObject.has("link")) {
                        val linkobj = jsonObject.getJSONObject("link")
                        remoteConfig?.gameLink = (linkobj.getString("game"))
                        remoteConfig?.quizLink = (linkobj.getString("quize"))
                    }

                    if (jsonObject.has("externalPrimaryAPI")) {
                        remoteConfig?.externalPrimaryAPI = (jsonObject.getString("externalPrimaryAPI"))
                    }
                    // Used only when the value is an array. Its first element is read as text and
                    // parsed as an object. For example, [{"downloadUrl":"u"}] sets
                    // versionUpdateMsgImage to "u", while a plain string value is ignored.
                    if (jsonObject.has("versionUpdateMsgImage")) {
                        val imageObj = jsonObject["versionUpdateMsgImage"]

                        if (imageObj is JSONArray) {

                            if (!imageObj.isNull(0)) {
                                val valueData = imageObj.getString(0)
                                val objData = JSONObject(valueData)
                                if (objData.has("downloadUrl")) {
                                    remoteConfig?.versionUpdateMsgImage = (objData.getString("downloadUrl"))
                                }
                            }
                        }
                    }

                    if (jsonObject.has("externalThirdAPI")) {
                        remoteConfig?.externalThirdAPI = (jsonObject.getString("externalThirdAPI"))
                    }

                    if (CastState.isFeatureOn) {

                        // The request is made only for a non-blank URL; the isNotEmpty test is
                        // already implied by isBlank being false.
                        if (remoteConfig?.externalThirdAPI != null &&
                            remoteConfig?.externalThirdAPI?.isBlank() == false &&
                            remoteConfig?.externalThirdAPI?.isNotEmpty() == true
                        ) {
                            // This second request is fired without waiting. Its custom ad fields
                            // land on remoteConfig whenever it answers, and the config is saved
                            // again once they arrive.
                            HttpRequestTask(
                                instance,
                                remoteConfig?.externalThirdAPI,
                                object : HttpRequestTask.HttpRequestCallback {
                                    override fun onStart() {}

                                    override fun onPrepare() {}

                                    override fun onSuccess() {}

                                    override fun onEnd() {}

                                    override fun onError(error: String?) {}

                                    override fun onResponse(response: String) {
                                        // An empty or blank body leaves remoteConfig unchanged.
                                        if (!response.isBlank() && response.isNotEmpty()) {
                                            // A non-JSON body is logged and ignored.
                                            try {
                                            val jsonObject = JSONObject(response)
                                            Log.e("SplashActivity", "parseJson: $jsonObject")
                                            // Each key found sets its *Custom field, and a key
                                            // that is absent leaves the field as it was. The key
                                            // "intrestial" is matched exactly as spelled.
                                            if (jsonObject.has("banner")) {
                                                remoteConfig?.bannerCustom =
                                                    (jsonObject.getString("banner"))
                                            }
                                            if (jsonObject.has("intrestial")) {
                                                remoteConfig?.interstitialCustom =
                                                    (jsonObject.getString("intrestial"))
                                            }
                                            if (jsonObject.has("native")) {
                                                remoteConfig?.nativeCustom =
                                                    (jsonObject.getString("native"))
                                            }
                                            if (jsonObject.has("openapp")) {
                                                remoteConfig?.openAdCustom =
                                                    (jsonObject.getString("openapp"))
                                            }
                                            remoteConfig?.let { config ->
                                                MyApplication.instance?.preferenceManager?.let { manager ->
                                                    val editor = manager.editor
                                                    // The whole model is serialized, so the saved entry
                                                    // then holds the main fields together with these
                                                    // custom ones. This overwrites the save made by
                                                    // onSuccess.
                                                    editor.putString("KEY_REMOTE_CONFIG", Gson().toJson(config))
                                                    editor.commit()
                                                }
                                            }
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                })
                                .execute()
                        }
                    }
                } catch (e: JSONException) {
                    // Parsing of the main body stops here, and remoteConfig keeps the fields
                    // parsed before the error.
                    e.printStackTrace()
                }
            } else {
                // Empty response: fall back to the stored config
                val storedConfig = MyApplication.instance?.preferenceManager?.remoteConfigJson

                // An empty body with nothing stored leaves remoteConfig null, so onSuccess skips
                // the save but still routes.
                if (storedConfig.isNullOrEmpty()) {
                    remoteConfig = null
                } else {
                    try {
                        remoteConfig = MyApplication.AppUtils.getRemoteConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The order matters: instance is assigned before the first HttpRequestTask, which receives
     * instance as its context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        LocaleManager.getLocalizedContext(this)
        UtilMethods.setTransparentStatusBar(this)
        instance = this

        // Permissions check runs on splash screen launch
        PermissionHelper.check(this, null, false)

        // The first fetch of the main config. All its outcomes go through fetchCallback.
        HttpRequestTask(instance, AppPreferences.configUrl(applicationContext, "https://config.example/cast/android/v1.json"), fetchCallback).execute()
    }

    /**
     * Every resource lookup in this activity goes through the context returned by
     * LocaleManager.getLocalizedContext.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.getLocalizedContext(newBase))
    }

    /**
     * Same routing as onSuccess but after only 1 ms. Each call shows a new sheet that termsDialog
     * does not track, so a later onSuccess does not dismiss it.
     */
    fun startDelayed() {
        Handler().postDelayed({
            if (MyApplication
                    .instance
                    ?.preferenceManager
                    ?.preferences
                    ?.getBoolean("KEY_FOR_ACCEPT_TERMS", false) == true
            ) {
                val i = Intent(this, CastListScreenActivity::class.java)

                startActivity(i)
                overridePendingTransition(
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                this.finishAffinity()
            } else {
                TermsBottomSheet().show(supportFragmentManager, "DeviceDialog")
            }
        }, 1)
    }

    /**
     * Called after the terms are accepted without Wi-Fi: startup goes on to the next screen.
     */
    fun requestNextAppOpenAd() {
        startDelayed()
    }

    /**
     * A nested class, not an inner one, so it reaches the activity only through the companion's
     * instance or requireActivity.
     */
    class TermsBottomSheet : BottomSheetDialogFragment() {

        private var bottomSheetView: View? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            return inflater.inflate(R.layout.bottom_sheet_terms, container, false)
        }


        /**
         * Runs each time the sheet starts, when the dialog and its design_bottom_sheet container
         * exist. Dragging, taps outside and cancelling are all turned off, so the user must accept
         * or exit.
         */
        override fun onStart() {
            super.onStart()

            dialog?.let { dialog ->
                bottomSheetView = dialog.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheetView?.let {
                    BottomSheetBehavior.from(it).isDraggable = false
                }
                // The window, the container's parent and the container are all made transparent,
                // so only the inflated layout's own background is visible.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                (bottomSheetView?.parent as View).setBackgroundColor(Color.TRANSPARENT)
                bottomSheetView?.setBackgroundColor(Color.parseColor("#00000000"))
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The button's starting state follows the checkbox and is false when the checkbox is
            // missing, so a restored checked box starts enabled.
            requireView().findViewById<FrameLayout>(R.id.btnGetStarted)
                ?.isClickable = requireView().findViewById<CheckBox>(R.id.accept_term)?.isChecked
                ?: false
            requireView().findViewById<FrameLayout>(R.id.btnGetStarted)
                ?.isPressed = requireView().findViewById<CheckBox>(R.id.accept_term)?.isChecked
                ?: false

            requireView().findViewById<TextView>(R.id.txtHyperText)?.isClickable = true
            // The link colour comes from the activity's resources through instance. If instance is
            // null, no link colour is set.
            val mColor = instance
                ?.resources
                ?.getColor(R.color.colorPrimary)
            mColor?.let {
                requireView().findViewById<TextView>(R.id.txtHyperText)?.setLinkTextColor(it)
            }

            // The HTML link and the click handler are added only when a policy URL is present.
            // Otherwise the TextView keeps its layout text.
            if (MyApplication.AppUtils.getRemoteConfig()?.privacyPolicy.isNullOrEmpty().not()) {
                val text =
                    "I agree to the Terms of Service and <a href=${MyApplication.AppUtils.getRemoteConfig()?.privacyPolicy} > Privacy Policy</a>"
                val result = HtmlCompat.fromHtml(
                    text,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                requireView().findViewById<TextView>(R.id.txtHyperText)?.text = result

                // The listener is on the whole TextView, so a tap anywhere on it opens the policy
                // URL with ACTION_VIEW.
                requireView().findViewById<TextView>(R.id.txtHyperText)?.setOnClickListener {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.AppUtils.getRemoteConfig()?.privacyPolicy))
                    requireActivity().startActivity(i)
                }
            }
            requireView().findViewById<TextView>(R.id.txtHyperText)?.linksClickable = true

            // Checking or unchecking the box updates the button's clickable and pressed states
            // together.
            requireView().findViewById<CheckBox>(R.id.accept_term)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    requireView().findViewById<FrameLayout>(R.id.btnGetStarted)?.isClickable =
                        isChecked
                    requireView().findViewById<FrameLayout>(R.id.btnGetStarted)?.isPressed =
                        isChecked
                }



            // Exit ends the whole process with status 0.
            requireView().findViewById<TextView>(R.id.txt_exit)?.setOnClickListener {
                exitProcess(0)
            }
            // The button's handler (toast when unchecked, the interstitial gate, then the update
            // check or home) is TermsAcceptListener; isAccept ignores repeated clicks.
            val isAccept = Ref.ObjectRef<Any?>()
            isAccept.element = false
            requireView().findViewById<FrameLayout>(R.id.btnGetStarted)
                ?.setOnClickListener(TermsAcceptListener(isAccept, this))
        }

        /** A view of the sheet's layout, or null before the view exists. */
        fun <T : View> getSubLayout(id: Int): T? = view?.findViewById(id)

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            const val resultCode = 0
        }
    }

    /**
     * Static state for the whole process. instance is set in onCreate, and fetchRetried limits the
     * immediate retry to the first failure in the process.
     */
    companion object {
        @JvmField
        var instance: SplashActivity? = null
        var fetchRetried = false
    }
}
