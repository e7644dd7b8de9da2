package com.valtara.cast.image.smarttv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.discovery.StandInTv;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;
import com.valtara.cast.image.smarttv.services.CastDeviceSearchServices;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The phone's part in the tests: runs started services, hands bound services' binders, Wi-Fi state. */
public final class Phone {
    /**
     * Keyed by class name, the same name that run reads from a started service's component.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Shared by all services, so every start command gets a new id, as Android gives them.
     */
    private static int startId;

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the service known to the phone: bindService hands its binder, startService runs it. The
     * screens start it before binding; Robolectric hands the binder at once (while the screen
     * resumes), so its first start command runs here, before.
     */
    public static <T extends Service> T service(Class<T> type) {
        // Created and given its first start command before its binder is registered, matching the
        // screens' start-then-bind order.
        ServiceController<T> controller = Robolectric.buildService(type).create().startCommand(0, ++startId);
        services.put(type.getName(), controller);
        // From here, bindService for this component hands this binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type),
                controller.get().onBind(new Intent(app(), type)));
        return controller.get();
    }

    /** Creates the manifest's content providers, as a phone does when the process starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void providers() throws Exception {
        for (ProviderInfo info : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(info.name), info.authority);
        }
    }

    /** Connects the stand-in TV the app's way: device search lists it, its row is tapped, it shows the picture. */
    public static StandInTv connected(StandInTv tv) throws InterruptedException {
        // Registered before the search screen exists, since that screen starts and binds this
        // service.
        service(CastDeviceSearchServices.class);
        ActivityController<SearchDeviceListActivity> search = Robolectric.buildActivity(SearchDeviceListActivity.class).setup();
        // Gives discovery 500 ms of looper time to list the TV.
        run(500);
        // Rows exist only after layout, and findText looks through the views that exist.
        layout(search.get().getWindow().getDecorView());
        View row = findText(search.get().findViewById(R.id.recycler_devices), tv.getName());
        // The match is the text inside a row; the climb reaches the row, the RecyclerView's direct
        // child, which takes the tap.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Waits until the TV has fetched what the tap sent before checking where the app went.
        fetched(tv);
        // The search screen goes on to the media screen, and the player screen is opened from there.
        Assert.assertNotNull(shadowOf(app()).getNextStartedActivity());
        // Pausing and stopping the search screen is what happens as the app leaves it.
        search.pause().stop();
        return tv;
    }

    /** Runs the main looper until the TV has fetched what it was last sent, and its answer is handled. */
    public static void fetched(StandInTv tv) throws InterruptedException {
        // The first idle sends out queued main-thread work, the wait lets the TV fetch within 10
        // s, and the second idle handles its answer.
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertTrue(tv.awaitFetches(10000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms, delivering started services' start commands as a phone would. */
    public static void run(long ms) {
        // Steps of 1 to 100 ms; t runs from 0 to ms inclusive, so ms = 250 gives t = 0, 100, 200
        // (300 ms), and ms = 0 still gives one 1 ms step.
        long step = Math.max(1, Math.min(ms, 100));
        for (long t = 0; t <= ms; t += step) {
            Intent started;
            // Delivers every start queued since the last step; services never set up with
            // service() are passed over.
            while ((started = shadowOf(app()).getNextStartedService()) != null) {
                ServiceController<? extends Service> c = services.get(started.getComponent().getClassName());
                if (c != null) {
                    c.withIntent(started).startCommand(0, ++startId);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    public static void wifi(boolean on) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the broadcast, so a receiver that asks ConnectivityManager sees the new
        // state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /** Lays the view tree out (lists make their rows). */
    public static void layout(View root) {
        // A fixed 1080×1920 screen, exact size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first view under root whose text is text, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares the text's characters, so styled text matches too; only an exact
        // match counts, not a substring.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
