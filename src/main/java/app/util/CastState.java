/*
 * Holds process-wide mutable state in static fields that any class can read or replace: the
 * connected device and launch session, the selected media and media lists, the loaded interstitial
 * ad, and ad and reward counters.
 */
package app.util;

import com.connectsdk.core.AppInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.sessions.LaunchSession;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;

import java.util.ArrayList;

public final class CastState {
    public static int adShowLimit = 5;
    public static ArrayList<MediaModel> mediaQueue = new ArrayList<>();
    public static final boolean isFeatureOn;
    public static int rewardCount;
    public static int interstitialCount;
    public static ConnectableDevice connectedDevice;
    public static LaunchSession launchSession;

    public static MediaModel selectedMedia;
    public static InterstitialAd interstitialAd;
    public static final ArrayList<AppInfo> pendingList;
    public static ArrayList<MediaModel> mediaList;

    static {
        // Runs on first use of the class, so MyApplication.instance must already be set. The
        // interstitial count resumes from the saved KEY_FOR_COUNT value, or 0, while rewardCount
        // restarts at 0 in each process.
        interstitialCount = MyApplication.instance.getPreferenceManager().sharedPreferences.getInt("KEY_FOR_COUNT", 0);
        isFeatureOn = true;
        rewardCount = 0;
        interstitialAd = null;
        launchSession = null;
        pendingList = new ArrayList<>();
    }
}
