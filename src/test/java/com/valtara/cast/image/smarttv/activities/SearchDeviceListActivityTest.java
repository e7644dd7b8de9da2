/*
 * Drives the device-search screen under Robolectric against StandInTv, a registry of fake TVs that
 * each test adds to and removes from while the screen is open. Every test starts from an empty
 * registry, no connected device and Wi-Fi on. It then opens the activity, lets time pass with run,
 * and checks the list, the state layouts and the pairing dialog. The row helper turns a TV name
 * into the list item a click must reach, and enterPin builds on it to pair through the passcode
 * dialog. CastState.connectedDevice is static, so setUp and tearDown both clear it to keep one
 * test's pairing out of the next.
 */
package com.valtara.cast.image.smarttv.activities;

import static com.valtara.cast.image.smarttv.Phone.findText;
import static com.valtara.cast.image.smarttv.Phone.layout;
import static com.valtara.cast.image.smarttv.Phone.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.StandInTv;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.services.CastDeviceSearchServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.CastState;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceListActivityTest {
    private ActivityController<SearchDeviceListActivity> controller;
    private SearchDeviceListActivity activity;
    private RecyclerView list;

    /**
     * All of this precedes open, so the screen is built only after the registry is empty, no
     * device is connected and Wi-Fi reads as on.
     */
    @Before
    public void setUp() {
        StandInTv.clear();
        CastState.connectedDevice = null;
        Phone.wifi(true);
        Phone.service(CastDeviceSearchServices.class);
    }

    /**
     * tearDown calls StandInTv.reset rather than clear, and nulls the static connected device
     * again so it cannot carry into a later test class.
     */
    @After
    public void tearDown() {
        StandInTv.reset();
        CastState.connectedDevice = null;
    }

    /**
     * setup takes the activity through create, start and resume; the 500 ms run gives discovery
     * time to report the TVs added before open, and the recycler is looked up only after that.
     */
    private void open() {
        controller = Robolectric.buildActivity(SearchDeviceListActivity.class).setup();
        activity = controller.get();
        run(500);
        list = activity.findViewById(R.id.recycler_devices);
    }

    /**
     * Lays the window out first so the recycler has bound its visible rows, then finds the text
     * and climbs parents until the view is a direct child of the list, which is the item view a
     * click must hit; returns null when no row shows the name.
     */
    private View row(String name) {
        layout(activity.getWindow().getDecorView());
        View view = findText(list, name);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void findsListsAndRefreshesTheTvsAndFollowsWifi() {
        StandInTv.add(new StandInTv("Living Room", "Roku"));
        StandInTv bedroom = StandInTv.add(new StandInTv("Bedroom", "webOS TV"));
        open();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(row("Living Room"));
        assertNotNull(row("Bedroom"));
        // After 1500 ms more, the placeholder template and the shimmer must both have been hidden
        // in favour of the real rows.
        run(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shimmerAndroid).getVisibility());

        // A removed TV only drops out after a manual refresh: the search progress layout shows and
        // the adapter falls to one row.
        StandInTv.remove(bedroom);
        activity.findViewById(R.id.iv_refresh_devices).performClick();
        run(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_for_search_device_progress).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(row("Bedroom"));

        // Losing Wi-Fi shows both the Wi-Fi and the not-found layouts and empties the adapter
        // within 100 ms; restoring it hides the Wi-Fi layout, and discovery lists the remaining TV
        // again.
        Phone.wifi(false);
        run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_not_found_layout).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        Phone.wifi(true);
        run(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_layout).getVisibility());
        assertNotNull(row("Living Room"));
    }

    @Test
    public void theListFollowsDiscoveryAgainAfterComingBack() {
        StandInTv livingRoom = StandInTv.add(new StandInTv("Living Room", "Roku"));
        open();
        controller.pause().stop();
        run(100);
        controller.restart().resume();
        run(500);

        // After the stop and restart, the screen must still follow discovery: a TV added and one
        // removed while it is back in front show up after a refresh, leaving exactly one row.
        StandInTv.add(new StandInTv("Bedroom", "webOS TV"));
        StandInTv.remove(livingRoom);
        activity.findViewById(R.id.iv_refresh_devices).performClick();
        run(500);
        assertNotNull(row("Bedroom"));
        assertNull(row("Living Room"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pairsWithThePinRefusesAWrongOneShowsTheAppPictureAndGoesToMedia() throws Exception {
        StandInTv tv = StandInTv.add(new StandInTv("Bedroom", "webOS TV").setPin("1234"));
        ConnectableDevice device = tv.getDevice();
        open();

        // A wrong PIN reaches the TV but leaves it unconnected, publishes no global device and
        // leaves the connect progress hidden.
        enterPin("0000");
        assertEquals("0000", tv.getLastPinEntered());
        assertFalse(device.isConnected());
        assertNull(CastState.connectedDevice);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_for_connect_progress).getVisibility());

        // The right PIN connects and publishes this very device; awaitFetches waits up to 10000
        // for the TV to load a URL, which must be the app's main image string resource, and
        // MediaActivity is started.
        enterPin("1234");
        assertTrue(device.isConnected());
        assertSame(device, CastState.connectedDevice);
        tv.awaitFetches(10000);
        assertEquals(activity.getString(R.string.str_app_main_image_url), tv.getLastUrl());
        assertEquals(MediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Losing the paired TV from discovery clears the connected device and the list within 100
        // ms, yet the go-to-media link still starts MediaActivity.
        StandInTv.remove(tv);
        run(100);
        assertNull(CastState.connectedDevice);
        assertEquals(0, list.getAdapter().getItemCount());

        activity.findViewById(R.id.txt_go_to_media).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each call opens a fresh passcode dialog by clicking the Bedroom row, so that row must be
     * listed; it types the PIN, presses OK and requires the dialog to close whether or not the PIN
     * was right.
     */
    private void enterPin(String pin) {
        row("Bedroom").performClick();
        run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_passcode)).setText(pin);
        dialog.findViewById(R.id.btn_ok).performClick();
        run(100);
        assertFalse(dialog.isShowing());
    }
}
