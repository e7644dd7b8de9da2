/*
 * Checks the home list's first two rows. With Wi-Fi connected, tapping row 0 opens the device
 * search and counts one interstitial. With Wi-Fi off, tapping row 1 starts nothing and shows a
 * dialog whose settings button opens the Wi-Fi panel. setUp resets the static preferences object
 * and interstitial counter, which stay alive between tests in the same JVM.
 */
package com.valtara.cast.image.smarttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.app.MyApplication;

import app.prefs.AppPreferences;
import app.util.CastState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CastListScreenActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.preferenceManager = new AppPreferences(app);
        CastState.interstitialCount = 0;
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Only what ConnectivityManager reports is changed and no broadcast is sent, so this must
        // happen before the screen is built.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void clickRow(CastListScreenActivity home, int row) {
        RecyclerView list = home.findViewById(R.id.recycler_cast_list);
        // Measuring and laying out make the list create its row views; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemViews).performClick();
        // Idling runs whatever the click posted before the test checks what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeLeadsToDeviceSearch() {
        setWifi(true);
        CastListScreenActivity home = Robolectric.buildActivity(CastListScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.my_template).getVisibility());

        clickRow(home, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchDeviceListActivity.class.getName(), next.getComponent().getClassName());
        // The path through row 0 raises the counter from the 0 set in setUp to 1.
        assertEquals(1, CastState.interstitialCount);
    }

    @Test
    public void withoutWifiOffersWifiSettingsInstead() {
        setWifi(false);
        ((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled(false);
        CastListScreenActivity home = Robolectric.buildActivity(CastListScreenActivity.class).setup().get();

        clickRow(home, 1);

        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_go_to_settings).performClick();
        assertEquals("android.settings.panel.action.WIFI", shadowOf(home).getNextStartedActivity().getAction());
    }
}
