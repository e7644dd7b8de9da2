/*
 * Starts the application: it installs multidex where needed, sets up Google Mobile Ads test
 * devices, AppCenter analytics and crash reporting and h3_2, then may fetch a remote JSON config.
 * remoteConfigCallback builds a RemoteConfigModel in the shared remoteConfig field, saves it as
 * Gson JSON in preferences, and may show an optional or forced update dialog. When
 * CastState.isFeatureOn is set and the config names externalThirdAPI, a second request passes the
 * same model to CustomAdConfigCallback. The activity lifecycle callbacks keep currentActivity so
 * the dialogs have a window. AppUtils reads the saved copy back, so the dialogs show what was last
 * committed rather than the in-memory field.
 */
package com.valtara.cast.image.smarttv.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import android.os.Build;
import androidx.multidex.MultiDex;
import app.dialog.HttpRequestTask;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.prefs.AppPreferences;
import app.util.CastState;
import com.bumptech.glide.Glide;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.utils.AppCenterLog;
import kotlin.text.StringsKt;

import com.connectsdk.device.ConnectableDevice;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.onesignal.h3_2;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;
import com.valtara.cast.image.smarttv.utils.AppOpenManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own lifecycle listener in onCreate, so every activity's resume and destroy
 * events reach currentActivity.
 */
public final class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate. AppUtils, getAppContext and the config callbacks dereference it, so
     * none of them may run before onCreate.
     */
    public static MyApplication instance;
    /**
     * Static and created lazily by getPreferenceManager, so a single AppPreferences is shared
     * across the process.
     */
    public static AppPreferences preferenceManager;

    /**
     * The one update dialog. Both popup methods dismiss it if it is showing before replacing it,
     * so at most one is on screen.
     */
    public Dialog updateDialog;

    /** The activity last resumed and not yet destroyed: the update dialogs are shown on its window. */
    public Activity currentActivity;

    public final int requestLimit = 100;
    /**
     * Shared model. remoteConfigCallback.onStart replaces it, onResponse fills it,
     * CustomAdConfigCallback also edits it, and onSuccess and CustomAdConfigCallback serialize it
     * to preferences.
     */
    public RemoteConfigModel remoteConfig;

    public List<ConnectableDevice> connectableDevices;

    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "base");
        // super must run first, because getApplicationInfo below goes through the base context
        // attached by this call.
        super.attachBaseContext(context);
        Log.i("MultiDex", "Installing application");
        String message;
        // From Lollipop on, nothing is installed; only this message is logged at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    // Returns early, so no final log line is written when there is no
                    // ApplicationInfo.
                    return;
                }
                MultiDex.install(this);
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any other install failure becomes a RuntimeException thrown from
                // attachBaseContext, which stops the application from starting.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", message);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must be set before anything below reads MyApplication.instance, including the preference
        // lookup at the end of this method.
        instance = this;
        // Registering here makes this object receive every activity's lifecycle events, which
        // keeps currentActivity current.
        registerActivityLifecycleCallbacks(this);

        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3C26B1E33BAE57930FB16FAEB176041");
        testDeviceIds.add("076581ADC964E06315E0A320957B8AE3");
        testDeviceIds.add("00B6DD687AA05FEAB76DAB7060B79A1D");
        testDeviceIds.add("5EC71CEFDDDBFF80ACD212AC27967DFD");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The test device list is set globally on MobileAds before AppOpenManager is created
        // below.
        MobileAds.setRequestConfiguration(configuration);

        new AppOpenManager(this);

        // The key comes from a string resource. A null or empty key skips AppCenter.start and only
        // logs an error, leaving Analytics and Crashes unstarted.
        String key = getString(R.string.STR_APP_CENTER_KEY);
        Class[] services = new Class[2];
        services[0] = Analytics.class;
        services[1] = Crashes.class;
        AppCenter starter;
        // AppCenter keeps one instance; starting it with the key runs both services.
        synchronized (AppCenter.class) {
            starter = AppCenter.getInstance();
        }
        synchronized (starter) {
            if (key != null && !key.isEmpty()) {
                AppCenter.start(this, key, services);
            } else {
                AppCenterLog.error("AppCenter", "appSecret may not be null or empty.");
            }
        }

        // Each of the three blocks below asks Crashes about the last session while holding its
        // lock: memory warning, crash, and the crash report.
        Crashes instance = Crashes.getInstance();
        synchronized (instance) {
            Crashes.hasReceivedMemoryWarningInLastSession();
        }

        Crashes instance2 = Crashes.getInstance();
        synchronized (instance2) {
            Crashes.hasCrashedInLastSession();
        }

        Crashes instance3 = Crashes.getInstance();
        synchronized (instance3) {
            Crashes.getLastSessionCrashReport();
        }

        Crashes.getMinidumpDirectory();

        h3_2.g = 7;
        h3_2.f = 1;
        h3_2.y(this);
        h3_2.O("YOUR_ONESIGNAL_APP_ID");

        // instance was assigned above, so these checks pass. getPreferenceManager creates the
        // shared AppPreferences on its first call.
        Intrinsics.checkNotNull(MyApplication.instance);
        AppPreferences preferenceManager = MyApplication.instance.getPreferenceManager();
        Intrinsics.checkNotNull(preferenceManager);
        if (preferenceManager.getRemoteConfigJson() != null) {
            Intrinsics.checkNotNull(MyApplication.instance);
            AppPreferences preferenceManager2 = MyApplication.instance.getPreferenceManager();
            Intrinsics.checkNotNull(preferenceManager2);
            String remoteConfigJson = preferenceManager2.getRemoteConfigJson();
            Intrinsics.checkNotNullExpressionValue(remoteConfigJson, "instance!!.preferenceManager!!.getremoteconfig()");
            // The fetch starts only when a stored value exists and has length 0. A null value, or
            // a config that is already saved, skips it, so a saved config is not refreshed from
            // here.
            if (remoteConfigJson.length() == 0) {
                // The request reports to remoteConfigCallback, which builds, parses and saves the
                // model and may then show a dialog.
                new HttpRequestTask(getApplicationContext(), AppPreferences.configUrl(this, "https://endpoint.vendor.example/mirror/android/v1.json"), remoteConfigCallback).execute();
            }
        }
    }

    /**
     * Callback for the config request. onResponse writes through remoteConfig and passes it to
     * Intrinsics.checkNotNull at each step, so onStart or an earlier assignment must have set the
     * field. onSuccess then saves the model and may show a dialog. onPrepare and onEnd are empty,
     * and onError only checks its argument.
     */
    public final HttpRequestTask.HttpRequestCallback remoteConfigCallback = new HttpRequestTask.HttpRequestCallback() {

        @Override
        public final void onPrepare() {
        }

        @Override
        public final void onStart() {
            // Starts from a fresh model, so fields from an earlier response do not carry over into
            // this one.
            remoteConfig = new RemoteConfigModel();
        }

        @Override
        public final void onResponse(String remoteConfigResponse) {
            try {
                // A JSONException anywhere below ends parsing at that point in the catch at the
                // end. Fields set before it stay in the model.
                final JSONObject jsonObject = new JSONObject(remoteConfigResponse);
                if (jsonObject.has("adAppId")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setAdAppId(jsonObject.getString("adAppId"));
                }
                if (jsonObject.has("appPrivacyUrl")) {
                    jsonObject.getString("appPrivacyUrl");
                    String appPrivacyUrl = jsonObject.getString("appPrivacyUrl");
                    Intrinsics.checkNotNullExpressionValue(appPrivacyUrl, "jsonObject.getString(\"appPrivacyUrl\")");
                    // A case-sensitive substring test. An empty value, the text null, or any URL
                    // that contains null all store an empty privacy policy.
                    if (appPrivacyUrl.length() == 0 || StringsKt.contains(jsonObject.getString("appPrivacyUrl"), "null", false)) {
                        Intrinsics.checkNotNull(remoteConfig);
                        remoteConfig.setPrivacyPolicy("");
                    } else {
                        Intrinsics.checkNotNull(remoteConfig);
                        remoteConfig.setPrivacyPolicy(jsonObject.getString("appPrivacyUrl"));
                    }
                }
                // Read once, so the ad ids and the externalThirdAPI request at the end see the
                // same value. When it is false, no ad id is parsed and no second request is made.
                boolean isFeatureOn = CastState.isFeatureOn;
                if (isFeatureOn) {
                    if (jsonObject.has("adBanner")) {
                        JSONArray jSONArray2 = jsonObject.getJSONArray("adBanner");
                        // Each ad key must be an array of objects that have an adId field.
                        // isNull(0) is true for an empty array or a null first item, and that
                        // skips the key. Exactly two items fill Id1 and Id2; any other count fills
                        // only Id1 from the first item, so three items set Id1 alone.
                        if (!jSONArray2.isNull(0)) {
                            if (jSONArray2.length() == 2) {
                                // Each item is turned back into text and parsed again. An item
                                // that is not an object, or that lacks adId, throws JSONException
                                // and stops all later parsing.
                                JSONObject jsonObject2 = new JSONObject(jSONArray2.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdBannerAdId1(jsonObject2.getString("adId"));
                                JSONObject jsonObject3 = new JSONObject(jSONArray2.get(1).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdBannerAdId2(jsonObject3.getString("adId"));
                            } else {
                                JSONObject jsonObject4 = new JSONObject(jSONArray2.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdBannerAdId1(jsonObject4.getString("adId"));
                            }
                        }
                    }
                    if (jsonObject.has("adInterstitial")) {
                        // Same one-or-two item rule as adBanner, here filling the interstitial
                        // ids.
                        JSONArray jSONArray3 = jsonObject.getJSONArray("adInterstitial");
                        if (!jSONArray3.isNull(0)) {
                            if (jSONArray3.length() == 2) {
                                JSONObject jsonObject5 = new JSONObject(jSONArray3.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdInterstitialAdId1(jsonObject5.getString("adId"));
                                JSONObject jsonObject6 = new JSONObject(jSONArray3.get(1).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdInterstitialAdId2(jsonObject6.getString("adId"));
                            } else {
                                JSONObject jsonObject7 = new JSONObject(jSONArray3.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdInterstitialAdId1(jsonObject7.getString("adId"));
                            }
                        }
                    }
                    if (jsonObject.has("adReward")) {
                        // Same one-or-two item rule as adBanner, here filling the reward ids.
                        JSONArray jSONArray4 = jsonObject.getJSONArray("adReward");
                        if (!jSONArray4.isNull(0)) {
                            if (jSONArray4.length() == 2) {
                                JSONObject jsonObject8 = new JSONObject(jSONArray4.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdRewardAdId1(jsonObject8.getString("adId"));
                                JSONObject jsonObject9 = new JSONObject(jSONArray4.get(1).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdRewardAdId2(jsonObject9.getString("adId"));
                            } else {
                                JSONObject jsonObject10 = new JSONObject(jSONArray4.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdRewardAdId1(jsonObject10.getString("adId"));
                            }
                        }
                    }
                    if (jsonObject.has("adAppOpen")) {
                        // Same one-or-two item rule as adBanner, here filling the app-open ids.
                        JSONArray jSONArray5 = jsonObject.getJSONArray("adAppOpen");
                        if (!jSONArray5.isNull(0)) {
                            if (jSONArray5.length() == 2) {
                                JSONObject jsonObject11 = new JSONObject(jSONArray5.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdAppOpenAdId1(jsonObject11.getString("adId"));

                                JSONObject jsonObject12 = new JSONObject(jSONArray5.get(1).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdAppOpenAdId2(jsonObject12.getString("adId"));
                            } else {
                                JSONObject jsonObject13 = new JSONObject(jSONArray5.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdAppOpenAdId1(jsonObject13.getString("adId"));
                            }
                        }
                    }
                    if (jsonObject.has("adNative")) {
                        // Same one-or-two item rule as adBanner, here filling the native ids.
                        JSONArray jSONArray6 = jsonObject.getJSONArray("adNative");
                        if (!jSONArray6.isNull(0)) {
                            if (jSONArray6.length() == 2) {
                                JSONObject jsonObject14 = new JSONObject(jSONArray6.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdNativeAdId1(jsonObject14.getString("adId"));
                                JSONObject jsonObject15 = new JSONObject(jSONArray6.get(1).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdNativeAdId2(jsonObject15.getString("adId"));
                            } else {
                                JSONObject jsonObject16 = new JSONObject(jSONArray6.get(0).toString());
                                Intrinsics.checkNotNull(remoteConfig);
                                remoteConfig.setAdNativeAdId1(jsonObject16.getString("adId"));
                            }
                        }
                    }
                }
                if (jsonObject.has("versionCheck")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    // getBoolean also accepts the strings true and false; any other value throws
                    // JSONException. versionCheck gates the optional dialog in onSuccess.
                    remoteConfig.setVersionCheck(jsonObject.getBoolean("versionCheck"));
                }
                if (jsonObject.has("versionCode")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    String versionCode = jsonObject.getString("versionCode");
                    Intrinsics.checkNotNullExpressionValue(versionCode, "jsonObject.getString(\"versionCode\")");
                    // versionCode arrives as a string. A non-numeric value is logged and the
                    // model's default is kept.
                    try {
                        remoteConfig.setVersionCode(Integer.parseInt(versionCode));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("versionName")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setVersionName(jsonObject.getString("versionName"));
                }
                if (jsonObject.has("versionDownloadUrl")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setVersionDownloadUrl(jsonObject.getString("versionDownloadUrl"));
                }
                if (jsonObject.has("versionForceUpdate")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    // In onSuccess, this flag or isAppSuspend being true selects the forced dialog
                    // over the optional one.
                    remoteConfig.setVersionForceUpdate(jsonObject.getBoolean("versionForceUpdate"));
                }
                if (jsonObject.has("isAppSuspend")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setAppSuspend(jsonObject.getBoolean("isAppSuspend"));
                }
                if (jsonObject.has("versionUpdateMsg")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setVersionUpdateMsg(jsonObject.getString("versionUpdateMsg"));
                }
                if (jsonObject.has("externalPrimaryAPI")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    remoteConfig.setExternalPrimaryAPI(jsonObject.getString("externalPrimaryAPI"));
                }

                if (jsonObject.has("versionUpdateMsgImage")) {
                    // Only the array form is read. Its first item is parsed as an object and its
                    // downloadUrl is kept, so a plain string or an empty array leaves the image
                    // unset.
                    Object obj = jsonObject.get("versionUpdateMsgImage");
                    if (obj instanceof JSONArray && !((JSONArray) obj).isNull(0)) {
                        JSONObject jsonObject17 = new JSONObject(((JSONArray) obj).getString(0));
                        if (jsonObject17.has("downloadUrl")) {
                            Intrinsics.checkNotNull(remoteConfig);
                            remoteConfig.setVersionUpdateMsgImage(jsonObject17.getString("downloadUrl"));
                        }
                    }
                }

                if (jsonObject.has("externalThirdAPI")) {
                    Intrinsics.checkNotNull(remoteConfig);
                    // Stored even when isFeatureOn is false; in that case it is saved with the
                    // model but no second request is made.
                    remoteConfig.setExternalThirdAPI(jsonObject.getString("externalThirdAPI"));
                }

                // When the flag is set and externalThirdAPI is a non-empty string, a second
                // request starts, and CustomAdConfigCallback writes its custom ad ids into this
                // same model. This is the last parsing step.
                if (isFeatureOn) {
                    Intrinsics.checkNotNull(remoteConfig);
                    if (remoteConfig.getExternalThirdAPI() != null) {
                        Intrinsics.checkNotNull(remoteConfig);
                        if (!Intrinsics.areEqual(remoteConfig.getExternalThirdAPI(), "")) {
                            Intrinsics.checkNotNull(remoteConfig);
                            String externalThirdAPI = remoteConfig.getExternalThirdAPI();
                            Intrinsics.checkNotNull(externalThirdAPI);
                            if (externalThirdAPI.length() == 0) {
                                return;
                            }
                            Intrinsics.checkNotNull(remoteConfig);
                            // MyApplication.this is both the request context and the owner whose
                            // remoteConfig the callback edits and saves again.
                            new HttpRequestTask(MyApplication.this, remoteConfig.getExternalThirdAPI(), new CustomAdConfigCallback(MyApplication.this)).execute();
                            return;
                        }
                        return;
                    }
                    return;
                }
            } catch (JSONException e2) {
                // Fields parsed before the failing one stay in remoteConfig, so any later save of
                // the model stores that partial result.
                e2.printStackTrace();
            }
        }

        @Override
        public final void onError(String error) {
            Intrinsics.checkNotNullParameter(error, "error");
        }

        @Override
        public final void onEnd() {
        }

        @Override
        public final void onSuccess() {
            // Saved before any dialog is built, because the popups read their message and image
            // back through AppUtils.getRemoteConfig from this stored JSON.
            if (remoteConfig != null) {
                //Save Remote Object
                Gson gson = new Gson();
                Intrinsics.checkNotNull(instance);
                AppPreferences preferenceManager = instance.getPreferenceManager();
                Intrinsics.checkNotNull(preferenceManager);
                String json = gson.toJson(remoteConfig);
                SharedPreferences.Editor editor = preferenceManager.editor;
                editor.putString("KEY_REMOTE_CONFIG", json);
                // commit writes synchronously, so the stored copy is current when the popup reads
                // it moments later.
                editor.commit();
            }

            try {
                int adShowLimit = CastState.adShowLimit;
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Intrinsics.checkNotNullExpressionValue(applicationInfo, "packageManager.getApplic…ageManager.GET_META_DATA)");
                applicationInfo.metaData.getString(getResources().getString(R.string.str_old_ad_mob_key));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The dialogs need the window of a live activity; with none, no dialog is shown.
            if (currentActivity == null) {
                return;
            }
            // The forced dialog is chosen when versionForceUpdate or isAppSuspend is true.
            // Otherwise the optional dialog is shown only if the version checks below pass. A null
            // model makes this test true and then throws NullPointerException at the checkNotNull
            // below.
            if (remoteConfig == null || !remoteConfig.getVersionForceUpdate()) {
                Intrinsics.checkNotNull(remoteConfig);
                if (!remoteConfig.getAppSuspend()) {
                    if (remoteConfig == null) {
                        return;
                    }
                    // Offer the update only when the remote version is newer than 1 / "1.0"
                    if (remoteConfig.getVersionCheck()) {
                        // A missing name, or one that contains the text null, shows no dialog; an
                        // empty name is rejected just below.
                        if (remoteConfig.getVersionName() == null || StringsKt.contains(remoteConfig.getVersionName(), "null", false)) {
                            return;
                        }
                        String versionName = remoteConfig.getVersionName();
                        Intrinsics.checkNotNull(versionName);
                        if (versionName.length() == 0) {
                            return;
                        }
                        // This is a substring test, so with versionCode 1 or lower any name
                        // containing 1.0, such as 1.0.4 or 11.0, shows no dialog.
                        if (remoteConfig.getVersionCode() <= 1 && StringsKt.contains(remoteConfig.getVersionName(), "1.0", false)) {
                            return;
                        }
                        // With versionCode 2 or more the name is not compared at all, so the
                        // optional dialog follows; for example, code 5 with name 0.9 still shows
                        // it.
                        if (remoteConfig.getVersionCode() <= 1) {
                            String remoteVersionName = remoteConfig.getVersionName();
                            Intrinsics.checkNotNull(remoteVersionName);
                            // With versionCode 1 or lower, the name must parse as a float above
                            // 1.0, for example "1.1"; a name such as "1.2.3" is read as "1.2". A
                            // name that is not numeric throws NumberFormatException.
                            int secondDot = remoteVersionName.indexOf('.', remoteVersionName.indexOf('.') + 1);
                            if (secondDot >= 0) {
                                remoteVersionName = remoteVersionName.substring(0, secondDot);
                            }
                            if (!(Float.parseFloat(remoteVersionName) > Float.parseFloat("1.0"))) {
                                return;
                            }
                        }
                    } else {
                        // Reached only when getVersionCheck returned false, so this test returns
                        // and no optional dialog is shown.
                        if (!remoteConfig.getVersionCheck()) {
                            return;
                        }
                        if (remoteConfig.getVersionCode() <= 1) {
                            return;
                        }
                    }
                    Context context = currentActivity;
                    showUpdatePopup(context);
                    return;
                }
            }
            // Reached when versionForceUpdate or isAppSuspend is true; the dialog is hosted on the
            // last resumed activity.
            showForceUpdatePopup(currentActivity);
        }

        // Builds a full-screen dialog that cannot be cancelled, with the later button hidden, so
        // the back key cannot close it.
        private final void showForceUpdatePopup(Context context) {
            // Dismissing the dialog already showing keeps a single update dialog on screen;
            // updateDialog then refers to the new one.
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = new Dialog(context, R.style.ThemeDialog);
            updateDialog.setContentView(R.layout.dialog_update_app);
            updateDialog.setCancelable(false);
            ImageView updateImage = updateDialog.findViewById(R.id.update_image);
            TextView updateTextMessage = updateDialog.findViewById(R.id.txt_update_message);
            TextView buttonUpdate = updateDialog.findViewById(R.id.btn_update_app);
            TextView buttonLater = updateDialog.findViewById(R.id.btn_later_app);
            buttonLater.setVisibility(View.GONE);
            // The text and image come from the saved JSON, deserialized again on every
            // getRemoteConfig call, not from the remoteConfig field.
            if (AppUtils.getRemoteConfig() != null) {
                RemoteConfigModel remoteConfig = AppUtils.getRemoteConfig();
                Intrinsics.checkNotNull(remoteConfig);
                if (remoteConfig.getVersionUpdateMsg() != null) {
                    RemoteConfigModel remoteConfig1 = AppUtils.getRemoteConfig();
                    Intrinsics.checkNotNull(remoteConfig1);
                    // The message replaces the layout's text only when it is non-null, contains no
                    // null substring and is non-empty; otherwise the layout's own text stays.
                    if (!StringsKt.contains(remoteConfig1.getVersionUpdateMsg(), "null", false)) {
                        RemoteConfigModel remoteConfig2 = AppUtils.getRemoteConfig();
                        Intrinsics.checkNotNull(remoteConfig2);
                        String versionUpdateMsg = remoteConfig2.getVersionUpdateMsg();
                        Intrinsics.checkNotNull(versionUpdateMsg);
                        if (versionUpdateMsg.length() != 0) {
                            RemoteConfigModel remoteConfig3 = AppUtils.getRemoteConfig();
                            Intrinsics.checkNotNull(remoteConfig3);
                            updateTextMessage.setText("" + remoteConfig3.getVersionUpdateMsg());
                        }
                    }
                }

                RemoteConfigModel remoteConfig4 = AppUtils.getRemoteConfig();
                Intrinsics.checkNotNull(remoteConfig4);
                if (remoteConfig4.getVersionUpdateMsgImage() != null) {
                    RemoteConfigModel remoteConfig5 = AppUtils.getRemoteConfig();
                    Intrinsics.checkNotNull(remoteConfig5);
                    if (!StringsKt.contains(remoteConfig5.getVersionUpdateMsgImage(), "null", false)) {
                        RemoteConfigModel remoteConfig6 = AppUtils.getRemoteConfig();
                        Intrinsics.checkNotNull(remoteConfig6);
                        String versionUpdateMsgImage = remoteConfig6.getVersionUpdateMsgImage();
                        Intrinsics.checkNotNull(versionUpdateMsgImage);
                        // Glide loads the URL into the view asynchronously. A null or empty URL,
                        // or one containing null, hides the image view instead.
                        if (versionUpdateMsgImage.length() != 0) {
                            updateImage.setVisibility(View.VISIBLE);
                            Glide.with(context).load(AppUtils.getRemoteConfig().getVersionUpdateMsgImage()).into(updateImage);
                        } else {
                            updateImage.setVisibility(View.GONE);
                        }
                    } else {
                        updateImage.setVisibility(View.GONE);
                    }
                } else {
                    updateImage.setVisibility(View.GONE);
                }
            }

            buttonLater.setOnClickListener(new ClickDispatcher(MyApplication.this, 1));
            buttonUpdate.setOnClickListener(new ClickDispatcher2(MyApplication.this, 2));
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog window fills the screen in
            // both directions.
            updateDialog.getWindow().setLayout(-1, -1);
            updateDialog.show();
        }

        // Uses the same layout as showForceUpdatePopup. The later button is shown unless the
        // in-memory model asks for a forced update or a suspension; onSuccess calls this only when
        // both are false, so there it is visible.
        private final void showUpdatePopup(Context context) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = new Dialog(context, R.style.ThemeDialog);
            updateDialog.setContentView(R.layout.dialog_update_app);
            updateDialog.setCancelable(false);
            ImageView updateImage = updateDialog.findViewById(R.id.update_image);
            TextView updateTextMessage = updateDialog.findViewById(R.id.txt_update_message);
            TextView buttonUpdate = updateDialog.findViewById(R.id.btn_update_app);
            TextView buttonLater = updateDialog.findViewById(R.id.btn_later_app);
            if (remoteConfig != null && remoteConfig.getVersionForceUpdate()) {
                buttonLater.setVisibility(View.GONE);
            } else {
                // A null model reaches this line, because a null remoteConfig fails the first
                // test, and Intrinsics.checkNotNull then throws NullPointerException.
                Intrinsics.checkNotNull(remoteConfig);
                if (remoteConfig.getAppSuspend()) {
                    buttonLater.setVisibility(View.GONE);
                } else {
                    buttonLater.setVisibility(View.VISIBLE);
                }
            }

            // The message and image follow the same rules as in showForceUpdatePopup and are read
            // from the saved JSON.
            if (AppUtils.getRemoteConfig() != null) {
                RemoteConfigModel remoteConfig = AppUtils.getRemoteConfig();
                Intrinsics.checkNotNull(remoteConfig);
                if (remoteConfig.getVersionUpdateMsg() != null) {
                    RemoteConfigModel remoteConfig1 = AppUtils.getRemoteConfig();
                    Intrinsics.checkNotNull(remoteConfig1);
                    if (!StringsKt.contains(remoteConfig1.getVersionUpdateMsg(), "null", false)) {
                        RemoteConfigModel remoteConfig2 = AppUtils.getRemoteConfig();
                        Intrinsics.checkNotNull(remoteConfig2);
                        String versionUpdateMsg = remoteConfig2.getVersionUpdateMsg();
                        Intrinsics.checkNotNull(versionUpdateMsg);
                        if (versionUpdateMsg.length() != 0) {
                            RemoteConfigModel remoteConfig3 = AppUtils.getRemoteConfig();
                            Intrinsics.checkNotNull(remoteConfig3);
                            updateTextMessage.setText("" + remoteConfig3.getVersionUpdateMsg());
                        }
                    }
                }

                RemoteConfigModel remoteConfig4 = AppUtils.getRemoteConfig();
                Intrinsics.checkNotNull(remoteConfig4);
                if (remoteConfig4.getVersionUpdateMsgImage() != null) {
                    RemoteConfigModel remoteConfig5 = AppUtils.getRemoteConfig();
                    Intrinsics.checkNotNull(remoteConfig5);
                    if (!StringsKt.contains(remoteConfig5.getVersionUpdateMsgImage(), "null", false)) {
                        RemoteConfigModel remoteConfig6 = AppUtils.getRemoteConfig();
                        Intrinsics.checkNotNull(remoteConfig6);
                        String versionUpdateMsgImage = remoteConfig6.getVersionUpdateMsgImage();
                        Intrinsics.checkNotNull(versionUpdateMsgImage);
                        if (versionUpdateMsgImage.length() != 0) {
                            updateImage.setVisibility(View.VISIBLE);
                            Glide.with(context).load(AppUtils.getRemoteConfig().getVersionUpdateMsgImage()).into(updateImage);
                        } else {
                            updateImage.setVisibility(View.GONE);
                        }
                    } else {
                        updateImage.setVisibility(View.GONE);
                    }
                } else {
                    updateImage.setVisibility(View.GONE);
                }
            }
            buttonLater.setOnClickListener(new ClickDispatcher(MyApplication.this, 1));
            buttonUpdate.setOnClickListener(new ClickDispatcher2(MyApplication.this, 2));
            updateDialog.getWindow().setLayout(-1, -1);
            updateDialog.show();
        }
    };

    /**
     * Delegates to AppUtils.getContext, so it needs onCreate to have set instance first.
     */
    public static final Context getAppContext() {
        return AppUtils.getContext();
    }

    public static final class AppUtils {

        public static Context getContext() {
            // Prefers the application context and falls back to the instance itself when that is
            // null. A null instance throws NullPointerException on this first call.
            if (instance.getApplicationContext() != null) {
                Application application = instance;
                Intrinsics.checkNotNull(application);
                return application.getApplicationContext();
            }
            return instance;
        }

        /**
         * Reads the stored config JSON and deserializes a new RemoteConfigModel on every call, so
         * changes to the result are not saved. Gson returns null for a null string.
         */
        public static RemoteConfigModel getRemoteConfig() {
            Gson gson = new Gson();
            Intrinsics.checkNotNull(instance);
            AppPreferences preferenceManager = instance.getPreferenceManager();
            Intrinsics.checkNotNull(preferenceManager);
            return (RemoteConfigModel) gson.fromJson(preferenceManager.getRemoteConfigJson(), RemoteConfigModel.class);
        }
    }

    /**
     * Creates the static AppPreferences on the first call; later calls, from any instance, return
     * the same object.
     */
    public final AppPreferences getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new AppPreferences(this);
        }

        return preferenceManager;
    }

    /**
     * The lifecycle callbacks below validate their arguments; resume and destroy keep currentActivity.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Cleared only if the destroyed activity is the current one. When A and then B resume and
        // A is destroyed, currentActivity stays B.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The most recently resumed activity becomes the dialog host. Pausing does not clear it,
        // so a paused activity that is still alive can host a dialog.
        currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
