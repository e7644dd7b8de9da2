/*
 * Drives a remote-control screen for media cast to a connected device, talking to
 * ConnectionService through Messengers. Commands go out through the service's messenger via
 * sendMessage, and status codes come back into MessageHandler, which updates the play state, seek
 * bar, labels and title. The playlist, selected item and connected device are shared through
 * CastState statics. onCreate either reattaches to an already running service through
 * reconnectionConnection, adopting its playlist and index, or calls playMedia. playMedia starts
 * and binds the service through connection, whose callback sends the play request. Commands sent
 * before a bind completes are dropped.
 */
package com.valtara.cast.image.smarttv.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.dialog.AppDownloadDialog;
import app.dialog.CastDialogs;
import app.prefs.AppPreferences;
import app.util.CastState;
import app.util.LocaleManager;
import app.util.UtilMethods;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.nativeTemplate.TemplateView;
import com.valtara.cast.image.smarttv.services.ConnectionService;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.io.Serializable;
import java.util.List;

public class RemotePlayerActivity extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public static final int ZERO = 0;
    /**
     * Index of currentMedia within mediaList. The next and previous handlers keep it within
     * 0..size-1, and it is replaced by the service's currentIndex when reattaching or on code 11.
     */
    public int position;
    public Dialog stopDialog;
    public MediaModel currentMedia;
    /**
     * MediaPlayer capability of the connected device, or null when none is connected; it is passed
     * to the service through update().
     */
    public MediaPlayer mediaPlayer;
    /**
     * Last message built by sendMessage; it is rebuilt on every call.
     */
    public Message mMessage;

    /**
     * Set only when this screen starts a fresh session or reattaches to a running service;
     * playMedia does nothing while it is null.
     */
    public ConnectableDevice device;

    public ConnectionService mConnService;

    public RemotePlayerActivity host;

    /**
     * bound and mConnService are set and cleared together by both ServiceConnections and by both
     * stop paths.
     */
    public boolean bound = false;
    public boolean playing = false;
    /**
     * connectionBound and reconnectionBound record which ServiceConnection was bound, so onDestroy
     * unbinds exactly those; unbinding a connection that was never bound throws.
     */
    public boolean connectionBound = false;
    public boolean reconnectionBound = false;
    /**
     * True from the reconnection bind until reconnectionConnection connects. It stops onResume
     * from also binding the ordinary connection during that window.
     */
    public boolean reconnectionPending = false;

    /**
     * mMessenger carries commands to the service; mMessage_handler is the messenger the service
     * uses to report back into MessageHandler.
     */
    public Messenger mMessenger;
    public Messenger mMessage_handler;
    public AppCompatSeekBar seekBar;
    public TextView positionText, durationText, messageText;
    public ImageView playButton, pauseButton, nextButton, prevButton;
    public ProgressBar progressBar;
    public AppDownloadDialog interstitialHelper;
    public CastDialogs dialogManager;
    public String mediaName;
    public List<MediaModel> mediaList;
    public TemplateView adContainer;

    /**
     * Seeks only when the user lets go of the thumb. The start position is kept as secondary
     * progress during the drag, then cleared, and code 15 carries the final progress as an int.
     * Dragging to 42000 sends 42000 once rather than every value in between, since
     * onProgressChanged does nothing.
     */
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            sendMessage(15, seekBar.getProgress());
        }
    };

    public ShimmerFrameLayout shimmerLayout;

    /**
     * Used when this screen starts or resumes a session; unlike reconnectionConnection, it
     * immediately asks the service to play currentMedia.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cName, IBinder binder) {
            // The cast holds only when the binder comes from ConnectionService in this process.
            ConnectionService.LocalBinder localBinder = (ConnectionService.LocalBinder) binder;
            mConnService = localBinder.getService();
            mMessenger = mConnService.messenger;
            bound = true;
            // The service receives the device, player and reply messenger first, then the
            // playlist, and only then code 7 with currentMedia. bound was just set, so the check
            // below always passes.
            mConnService.update(device, mediaPlayer, mMessage_handler);
            mConnService.setPlaylist(currentMedia, mediaList, position);

            if (bound) {
                sendMessage(7, currentMedia);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing mMessenger makes sendMessage drop commands until a new bind succeeds.
            mConnService = null;
            bound = false;
            mMessenger = null;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmp_activity);

        UtilMethods.setTransparentStatusBar(this);

        LocaleManager.getLocalizedContext(this);

        host = this;

        // This screen shows the home and share entries of the base activity's controller and hides
        // search, rate and footer.
        controller.homeContainer.setVisibility(View.VISIBLE);
        controller.searchContainer.setVisibility(View.GONE);
        controller.rateText.setVisibility(View.GONE);
        controller.footerText.setVisibility(View.GONE);
        controller.shareText.setVisibility(View.VISIBLE);

        seekBar = findViewById(com.connectsdk.R.id.seek_bar);
        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        positionText = findViewById(R.id.txt_position);
        durationText = findViewById(R.id.txt_duration);
        progressBar = findViewById(R.id.progress_frame);
        messageText = findViewById(R.id.txt_message);
        adContainer = findViewById(R.id.adContainer);
        shimmerLayout = findViewById(R.id.shimmerAndroid);

        seekBar.setOnSeekBarChangeListener(seekListener);

        interstitialHelper = new AppDownloadDialog(this);
        dialogManager = new CastDialogs();

        // mediaList is a shared reference to CastState.mediaList, not a copy; a null list skips
        // the log just below.
        mediaList = CastState.mediaList;
        if (mediaList != null && !mediaList.isEmpty()) {
            Log.e(tag, "onCreate: " + mediaList.size());
        }
        mMessage_handler = new Messenger(new MessageHandler());
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // A missing position extra defaults to index 0.
            position = intent.getIntExtra("position", 0);
            if (mediaList != null && !mediaList.isEmpty()) {
                currentMedia = mediaList.get(position);
                mediaName = currentMedia.getMedia_name();
                // CastState.selectedMedia is kept equal to currentMedia here and in the next,
                // previous and code 11 paths.
                CastState.selectedMedia = currentMedia;
                controller.playButtonText.setText(mediaName + "");
                // Without a connected device there is no player, and nothing is bound or played
                // here; onResume still starts and binds the service.
                if (CastState.connectedDevice == null) {
                    mediaPlayer = null;
                } else {
                    // Media type 3 shows the audio message; every other type shows the video one.
                    if (currentMedia.getMedia_type() == 3) {
                        messageText.setText("" + getResources().getString(R.string.str_your_audio_play_on_tv));
                    } else {
                        messageText.setText("" + getResources().getString(R.string.str_your_video_play_on_tv));
                    }

                    // seeking from the bar is blocked on Fire devices
                    if (CastState.connectedDevice.getConnectedServiceNames().contains("Fire")) {
                        seekBar.setOnTouchListener(new BlockTouchListener());
                    }
                    mediaPlayer = CastState.connectedDevice.getCapability(MediaPlayer.class);
                    if (CastState.connectedDevice.isConnected()) {
                        // A service that is already running means a session exists. The screen
                        // binds to it with flag 0 through reconnectionConnection, which restores
                        // the playlist and position from the service. The bind is marked pending
                        // so onResume does not bind the other connection too.
                        if (UtilMethods.isServiceRunning(host)) {
                            Intent serviceIntent = new Intent(host, ConnectionService.class);
                            if (!bound) {
                                host.bindService(serviceIntent, reconnectionConnection, 0);
                                reconnectionBound = true;
                                reconnectionPending = true;
                            }
                        } else {
                            // Otherwise this screen owns a new session. device must be set before
                            // playMedia, which returns without doing anything while device is
                            // null.
                            device = CastState.connectedDevice;
                            updateConnectionViews();
                        }
                        currentMedia = mediaList.get(position);
                        // In the reattach branch device is still null at this point because
                        // binding completes later, so there this call has no effect.
                        playMedia(currentMedia, mediaList, position);
                    }
                }
            }
        } else {
            position = 0;
        }

        playButton.setOnClickListener(playClickListener);
        pauseButton.setOnClickListener(pauseClickListener);
        controller.shareText.setOnClickListener(stopClickListener);
        controller.gamesText.setOnClickListener(stopClickListener);
        // Runs after every branch so the cast control matches CastState.connectedDevice even when
        // no extras arrived.
        updateConnectionViews();


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only while a later item exists. With 3 items at position 2, the else
                // branch runs and shows the no-next toast for type 1, or the audio one for any
                // other type.
                if (position < mediaList.size() - 1) {
                    position++;
                    currentMedia = mediaList.get(position);
                    CastState.selectedMedia = currentMedia;
                    if (currentMedia != null) {
                        // The title changes only for a real name, skipping null, empty and the
                        // literal text null; playback proceeds either way.
                        if (currentMedia.getMedia_name() != null && !currentMedia.getMedia_name().equalsIgnoreCase("null") && !currentMedia.getMedia_name().isEmpty()) {
                            controller.playButtonText.setText("" + currentMedia.getMedia_name());
                        }
                    }
                    // Without a connected device the index and title still move, but nothing is
                    // sent.
                    if (CastState.connectedDevice != null) {
                        if (CastState.connectedDevice.isConnected()) {
                            playMedia(currentMedia, mediaList, position);
                        }
                    }

                } else {
                    if (currentMedia.getMedia_type() == 1) {
                        Toast.makeText(host, getResources().getString(R.string.str_no_next_video), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(host, getResources().getString(R.string.str_no_next_audio), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next button: it stops at index 0 and shows the no-previous toast for
                // the current media's type.
                if (position > 0) {
                    position--;
                    currentMedia = mediaList.get(position);
                    CastState.selectedMedia = currentMedia;
                    if (currentMedia != null) {
                        if (currentMedia.getMedia_name() != null && !currentMedia.getMedia_name().equalsIgnoreCase("null") && !currentMedia.getMedia_name().isEmpty()) {
                            controller.playButtonText.setText("" + currentMedia.getMedia_name());
                        }
                    }
                    if (CastState.connectedDevice != null) {
                        if (CastState.connectedDevice.isConnected()) {
                            playMedia(currentMedia, mediaList, position);
                        }
                    }

                } else {
                    if (currentMedia.getMedia_type() == 1) {
                        Toast.makeText(host, getResources().getString(R.string.str_no_prev_video), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(host, getResources().getString(R.string.str_no_prev_audio), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        controller.logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stop-cast confirmation appears only after the interstitial callback
                // completes.
                PermissionHelper.helper.showInterstitial(RemotePlayerActivity.this, new PermissionHelper.AdManager.ActionCallback() {
                    @Override
                    public void onComplete() {
                        if (dialogManager != null) {
                            CastDialogs.showStopCastDialog(host, new CastDialogs.StopCastListener() {
                                @Override
                                public void onStop(Dialog dialog) {
                                    // Stopping the service and clearing CastState.connectedDevice
                                    // makes updateConnectionViews swap back to the connect
                                    // control. playing, mConnService and bound are reset to match.
                                    dialog.dismiss();
                                    Intent disconnectIntent = new Intent(host, ConnectionService.class);
                                    host.stopService(disconnectIntent);
                                    playing = false;
                                    mConnService = null;
                                    bound = false;
                                    CastState.connectedDevice = null;
                                    updateConnectionViews();
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                        }
                    }
                }, false);

            }
        });

        controller.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PermissionHelper.helper.showInterstitial(RemotePlayerActivity.this, new PermissionHelper.AdManager.ActionCallback() {
                    @Override
                    public void onComplete() {
                        updateConnectionViews();
                        // With discovered devices, the MediaActivity instance is fetched under the
                        // class lock and asked to refresh; with none, the connection dialog is
                        // shown instead.
                        if (MyApplication.instance.connectableDevices != null && !MyApplication.instance.connectableDevices.isEmpty()) {
                            MediaActivity activity;
                            synchronized (MediaActivity.class) {
                                activity = MediaActivity.holder.getInstance();
                            }
                            activity.refreshUi();

                        } else {
                            interstitialHelper.showConnectionDialog(host);
                        }
                    }
                }, false);

            }
        });
    }

    /**
     * Used when onCreate finds the service already running. It adopts the service's playlist,
     * index and current media instead of this screen's own, and sends no play request, so
     * reattaching does not restart the item.
     */
    public final ServiceConnection reconnectionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            ConnectionService.LocalBinder localBinder = (ConnectionService.LocalBinder) binder;
            mConnService = localBinder.getService();
            mMessenger = mConnService.messenger;
            device = CastState.connectedDevice;
            mediaPlayer = device == null ? null : device.getCapability(MediaPlayer.class);
            updateConnectionViews();
            mConnService.update(device, mediaPlayer, mMessage_handler);
            bound = true;
            reconnectionPending = false;
            // The play state comes from the stored is_media_playing preference, because no status
            // message has yet reached this screen's handler.
            playing = MyApplication.instance.getPreferenceManager().sharedPreferences.getBoolean("is_media_playing", false);
            mediaList = mConnService.playlist;
            position = mConnService.currentIndex;
            currentMedia = mConnService.currentMedia;
            mConnService.setPlaylist(currentMedia, mediaList, position);
            // The play/pause buttons are refreshed only when the service has a current item.
            if (currentMedia != null) {
                updatePlayPauseButtons();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mConnService = null;
            bound = false;
            mMessenger = null;
        }
    };


    /**
     * Records the item, list and index, and stores under is_service_started_from_image whether the
     * item is type 2. With no service attached, it starts and binds the service, and the play
     * request follows from connection once bound. With a service attached, it updates the playlist
     * and sends code 7 at once. Nothing happens while device is null.
     */
    public final void playMedia(MediaModel model, List<MediaModel> mediaList, int position) {
        if (device != null) {
            this.mediaList = mediaList;
            this.position = position;
            currentMedia = model;
            AppPreferences appPrefs = MyApplication.instance.getPreferenceManager();
            SharedPreferences.Editor editor = appPrefs.editor;
            editor.putBoolean("is_service_started_from_image", model.getMedia_type() == 2);
            // commit writes synchronously, so the flag is stored before the service is started
            // below.
            editor.commit();
            if (mConnService == null && !bound) {
                Intent serviceIntent = new Intent(host, ConnectionService.class);
                // startService comes first because bindService with flag 0 does not create the
                // service; a started service also keeps running after this screen unbinds.
                host.startService(serviceIntent);
                if (!bound) {
                    host.bindService(serviceIntent, connection, 0);
                    connectionBound = true;
                }
            } else {
                mConnService.setPlaylist(currentMedia, mediaList, position);
                sendMessage(7, model);
            }
        }
    }


    /**
     * Closes the dialogs so they do not outlive the window, and unbinds each ServiceConnection
     * only if its flag says it was bound. The service is not stopped here, so the started service
     * keeps running after the screen closes.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (interstitialHelper != null) {
            interstitialHelper.dismissDialog();
        }
        if (dialogManager != null && CastDialogs.currentDialog != null && CastDialogs.currentDialog.isShowing()) {
            CastDialogs.currentDialog.dismiss();
        }
        if (connectionBound) {
            host.unbindService(connection);
            connectionBound = false;
        }
        if (reconnectionBound) {
            host.unbindService(reconnectionConnection);
            reconnectionBound = false;
        }

    }

    /**
     * Connected: the cast-on button (stop casting) shows; otherwise the cast-off one (pick a device).
     */
    public final void updateConnectionViews() {
        if (CastState.connectedDevice != null && CastState.connectedDevice.isConnected()) {
            controller.logoImage.setVisibility(View.VISIBLE);
            controller.titleText.setVisibility(View.GONE);
        } else {
            controller.titleText.setVisibility(View.VISIBLE);
            controller.logoImage.setVisibility(View.GONE);
        }
    }


    /**
     * Starts the service on every resume. It binds the ordinary connection unless a bind already
     * succeeded or the reconnection bind is still pending.
     */
    @Override
    public final void onResume() {
        super.onResume();

        Intent intent = new Intent(host, ConnectionService.class);
        host.startService(intent);
        if (!bound && !reconnectionPending) {
            host.bindService(intent, connection, 0);
            connectionBound = true;
        }

        // A shimmer placeholder covers the ad area for 1500 ms, after which the ad container is
        // shown.
        shimmerLayout.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shimmerLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        }, 1500);

    }

    @SuppressLint("HandlerLeak")
    public final class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.GONE);
                    playing = true;
                    updatePlayPauseButtons();
                    break;
                case 2:
                case 4:
                case 5:
                case 10:
                    playing = false;
                    updatePlayPauseButtons();
                    break;
                case 9:
                    playing = true;
                    updatePlayPauseButtons();
                    break;
                // Code 3 forwards a stop to the service while the device is still connected, then
                // closes the screen; a screen already closing sent the stop itself (no echo loop).
                case 3:
                    playing = false;
                    updatePlayPauseButtons();
                    if (!isFinishing() && device != null && device.isConnected()) {
                        RemotePlayerActivity.this.sendMessage(3, currentMedia);
                    }
                    finish();
                    break;
                case 13:
                    progressBar.setVisibility(View.GONE);
                    break;
                // The service moved on at the end of an item: the title and next/previous follow.
                case 11:
                    if (mConnService != null) {
                        position = mConnService.currentIndex;
                        currentMedia = mConnService.currentMedia;
                        CastState.selectedMedia = currentMedia;
                        controller.playButtonText.setText("" + currentMedia.getMedia_name());
                    }
                    break;
                // Code 7 carries the requested item; type 2 items leave playing unchanged, and any
                // other type marks playback as running.
                case 7:
                    Bundle dataPlay = msg.getData();
                    Serializable playModel = dataPlay.getSerializable("extra");
                    if (playModel instanceof MediaModel) {
                        if (((MediaModel) playModel).getMedia_type() != 2) {
                            playing = true;
                        }
                    }
                    break;
                case 6:
                    Bundle data1 = msg.getData();
                    Serializable message = data1.getSerializable("extra");
                    if (message instanceof String) {
                        Toast.makeText(host, (String) message, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Code 8 also clears playing and expects its extra to be a String.
                case 8:
                    playing = false;
                    Bundle data1ss = msg.getData();
                    String messagess = (String) data1ss.getSerializable("extra");
                    Toast.makeText(host, messagess, Toast.LENGTH_LONG).show();
                    break;
                // Code 18 offers two ways out of a lost connection. Staying offline clears the
                // session state and stops the service. Reconnecting stops the service, opens
                // MediaActivity and closes this screen.
                case 18:
                    interstitialHelper.showDisconnectedDialog(host, new AppDownloadDialog.NegativeActionCallback() {
                        @Override
                        public void onStayOffline() {
                            getActivity().playing = false;
                            getActivity().mConnService = null;
                            getActivity().bound = false;
                            CastState.connectedDevice = null;
                            Intent disconnectIntent = new Intent(getActivity().host, ConnectionService.class);
                            getActivity().host.stopService(disconnectIntent);
                            getActivity().updateConnectionViews();
                        }

                        @Override
                        public void onReconnect() {
                            Intent disconnectIntent = new Intent(getActivity().host, ConnectionService.class);
                            getActivity().host.stopService(disconnectIntent);
                            Intent intent = new Intent(getActivity().host, MediaActivity.class);
                            getActivity().host.startActivity(intent);
                            getActivity().host.finish();
                        }
                    });
                    break;
                // Code 16 sets the bar's maximum and the duration label from the Integer extra; a
                // missing extra changes nothing.
                case 16:
                    Bundle data111 = msg.getData();
                    Serializable timeD = data111.getSerializable("extra");
                    Integer duration = (Integer) timeD;
                    if (timeD != null) {
                        seekBar.setMax(duration);
                        durationText.setText(UtilMethods.formatDuration(duration));
                    }
                    break;
                // Code 17 moves the bar and the position label on the same scale as the code 16
                // duration, so 30000 of a 120000 maximum fills a quarter of the bar.
                case 17:
                    Bundle datay = msg.getData();
                    Serializable time = datay.getSerializable("extra");
                    if (time instanceof Integer) {
                        int fireTvpos = (Integer) time;
                        positionText.setText(UtilMethods.formatDuration(fireTvpos));
                        positionText.getText().toString();
                        durationText.getText().toString();
                        seekBar.setProgress(fireTvpos);
                    }
                    break;
                default:
                    break;


            }
        }

        /**
         * Lets the anonymous dialog callback reach the enclosing activity.
         */
        final RemotePlayerActivity getActivity() {
            return RemotePlayerActivity.this;
        }
    }

    /**
     * Shared by the share and games header controls.
     */
    public final View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStopDialog();
        }
    };

    /**
     * Builds a fresh, non-cancelable, full-screen stop dialog each time, dismissing any one still
     * showing first. Yes starts selected, and the touch listeners move the highlight between the
     * two buttons. No just closes the dialog, while yes hands off to YesClickListener, which
     * reaches this dialog again through the stopDialog field.
     */
    public final void showStopDialog() {
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismiss();
        }
        stopDialog = new Dialog(host, R.style.ThemeDialog);
        stopDialog.setContentView(R.layout.dialog_for_stop_player);
        stopDialog.setCancelable(false);

        TextView yesText = stopDialog.findViewById(R.id.btn_yes);
        TextView noText = stopDialog.findViewById(R.id.btn_no);

        yesText.setSelected(true);
        noText.setSelected(false);

        yesText.setOnTouchListener(new YesTouchListener(yesText, noText));

        noText.setOnTouchListener(new NoTouchListener(yesText, noText));

        yesText.setOnClickListener(new YesClickListener(RemotePlayerActivity.this));

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDialog.dismiss();
            }
        });

        stopDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stopDialog.show();
    }

    public final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessage(1, null);
        }
    };

    public final View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessage(2, null);
        }
    };

    /**
     * Packs a command code with an optional payload under the key model. A MediaModel goes in as
     * Serializable and an Integer as int; other objects leave an empty bundle, and null leaves no
     * bundle. The message is dropped silently while mConnService or mMessenger is null.
     * sendMessage(15, 42000) sends code 15 with model 42000.
     */
    public final void sendMessage(int msg_type, Object obj) {
        mMessage = Message.obtain(null, msg_type);
        // Each command carries a new MessageHandler as replyTo, so replies get the same handling
        // as status updates.
        mMessage.replyTo = new Messenger(new MessageHandler());
        if (obj != null) {
            Bundle bundle = new Bundle();
            if (obj instanceof MediaModel) {
                bundle.putSerializable("model", (MediaModel) obj);
            } else if (obj instanceof Integer) {
                bundle.putInt("model", (Integer) obj);
            }
            mMessage.setData(bundle);
        }

        if (mConnService != null && mMessenger != null) {
            try {
                mMessenger.send(mMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public final void updatePlayPauseButtons() {
        if (playing) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context in LocaleManager's localized one before the activity attaches, so
        // resources resolve through it.
        super.attachBaseContext(LocaleManager.getLocalizedContext(base));
    }


    /**
     * Back never closes the screen directly; it goes through the stop dialog.
     */
    @Override
    public final void onBackPressed() {
        showStopDialog();
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    /**
     * The play/pause key only refreshes the buttons from the current flag, while fast forward and
     * rewind send codes 4 and 5. Every key still goes on to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                updatePlayPauseButtons();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                sendMessage(4, null);
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                sendMessage(5, null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

}
