/*
 * Runs SplashActivity end to end against ConfigServer, a local HTTP server whose base URL is
 * written to the preference the app reads for its config address. Most tests start the server,
 * optionally serve a custom config at NESTED_PATH, build the activity, and wait with runUntil for
 * the terms sheet, the update dialog or the next activity. Accepting the terms leads home to
 * CastListScreenActivity; the update dialog is checked with configs that carry both an
 * interstitial id and a version block. tearDown stops the server only when a test started one,
 * since the offline test never does.
 */
package com.valtara.cast.image.smarttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.app.MyApplication;

import app.prefs.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.config.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;
    private ConfigServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The store is a static of the process; each test has a new Application.
        MyApplication.preferenceManager = new AppPreferences(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * commit writes synchronously, so an activity built right after already sees the new base URL.
     */
    private void pointConfigAt(String baseUrl) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.KEY_CONFIG_SERVER, baseUrl).commit();
    }

    /**
     * Alternates 100 ms of main-looper time with 30 ms of real sleep, so main-thread work and the
     * HTTP fetch on other threads can both progress. It stops early once done is true, or after
     * 100 rounds, about 10 s of looper time and 3 s of wall time, without failing; the asserts
     * that follow catch a timeout.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Serves the given splash config, then accepts the terms on Wi-Fi. */
    private SplashActivity acceptTermsOnWifi(String config) throws InterruptedException {
        // The config must be served before the activity is built, since the fetch starts with it.
        server.serve(ConfigServer.NESTED_PATH, config);
        Phone.wifi(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null);
        // The terms sheet is a nested class of SplashActivity, found through the fragment manager
        // by its DeviceDialog tag.
        SplashActivity.TermsBottomSheet sheet = (SplashActivity.TermsBottomSheet) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog");

        ((CheckBox) sheet.requireView().findViewById(R.id.accept_term)).setChecked(true);
        // The box is ticked before the click; with it unticked the click only shows a toast, as
        // the first test shows.
        sheet.requireView().findViewById(R.id.btnGetStarted).performClick();
        return splash;
    }

    /**
     * Serves a splash config with an interstitial id and the given fields, then accepts the terms on
     * Wi-Fi and waits for the update dialog.
     */
    private SplashActivity acceptTermsOnWifiUntilUpdateDialog(String fields) throws InterruptedException {
        // Builds one JSON object from the ads block with a single interstitial id followed by the
        // caller's fields, so fields must be valid members with no leading or trailing comma.
        SplashActivity splash = acceptTermsOnWifi("{\"ads_settings\":{\"ad_interstitial\":[{\"ad_id\":\"interstitial-1\"}]}," + fields + "}");
        runUntil(() -> splash.dialog != null && splash.dialog.isShowing());
        return splash;
    }

    @Test
    public void startFetchesConfigShowsTermsAndAcceptLeadsHome() throws Exception {
        // The server is given port 0 and getBaseUrl is read after start, so the test uses whatever
        // address the server actually bound.
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null);
        // With no custom config served, the server's own one is fetched at least once, and its
        // privacyPolicy, built on the server's URL, is already stored as raw JSON by the time the
        // sheet shows.
        assertTrue(server.hits(ConfigServer.NESTED_PATH) >= 1);
        JSONObject stored = new JSONObject(MyApplication.preferenceManager.getRemoteConfigJson());
        assertEquals(server.getBaseUrl() + "/privacy", stored.getString("privacyPolicy"));
        SplashActivity.TermsBottomSheet sheet = (SplashActivity.TermsBottomSheet) splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog");
        assertNotNull(sheet);

        // Get Started with the box unticked shows the toast and leaves the accept flag false.
        sheet.requireView().findViewById(R.id.btnGetStarted).performClick();
        assertEquals("Please accept our terms and conditions.", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.preferenceManager.preferences.getBoolean("KEY_FOR_ACCEPT_TERMS", false));

        ((CheckBox) sheet.requireView().findViewById(R.id.accept_term)).setChecked(true);
        sheet.requireView().findViewById(R.id.btnGetStarted).performClick();
        // A condition that is never true makes runUntil spend all 100 rounds, giving the accept
        // flow time to save the flag and start the next activity.
        runUntil(() -> false);

        assertTrue(MyApplication.preferenceManager.preferences.getBoolean("KEY_FOR_ACCEPT_TERMS", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CastListScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void acceptOnWifiShowsTheForcedUpdateWhoseButtonOpensTheDownload() throws Exception {
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        String download = server.getBaseUrl() + "/download";
        SplashActivity splash = acceptTermsOnWifiUntilUpdateDialog("\"version\":{\"version_check\":true,\"version_code\":\"9\",\"version_name\":\"2.0\","
                + "\"version_download_url\":\"" + download + "\",\"version_force_update\":true}");

        // A forced update hides Later and starts nothing on its own; only Update starts an
        // ACTION_VIEW intent for version_download_url.
        assertTrue(splash.dialog.isShowing());
        assertEquals(View.GONE, splash.dialog.findViewById(R.id.btn_later_app).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.dialog.findViewById(R.id.btn_update_app).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(download, view.getDataString());
    }

    @Test
    public void acceptOnWifiOffersANewerVersionWithItsMessageAndLaterLeadsHome() throws Exception {
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        // versionUpdateMsgImage is an array of strings, each itself JSON text holding a
        // downloadUrl, hence the doubled escaping.
        SplashActivity splash = acceptTermsOnWifiUntilUpdateDialog("\"version\":{\"version_check\":true,\"version_code\":\"2\",\"version_name\":\"1.1\","
                + "\"version_force_update\":false,\"version_update_msg\":\"Splash says 1.1 is out\"},"
                + "\"versionUpdateMsgImage\":[\"{\\\"downloadUrl\\\":\\\"" + server.getBaseUrl() + "/update.png\\\"}\"]");

        assertTrue(splash.dialog.isShowing());
        // The served message, the image and the Later button all show; Later closes the dialog
        // and, once an activity starts, it is the home screen.
        assertEquals("Splash says 1.1 is out", ((TextView) splash.dialog.findViewById(R.id.txt_update_message)).getText().toString());
        assertEquals(View.VISIBLE, splash.dialog.findViewById(R.id.update_image).getVisibility());
        assertEquals(View.VISIBLE, splash.dialog.findViewById(R.id.btn_later_app).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.dialog.findViewById(R.id.btn_later_app).performClick();
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertFalse(splash.dialog.isShowing());
        assertEquals(CastListScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVersionNameWithTwoDotsIsComparedByItsFirstTwoParts() throws Exception {
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        // The version_name 1.2.1 has two dots; the dialog still appears, with Later visible since
        // version_force_update is left out here.
        SplashActivity splash = acceptTermsOnWifiUntilUpdateDialog("\"version\":{\"version_check\":true,\"version_code\":\"3\",\"version_name\":\"1.2.1\"}");

        assertTrue(splash.dialog.isShowing());
        assertEquals(View.VISIBLE, splash.dialog.findViewById(R.id.btn_later_app).getVisibility());
    }

    @Test
    public void aVersionCodeThatIsNotANumberStillShowsTheTerms() throws Exception {
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        // This config has no version_check and a version_code that is not a whole number; reading
        // it must not stop the flow before the terms sheet.
        server.serve(ConfigServer.NESTED_PATH, "{\"version\":{\"version_code\":\"1.0.1\"}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog") != null);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("DeviceDialog"));
    }

    @Test
    public void acceptOnWifiWithoutAnInterstitialIdLeadsHome() throws Exception {
        server = new ConfigServer(0).start();
        pointConfigAt(server.getBaseUrl());
        // An empty ads_settings gives no interstitial id, and accepting the terms goes straight
        // home.
        SplashActivity splash = acceptTermsOnWifi("{\"ads_settings\":{}}");
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(CastListScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithStoredConfigGoesOnFromIt() throws Exception {
        // Binding a ServerSocket to port 0 and closing it yields a local port nothing listens on,
        // so the config fetch cannot connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointConfigAt("http://127.0.0.1:" + closedPort);
        // With a stored config and the terms already accepted, the failed fetch falls back to the
        // stored JSON: the activity goes home and getRemoteConfig returns the stored privacy
        // policy.
        MyApplication.preferenceManager.editor.putString(AppPreferences.KEY_REMOTE_CONFIG, "{\"privacyPolicy\":\"https://stored.example/p\"}")
                .putBoolean("KEY_FOR_ACCEPT_TERMS", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CastListScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://stored.example/p", MyApplication.AppUtils.getRemoteConfig().getPrivacyPolicy());
    }
}
