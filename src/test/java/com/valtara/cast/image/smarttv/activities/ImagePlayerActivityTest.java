/*
 * Robolectric tests that drive ImagePlayerActivity while it casts pictures to a connected webOS
 * TV. setUp stores the web server port and starts the server. It then registers one connected TV,
 * fills the shared CastState.mediaList with three pictures of 100, 200 and 300 bytes, starts
 * ConnectionService and opens the activity at position 0. shows() checks that the TV shows a
 * picture of the expected size and that the play button text names it. tearDown resets the TV
 * registry and the static connected device, because both outlive a single test.
 */
package com.valtara.cast.image.smarttv.activities;

import static com.valtara.cast.image.smarttv.services.ConnectionServiceTest.media;
import static com.valtara.cast.image.smarttv.services.ConnectionServiceTest.mediaPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import com.connectsdk.discovery.StandInTv;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.network.NetUtils;
import com.valtara.cast.image.smarttv.services.ConnectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.util.CastState;

@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {
    private StandInTv tv;
    private ConnectionService service;
    private ImagePlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // commit writes the preference synchronously, so the port is stored before startWebserver
        // runs on the next line.
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("webserver_port", mediaPort()).commit();
        // The app's server takes its port at once (a port found free is free only until then).
        NetUtils.startWebserver(Phone.app());
        // Empties the TV registry, so the Bedroom TV added next is the only one known in this
        // test.
        StandInTv.clear();
        tv = Phone.connected(StandInTv.add(new StandInTv("Bedroom", "webOS TV")));
        // A fresh list replaces whatever another test left in this static field. The distinct byte
        // sizes are what let shows() tell the pictures apart.
        CastState.mediaList = new ArrayList<>();
        CastState.mediaList.add(media("a.jpg", 2, 100));
        CastState.mediaList.add(media("b.jpg", 2, 200));
        CastState.mediaList.add(media("c.jpg", 2, 300));
        service = Phone.service(ConnectionService.class);
        // Position 0 makes a.jpg (100 bytes) the first picture sent.
        activity = Robolectric.buildActivity(ImagePlayerActivity.class,
                new Intent(Phone.app(), ImagePlayerActivity.class).putExtra("position", 0)).setup().get();
        loaded();
    }

    @After
    public void tearDown() {
        StandInTv.reset();
        CastState.connectedDevice = null;
    }

    /**
     * Called after every action that makes the TV load a picture, so the following assertions see
     * the new state.
     */
    private void loaded() throws InterruptedException {
        Phone.fetched(tv);
    }

    /** The TV shows the picture of that size, and the screen its name. */
    private void shows(long bytes, String name) {
        assertTrue(tv.isShowingImage());
        assertEquals(bytes, tv.getLastBytes());
        assertEquals(name, activity.controller.playButtonText.getText().toString());
    }

    /**
     * Only for buttons whose effect is checked after the TV has been given time to fetch.
     */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        loaded();
    }

    @Test
    public void showsThePickedPictureNextPreviousAThumbnailAndStops() throws Exception {
        shows(100, "a.jpg");
        click(R.id.btn_next);
        shows(200, "b.jpg");
        // From b.jpg, the first Previous goes to a.jpg. The second has no earlier picture, so it
        // stays on a.jpg and shows the str_no_prev_image toast checked below.
        click(R.id.btn_prev);
        click(R.id.btn_prev);
        shows(100, "a.jpg");
        assertEquals(activity.getString(R.string.str_no_prev_image), ShadowToast.getTextOfLatestToast());

        // The thumbnail strip creates its child rows only after layout. Child 2 is then the third
        // picture, c.jpg (300 bytes).
        Phone.layout(activity.getWindow().getDecorView());
        activity.thumbList.getChildAt(2).performClick();
        loaded();
        shows(300, "c.jpg");

        // The share text is the stop control here: after the looper runs, the activity finishes
        // and the service has stopped itself.
        activity.controller.shareText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSlideshowAdvancesWithTheChosenDurationWhichIsKept() throws Exception {
        // Spinner index 0 is saved as a 3-second slide duration, checked against the default of 5
        // passed to getInt.
        activity.findViewById(R.id.btn_slide_duration).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_duration)).setSelection(0);
        // The Spinner reports a selection only after layout and a looper pass, so both happen
        // before OK reads it.
        Phone.layout(dialog.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, MyApplication.instance.getPreferenceManager().preferences.getInt("image_slide_show_duration", 5));

        click(R.id.btn_play);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
        // With a 3-second duration, 2900 ms brings no new fetch, and 200 ms more (3100 ms in all)
        // moves the slideshow to b.jpg.
        int fetches = tv.getFetchCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(fetches, tv.getFetchCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        loaded();
        shows(200, "b.jpg");

        // After Pause, 4 seconds of idling still leave b.jpg shown, so the slide timer is stopped
        // rather than only delayed.
        click(R.id.btn_pause);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        loaded();
        shows(200, "b.jpg");
    }
}
