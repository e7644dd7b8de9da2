/*
 * Drives a PlayerDeviceAdapter against FireTvStandIn, a player service served on this machine with
 * a media length of 60000 ms, through the platform AndroidPlatform starts. setUp gives each test a
 * fresh platform and TV, and tearDown stops both, so no media, position or status callback carries
 * over. The adapter is found as a library caller would find it, through the registrar's known
 * devices and their services. Every async call is awaited with get, so its reply or error lands
 * before the next step. Status changes reach listeners as one-way onStatusChanged messages that
 * the TV sends to each registered callback.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.ConnectionManager2;
import app.discovery.RegistrarService;
import app.player.api.PlayerStatus;
import app.player.api.StatusListener;
import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import app.protocol.model.StatusDispatchTask;
import channel.InetChannel;
import platform.AndroidPlatform;
import platform.PlatformManager;
import player.PlayerState;
import registry.RegistryService;
import stubs.firetv.FireTvStandIn;
import transport.StreamTransport;
import wire.WireProtocol;

@RunWith(RobolectricTestRunner.class)
public class PlayerDeviceAdapterTest {
    private PlatformManager platform;
    private FireTvStandIn tv;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton and the start counter makes initialize build a new platform
        // instead of reusing the one the previous test stopped; tearDown clears both again for the
        // same reason.
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
        platform = AndroidPlatform.initialize(RuntimeEnvironment.getApplication());
        platform.start();
        tv = new FireTvStandIn(60000);
        tv.start();
        // The TV is up once its player listens on the network channel.
        InetChannel inet = (InetChannel) platform.getChannel("inet");
        // Waits at most 100 × 20 ms, about 2 s, for the inet channel to report a positive port for
        // the player app id. On timeout the loop ends quietly and findPlayer is left to fail.
        for (int i = 0; i < 100 && inet.getPort(PlayerRegistry.appId) <= 0; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        tv.stop();
        platform.stop();
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
    }

    /** The player found through the registrar: set source, pause, seek, then its status and position. */
    @Test
    public void playerFoundThroughTheRegistrarDrivesTheTv() throws Exception {
        PlayerDeviceAdapter player = findPlayer();

        player.setMediaSource("http://127.0.0.1/video.mp4", "{\"title\":\"clip\"}").get(5, TimeUnit.SECONDS);
        assertEquals(PlayerStatus.PLAYING, player.getStatus().get(5, TimeUnit.SECONDS).state);
        player.pause().get(5, TimeUnit.SECONDS);
        player.seek(30000).get(5, TimeUnit.SECONDS);

        assertEquals(PlayerStatus.PAUSED, player.getStatus().get(5, TimeUnit.SECONDS).state);
        assertEquals(30000L, (long) player.getPosition().get(5, TimeUnit.SECONDS));
        assertEquals(60000L, (long) player.getDuration().get(5, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/video.mp4", player.getMediaInfo().get(5, TimeUnit.SECONDS).source);

        // Once idle, the adapter's command thread ends, so adapters made per discovery event leave none behind.
        for (int i = 0; i < 100 && player.executor.getPoolSize() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, player.executor.getPoolSize());
    }

    /**
     * Two status listeners both hear each change in order as the media is set, paused, sought, played,
     * ends and is stopped; once one is removed the other still hears; once both are, none hears.
     */
    @Test
    public void statusListenerHearsEachChangeUntilRemoved() throws Exception {
        PlayerDeviceAdapter player = findPlayer();
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        BlockingQueue<String> heard2 = new LinkedBlockingQueue<>();
        StatusListener listener = (status, position) -> heard.add(status.state + "@" + position);
        StatusListener listener2 = (status, position) -> heard2.add(status.state + "@" + position);
        player.addStatusListener(listener).get(5, TimeUnit.SECONDS);
        player.addStatusListener(listener2).get(5, TimeUnit.SECONDS);

        player.setMediaSource("http://127.0.0.1/video.mp4", null).get(5, TimeUnit.SECONDS);
        // Setting the source resets the position to 0 and moves the state to PLAYING, so the first
        // change heard is exactly PLAYING@0.
        assertEquals(PlayerStatus.PLAYING + "@0", nextOfBoth(heard, heard2));
        player.pause().get(5, TimeUnit.SECONDS);
        // Only the state prefix is checked, because the position keeps running for as long as it
        // played before the pause.
        assertTrue(nextOfBoth(heard, heard2).startsWith(PlayerStatus.PAUSED + "@"));
        player.seek(59800).get(5, TimeUnit.SECONDS);
        assertEquals(PlayerStatus.PAUSED + "@59800", nextOfBoth(heard, heard2));
        player.play().get(5, TimeUnit.SECONDS);
        // A seek to 59800 of 60000 leaves 200 ms. After PLAYING@59800, the TV's end timer fires,
        // clamps the position to 60000 and reports ENDED without being asked.
        assertEquals(PlayerStatus.PLAYING + "@59800", nextOfBoth(heard, heard2));
        assertEquals(PlayerStatus.ENDED + "@60000", nextOfBoth(heard, heard2));
        player.stop().get(5, TimeUnit.SECONDS);
        // A stop after the end keeps the position at 60000 and changes ENDED to STOPPED, which is
        // reported.
        assertEquals(PlayerStatus.STOPPED + "@60000", nextOfBoth(heard, heard2));

        player.removeStatusListener(listener).get(5, TimeUnit.SECONDS);
        player.play().get(5, TimeUnit.SECONDS);
        assertEquals(PlayerStatus.PLAYING + "@0", next(heard2));

        player.removeStatusListener(listener2).get(5, TimeUnit.SECONDS);
        player.pause().get(5, TimeUnit.SECONDS);
        // After both removals nothing arrives within 500 ms; the first queue is then checked
        // without waiting, since the wait has already passed.
        assertNull(heard2.poll(500, TimeUnit.MILLISECONDS));
        assertNull(heard.poll(0, TimeUnit.MILLISECONDS));
    }

    /** A status task made without a handler still hands an onStatusChanged message to the device's listeners. */
    @Test
    public void aStatusTaskWithoutAHandlerStillReachesTheListeners() throws Exception {
        PlayerDeviceAdapter player = findPlayer();
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        StatusListener listener = (status, position) -> heard.add(status.state + "@" + position);
        player.addStatusListener(listener).get(5, TimeUnit.SECONDS);

        // Fully qualified because app.player.api.PlayerStatus is imported; the TV side writes the
        // wire type from the player package.
        player.PlayerStatus paused = new player.PlayerStatus();
        paused.state = PlayerState.PAUSED;
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // Encodes a one-way onStatusChanged(uuid, PAUSED, 1234) into memory, as the TV sends it,
        // addressed with this adapter's device uuid.
        new FireTvStandIn.StatusCallbackClient(new WireProtocol(new StreamTransport(message))).onStatusChanged(player.info.uuid, paused, 1234);

        // Feeds those bytes to a StatusDispatchTask built without a handler; its reply stream is
        // thrown away, and process must return true.
        assertTrue(new StatusDispatchTask().process(new WireProtocol(new StreamTransport(new ByteArrayInputStream(message.toByteArray()))),
                new WireProtocol(new StreamTransport(new ByteArrayOutputStream()))));
        assertEquals(PlayerStatus.PAUSED + "@1234", next(heard));
        player.removeStatusListener(listener).get(5, TimeUnit.SECONDS);
    }

    /** Play before any media: the TV's player error reaches the caller as IllegalStateException. */
    @Test
    public void playWithoutMediaFails() throws Exception {
        PlayerDeviceAdapter player = new PlayerDeviceAdapter(ConnectionManager2.getLocalDevice());
        try {
            player.play().get(5, TimeUnit.SECONDS);
            fail("played with no media");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
    }

    /** The player as the library's caller finds it: a device the registrar knows that offers the player service. */
    private PlayerDeviceAdapter findPlayer() {
        // Passing null lists every known device; the first device whose services include the
        // player app id is used, in registrar order.
        RegistrarService registrar = platform.getService(RegistryService.class).registrar;
        for (Object device : registrar.getKnownDevices(null)) {
            for (Description service : registrar.getServicesByDevice((DeviceInfo) device)) {
                if (PlayerRegistry.appId.equals(service.sid)) {
                    return new PlayerDeviceAdapter((DeviceInfo) device);
                }
            }
        }
        throw new AssertionError("no player found");
    }

    private static String next(BlockingQueue<String> heard) throws InterruptedException {
        // Waits up to 5 s; a null from poll means nothing was heard, and the test fails with the
        // message below.
        String status = heard.poll(5, TimeUnit.SECONDS);
        assertNotNull("no status heard", status);
        return status;
    }

    /** The next status, which both listeners must have heard. */
    private static String nextOfBoth(BlockingQueue<String> heard, BlockingQueue<String> heard2) throws InterruptedException {
        // Takes the next entry from the first queue and requires the second queue's next entry to
        // match, so both listeners must hear the same changes in the same order.
        String status = next(heard);
        assertEquals(status, next(heard2));
        return status;
    }
}
