/*
 * Lists cast-capable devices found on the local network and connects to the one the user picks.
 * startSearch starts and binds a search service; once bound, discoveryListener is registered with
 * the shared DiscoveryManager and fills `devices`, which backs the adapter, skipping entries whose
 * IP is already listed. refreshViews then switches between the not-found layout and the list. A
 * tap attaches deviceListener and connects; that listener shows pairing dialogs, records the
 * device in CastState and either opens the media screen or posts an event. A Wi-Fi receiver
 * restarts search when the network connects and tears discovery down when it drops.
 */
package com.valtara.cast.image.smarttv.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.R;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.Launcher.AppListListener;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.WebAppLauncher;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.ConnectionDeviceEvent;
import com.valtara.cast.image.smarttv.nativeTemplate.TemplateView;
import com.valtara.cast.image.smarttv.services.CastDeviceSearchServices;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.listeners.RefreshDevicesTask;
import app.listeners.PasscodeCancelClickListener;
import app.listeners.PasscodeConfirmClickListener;
import app.listeners.SearchDismissClickListener;
import app.listeners.DialogDismissClickListener;
import app.listeners.HideViewRunnable;

import app.dialog.AppDownloadDialog;

import app.media.adapter.DeviceAdapter;

import app.util.CastState;
import app.util.UtilMethods;
import app.util.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDeviceListActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the Context for intents, dialogs and service binding; it
     * is null until onCreate runs.
     */
    public SearchDeviceListActivity hostActivity;
    public AppDownloadDialog connectionManager;
    public RecyclerView devicesRecycler;
    public LinearLayout connectProgressLayout;
    public LinearLayout searchProgressLayout;
    /**
     * Raw list of ConnectableDevice shared with DeviceAdapter, and after an add also assigned by
     * reference to the application's connectableDevices, so clearing it here empties the same list
     * there.
     */
    public final ArrayList devices = new ArrayList();
    public DeviceAdapter deviceAdapter;
    /**
     * True only from onServiceConnected until Wi-Fi loss, onStop or onServiceDisconnected;
     * startSearch binds again only while it is false.
     */
    public boolean serviceBound = false;
    public ConstraintLayout searchingLayout;
    public ConstraintLayout deviceNotFoundLayout;
    /**
     * Comes from the service's binder; its listener field keeps the exact discovery listener
     * instance so it can later be removed from DiscoveryManager.
     */
    public CastDeviceSearchServices searchService;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so runnables
     * posted to it run on the UI thread.
     */
    public final Handler handler = new Handler();
    /**
     * Full-screen dialog for FIRST_SCREEN pairing; pairingDialog below is the passcode dialog for
     * PIN_CODE and MIXED pairing.
     */
    public Dialog pairAlertDialog;

    public Dialog pairingDialog;
    public MediaPlayer mediaPlayer;
    public TemplateView nativeTemplateView;
    public ShimmerFrameLayout shimmerLayout;
    public ConstraintLayout wifiLayout;
    public TextView goToMediaText;
    public ImageView refreshImage;
    /**
     * Registered in onResume and unregistered in onStop, so it reacts only to Wi-Fi changes that
     * happen while this screen is visible.
     */
    public final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Wi-Fi is connected
                    wifiLayout.setVisibility(View.GONE);
                    // Waits one second after the connection is reported before searching again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            startSearch();
                        }
                    }, 1000);
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    // Wi-Fi is disconnected
                    wifiLayout.setVisibility(View.VISIBLE);
                    // Emptying the list first means the refreshViews call below shows the
                    // not-found layout.
                    ArrayList arrayList = devices;
                    if (arrayList != null) {
                        arrayList.clear();
                    }
                    if (searchService != null) {
                        // Teardown runs only while bound, so a second disconnect event with
                        // nothing bound changes nothing beyond the list and the Wi-Fi layout.
                        if (serviceBound) {

                            refreshViews();
                            DiscoveryManager.getInstance().removeListener(searchService.listener);
                            // Stops discovery on the shared DiscoveryManager;
                            // DiscoveryManager.start in onServiceConnected starts it again after
                            // the next bind.
                            DiscoveryManager.getInstance().onDestroy();
                            try {
                                // Unbinding throws if the connection is not bound; the exception
                                // is ignored, and the finally block clears the flag either way so
                                // the next startSearch binds again.
                                hostActivity.unbindService(serviceConnection);
                            } catch (Exception e) {
                            } finally {
                                serviceBound = false;
                            }
                            // Unlike onStop, this path also stops the started service.
                            Intent intent2 = new Intent(hostActivity, CastDeviceSearchServices.class);
                            hostActivity.stopService(intent2);

                        }
                    }
                }
            }
        }
    };
    /**
     * True for a tap in the list, which makes onDeviceReady open MediaActivity.
     * onConnectableDeviceEvent sets it to false after starting a connection, so onDeviceReady
     * posts a ConnectionDeviceEvent with a false flag instead and this screen stays open.
     */
    public boolean isSecondTimeConnect = true;
    /**
     * Attached to a device when it is chosen and removed from CastState's device on disconnect or
     * failed connection, so later callbacks from that device no longer reach this screen.
     */
    public final ConnectableDeviceListener deviceListener = new ConnectableDeviceListener() {
        @Override
        public final void onDeviceReady(ConnectableDevice device) {
            Log.e("SearchDeviceList", "onDeviceReady: @@");
            // Pairing is done once the device is ready, so any pairing dialog still open is
            // closed.
            if (pairAlertDialog != null && pairAlertDialog.isShowing()) {
                pairAlertDialog.dismiss();
            }

            if (pairingDialog != null && pairingDialog.isShowing()) {
                pairingDialog.dismiss();
            }

            if (device.getLauncher() != null) {
                // Requests the device's app list; both the result and the error are ignored.
                AppListListener appListListener = new AppListListener() {
                    @Override
                    public final void onSuccess(List appList) {
                    }

                    public final void onError(ServiceCommandError error) {

                    }
                };
                device.getLauncher().getAppList(appListListener);
            }

            try {
                // onDeviceConnected declares a checked exception, so it is rethrown unchecked
                // here.
                onDeviceConnected(device, isSecondTimeConnect);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public final void onDeviceDisconnected(ConnectableDevice device) {


            // Closes the web app session stored in CastState only when the device has a web app
            // launcher and a session exists.
            if (device.getWebAppLauncher() != null && CastState.launchSession != null) {
                WebAppLauncher webAppLauncher = device.getWebAppLauncher();
                LaunchSession launchSession = CastState.launchSession;
                ResponseListener responseListener = new ResponseListener() {
                    @Override
                    public final void onSuccess(Object object) {

                    }

                    @Override
                    public final void onError(ServiceCommandError error) {

                    }
                };
                webAppLauncher.closeWebApp(launchSession, responseListener);
            } else {
                Log.e("SearchDeviceList", "onDeviceDisconnected: ");
            }
            if (pairAlertDialog != null && pairAlertDialog.isShowing()) {
                pairAlertDialog.dismiss();
            }

            if (pairingDialog != null && pairingDialog.isShowing()) {
                pairingDialog.dismiss();
            }

            // Clears the shared pending list, so nothing queued for the old device is left behind.
            if (CastState.pendingList != null) {
                CastState.pendingList.clear();
            }
            // Clears the selected media and the connected device and removes this listener, so the
            // next tap starts from no connection.
            if (CastState.connectedDevice != null) {
                CastState.selectedMedia = null;
                CastState.connectedDevice.removeListener(deviceListener);
                CastState.connectedDevice = null;

                // Uses the first external files directory and a child named after the app;
                // File.delete removes only a file or an empty directory and returns false
                // otherwise without throwing.
                File file3 = ContextCompat.getExternalFilesDirs(hostActivity, null)[0];
                String path = file3.getAbsolutePath() + File.separator + getResources().getString(R.string.app_name);
                try {
                    new File(path).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public final void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            String ipAddress = device.getIpAddress();
            switch (pairingType) {
                case FIRST_SCREEN:
                    if (pairAlertDialog != null && pairAlertDialog.isShowing()) {
                        pairAlertDialog.dismiss();
                    }
                    // Any earlier alert is dismissed first so only one is on screen; the new one
                    // cannot be cancelled with back, so only its two buttons close it.
                    pairAlertDialog = new Dialog(hostActivity, com.purple.video.cast.R.style.ThemeDialog);
                    pairAlertDialog.setContentView(com.purple.video.cast.R.layout.pair_alert_dialog);
                    pairAlertDialog.setCancelable(false);
                    TextView cancelButton = (TextView) pairAlertDialog.findViewById(com.purple.video.cast.R.id.btn_cancel);
                    TextView submitButton = (TextView) pairAlertDialog.findViewById(com.purple.video.cast.R.id.btn_ok);
                    cancelButton.setOnClickListener(new SearchDismissClickListener(SearchDeviceListActivity.this));
                    submitButton.setOnClickListener(new DialogDismissClickListener(SearchDeviceListActivity.this));
                    // -1 for both sizes is MATCH_PARENT, making the dialog fill the window.
                    pairAlertDialog.getWindow().setLayout(-1, -1);
                    pairAlertDialog.show();
                    pairAlertDialog = pairAlertDialog;
                    return;
                case MIXED:
                // MIXED falls through to PIN_CODE, so both show the same passcode dialog.
                case PIN_CODE:
                    if (pairingDialog != null && pairingDialog.isShowing()) {
                        pairingDialog.dismiss();
                    }
                    pairingDialog = new Dialog(hostActivity, com.purple.video.cast.R.style.ThemeDialog);
                    pairingDialog.setContentView(com.purple.video.cast.R.layout.pairing_dialog);
                    pairingDialog.setCancelable(false);

                    final EditText editText = pairingDialog.findViewById(com.purple.video.cast.R.id.edt_passcode);
                    TextView cancelButton2 = (TextView) pairingDialog.findViewById(com.purple.video.cast.R.id.btn_cancel);
                    TextView submitButton2 = (TextView) pairingDialog.findViewById(com.purple.video.cast.R.id.btn_ok);

                    // The input method manager is handed to both buttons together with the
                    // passcode field.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    cancelButton2.setOnClickListener(new PasscodeCancelClickListener(SearchDeviceListActivity.this, imm, editText));
                    submitButton2.setOnClickListener(new PasscodeConfirmClickListener(SearchDeviceListActivity.this, editText, device, imm));

                    pairingDialog.getWindow().setLayout(-1, -1);
                    pairingDialog.show();
                    pairingDialog = pairingDialog;
                    break;
                // Other pairing types show no dialog.
                default:
            }
        }

        @Override
        public final void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            if (pairAlertDialog != null && pairAlertDialog.isShowing()) {
                pairAlertDialog.dismiss();
            }

            if (pairingDialog != null && pairingDialog.isShowing()) {
                pairingDialog.dismiss();
            }
            // Hides the connecting progress shown by onDeviceSelected, so the list is usable
            // again.
            connectProgressLayout.setVisibility(View.GONE);


            // Same cleanup as a disconnect, minus closing the web app and deleting the file.
            if (CastState.connectedDevice != null) {
                CastState.selectedMedia = null;
                CastState.connectedDevice.removeListener(deviceListener);
                CastState.connectedDevice = null;
            }

        }

        @Override
        public final void onCapabilityUpdated(ConnectableDevice device, List list, List list2) {

        }
    };
    /**
     * Binding happens in startSearch; this callback is where discovery actually begins.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {

            // The cast to LocalBinder works only because the service runs in the same process and
            // returns that binder.
            CastDeviceSearchServices.LocalBinder localBinder2 = (CastDeviceSearchServices.LocalBinder) service;
            CastDeviceSearchServices castDeviceSearchServices = localBinder2.getService();
            searchService = castDeviceSearchServices;
            // The list is emptied before discovery restarts, so devices from an earlier search are
            // rediscovered rather than kept.
            if (devices != null) {
                devices.clear();
            }
            searchProgressLayout.setVisibility(View.VISIBLE);
            CastDeviceSearchServices castDeviceSearchServices2 = searchService;
            DiscoveryManagerListener discoveryManagerListener = discoveryListener;
            // The listener is stored on the service before it is added, so onStop and the
            // Wi-Fi-off path can remove the same instance.
            castDeviceSearchServices2.listener = discoveryManagerListener;

            DiscoveryManager.getInstance().addListener(castDeviceSearchServices2.listener);

            DiscoveryManager.getInstance().start();
            // Ten seconds after discovery starts the views refresh, which shows the not-found
            // layout if nothing has been added by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    refreshViews();
                }
            }, 10000L);
            // Set last, after discovery has started.
            serviceBound = true;

        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {

            // Called when the service process ends unexpectedly; clearing both fields lets onStop
            // skip teardown and startSearch bind again.
            serviceBound = false;
            searchService = null;


        }

    };
    public final DiscoveryManagerListener discoveryListener = new DiscoveryManagerListener() {
        @Override
        public final void onDeviceUpdated(DiscoveryManager discoveryManager, ConnectableDevice device) {

        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public final void onDeviceAdded(DiscoveryManager discoveryManager, ConnectableDevice device) {

            // Duplicates are judged by IP address: a device whose IP matches any listed entry is
            // not added again, even if it reports different services.
            boolean deviceAlreadyAdded = false;
            device.getFriendlyName();
            ArrayList arrayList = devices;
            if (!arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ConnectableDevice deviceItem = (ConnectableDevice) it.next();
                    if (deviceItem != null) {
                        String ipAddress = device.getIpAddress();
                        if (ipAddress.equals(deviceItem.getIpAddress())) {
                            deviceAlreadyAdded = true;
                            break;
                        }
                    }
                }
            }

            // A duplicate only refreshes the views and is not counted as new.
            if (deviceAlreadyAdded) {
                refreshViews();
                return;
            }
            // A device reporting an empty service-name string is not listed, though the views
            // still refresh below.
            if (!TextUtils.isEmpty(device.getConnectedServiceNames())) {

                arrayList.add(device);
                // Assigns the same list object to the application, so other screens see later
                // changes to it.
                MyApplication.instance.connectableDevices = arrayList;
                handler.post(new RefreshDevicesTask(SearchDeviceListActivity.this));
                // A HideViewRunnable for this activity runs 8 seconds after each newly listed
                // device.
                new Handler().postDelayed(new HideViewRunnable(SearchDeviceListActivity.this), 8000L);

            }

            refreshViews();
        }

        @Override
        public final void onDeviceRemoved(DiscoveryManager discoveryManager, ConnectableDevice device) {

            // Removal uses ArrayList.remove(Object), so it relies on ConnectableDevice equality; a
            // device that was never listed leaves the list unchanged.
            devices.remove(device);
            refreshViews();
        }

        @SuppressLint("LongLogTag")
        @Override
        public final void onDiscoveryFailed(DiscoveryManager discoveryManager, ServiceCommandError reason) {
            reason.getMessage();
            // On a discovery failure the list is emptied and RefreshDevicesTask is posted to the
            // main-thread handler.
            devices.clear();
            handler.post(new RefreshDevicesTask(SearchDeviceListActivity.this));
        }
    };
    /**
     * Set on the adapter in onCreate and also called by onConnectableDeviceEvent, so a tap and an
     * event start a connection the same way.
     */
    public final DeviceAdapter.DeviceSelectionListener deviceClickListener = new DeviceAdapter.DeviceSelectionListener() {
        @SuppressLint({"RestrictedApi", "LongLogTag"})
        @Override
        public final void onDeviceSelected(ConnectableDevice device) {

            connectProgressLayout.setVisibility(View.VISIBLE);
            // A device that is still connected is disconnected before the new one is connected.
            if (CastState.connectedDevice != null && CastState.connectedDevice.isConnected()) {
                CastState.connectedDevice.disconnect();
            }
            // Reset on every selection; onConnectableDeviceEvent sets it to false afterwards,
            // while the connection is still pending.
            isSecondTimeConnect = true;
            device.addListener(deviceListener);
            // Everything that follows (pairing, ready, failure) arrives through deviceListener.
            device.connect();


        }
    };

    {
        // Instance initializer: runs on construction, before onCreate, each time the activity is
        // created.
        MyApplication.AppUtils.getRemoteConfig();
    }

    /**
     * Records the device as connected, sends it the app's image through its MediaPlayer
     * capability, then hides the connecting progress and either opens MediaActivity or posts an
     * event, depending on the flag.
     */
    public final void onDeviceConnected(ConnectableDevice device, boolean isSecondTimeConnect) throws UnsupportedEncodingException {
        CastState.connectedDevice = device;
        String remoteUrl = getResources().getString(com.purple.video.cast.R.string.str_app_main_image_url);
        String string = getResources().getString(R.string.app_name);
        // The image URL comes from a string resource and is sent with the image/jpeg MIME type,
        // titled with the app name.
        MediaInfo mediaInfo = new MediaInfo.Builder(remoteUrl, "image/jpeg").setTitle(string).build();
        mediaPlayer = null;
        if (device != null) {
            // getCapability yields null when the device has no MediaPlayer support, and then no
            // image is sent.
            mediaPlayer = device.getCapability(MediaPlayer.class);
        } else {

        }


        if (device == null) {

        } else {
            // Skipped for devices whose friendly name contains the literal on this line; the
            // result of displayImage is ignored either way.
            if (mediaPlayer != null && !device.getFriendlyName().contains("roku")) {
                mediaPlayer.displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
                    @Override
                    public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {

                    }

                    @Override
                    public void onError(ServiceCommandError error) {

                    }
                });
            }
            connectProgressLayout.setVisibility(View.GONE);


            // Both branches show the same toast; false posts a ConnectionDeviceEvent with a false
            // flag, true opens MediaActivity.
            if (!isSecondTimeConnect) {
                showToast(getResources().getString(com.purple.video.cast.R.string.str_device_connected_successfully));
                EventBus.getDefault().post(new ConnectionDeviceEvent(device, false));
            } else {
                showToast(getResources().getString(com.purple.video.cast.R.string.str_device_connected_successfully));
                startActivity(new Intent(hostActivity, MediaActivity.class));
            }

        }


    }

    /**
     * Builds a custom toast view with a green check icon, a "Success" heading and the given text.
     */
    public final void showToast(String str) {
        // getFont can return null, which is why the typeface is set below only when it loaded.
        Typeface loadFont = ResourcesCompat.getFont(this, com.purple.video.cast.R.font.helvetica_regular);
        View layout = LayoutInflater.from(this).inflate(com.purple.video.cast.R.layout.full_color_toast,
                (ViewGroup) findViewById(com.purple.video.cast.R.id.color_toast_view));
        ImageView toastImage = (ImageView) layout.findViewById(com.purple.video.cast.R.id.color_toast_image);
        toastImage.setImageDrawable(ContextCompat.getDrawable(this, com.purple.video.cast.R.drawable.ic_check_green));
        int toastColorRes = com.purple.video.cast.R.color.toast_success_color;
        DrawableCompat.setTint(toastImage.getDrawable(), ContextCompat.getColor(this, toastColorRes));
        Animation pulse = AnimationUtils.loadAnimation(this, com.purple.video.cast.R.anim.pulse);
        toastImage.startAnimation(pulse);
        // MULTIPLY with the dark background color tints the rounded background; the null check
        // lets the layout go without a background if the drawable is missing.
        Drawable background = ContextCompat.getDrawable(this, com.purple.video.cast.R.drawable.toast_round_background);
        if (background != null) {
            background.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(this, com.purple.video.cast.R.color.dark_bg_color), PorterDuff.Mode.MULTIPLY));
        }
        layout.setBackground(background);
        TextView titleText = (TextView) layout.findViewById(com.purple.video.cast.R.id.color_toast_text);
        titleText.setTextColor(ContextCompat.getColor(this, toastColorRes));
        String title = "Success";
        if (title.trim().isEmpty()) {
            // Fall back to the style name, with its first underscore shown as a space
            title = "SUCCESS";
            if (title.contains("_")) {
                int index = title.indexOf("_");
                if (index >= 0) {
                    title = title.substring(0, index) + " " + title.substring(index + 1);
                }
            }
        }
        titleText.setText(title);
        TextView descriptionText = (TextView) layout.findViewById(com.purple.video.cast.R.id.color_toast_description);
        // -1 is 0xFFFFFFFF, opaque white.
        descriptionText.setTextColor(-1);
        descriptionText.setText(str);
        if (loadFont != null) {
            descriptionText.setTypeface(loadFont);
        }
        Toast toast = new Toast(getApplicationContext());
        new qb.a_2(toast).start();
        // Anchored to the bottom, 100 pixels up.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The sticky EventBus registration below comes after the views are found, because a pending
     * sticky event is handled at once and uses connectProgressLayout.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.purple.video.cast.R.layout.search_device_activity);
        UtilMethods.setTransparentStatusBar(this);
        LocaleManager.getLocalizedContext(this);
        this.hostActivity = this;
        wifiLayout = (ConstraintLayout) findViewById(com.purple.video.cast.R.id.wifi_layout);
        devicesRecycler = (RecyclerView) findViewById(com.purple.video.cast.R.id.recycler_devices);
        searchingLayout = (ConstraintLayout) findViewById(com.purple.video.cast.R.id.searching_layout);
        deviceNotFoundLayout = (ConstraintLayout) findViewById(com.purple.video.cast.R.id.device_not_found_layout);
        searchProgressLayout = (LinearLayout) findViewById(com.purple.video.cast.R.id.layout_for_search_device_progress);
        connectProgressLayout = (LinearLayout) findViewById(com.purple.video.cast.R.id.layout_for_connect_progress);
        nativeTemplateView = (TemplateView) findViewById(com.purple.video.cast.R.id.my_template);
        shimmerLayout = (ShimmerFrameLayout) findViewById(com.purple.video.cast.R.id.shimmerAndroid);
        goToMediaText = (TextView) findViewById(com.purple.video.cast.R.id.txt_go_to_media);
        refreshImage = (ImageView) findViewById(com.purple.video.cast.R.id.iv_refresh_devices);
        // Without Wi-Fi no search result arrives, so after 10 seconds the progress is hidden and
        // refreshViews shows the not-found layout.
        if (!UtilMethods.isWifiConnected(hostActivity)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    searchProgressLayout.setVisibility(View.GONE);
                    refreshViews();
                }
            }, 10000L);
        }
        this.connectionManager = new AppDownloadDialog(this.hostActivity);
        // The guard keeps a second register call from throwing, since EventBus rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        devicesRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        deviceAdapter = new DeviceAdapter(hostActivity, devices);
        devicesRecycler.setAdapter(deviceAdapter);
        // The listener is assigned after the adapter is created; taps route to
        // deviceClickListener.
        deviceAdapter.selectionListener = deviceClickListener;
        goToMediaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(hostActivity, MediaActivity.class));
            }
        });

        // Restarts only the binding: startSearch binds again only when serviceBound is false.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Restart the device search
                searchProgressLayout.setVisibility(View.VISIBLE);
                startSearch();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume and pairs with the unbind in onStop, so each return to the screen
        // starts a fresh discovery.
        startSearch();
        // Register a BroadcastReceiver to listen for Wi-Fi state changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on each resume and unregistered in onStop, so no Wi-Fi events arrive while
        // the screen is not visible.
        registerReceiver(wifiStateReceiver, filter);
        ContextCompat.getExternalFilesDirs(hostActivity, null);

        // With no connected device the adapter's selected position goes back to -1 and the list is
        // redrawn, so no row stays marked.
        if (deviceAdapter != null) {
            if (CastState.connectedDevice == null) {
                deviceAdapter.selectedPosition = -1;

                deviceAdapter.notifyDataSetChanged();
            }
        }

        // The shimmer is visible and the template view invisible until the delayed runnable below
        // hides both.
        shimmerLayout.setVisibility(View.VISIBLE);
        nativeTemplateView.setVisibility(View.INVISIBLE);
        // The placeholder shimmer is shown for 1.5 seconds; this screen loads no ad, so the empty slot then hides.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                shimmerLayout.setVisibility(View.GONE);
                nativeTemplateView.setVisibility(View.GONE);
            }
        }, 1500);


    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            unregisterReceiver(wifiStateReceiver);
        } catch (IllegalArgumentException e) {
        }
        // searchService is not cleared here, so after the first bind this teardown runs on every
        // stop, even when already unbound.
        if (searchService != null) {
            DiscoveryManager.getInstance().removeListener(searchService.listener);
            DiscoveryManager.getInstance().onDestroy();
            // Unbound here as the Wi-Fi-off path does, so the next startSearch binds again.
            try {
                hostActivity.unbindService(serviceConnection);
            } catch (Exception e) {
            } finally {
                serviceBound = false;
            }
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Wraps the base context with the locale-adjusted one before the activity uses it, so
        // resources resolve in that locale.
        Context localizedContext = LocaleManager.getLocalizedContext(context);
        super.attachBaseContext(localizedContext);
    }

    /**
     * Disconnects the recorded device if it is still connected; with no recorded device it shows
     * the passcode dialog again, if one exists, unless the activity is finishing.
     */
    public final void disconnectDevice() {
        if (!isFinishing()) {
            if (CastState.connectedDevice != null) {
                if (CastState.connectedDevice.isConnected()) {
                    CastState.connectedDevice.disconnect();
                }
            } else {

                Dialog dialog = this.pairingDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    public final void startSearch() {

        Intent intent = new Intent(hostActivity, CastDeviceSearchServices.class);
        // startService runs first because bindService is called with flags 0, without
        // BIND_AUTO_CREATE, so the bind connects only to a service that is already running.
        hostActivity.startService(intent);
        String.valueOf(this.serviceBound);
        if (!this.serviceBound) {
            hostActivity.bindService(intent, this.serviceConnection, 0);
        }
    }

    /**
     * Posts to the UI thread, so discovery callbacks can call it from any thread; an empty list
     * shows the not-found layout, otherwise the list.
     */
    public final void refreshViews() {

        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint({"NotifyDataSetChanged", "LongLogTag"})
            public final void run() {


                devices.size();
                if (devices.isEmpty()) {

                    searchProgressLayout.setVisibility(View.GONE);
                    deviceNotFoundLayout.setVisibility(View.VISIBLE);
                    searchingLayout.setVisibility(View.GONE);
                    devicesRecycler.setVisibility(View.GONE);


                } else {

                    deviceNotFoundLayout.setVisibility(View.GONE);
                    searchingLayout.setVisibility(View.GONE);
                    devicesRecycler.setVisibility(View.VISIBLE);
                }
                // The whole adapter is redrawn on every refresh, whether the list changed or not.
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * super is not called and finish is not called, so this activity stays on the back stack under
     * CastListScreenActivity.
     */
    @Override
    public final void onBackPressed() {
        startActivity(new Intent(this, CastListScreenActivity.class));
    }

    /**
     * This subscription is sticky, so an event posted before registration is still delivered on
     * register. It acts only when the event's flag is true: it connects the device as a tap in this
     * list does, then clears this screen's flag before the device is ready, so this screen stays open.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectableDeviceEvent(ConnectionDeviceEvent eventBusDevice) {
        if (eventBusDevice != null) {
            if (eventBusDevice.isSecondTimeConnect) {
                Log.e("SearchDeviceList", "onConnectableDeviceEvent: " + eventBusDevice.isSecondTimeConnect);
                // Starts the connection first; the flag is cleared afterwards because
                // onDeviceSelected itself sets it to true.
                deviceClickListener.onDeviceSelected(eventBusDevice.device);
                isSecondTimeConnect = false;
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Normally already unregistered in onStop; the exception for an unregistered receiver is
        // ignored.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (IllegalArgumentException e) {
        }
        // Dismisses the download dialog created in onCreate, and below any pairing dialog still
        // showing, so none outlives the destroyed activity.
        AppDownloadDialog manager = connectionManager;
        if (manager != null) {
            manager.dismissDialog();
        }
        if (pairAlertDialog != null && pairAlertDialog.isShowing()) {

            pairAlertDialog.dismiss();
        }

        if (pairingDialog != null && pairingDialog.isShowing()) {

            pairingDialog.dismiss();
        }

    }
}
