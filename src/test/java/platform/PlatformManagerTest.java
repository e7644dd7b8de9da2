/*
 * Robolectric tests of PlatformManager built by hand, not through AndroidPlatform. Before each
 * test, a fresh manager with an empty PlatformState becomes the singleton and the static start
 * counter is set to zero. The tests check three things: a ConnectivityMonitor's view of Wi-Fi and
 * of lost connectivity reaches the manager's network listeners and its networkFlags; nested start
 * and stop calls run the services only once; and createChannelFactory finds factories by channel
 * id.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.cymeren.core.NetworkFlags;
import channel.CacheChannelFactory;
import connectivity.ConnectivityMonitor;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    private PlatformManager manager;

    @Before
    public void setUp() {
        // The counter is static, so a count left by another test would make this test's first
        // start look nested.
        PlatformManager.startCounter.set(0);
        manager = new PlatformManager();
        manager.platform = new PlatformState();
        PlatformManager.instance = manager;
    }

    @After
    public void tearDown() {
        PlatformManager.instance = null;
        PlatformManager.startCounter.set(0);
    }

    /** Wi-Fi up, then connectivity lost: the platform's network listeners (the explorers) hear both. */
    @Test
    public void networkChangesReachTheExplorers() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The connected Wi-Fi network is made both the active network and the TYPE_WIFI network,
        // so whichever one the monitor asks for reports Wi-Fi up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        List<NetworkFlags> seen = new ArrayList<>();
        // Every NetworkFlags the manager passes to its listeners is recorded, and only the latest
        // one is asserted.
        manager.networkListeners.add(seen::add);

        ConnectivityMonitor monitor = new ConnectivityMonitor(context);
        monitor.start();
        // Idling the main looper runs what the monitor posted there, so the first flags arrive
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.get(seen.size() - 1).wifiEth);

        // Connectivity loss is staged the legacy Android way: the active network is removed and
        // CONNECTIVITY_ACTION is broadcast with EXTRA_NO_CONNECTIVITY set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        monitor.stop();
        assertFalse(seen.get(seen.size() - 1).wifiEth);
        // Besides notifying its listeners, the manager keeps the latest flags itself.
        assertFalse(manager.networkFlags.wifiEth);
    }

    /** Only the outermost start and stop run the platform's services. */
    @Test
    public void nestedStartsAndStopsRunThePlatformOnce() throws Exception {
        // calls[0] counts start and calls[1] counts stop; an array lets the anonymous service
        // change them.
        int[] calls = new int[2];
        ((PlatformState) manager.platform).factories.put(PlatformService.class, new PlatformService() {
            @Override
            public void start() {
                calls[0]++;
            }

            @Override
            public void stop() {
                calls[1]++;
            }
        });
        manager.start();
        manager.start();
        // The count goes 1 after the first start, 2 after the second, and back to 1 after the
        // first stop, so the service must not be stopped until the count reaches 0.
        manager.stop();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        manager.stop();
        assertEquals(1, calls[1]);
    }

    @Test
    public void internalChannelFactoryIsFoundByChannelId() {
        CacheChannelFactory cache = new CacheChannelFactory();
        manager.channelFactories.put("cache", cache);
        // A registered id returns the very same factory object, while an id with no entry, such as
        // "wfd", gives null; both are checked with a null first argument.
        assertSame(cache, manager.createChannelFactory(null, "cache"));
        assertNull(manager.createChannelFactory(null, "wfd"));
    }
}
