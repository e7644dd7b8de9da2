/*
 * Robolectric tests that drive RemotePlayerActivity while it casts two videos (1000 and 2000
 * bytes) to a connected webOS TV whose media lasts 90000 ms. setup mirrors the picture player's:
 * port preference, web server, one connected TV, the shared media list, ConnectionService, and the
 * activity opened at position 0. showsTv() waits for the screen's position text to match the TV's
 * reported position. The tests cover play and pause, seeking, next and previous, the stop
 * confirmation, playing on when an item ends, and the dialog shown when the network is lost.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.connectsdk.discovery.StandInTv;
import com.connectsdk.service.capability.MediaControl;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.network.NetUtils;
import com.valtara.cast.image.smarttv.services.ConnectionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.util.CastState;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayerActivityTest {
    private StandInTv tv;
    private RemotePlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("webserver_port", mediaPort()).commit();
        // The app's server takes its port at once (a port found free is free only until then).
        NetUtils.startWebserver(Phone.app());
        StandInTv.clear();
        // A 90000 ms duration is why the duration text reads 1:30 and why 90 seconds of idling
        // ends the first video.
        tv = Phone.connected(StandInTv.add(new StandInTv("Bedroom", "webOS TV").setMediaDuration(90000)));
        CastState.mediaList = new ArrayList<>();
        CastState.mediaList.add(media("first.mp4", 1, 1000));
        CastState.mediaList.add(media("second.mp4", 1, 2000));
        Phone.service(ConnectionService.class);
        activity = Robolectric.buildActivity(RemotePlayerActivity.class,
                new Intent(Phone.app(), RemotePlayerActivity.class).putExtra("position", 0)).setup().get();
        loaded();
    }

    @After
    public void tearDown() {
        StandInTv.reset();
        CastState.connectedDevice = null;
    }

    private void loaded() throws InterruptedException {
        Phone.fetched(tv);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The position and duration texts come to show what the TV reports; returns its position. */
    private long showsTv() throws InterruptedException {
        // Formats as minutes, then seconds padded to two digits: 65000 ms becomes "1:05". It then
        // polls up to 100 times at 50 ms, about 5 seconds, with a looper pass each time, until the
        // screen shows that text.
        long positionMs = tv.getPositionMs();
        String shown = positionMs / 1000 / 60 + ":" + String.format("%02d", positionMs / 1000 % 60);
        for (int i = 0; i < 100 && !text(R.id.txt_position).equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown, text(R.id.txt_position));
        assertEquals("1:30", text(R.id.txt_duration));
        return positionMs;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theControlsDriveTheTvAndTheScreenShowsWhatItReports() throws Exception {
        assertEquals(1000, tv.getLastBytes());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
        // Five seconds of main looper time move the TV's playback position to at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(showsTv() >= 5000);

        click(R.id.btn_pause);
        assertEquals(MediaControl.PlayStateStatus.Paused, tv.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
        click(R.id.btn_play);
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());

        // Setting the progress alone does not seek. The seek is sent only when the listener's
        // onStopTrackingTouch is called.
        activity.seekBar.setProgress(30000);
        activity.seekListener.onStopTrackingTouch(activity.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, showsTv() / 1000);
        // From 30 s, fast forward moves to 40 s and rewind back to 30 s. Playback stays in
        // Playing, and the Pause button stays shown.
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, showsTv() / 1000);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, showsTv() / 1000);
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
    }

    @Test
    public void nextPreviousAndStopWithItsConfirm() throws Exception {
        click(R.id.btn_next);
        loaded();
        assertEquals(2000, tv.getLastBytes());
        assertEquals("second.mp4", activity.controller.playButtonText.getText().toString());
        // At the last video, Next only shows the str_no_next_video toast.
        click(R.id.btn_next);
        assertEquals(activity.getString(R.string.str_no_next_video), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(R.id.btn_prev);
        loaded();
        assertEquals(1000, tv.getLastBytes());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());

        // Stop asks for confirmation. No keeps the activity open and the TV playing, while Back
        // shows the same dialog and Yes finishes and leaves the TV idle.
        activity.controller.shareText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
    }

    @Test
    public void nextPlaysFromTheScreensOwnListAfterTheSharedListChanged() throws Exception {
        // Replacing the shared list after the screen opened does not affect Next, which still
        // plays second.mp4 from the list the activity started with.
        CastState.mediaList = new ArrayList<>();
        CastState.mediaList.add(media("other.mp4", 1, 3000));

        click(R.id.btn_next);
        loaded();
        assertEquals(2000, tv.getLastBytes());
        assertEquals("second.mp4", activity.controller.playButtonText.getText().toString());
    }

    @Test
    public void theEndOfAnItemPlaysTheNextToItsEndAndTheLastStopsCasting() throws Exception {
        // After 90 s the first video ends and second.mp4 (2000 bytes) is cast. It is still playing
        // 60 s later, and 31 s more (91 s in all) passes its 90 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        loaded();
        assertEquals(2000, tv.getLastBytes());
        assertEquals("second.mp4", activity.controller.playButtonText.getText().toString());
        click(R.id.btn_next);
        assertEquals(activity.getString(R.string.str_no_next_video), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Ending the last item leaves the TV idle and finishes the activity.
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionOffersReconnectOrStayOffline() throws Exception {
        // The network watchdog reports no Wi-Fi: the service stops casting and the screen asks.
        Phone.app().sendBroadcast(new Intent("net_connectivity_local_check").putExtra("status", 4)
                .setPackage(Phone.app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Stay offline closes the dialog, clears the connected device and starts no other screen.
        dialog.findViewById(R.id.dialog_text_stay_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, CastState.connectedDevice);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The same message again (the service says it once): Reconnect goes back to the media screen.
        activity.mMessage_handler.send(android.os.Message.obtain(null, 18));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_reconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
