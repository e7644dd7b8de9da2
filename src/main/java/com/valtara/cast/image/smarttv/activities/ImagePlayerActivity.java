package com.valtara.cast.image.smarttv.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.services.ConnectionService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.ImagePlayerCloseListener;
import app.listeners.ImageSpinnerListener;
import app.listeners.ImageTimerStopper;
import app.listeners.SlideDurationListener;
import app.media.adapter.ImageAdapter;
import app.media.adapter.MediaPagerAdapter;
import app.media.adapter.SpinnerAdapter;
import app.util.CastState;
import app.util.LocaleManager;

/**
 * Shows pictures on the connected TV through ConnectionService: the picked picture, next and
 * previous, a slideshow whose step duration is chosen in a dialog (kept as
 * "image_slide_show_duration"), and stop. Started with extras "position" (index into
 * CastState.mediaList), "media_type" and "DOCUMENTS".
 */
public class ImagePlayerActivity extends BaseActivity {
    /**
     * showDurationDialog finds the stored seconds by appending "s", e.g. 10 matches "10s" at index
     * 2.
     */
    public static final String[] SLIDE_DURATIONS = {"3s", "5s", "10s", "15s", "20s", "30s"};

    public Dialog durationDialog;
    public int selectedDurationIndex;
    public ConnectionService connectionService;
    public Messenger serviceMessenger;
    /**
     * Service replies arrive here and are handled by ReplyHandler, whose Handler is bound to the
     * thread that builds this activity.
     */
    public final Messenger replyMessenger = new Messenger(new ReplyHandler());
    public boolean bound = false;
    /**
     * Changed only by the service's replies, not by the taps.
     */
    public boolean slideshowOn = false;

    public List<MediaModel> mediaList;
    public int position;
    public MediaModel currentMedia;
    public ConnectableDevice device;
    public MediaPlayer mediaPlayer;

    public ViewPager pager;
    public RecyclerView thumbList;
    public ImageAdapter imageAdapter;
    public ImageView playButton, pauseButton, nextButton, prevButton;
    public TextView durationButton;

    /** Thumbnail taps (through ItemClickListener and the ad gate) arrive here. */
    public static final class ImageSelectionListener implements ImageAdapter.ImageListener {
        public final ImagePlayerActivity activity;

        public ImageSelectionListener(ImagePlayerActivity activity) {
            this.activity = activity;
        }
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The service runs in this process, so it is used directly as well as through its
            // messenger.
            connectionService = ((ConnectionService.LocalBinder) binder).getService();
            serviceMessenger = connectionService.messenger;
            bound = true;
            // The service gets the device, player and reply messenger before the first picture is
            // sent.
            connectionService.update(device, mediaPlayer, replyMessenger);
            // Pictures are not polled for position: a timer left from earlier video is stopped.
            new Handler().post(new ImageTimerStopper(ImagePlayerActivity.this));
            // The first picture goes out here, since onCreate cannot send it before binding.
            showImage(position);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so sendMessage and showImage stop reaching a service that is gone.
            connectionService = null;
            serviceMessenger = null;
            bound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_player_activity);
        // The shared top bar is reused: here its share and games actions both stop casting.
        controller.searchContainer.setVisibility(View.GONE);
        controller.shareText.setVisibility(View.VISIBLE);
        controller.shareText.setOnClickListener(v -> stop());
        controller.gamesText.setOnClickListener(v -> stop());

        pager = findViewById(R.id.image_pager);
        thumbList = findViewById(R.id.recycler_images);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        durationButton = findViewById(R.id.btn_slide_duration);

        mediaList = CastState.mediaList;
        position = getIntent().getIntExtra("position", 0);
        // No media or an out-of-range position closes the screen before anything indexes the list.
        if (mediaList == null || mediaList.isEmpty() || position < 0 || position >= mediaList.size()) {
            finish();
            return;
        }
        currentMedia = mediaList.get(position);
        device = CastState.connectedDevice;
        // The player is null without a device and is passed on to the service as it is.
        mediaPlayer = device == null ? null : device.getCapability(MediaPlayer.class);

        pager.setAdapter(new MediaPagerAdapter(this, mediaList));
        pager.setCurrentItem(position);
        thumbList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImageAdapter(this, position, mediaList, new ImageSelectionListener(this));
        thumbList.setAdapter(imageAdapter);

        nextButton.setOnClickListener(v -> {
            if (position < mediaList.size() - 1) {
                showImage(position + 1);
            } else {
                Toast.makeText(this, getString(R.string.str_no_next_image), Toast.LENGTH_SHORT).show();
            }
        });
        prevButton.setOnClickListener(v -> {
            if (position > 0) {
                showImage(position - 1);
            } else {
                Toast.makeText(this, getString(R.string.str_no_prev_image), Toast.LENGTH_SHORT).show();
            }
        });
        playButton.setOnClickListener(v -> sendMessage(9));
        pauseButton.setOnClickListener(v -> sendMessage(10));
        durationButton.setOnClickListener(v -> showDurationDialog());
        updatePlayPauseButtons();

        // The service tells image sessions from audio and video by this flag.
        MyApplication.instance.getPreferenceManager().editor.putBoolean("is_service_started_from_image", true).commit();
        // Without a connected device no service starts, and the screen only browses pictures.
        if (device != null && device.isConnected()) {
            Intent serviceIntent = new Intent(this, ConnectionService.class);
            startService(serviceIntent);
            // Flag 0 means binding does not create the service; the startService call above does.
            bindService(serviceIntent, connection, 0);
        }
    }

    /** Shows picture i here and on the TV. */
    public final void showImage(int i) {
        position = i;
        currentMedia = mediaList.get(i);
        CastState.selectedMedia = currentMedia;
        controller.playButtonText.setText("" + currentMedia.getMedia_name());
        pager.setCurrentItem(i);
        imageAdapter.selectedPosition = i;
        imageAdapter.notifyDataSetChanged();
        thumbList.scrollToPosition(i);
        // Before binding only the local view changes; onServiceConnected sends the picture later.
        if (connectionService != null) {
            // The playlist is set directly before message 7 is sent.
            connectionService.setPlaylist(currentMedia, mediaList, i);
            sendMessage(7);
        }
    }

    /** Slideshow step duration, kept by SlideDurationListener. */
    public final void showDurationDialog() {
        // A dialog still open is dismissed before a new one replaces it.
        if (durationDialog != null && durationDialog.isShowing()) {
            durationDialog.dismiss();
        }
        ArrayList<String> durations = new ArrayList<>(Arrays.asList(SLIDE_DURATIONS));
        // 5 seconds when nothing is stored.
        int stored = MyApplication.instance.getPreferenceManager().preferences.getInt("image_slide_show_duration", 5);
        // A stored value not in the list, e.g. 7, gives -1 and is clamped to the first entry,
        // "3s".
        selectedDurationIndex = Math.max(0, durations.indexOf(stored + "s"));
        durationDialog = new Dialog(this, R.style.ThemeDialog);
        durationDialog.setContentView(R.layout.dialog_slide_duration);
        Spinner spinner = durationDialog.findViewById(R.id.spinner_duration);
        spinner.setAdapter(new SpinnerAdapter(this, durations));
        spinner.setSelection(selectedDurationIndex);
        spinner.setOnItemSelectedListener(new ImageSpinnerListener(this));
        durationDialog.findViewById(R.id.btn_ok).setOnClickListener(new SlideDurationListener(this, durations));
        durationDialog.findViewById(R.id.btn_cancel).setOnClickListener(new ImagePlayerCloseListener(this));
        durationDialog.show();
    }

    /** Stops casting (the service closes the picture and stops) and closes the screen. */
    public final void stop() {
        // Message 3 goes out only while bound; the screen finishes either way.
        if (connectionService != null) {
            sendMessage(3);
        }
        finish();
    }

    public final void sendMessage(int what) {
        // Messages are dropped before binding and after a disconnect.
        if (serviceMessenger == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        // replyTo lets the service answer through ReplyHandler.
        message.replyTo = replyMessenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void updatePlayPauseButtons() {
        // Exactly one of play and pause is visible: pause while the slideshow runs.
        pauseButton.setVisibility(slideshowOn ? View.VISIBLE : View.GONE);
        playButton.setVisibility(slideshowOn ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    public final class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // extra may be absent; only a String is shown below.
            Serializable extra = msg.getData().getSerializable("extra");
            switch (msg.what) {
                case 9:
                    slideshowOn = true;
                    updatePlayPauseButtons();
                    break;
                case 10:
                    slideshowOn = false;
                    updatePlayPauseButtons();
                    break;
                case 11:
                    // The service steps the slideshow; in the foreground this screen shows the step.
                    if (connectionService != null && connectionService.currentIndex < mediaList.size()) {
                        position = connectionService.currentIndex;
                        currentMedia = mediaList.get(position);
                        controller.playButtonText.setText("" + currentMedia.getMedia_name());
                        pager.setCurrentItem(position);
                        imageAdapter.selectedPosition = position;
                        imageAdapter.notifyDataSetChanged();
                        connectionService.setPlaylist(currentMedia, mediaList, position);
                        ImagePlayerActivity.this.sendMessage(19);
                    }
                    break;
                case 3:
                    slideshowOn = false;
                    // The reply may arrive after stop() has already called finish; isFinishing
                    // prevents a second call.
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                case 8:
                case 6:
                    if (extra instanceof String) {
                        Toast.makeText(ImagePlayerActivity.this, (String) extra, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 18:
                    // The device is forgotten and the service stopped, not just unbound.
                    CastState.connectedDevice = null;
                    stopService(new Intent(ImagePlayerActivity.this, ConnectionService.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back stops casting as well as closing the screen.
        stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (durationDialog != null && durationDialog.isShowing()) {
            durationDialog.dismiss();
        }
        // Unbinds only if a connection set bound; bound is cleared first so unbinding runs once.
        if (bound) {
            bound = false;
            unbindService(connection);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Resources then resolve in the locale LocaleManager gives.
        super.attachBaseContext(LocaleManager.getLocalizedContext(base));
    }
}
