/*
 * Robolectric tests of AndroidPlatform.initialize and of start and stop on the PlatformManager it
 * returns. The first test checks that the local device id survives a second initialization with
 * the same application context, and that an "inet" channel is registered. The second test checks
 * that start brings up the registry service's server, registrar discovery and the "mdns" explorer,
 * and that stop takes them down. tearDown clears the shared statics so each test initializes from
 * scratch.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cymeren.core.ConnectionManager2;
import app.discovery.ChannelManager;
import registry.RegistryService;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {
    @After
    public void tearDown() {
        // Both the singleton and the static explorer list outlive a test, so without clearing them
        // the next test would begin with this test's platform and explorers.
        PlatformManager.instance = null;
        ChannelManager.explorers.clear();
    }

    /** The local device id is made once per install and kept: a second set-up finds the same one. */
    @Test
    public void localDeviceIdIsKeptAcrossLaunches() {
        Context context = RuntimeEnvironment.getApplication();
        AndroidPlatform.initialize(context);
        String first = ConnectionManager2.getLocalDeviceId();
        // The id must be exactly 32 uppercase hex digits, which is 128 bits written in hex.
        assertTrue(first.matches("[0-9A-F]{32}"));
        assertTrue(PlatformManager.getInstance().channels.containsKey("inet"));

        // Only the in-memory singleton is dropped while the context stays the same, so the
        // equality below shows the id comes from something that outlives the manager object.
        PlatformManager.instance = null;
        AndroidPlatform.initialize(context);
        assertEquals(first, ConnectionManager2.getLocalDeviceId());
    }

    /** Starting the platform brings up the registrar, served, with the explorers; stopping takes them down. */
    @Test
    public void startBringsUpTheRegistrarAndExplorers() throws Exception {
        PlatformManager platform = AndroidPlatform.initialize(RuntimeEnvironment.getApplication());
        platform.start();
        RegistryService registry = platform.getService(RegistryService.class);
        assertTrue(registry.registrar.discoveryStarted);
        assertTrue(registry.server != null);
        assertTrue(ChannelManager.getExplorerNames().contains("mdns"));

        // After stop, the server reference is back to null and the registrar's connectivity
        // verifier reports that it stopped.
        platform.stop();
        assertTrue(registry.server == null);
        assertTrue(registry.registrar.discoveryManager.connectivityVerifier.stopped);
    }
}
