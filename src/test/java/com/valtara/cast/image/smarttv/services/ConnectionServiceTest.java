package com.valtara.cast.image.smarttv.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.StandInTv;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.valtara.cast.image.smarttv.Phone;
import com.valtara.cast.image.smarttv.models.MediaModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    /**
     * Holds every what code the service sends to the client Messenger, in arrival order; the tests
     * check it with contains.
     */
    private final List<Integer> replies = new ArrayList<>();
    private ConnectionService service;
    private StandInTv tv;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("webserver_port", mediaPort()).commit();
        StandInTv.clear();
        tv = StandInTv.add(new StandInTv("Bedroom", "webOS TV").setMediaDuration(3000));
        ConnectableDevice device = tv.getDevice();
        device.connect();
        // Runs the connect callbacks posted to the main looper before the service is created.
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(ConnectionService.class).create().get();
        service.onBind(new Intent());
        // The handler runs on the main looper, so replies fills only when a test idles the looper.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        service.update(device, device.getCapability(MediaPlayer.class), client);
    }

    @After
    public void tearDown() {
        StandInTv.reset();
    }

    /** One port for every test of the run: the app's server is started once per process. */
    public static String mediaPort() throws Exception {
        // A system property keeps the port for the whole JVM, so every test class that asks gets
        // the same value. The first call borrows a free port by binding ServerSocket(0) and
        // closing it.
        String port = System.getProperty("test.media.port");
        if (port == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = String.valueOf(socket.getLocalPort());
            }
            System.setProperty("test.media.port", port);
        }
        return port;
    }

    public static MediaModel media(String name, int type, int size) throws Exception {
        // Media lie on the phone's shared storage, a mounted volume, as the media store lists them.
        File dir = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
        // Writes size zero bytes under the given name, replacing any earlier file of that name.
        // Returns a model with the name, the type as given and the absolute path.
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        MediaModel model = new MediaModel();
        model.setMedia_name(name);
        model.setMedia_type(type);
        model.setMedia_path(file.getAbsolutePath());
        return model;
    }

    private void play(MediaModel model, List<MediaModel> playlist) throws Exception {
        // The start index is the model's position in playlist; indexOf gives -1 if the model is
        // not in it.
        service.setPlaylist(model, playlist, playlist.indexOf(model));
        service.messenger.send(Message.obtain(null, 7));
        Phone.fetched(tv);
    }

    @Test
    public void theTvGetsThePickedFileFromTheAppsServer() throws Exception {
        MediaModel video = media("clip.mp4", 1, 12345);
        List<MediaModel> playlist = new ArrayList<>();
        playlist.add(video);
        play(video, playlist);

        // The TV fetched the picked file from the app's server with status 200 and all 12345
        // bytes.
        assertEquals(200, tv.getLastStatus());
        assertEquals(12345, tv.getLastBytes());
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        // Reply code 1 must have reached the client messenger.
        assertTrue(replies.contains(1));
    }

    @Test
    public void theEndOfAnItemPlaysTheNextAndTheLastOneStopsCasting() throws Exception {
        MediaModel first = media("one.mp3", 3, 100);
        MediaModel second = media("two.mp3", 3, 200);
        List<MediaModel> playlist = new ArrayList<>();
        playlist.add(first);
        playlist.add(second);
        play(first, playlist);

        // Advances 4 s of main-looper time, then waits up to 10000 for the TV's fetches. It idles
        // again afterwards so posted follow-ups run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(tv.awaitFetches(10000));
        shadowOf(Looper.getMainLooper()).idle();
        // The first item ended, so the service moved to index 1, and the TV's last fetch was the
        // 200 bytes of two.mp3.
        assertEquals(1, service.currentIndex);
        assertEquals(200, tv.getLastBytes());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // After the last item, reply 3 has been sent and the service has stopped itself.
        assertTrue(replies.contains(3));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStoppedServiceHearsNoMoreFromTheTv() throws Exception {
        MediaModel first = media("one.mp3", 3, 100);
        List<MediaModel> playlist = new ArrayList<>();
        playlist.add(first);
        playlist.add(media("two.mp3", 3, 200));
        play(first, playlist);
        // Message 3 and then onDestroy end the first service while its playlist still has a second
        // item.
        service.messenger.send(Message.obtain(null, 3));
        service.onDestroy();

        ConnectionService stopped = service;
        service = Robolectric.buildService(ConnectionService.class).create().get();
        // A new service takes over the old device and player, with no client messenger.
        service.update(stopped.device, stopped.mediaPlayer, null);
        MediaModel clip = media("clip.mp3", 3, 300);
        play(clip, List.of(clip));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // A last fetch of 300 bytes rather than 200 shows the old service did not go on to two.mp3
        // after the new clip played.
        assertEquals(300, tv.getLastBytes());
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getPlayState());
    }

    @Test
    public void theNotificationButtonsPauseResumeAndStopTheTv() throws Exception {
        MediaModel video = media("clip.mp4", 1, 100);
        List<MediaModel> playlist = new ArrayList<>();
        playlist.add(video);
        play(video, playlist);
        Application app = RuntimeEnvironment.getApplication();
        // Inflates the foreground notification's RemoteViews into a throwaway FrameLayout so its
        // buttons can be clicked like the real panel.
        android.view.View panel = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new android.widget.FrameLayout(app));

        panel.findViewById(com.purple.video.cast.R.id.notification_btn_pause).performClick();
        // Idling after each click lets the posted command reach the TV before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Paused, tv.getPlayState());
        panel.findViewById(com.purple.video.cast.R.id.notification_btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getPlayState());
        panel.findViewById(com.purple.video.cast.R.id.notification_btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop ends casting the same way the end of the playlist does: reply 3 and stopSelf.
        assertTrue(replies.contains(3));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
