package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.ConnectionManager2;
import app.player.api.PlayerStatus;
import app.protocol.model.DeviceInfo;
import channel.InetChannel;
import platform.AndroidPlatform;
import platform.PlatformManager;
import stubs.firetv.FireTvStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerDeviceAdapterTest {
    private PlatformManager platform;
    private FireTvStandIn tv;

    @Before
    public void setUp() throws Exception {
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
        platform = AndroidPlatform.initialize(RuntimeEnvironment.getApplication());
        platform.start();
        tv = new FireTvStandIn(60000);
        tv.start();
        // The TV is up once its player listens on the network channel.
        InetChannel inet = (InetChannel) platform.getChannel("inet");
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

    /** The TV as a device on the network: a socket to its route; set source, pause, seek, then its status and position. */
    @Test
    public void remotePlayerDrivesTheTvOverSockets() throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.uuid = "tv-" + System.nanoTime();
        device.friendlyName = "Living room TV";
        device.addRoute(((InetChannel) platform.getChannel("inet")).routeTo(PlayerRegistry.appId), "inet");
        PlayerDeviceAdapter player = new PlayerDeviceAdapter(device);

        player.setMediaSource("http://127.0.0.1/video.mp4", "{\"title\":\"clip\"}").get(5, TimeUnit.SECONDS);
        assertEquals(PlayerStatus.PLAYING, player.getStatus().get(5, TimeUnit.SECONDS).state);
        player.pause().get(5, TimeUnit.SECONDS);
        player.seek(30000).get(5, TimeUnit.SECONDS);

        assertEquals(PlayerStatus.PAUSED, player.getStatus().get(5, TimeUnit.SECONDS).state);
        assertEquals(30000L, (long) player.getPosition().get(5, TimeUnit.SECONDS));
        assertEquals(60000L, (long) player.getDuration().get(5, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/video.mp4", player.getMediaInfo().get(5, TimeUnit.SECONDS).source);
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
}
