/*
 * Checks the update dialog that MyApplication's remote config callback shows for a config served
 * by a local ConfigServer. fetchConfig issues the same HttpRequestTask the app makes at start,
 * then turns the main looper until the dialog appears. setUp must therefore have stored the
 * server's base URL and created the front activity before any fetch.
 */
package com.valtara.cast.image.smarttv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.purple.video.cast.R;

import app.dialog.HttpRequestTask;
import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.config.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;
    private ConfigServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Installs a fresh AppPreferences, bound to the Robolectric application, on the static
        // field the app reads.
        MyApplication.preferenceManager = new AppPreferences(app);
        server = new ConfigServer(0).start();
        // commit rather than apply, so the base URL is stored before the fetch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.KEY_CONFIG_SERVER, server.getBaseUrl()).commit();
        // The screen in front when the config arrives: the dialog goes on its window.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The fetch MyApplication.onCreate makes while no config is stored, answered by the stand-in. */
    private void fetchConfig(String flatConfig) throws InterruptedException {
        server.serve(ConfigServer.FLAT_PATH, flatConfig);
        new HttpRequestTask(app, AppPreferences.configUrl(app, "https://endpoint.vendor.example/mirror/android/v1.json"), app.remoteConfigCallback).execute();
        // Runs up to 100 rounds of advancing the main looper 100 ms and sleeping 30 ms. The
        // request runs off the main thread, and its callback needs the looper turned to run. The
        // loop stops once the dialog shows.
        for (int i = 0; i < 100 && (app.updateDialog == null || !app.updateDialog.isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void forcedUpdateShowsDialogWithoutLater() throws Exception {
        // versionCode is sent as the string "7" yet read back as the int 7 below.
        fetchConfig("{\"versionCheck\":true,\"versionCode\":\"7\",\"versionName\":\"2.0\",\"versionForceUpdate\":true,"
                + "\"versionDownloadUrl\":\"" + server.getBaseUrl() + "/download\",\"isAppSuspend\":false,\"versionUpdateMsg\":\"Please update now\"}");

        assertNotNull(app.updateDialog);
        assertTrue(app.updateDialog.isShowing());
        // The dialog's context wraps the activity built in setUp, which shows the dialog went on
        // that screen's window.
        assertSame(screen, ((ContextThemeWrapper) app.updateDialog.getContext()).getBaseContext());
        assertEquals(View.GONE, app.updateDialog.findViewById(R.id.btn_later_app).getVisibility());
        assertEquals("Please update now", ((TextView) app.updateDialog.findViewById(R.id.txt_update_message)).getText().toString());
        assertEquals(7, MyApplication.AppUtils.getRemoteConfig().getVersionCode());

        // Update both dismisses the dialog and starts a VIEW intent at the download URL from the
        // config.
        app.updateDialog.findViewById(R.id.btn_update_app).performClick();
        assertFalse(app.updateDialog.isShowing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.getBaseUrl() + "/download", view.getDataString());
    }

    @Test
    public void normalUpdateOffersLaterWhichCloses() throws Exception {
        // This config has no download URL; with versionForceUpdate false, the Later button is
        // shown.
        fetchConfig("{\"versionCheck\":true,\"versionCode\":\"7\",\"versionName\":\"2.0\",\"versionForceUpdate\":false,"
                + "\"isAppSuspend\":false,\"versionUpdateMsg\":\"New version\"}");

        View later = app.updateDialog.findViewById(R.id.btn_later_app);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertTrue(!app.updateDialog.isShowing());
    }
}
