/*
 * Casts local videos, audio and images to a connected device and answers a client through numbered
 * messages. A client binds, reaches the service through LocalBinder, calls update and setPlaylist,
 * then sends command codes to messenger. IncomingHandler dispatches those codes to the playback,
 * slideshow, seek and stop methods, and their callbacks reply through sendMessage. A successful
 * video or audio launch stores launchSession and mediaControl, starts a one-second position and
 * duration timer and subscribes to play-state updates. isPlaying is copied into the app
 * preferences and picks the buttons of the foreground notification, and a connectivity broadcast
 * whose status isn't 2 stops casting once.
 */
package com.valtara.cast.image.smarttv.services;

import androidx.core.app.NotificationCompat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.sessions.LaunchSession;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.SearchDeviceListActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.network.NetUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import app.smarttv.callbacks.DurationListener;
import app.smarttv.callbacks.FastForwardListener;
import app.smarttv.callbacks.PauseListener;
import app.smarttv.callbacks.PositionListener;
import app.smarttv.callbacks.RewindListener;
import app.smarttv.callbacks.NotificationActionReceiver;

import app.util.UtilMethods;

/**
 * Service that casts media to a connected {@link ConnectableDevice} and
 * reports results to the client {@link Messenger}.
 */
public class ConnectionService extends Service {

    private static final String TAG = "ConnectionService";
    /**
     * Action of the broadcast that connectivityReceiver is registered for in onBind; the sender
     * must use this same string.
     */
    private static final String ACTION_CONNECTIVITY = "net_connectivity_local_check";
    /**
     * Delay before the first pollTask run in onCreate and between later runs.
     */
    private static final long POLL_INTERVAL_MS = 1000L;
    private static final long SLIDE_MS_PER_SECOND = 1000L;
    private static final int DEFAULT_SLIDE_SECONDS = 5;

    /**
     * The same binder is returned from every onBind.
     */
    public final LocalBinder binder = new LocalBinder();
    /**
     * Command inbox for clients. subscribePlayState also sends message 12 here, so that step runs
     * later, on the same thread as every other command. The handler takes the Looper of the thread
     * that constructs the service, which for a service is the main thread.
     */
    public final Messenger messenger = new Messenger(new IncomingHandler());

    /**
     * Application context from onCreate; receivers are registered and unregistered on it, and
     * every PendingIntent is built from it.
     */
    public Context appContext;
    /**
     * Set by update. While it is null, playMedia, playMediaNow and stopCasting return without
     * casting or stopping, and pollTask stops reposting.
     */
    public ConnectableDevice device;
    /**
     * Set by update together with device; launch and close calls use it without a null check, so
     * update must come before any cast.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Null until the first showNotification call, which is why every cancelAll elsewhere checks it
     * first.
     */
    public NotificationManager notificationManager;
    /**
     * Created in onCreate but registered only by showNotification; notificationReceiverRegistered
     * tracks whether it currently is.
     */
    public NotificationActionReceiver mediaReceiver;

    /**
     * Set by each successful launch, image or media, and needed by stopCasting to close the media
     * on the device; cleared when that close succeeds.
     */
    public LaunchSession launchSession;
    /**
     * Only video and audio launches set it, and an image launch leaves the earlier value in place.
     * Pause, play, rewind, fast forward, seek and the play-state subscription do nothing while it
     * is null.
     */
    public MediaControl mediaControl = null;
    /**
     * At most one subscription is live: message 12 unsubscribes the old one before storing the new
     * one, and onDestroy unsubscribes the last one.
     */
    public ServiceSubscription<MediaControl.PlayStateListener> playStateSubscription;
    /**
     * At most one timer runs: startPositionPolling cancels the old one, and stopCasting and
     * onDestroy cancel it and set it to null.
     */
    public Timer positionTimer;

    /**
     * The caller's list reference, stored by setPlaylist; slideshowTask and handlePlaybackFinished
     * index into it with currentIndex.
     */
    public java.util.List<MediaModel> playlist;
    /**
     * Where sendMessage delivers replies; while it is null, every reply is dropped.
     */
    public Messenger clientMessenger;

    /**
     * The item last passed to playMedia or playMediaNow, or set by setPlaylist. Messages 7, 12 and
     * 19 act on it, and so do the notification refreshes.
     */
    public MediaModel currentMedia;
    /**
     * Index of the item on screen within playlist; both advancing paths increment it before they
     * read the list.
     */
    public int currentIndex;
    /**
     * Picks the play or pause button in the notification. Slideshow start, launches and resume set
     * it to true, pause and stop set it to false, and setPlaying copies it into the preferences.
     */
    public boolean isPlaying = false;
    /**
     * Guards the single registration of connectivityReceiver made in onBind; onDestroy unregisters
     * only while it is set.
     */
    public boolean receiverRegistered = false;
    public boolean notificationReceiverRegistered = false;
    /**
     * Set on the first status other than 2 and never cleared in this class, so a lost connection
     * stops casting at most once per service instance.
     */
    public boolean connectivityHandled = false;

    /**
     * Starts at 5 * 1000 = 5000. startSlideshow and slideshowTask overwrite it with the preference
     * value in seconds (default 5) before posting and multiply that by 1000, so 5000 itself is
     * never posted.
     */
    public int slideDuration = DEFAULT_SLIDE_SECONDS * (int) SLIDE_MS_PER_SECOND;
    /**
     * 1000 ms, the period of the position timer.
     */
    public final int positionIntervalMs = (int) TimeUnit.SECONDS.toMillis(1);

    /**
     * Created by startSlideshow. A non-null value means a slideshow has been started, which
     * playMedia, playMediaNow and stopCasting test before they cancel the pending step.
     */
    public Handler slideHandler;
    public Handler pollHandler;

    /** Auto-advances through the playlist while the slideshow is active. */
    public final Runnable slideshowTask = new Runnable() {
        // Each run advances one item. Example with 3 items starting at index 0: the first run
        // shows item 1 and the second shows item 2. The third run makes the index 3, which is not
        // below 3, so casting stops.
        public void run() {
            String.valueOf(playlist.size());
            String.valueOf(currentIndex);
            currentIndex++;
            // currentIndex is incremented before this check, so every entry up to the last one
            // (size - 1) is shown; the step past it stops casting.
            if (currentIndex < playlist.size()) {
                String.valueOf(currentIndex);
                MediaModel nextMedia = playlist.get(currentIndex);
                String.valueOf(nextMedia.getCurrent_position());
                // In the background the service casts the next item itself; in the foreground it
                // only sends message 11 and leaves the casting to the client.
                if (UtilMethods.isAppInBackground(appContext)) {
                    try {
                        playMedia(playlist.get(currentIndex));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // let the client show the next item
                    sendMessage(11, nextMedia);
                }
                // Read again on every step, so a changed duration applies from the next item; a
                // stored 3 gives a 3 * 1000 = 3000 ms delay. The task reposts itself in both
                // branches above.
                slideDuration = MyApplication.instance.getPreferenceManager().preferences
                        .getInt("image_slide_show_duration", 5);
                slideHandler.postDelayed(this, slideDuration * 1000);
            } else {
                // When device is set, stopCasting also calls pauseSlideshow, because slideHandler
                // exists, and that removes any pending step.
                stopCasting();
            }
        }
    };

    /** Checks the device connection every second while a device is set. */
    public final Runnable pollTask = new Runnable() {
        // Reposts itself only while device is non-null. If device is still null a second after
        // onCreate, or later becomes null, the loop ends and nothing in this class restarts it.
        public void run() {
            if (device != null) {
                boolean b = device.isConnected();
                pollHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        // Only the first bind registers connectivityReceiver and schedules NetJobService; later
        // binds get the same binder and add no registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONNECTIVITY);
        if (!receiverRegistered) {
            receiverRegistered = true;
            registerAppReceiver(connectivityReceiver, intentFilter);
            // The network watchdog whose status this receiver reads: NetJobService runs
            // NetworkService now and then every 5 seconds.
            NetJobService.schedule(appContext);
        }
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = MyApplication.getAppContext();
        String.valueOf(device);
        String.valueOf(mediaPlayer);
        // Created here so that onDestroy and showNotification always have an instance to work
        // with.
        mediaReceiver = new NotificationActionReceiver(this);
        pollHandler = new Handler();
        pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Only a receiver that showNotification registered is unregistered; the surrounding
            // catch absorbs any exception from that.
            if (mediaReceiver != null && notificationReceiverRegistered) {
                notificationReceiverRegistered = false;
                appContext.unregisterReceiver(mediaReceiver);
            }
            if (receiverRegistered) {
                receiverRegistered = false;
                appContext.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the notifications this service posted, if showNotification ever ran.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // The pending pollTask, the pending slideshow step, the position timer and the play-state
        // subscription are all stopped, so none of them calls back into the destroyed service.
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollTask);
        }
        if (slideHandler != null) {
            slideHandler.removeCallbacks(slideshowTask);
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (playStateSubscription != null) {
            playStateSubscription.unsubscribe();
        }
    }

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_CONNECTIVITY)) {
                // A missing status extra reads as -1 and is treated like any other value except 2.
                int status = intent.getIntExtra("status", -1);
                String.valueOf(status);
                // Only the first such status stops casting. Message 18 goes to the client only
                // when the app is in the foreground.
                if (status != 2 && !connectivityHandled) {
                    connectivityHandled = true;
                    stopCasting();
                    if (!UtilMethods.isAppInBackground(appContext)) {
                        sendMessage(18, null);
                    }
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public final class IncomingHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            // Runs each client command code on the main thread. Codes not listed go to Handler's
            // default handleMessage, which does nothing.
            switch (msg.what) {
                case 9: // start slideshow
                    startSlideshow();
                    break;
                case 10: // pause slideshow
                    pauseSlideshow();
                    break;
                case 2: // pause
                    // Pause, rewind and fast forward are silently dropped until a video or audio
                    // launch has set mediaControl; their listener classes receive the outcome.
                    if (mediaControl != null) {
                        mediaControl.pause(new PauseListener(ConnectionService.this));
                    }
                    break;
                case 1: // play
                    resumePlayback();
                    break;
                case 5: // rewind
                    if (mediaControl != null) {
                        mediaControl.rewind(new RewindListener(ConnectionService.this));
                    }
                    break;
                case 4: // fast forward
                    if (mediaControl != null) {
                        mediaControl.fastForward(new FastForwardListener(ConnectionService.this));
                    }
                    break;
                case 7: // play current media
                    String.valueOf(currentMedia);
                    try {
                        playMedia(currentMedia);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // stop casting
                    stopCasting();
                    break;
                case 15: // seek
                    // The seek position arrives as an int under the key "model" and is widened to
                    // the long millisecond value that seekTo takes.
                    int pro = msg.getData().getInt("model");
                    try {
                        seekTo(pro);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 19: // play current media now
                    try {
                        // Same type dispatch as message 7, run through playMediaNow.
                        playMediaNow(currentMedia);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12: // subscribe to play state
                    try {
                        // Images (type 2) get no subscription. currentMedia must be set before
                        // this message arrives, because its type is read whenever mediaControl
                        // exists.
                        if (mediaControl != null && currentMedia.getMedia_type() != 2) {
                            // One subscription at a time (the item before's is let go), so an end
                            // of item is handled once.
                            if (playStateSubscription != null) {
                                playStateSubscription.unsubscribe();
                            }
                            playStateSubscription = mediaControl.subscribePlayState(new PlayStateHandler(ConnectionService.this));
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    // ---- Notification ----

    @SuppressLint({"NewApi", "CheckResult"})
    public final void showNotification(MediaModel mediaModel) {
        // Rebuilds the whole notification from mediaModel and the current isPlaying, then posts it
        // through startForeground with id 1, so each call replaces the one before. A null model
        // does nothing.
        if (mediaModel != null) {
            long date = System.currentTimeMillis();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews rv = new RemoteViews(appContext.getPackageName(), R.layout.layout_small_notification);
            // A video (type 1) with a non-empty thumb gets a frame taken from its media path, not
            // from the thumb file. Other types decode the thumb file, and a null or empty thumb
            // falls back to the app icon.
            if (mediaModel.getMedia_thumb() != null && !mediaModel.getMedia_thumb().equalsIgnoreCase("")) {
                if (mediaModel.getMedia_type() == 1) {
                    rv.setImageViewBitmap(R.id.notification_image,
                            ThumbnailUtils.createVideoThumbnail(mediaModel.getMedia_path(),
                                    MediaStore.Images.Thumbnails.MINI_KIND));
                } else {
                    rv.setImageViewBitmap(R.id.notification_image,
                            BitmapFactory.decodeFile(mediaModel.getMedia_thumb()));
                }
            } else {
                rv.setImageViewBitmap(R.id.notification_image,
                        BitmapFactory.decodeResource(appContext.getResources(), R.drawable.app_icon));
            }

            rv.setTextViewText(R.id.notification_main_text, mediaModel.getMedia_name());
            // The subtitle names the device when its friendly name is known, for example "Casting
            // to Living Room"; otherwise it reads plain "Casting".
            rv.setTextViewText(R.id.notification_sub_text,
                    (device == null || device.getFriendlyName() == null)
                            ? "Casting"
                            : "Casting to " + device.getFriendlyName());

            // Together with the registration further down, this drops and re-adds mediaReceiver on
            // every call. It always ends registered exactly once, for the three button actions.
            if (notificationReceiverRegistered) {
                notificationReceiverRegistered = false;
                appContext.unregisterReceiver(mediaReceiver);
            }

            // The three button broadcasts share request code 0 but differ in action, so each keeps
            // its own PendingIntent. FLAG_IMMUTABLE keeps their intents fixed once they are handed
            // to the system.
            Intent deleteIntent = new Intent("com.example.me.castnewproject1.delete");
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(appContext, 0, deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.notification_btn_stop, deletePendingIntent);

            Intent pauseIntent = new Intent("com.example.me.castnewproject1.pause");
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(appContext, 0, pauseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.notification_btn_pause, pausePendingIntent);

            Intent playIntent = new Intent("com.example.me.castnewproject1.play");
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(appContext, 0, playIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.notification_btn_play, playPendingIntent);

            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction("com.example.me.castnewproject1.delete");
            mediaFilter.addAction("com.example.me.castnewproject1.pause");
            mediaFilter.addAction("com.example.me.castnewproject1.play");
            if (!notificationReceiverRegistered) {
                notificationReceiverRegistered = true;
                registerAppReceiver(mediaReceiver, mediaFilter);
            }

            // Only one of the two buttons shows: pause while playing and play otherwise, so the
            // visible button is always the next action.
            if (isPlaying) {
                rv.setViewVisibility(R.id.notification_btn_play, View.GONE);
                rv.setViewVisibility(R.id.notification_btn_pause, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.notification_btn_play, View.VISIBLE);
                rv.setViewVisibility(R.id.notification_btn_pause, View.GONE);
            }

            // images have no play/pause controls
            if (mediaModel.getMedia_type() == 2) {
                rv.setViewVisibility(R.id.si_play_pause_layout, View.GONE);
            } else {
                rv.setViewVisibility(R.id.si_play_pause_layout, View.VISIBLE);
            }

            // Tapping the notification body opens SearchDeviceListActivity.
            Intent notificationIntent = new Intent(appContext, SearchDeviceListActivity.class);
            PendingIntent contentIntent;
            // From API 31 a PendingIntent must declare mutability, so FLAG_MUTABLE is set there;
            // older releases update the existing one.
            if (Build.VERSION.SDK_INT >= 31) {
                Log.e(TAG, "newNotification if....: ");
                contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent,
                        PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String CHANNEL_ID = "com.example.me.10001";
            // The builder and the channel created below share this id; on releases before Android
            // 8 NotificationCompat ignores the id.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(ConnectionService.this, CHANNEL_ID);
            nb.setSmallIcon(R.drawable.app_icon);
            nb.setAutoCancel(false);
            nb.setCustomContentView(rv);
            nb.setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Cast Notification";
                int importance = NotificationManager.IMPORTANCE_LOW;
                // Created on every call; creating a channel whose id already exists adds no second
                // channel. It has low importance and no vibration.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.enableVibration(false);
                nb.setChannelId(CHANNEL_ID);
                notificationManager.createNotificationChannel(mChannel);
            }

            Notification notification = nb.build();
            // The ongoing flag keeps the user from swiping the notification away while casting.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Using the same id on every call updates the single foreground notification in place.
            startForeground(1, notification);
        }
    }

    // ---- Slideshow & playback ----

    public final void startSlideshow() {
        // Marks playing and casting and refreshes the notification so it shows the pause button.
        // It then schedules the first advance after the preference duration in seconds, for
        // example 5 * 1000 = 5000 ms, and message 9 tells the client the slideshow started.
        String.valueOf(slideDuration);
        isPlaying = true;
        MyApplication.instance.getPreferenceManager().setCasting(isPlaying);
        MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
        showNotification(currentMedia);
        // A new Handler on each start, using the calling thread's Looper; slideshowTask reposts on
        // whichever handler this field holds.
        slideHandler = new Handler();
        slideDuration = MyApplication.instance.getPreferenceManager().preferences
                .getInt("image_slide_show_duration", 5);
        String.valueOf(slideDuration);
        slideHandler.postDelayed(slideshowTask, slideDuration * 1000);
        sendMessage(9, null);
    }

    public final void pauseSlideshow() {
        // Marks not playing, refreshes the notification to show the play button and sends message
        // 10. It then removes the pending step, so the slideshow stops on the current item and
        // startSlideshow continues from currentIndex.
        isPlaying = false;
        MyApplication.instance.getPreferenceManager().setCasting(isPlaying);
        MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
        showNotification(currentMedia);
        sendMessage(10, null);
        if (slideHandler != null) {
            slideHandler.removeCallbacks(slideshowTask);
        }
    }

    public final void playMedia(MediaModel mediaModel) throws JSONException, UnsupportedEncodingException {
        // The URL is built and currentMedia is set before the device check, so both happen even
        // when no device is set and nothing is cast.
        String mediaUrl = getMediaUrl(mediaModel);
        String.valueOf(mediaModel.getMedia_type());
        currentMedia = mediaModel;
        if (device == null) {
            return;
        }
        // Dispatches by media type: 1 is video, 2 is image and 3 is audio, and any other type
        // returns with no reply. A device that lacks the needed capability falls through to
        // message 8 with the compatibility text.
        if (mediaModel.getMedia_type() == 1) {
            currentMedia.getMedia_type();
            // Video and audio cancel a pending slideshow step and clear the casting preference, so
            // the slideshow cannot cast over them.
            if (slideHandler != null) {
                MyApplication.instance.getPreferenceManager().setCasting(false);
                slideHandler.removeCallbacks(slideshowTask);
            }
            if (device.hasCapability(MediaPlayer.Play_Video)) {
                playVideo(mediaUrl, mediaModel);
                return;
            }
        } else if (currentMedia.getMedia_type() == 2) {
            if (device.hasCapability(MediaPlayer.Display_Image)) {
                showImage(mediaUrl, mediaModel);
                // Clears notifications right after the image request; showImage's success callback
                // does the same after it posts one again.
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
                return;
            }
        } else if (currentMedia.getMedia_type() == 3) {
            if (slideHandler != null) {
                MyApplication.instance.getPreferenceManager().setCasting(false);
                slideHandler.removeCallbacks(slideshowTask);
            }
            if (device.hasCapability(MediaPlayer.Play_Audio)) {
                playAudio(mediaUrl, mediaModel);
                return;
            }
        } else {
            return;
        }
        sendMessage(8, "Your Device is not compatible with this feature");
    }

    public final void showImage(String mImageUrl, final MediaModel mediaModel) {
        MediaInfo mediaInfo = new MediaInfo.Builder(mImageUrl, "image/*")
                .setTitle(mediaModel.getMedia_name())
                .build();
        mediaPlayer.displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
            public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
                launchSession = mediaLaunchObject.launchSession;
                sendMessage(7, mediaModel);
                // isPlaying follows the autoplay preference (default false), and that decides
                // whether the notification shows the play or the pause button.
                isPlaying = MyApplication.instance.getPreferenceManager().preferences
                        .getBoolean("is_autoplay_on", false);
                showNotification(mediaModel);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }

            public void onError(ServiceCommandError error) {
                error.getMessage();
                // Failures reach the client as message 8, carrying the error's string form.
                sendMessage(8, String.valueOf(error));
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }

    public final void playVideo(final String mediaUrl, final MediaModel mediaModel) {
        // The thumb path goes through NetUtils.startServerAndGetUrl, and the URL it returns
        // becomes the media icon.
        String mImageUrl = NetUtils.startServerAndGetUrl(appContext, mediaModel.getMedia_thumb());
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl, "video/*")
                .setTitle(mediaModel.getMedia_name())
                .setIcon(mImageUrl)
                .build();
        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
                // Order matters: mediaControl is stored before subscribePlayState, because message
                // 12 is handled later and checks it. The position timer makes its first query at 0
                // ms.
                launchSession = mediaLaunchObject.launchSession;
                mediaControl = mediaLaunchObject.mediaControl;
                isPlaying = true;
                MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
                showNotification(mediaModel);
                startPositionPolling();
                subscribePlayState();
            }

            public void onError(ServiceCommandError error) {
                sendMessage(8, String.valueOf(error));
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }

    public final void playAudio(final String mediaUrl, final MediaModel mediaModel) {
        String mImageUrl = NetUtils.startServerAndGetUrl(appContext, mediaModel.getMedia_thumb());
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl, "audio/*")
                .setTitle(mediaModel.getMedia_name())
                .build();
        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            public void onSuccess(MediaPlayer.MediaLaunchObject mediaLaunchObject) {
                launchSession = mediaLaunchObject.launchSession;
                mediaControl = mediaLaunchObject.mediaControl;
                isPlaying = true;
                MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
                showNotification(mediaModel);
                startPositionPolling();
                subscribePlayState();
            }

            public void onError(ServiceCommandError error) {
                sendMessage(8, String.valueOf(error));
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }

    public final void resumePlayback() {
        // Without mediaControl, when nothing or only images were launched, the play command is
        // dropped with no reply.
        if (mediaControl != null) {
            mediaControl.play(new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    // On success the client gets message 1 and the notification switches to the
                    // pause button; an error sends message 6 with the error text.
                    isPlaying = true;
                    MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
                    sendMessage(1, null);
                    showNotification(currentMedia);
                }

                @Override
                public void onError(ServiceCommandError error) {
                    String msg = String.valueOf(error);
                    sendMessage(6, msg);
                }
            });
        }
    }

    /**
     * @param position MILLI SECOND
     */
    public final void seekTo(long position) throws JSONException {
        Log.e(TAG, "onSeekBarMoved: " + position);
        Log.e(TAG, "onSeekBarMoved: " + position);
        // Dropped without mediaControl. Both outcomes restart the position timer, whose first
        // query runs at once, so the client sees the new position without waiting a full second.
        // Success sends message 15, and failure sends message 6 with no payload.
        if (mediaControl != null) {
            mediaControl.seek(position, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    sendMessage(15, null);
                    startPositionPolling();
                }

                @Override
                public void onError(ServiceCommandError error) {
                    sendMessage(6, null);
                    startPositionPolling();
                }
            });
        }
    }

    // ---- Helpers ----

    @SuppressLint("LongLogTag")
    public final String getMediaUrl(MediaModel mediaModel) {
        String url = mediaModel.getMedia_path();
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (url != null && url.contains(".ts")) {
            url = url.replace(".ts", ".m3u8");
        }
        return NetUtils.startServerAndGetUrl(appContext, url);
    }

    public final void sendMessage(int message, Object object) {
        // A non-null payload must be Serializable, or the cast throws ClassCastException, and it
        // travels under the key "extra". Messages are dropped while clientMessenger is null, and a
        // RemoteException from a departed client is only printed.
        Message msg = Message.obtain(null, message);
        if (object != null) {
            Bundle b = new Bundle();
            b.putSerializable("extra", (Serializable) object);
            msg.setData(b);
        }
        if (clientMessenger != null) {
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                String.valueOf(e);
                e.printStackTrace();
            }
        }
    }

    public final void stopCasting() {
        Log.e(TAG, "onStopClick: ");
        // Does nothing while device is null. Otherwise it closes the media on the device when both
        // mediaControl and launchSession exist, stops the timer, sends message 3, clears the
        // playing and casting preferences, halts any slideshow, removes the foreground
        // notification and stops the service.
        if (device != null) {
            if (mediaControl != null && launchSession != null) {
                mediaPlayer.closeMedia(launchSession, new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Cleared only on success; after a failed close the old session stays
                        // stored.
                        launchSession = null;
                    }

                    @Override
                    public void onError(ServiceCommandError serviceCommandError) {
                    }
                });
            }
            if (positionTimer != null) {
                positionTimer.cancel();
                positionTimer = null;
            }
            sendMessage(3, null);
            isPlaying = false;
            MyApplication.instance.getPreferenceManager().setPlaying(isPlaying);
            MyApplication.instance.getPreferenceManager().setCasting(false);
            // pauseSlideshow sends message 10 and posts a notification, which stopForeground then
            // removes.
            if (slideHandler != null) {
                pauseSlideshow();
            }
            stopForeground(true);
            stopSelf();
        }
    }

    public final void setPlaylist(MediaModel mediaModel, java.util.List<MediaModel> fm, int position) {
        // Stores the list reference itself. position should be the index of mediaModel in fm,
        // because the slideshow and handlePlaybackFinished advance from it.
        this.currentMedia = mediaModel;
        this.playlist = fm;
        this.currentIndex = position;
    }

    public final void startPositionPolling() {
        // Replaces any running timer, so repeated launches and seeks leave only one. The task runs
        // on the Timer's own thread, first at once and then every 1000 ms. It asks for position
        // and duration when the device reports those capabilities, and PositionListener and
        // DurationListener receive the answers.
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        positionTimer = new Timer();
        positionTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    if (mediaControl != null && device != null
                            && device.hasCapability(MediaControl.Position)) {
                        mediaControl.getPosition(new PositionListener(ConnectionService.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (mediaControl != null
                            && device.hasCapability(MediaControl.Duration)) {
                        mediaControl.getDuration(new DurationListener(ConnectionService.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0L, positionIntervalMs);
    }

    public final void playMediaNow(MediaModel mediaModel) throws JSONException, UnsupportedEncodingException {
        // Same steps as playMedia: type 1 is video, 2 is image and 3 is audio, other types return
        // silently, and a missing capability ends in message 8.
        String mediaUrl = getMediaUrl(mediaModel);
        String.valueOf(mediaModel.getMedia_type());
        currentMedia = mediaModel;
        if (device == null) {
            return;
        }
        if (mediaModel.getMedia_type() == 1) {
            currentMedia.getMedia_type();
            if (slideHandler != null) {
                MyApplication.instance.getPreferenceManager().setCasting(false);
                slideHandler.removeCallbacks(slideshowTask);
            }
            if (device.hasCapability(MediaPlayer.Play_Video)) {
                playVideo(mediaUrl, mediaModel);
                return;
            }
        } else if (currentMedia.getMedia_type() == 2) {
            if (device.hasCapability(MediaPlayer.Display_Image)) {
                showImage(mediaUrl, mediaModel);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
                return;
            }
        } else if (currentMedia.getMedia_type() == 3) {
            if (slideHandler != null) {
                MyApplication.instance.getPreferenceManager().setCasting(false);
                slideHandler.removeCallbacks(slideshowTask);
            }
            if (device.hasCapability(MediaPlayer.Play_Audio)) {
                playAudio(mediaUrl, mediaModel);
                return;
            }
        } else {
            return;
        }
        sendMessage(8, "Your Device is not compatible with this feature");
    }

    /** Asks for the TV's play-state updates (message 12), which PlayStateHandler turns into replies. */
    public final void subscribePlayState() {
        try {
            // The subscription itself happens after the current launch callback has returned, when
            // the handler takes this message off its queue.
            messenger.send(Message.obtain(null, 12));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers of the notification buttons and of NetworkService's status: both are sent as app
     * broadcasts (PendingIntent.getBroadcast, sendBroadcast), so they are registered on the context.
     */
    public final void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so it only gets broadcasts from
        // this app; older releases have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /** The device, its media player and the client's reply messenger, before any command. */
    public final void update(ConnectableDevice device, MediaPlayer mediaPlayer, Messenger clientMessenger) {
        // Replaces the references without closing anything on the previous device.
        this.device = device;
        this.mediaPlayer = mediaPlayer;
        this.clientMessenger = clientMessenger;
    }

    /** End of an item: the next one in the playlist plays, or casting stops after the last. */
    public final void handlePlaybackFinished() {
        // Example with 3 items: at index 1 the test 1 < 2 passes, so index 2 is played; at index 2
        // the test 2 < 2 fails and casting stops. A null playlist also stops casting.
        if (playlist != null && currentIndex < playlist.size() - 1) {
            currentIndex++;
            try {
                // playMedia sets currentMedia to the new item before it checks the device, so
                // message 11 below carries that item even if nothing was cast.
                playMedia(playlist.get(currentIndex));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // let the client show the next item, as the slideshow step does
            sendMessage(11, currentMedia);
        } else {
            stopCasting();
        }
    }

    /**
     * Lets in-process clients get the service object itself through getService.
     */
    public final class LocalBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }
}
