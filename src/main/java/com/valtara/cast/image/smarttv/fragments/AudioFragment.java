/*
 * Lists audio from MediaStore and shows it in a RecyclerView hosted by MediaActivity. onCreateView
 * shows an interstitial through PermissionHelper. When that completes, it starts
 * MediaLoadTask("ALL"), which queries audio rows on a background thread and builds MediaModel
 * lists. onPostExecute publishes the lists to CastState and calls displayMedia, which picks a
 * layout and a MediaAdapter and then sorts by the stored preference. MediaActivity drives later
 * changes through the MediaSelectionListener callbacks: grid or list mode, the sort dialog and
 * reload. mediaList is the shared state. The loader, displayMedia and the selection callback
 * replace it, and sortMedia reorders it in place.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.device.ConnectableDevice;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.activities.RemotePlayerActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.media.adapter.MediaAdapter;
import callbacks.ActivityHost;
import castdialog.AudioCastListener;
import app.dialog.AppDownloadDialog;
import app.util.CastState;
import app.util.UtilMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AudioFragment extends Fragment implements MediaActivity.MediaSelectionListener {
    public RecyclerView recyclerView;
    public LinearLayout noMediaLayout;
    public TextView noMediaText;
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaModel> mediaList;
    public MediaAdapter adapter;
    /**
     * Created in onCreateView and dismissed in onDestroyView. Until the view exists,
     * onStopSelected does nothing.
     */
    public AppDownloadDialog sortDialog;
    /**
     * Set in onAttach by casting the context. The task, the adapters and the interstitial calls
     * all use it.
     */
    public MediaActivity activity;
    public ActivityHost host;
    public final String tag;
    /**
     * 102 gives a two-column grid for track lists, and any other value gives a single column. The
     * default is 101.
     */
    public int viewMode;
    /**
     * 6 marks a list of per-bucket entries and 3 a list of individual tracks, as built by
     * MediaLoadTask.
     */
    public int mediaType;
    public int scrollPosition;
    /**
     * displayMedia sets this only on adapters built for type 6; itemLongClickListener below goes
     * only on type-3 adapters.
     */
    public final ItemClickListener itemClickListener;
    public final ItemLongClickListener itemLongClickListener;

    /**
     * Runs after the interstitial started by onStartSelected. It switches to mode 102 and redraws
     * the current list with the current mediaType. It does nothing when mediaList is null.
     */
    public class GridViewCallback implements PermissionHelper.AdManager.ActionCallback {
        public GridViewCallback() {
        }

        @Override // com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback
        public final void onComplete() {
            ArrayList<MediaModel> arrayList = AudioFragment.this.mediaList;
            if (arrayList != null) {
                AudioFragment.this.viewMode = 102;
                ActivityHost activityHost = AudioFragment.this.host;
                if (activityHost != null) {
                    ((MediaActivity) activityHost).switchView(102);
                }
                AudioFragment audioFragment = AudioFragment.this;
                audioFragment.displayMedia(audioFragment.mediaList, AudioFragment.this.mediaType, AudioFragment.this.viewMode);
            }
        }
    }

    /**
     * Each choice first stores audio_sorting_type with a synchronous commit and then sorts.
     * Because displayMedia reads that key back, the order survives later redraws. The codes are 1
     * for name, 2 for date ascending and 3 for date descending.
     */
    public class SortChoiceCallback implements AppDownloadDialog.RadioChoiceCallback {
        public SortChoiceCallback() {
        }

        @Override // app.dialog.AppDownloadDialog.RadioChoiceCallback
        public final void onSortDateSelected() {
            SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
            editor.putInt("audio_sorting_type", 2);
            editor.commit();
            AudioFragment.this.sortMedia(2);
        }

        @Override // app.dialog.AppDownloadDialog.RadioChoiceCallback
        public final void onSortNameSelected() {
            SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
            editor.putInt("audio_sorting_type", 1);
            editor.commit();
            AudioFragment.this.sortMedia(1);
        }

        @Override // app.dialog.AppDownloadDialog.RadioChoiceCallback
        public final void onSortDateDescSelected() {
            SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
            editor.putInt("audio_sorting_type", 3);
            editor.commit();
            AudioFragment.this.sortMedia(3);
        }
    }

    /**
     * The filter chooses what is loaded. A null or empty filter gives one entry per distinct
     * bucket_id. "ALL" in any case gives every track. Any other value gives the tracks whose
     * bucket_id equals it exactly.
     */
    @SuppressLint("StaticFieldLeak")
    public final class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        /** The fragment this task loads for (the empty-state runnables read it). */
        public final AudioFragment fragment = AudioFragment.this;
        public final String filter;

        public MediaLoadTask(String str) {
            this.filter = str;
        }

        @Override // android.os.AsyncTask
        public final void onPreExecute() {
            super.onPreExecute();
            ArrayList<MediaModel> arrayList = new ArrayList<>();
            AudioFragment audioFragment = AudioFragment.this;
            audioFragment.mediaList = arrayList;
        }

        @Override // android.os.AsyncTask
        public final Void doInBackground(Void[] voidArr) {
            AudioFragment audioFragment = AudioFragment.this;
            ArrayList<MediaModel> arrayList = new ArrayList<>();
            ContentResolver contentResolver = audioFragment.activity.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ArrayList<String> bucketIds = new ArrayList<>();
            // A null projection returns every column. Because rows come newest first, the first
            // row seen for a bucket is its newest, and that row supplies the bucket entry's name,
            // path and artist.
            Cursor cursor = contentResolver.query(uri, null, null, null, "date_added DESC");
            if (cursor != null) {
                int position = 0;
                // A failing row ends the scan; the rows read so far are kept.
                try {
                    while (cursor.moveToNext()) {
                        int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                        int dataColumn = cursor.getColumnIndex("_data");
                        int folderNameColumn = cursor.getColumnIndex("bucket_display_name");
                        int displayNameColumn = cursor.getColumnIndex("_display_name");
                        int idColumn = cursor.getColumnIndex("_id");
                        int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                        int dateAddedColumn = cursor.getColumnIndex("date_added");
                        // duration and _size use the throwing lookup. If the provider lacks either
                        // column, the first row throws, the catch ends the scan and the result is
                        // empty.
                        int durationColumn = cursor.getColumnIndexOrThrow("duration");
                        int artistColumn = cursor.getColumnIndex("artist");
                        int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                        String bucketId = cursor.getString(bucketIdColumn);
                        long mediaId = cursor.getLong(idColumn);
                        String displayName = cursor.getString(displayNameColumn);
                        String folderName = cursor.getString(folderNameColumn);
                        String path = cursor.getString(dataColumn);
                        String dateAdded = cursor.getString(dateAddedColumn);
                        String mimeType = cursor.getString(mimeTypeColumn);
                        String duration = cursor.getString(durationColumn);
                        String artist = cursor.getString(artistColumn);
                        String size = cursor.getString(sizeColumn);
                        String folderFilter = this.filter;
                        if (folderFilter == null || folderFilter.isEmpty() || this.filter.equals("")) {
                            // bucketIds makes sure each bucket gets exactly one entry. Each new
                            // bucket costs one extra query through UtilMethods.countMediaRows with
                            // a bucket_id selection, and that count becomes number_of_files.
                            if (!bucketIds.contains(bucketId)) {
                                bucketIds.add(bucketId);
                                int fileCount = UtilMethods.countMediaRows(audioFragment.activity, uri, "bucket_id =?", bucketId);
                                MediaModel folderModel = new MediaModel();
                                folderModel.setMedia_type(6);
                                folderModel.setMedia_folder_name(folderName);
                                folderModel.setMedia_name(displayName);
                                folderModel.setBucket_id(String.valueOf(bucketId));
                                folderModel.setMedia_path(path);
                                folderModel.setAudio_artist(artist);
                                folderModel.setNumber_of_files(String.valueOf(fileCount));
                                arrayList.add(folderModel);
                            }
                        }
                        String audioFilter = this.filter;
                        if (audioFilter != null && !audioFilter.isEmpty()) {
                            if (this.filter.equals(bucketId) || this.filter.equalsIgnoreCase("ALL")) {
                                MediaModel selectedMedia = CastState.selectedMedia;
                                if (selectedMedia != null) {
                                    path.equalsIgnoreCase(selectedMedia.getMedia_path());
                                }
                                MediaModel audioModel = new MediaModel();
                                audioModel.setMedia_type(3);
                                // position counts only the tracks that are kept, so positions run
                                // 0, 1, 2 in list order until sortMedia reorders the list. For
                                // example, with rows A (no duration), B and C, B gets 0 and C gets
                                // 1.
                                audioModel.setCurrent_position(position);
                                audioModel.setMedia_name(displayName);
                                audioModel.setMedia_folder_name(folderName);
                                audioModel.setMedia_path(path);
                                audioModel.setMedia_id(String.valueOf(mediaId));
                                audioModel.setMedia_mime_type(mimeType);
                                // A missing duration, or the literal text "null", becomes "00:00".
                                // A non-numeric value makes Long.parseLong throw, which ends the
                                // scan.
                                if (duration == null || duration.equalsIgnoreCase("null")) {
                                    audioModel.setMedia_duration("00:00");
                                } else {
                                    audioModel.setMedia_duration(UtilMethods.formatTimeHms(Long.parseLong(duration)));
                                }
                                if (size == null || size.equalsIgnoreCase("null")) {
                                    audioModel.setMedia_size("00:00");
                                } else {
                                    audioModel.setMedia_size(UtilMethods.formatFileSize(Long.parseLong(size)));
                                }
                                audioModel.setAudio_artist(artist);
                                audioModel.setDate(dateAdded);
                                // A track is dropped whenever its formatted duration is exactly
                                // "00:00", which covers every row with a missing duration.
                                if (!audioModel.getMedia_duration().equals("00:00")) {
                                    arrayList.add(audioModel);
                                    position++;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    String.valueOf(e);
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
            // Written on the worker thread and read in onPostExecute. AsyncTask orders these two
            // steps, so the main thread sees the finished list.
            audioFragment.mediaList = arrayList;
            return null;
        }

        @Override // android.os.AsyncTask
        @SuppressLint({"SetTextI18n"})
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            AudioFragment audioFragment = AudioFragment.this;
            // With an empty result nothing here runs: views keep their previous visibility, and
            // only the delayed runnable below acts.
            if (audioFragment.mediaList.size() > 0) {
                ActivityHost activityHost = AudioFragment.this.host;
                if (activityHost != null) {
                    ((MediaActivity) activityHost).refreshUi();
                }
                CastState.mediaList = AudioFragment.this.mediaList;
                CastState.mediaQueue = AudioFragment.this.mediaList;
                AudioFragment.this.recyclerView.setVisibility(View.VISIBLE);
                AudioFragment.this.noMediaLayout.setVisibility(View.GONE);
                String str = this.filter;
                // An empty filter shows bucket entries with type 6 and keeps the current viewMode.
                // Any other filter, "ALL" included, shows tracks with type 3 and forces viewMode
                // 101, a single column.
                if (str == null || str.equalsIgnoreCase("")) {
                    AudioFragment.this.mediaType = 6;
                    ActivityHost activityHost2 = AudioFragment.this.host;
                    if (activityHost2 != null) {
                        ((MediaActivity) activityHost2).setPlaceholderVisible(false);
                    }
                    AudioFragment audioFragment2 = AudioFragment.this;
                    audioFragment2.displayMedia(audioFragment2.mediaList, 6, AudioFragment.this.viewMode);
                } else {
                    String.valueOf(CastState.selectedMedia);
                    AudioFragment.this.mediaType = 3;
                    ActivityHost activityHost3 = AudioFragment.this.host;
                    if (activityHost3 != null) {
                        ((MediaActivity) activityHost3).setPlaceholderVisible(true);
                    }
                    AudioFragment.this.viewMode = 101;
                    AudioFragment audioFragment3 = AudioFragment.this;
                    audioFragment3.displayMedia(audioFragment3.mediaList, AudioFragment.this.mediaType, AudioFragment.this.viewMode);
                }
            }
            // Posted whatever the result, one second later, on the main looper that runs
            // onPostExecute. The runnable receives the task, whose fragment field it reads.
            new Handler().postDelayed(new EmptyAudioStateRunnable(this), 1000L);
        }
    }

    // Roku devices are driven through their launcher's app list; other devices open the remote player.
    public static void playOnConnectedDevice(AudioFragment fragment, int position) {
        // Logs the connected service names, or null when there is no device.
        String message = "playImageOnTVandMobile: check service >> name="
                + (CastState.connectedDevice != null ? CastState.connectedDevice.getConnectedServiceNames() : null);
        String tag = fragment.tag;
        Log.e(tag, message);
        Log.e(tag, "playImageOnTVandMobile: check service >> id=Roku");
        ActivityHost host;
        // Routing is as follows. If the service names equal exactly "Roku" and the device is
        // connected, an AudioCastListener for this position requests the launcher's app list. A
        // device with other services starts RemotePlayerActivity. Every other case, including no
        // device or a disconnected Roku, asks the host to connect or pick a device, and does
        // nothing when host is null.
        if (CastState.connectedDevice != null && CastState.connectedDevice.getConnectedServiceNames().equals("Roku")) {
            Log.e(tag, "playImageOnTVandMobile: ----> Roku");
            ConnectableDevice device = CastState.connectedDevice;
            if (device == null) {
                host = fragment.host;
                if (host == null) {
                    return;
                }
            } else {
                if (device.isConnected()) {
                    Log.e(tag, "showCastDialog: ...........2");
                    CastState.connectedDevice.getLauncher().getAppList(new AudioCastListener(fragment, position));
                    return;
                }
                Log.e(tag, "showCastDialog: ...........9");
                host = fragment.host;
                if (host == null) {
                    return;
                }
            }
        } else {
            Log.e(tag, "playImageOnTVandMobile: ----> Android");
            if (CastState.connectedDevice != null) {
                // The player receives the item position plus the media_type and DOCUMENTS extras
                // shown.
                Intent intent = new Intent(fragment.activity, RemotePlayerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("media_type", "images");
                intent.putExtra("DOCUMENTS", false);
                fragment.startActivity(intent);
                return;
            }
            host = fragment.host;
            if (host == null) {
                return;
            }
        }
        ((MediaActivity) host).connectOrPickDevice();
    }

    @SuppressLint({"LongLogTag"})
    public final void displayMedia(ArrayList<MediaModel> arrayList, int type, int mode) {
        this.mediaType = type;
        if (arrayList != null && !arrayList.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            if (type == 6) {
                // adShowLimit is set to the displayed type, 6 or 3.
                CastState.adShowLimit = 6;
                this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
                MediaAdapter mediaAdapter = new MediaAdapter(this.activity, arrayList, 6, mode);
                this.adapter = mediaAdapter;
                mediaAdapter.fragmentListener = this.itemClickListener;
                this.recyclerView.setAdapter(mediaAdapter);
            } else if (type == 3) {
                CastState.adShowLimit = 3;
                if (mode == 102) {
                    this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
                    this.adapter = new MediaAdapter(this.activity, arrayList, 3, mode);
                    this.recyclerView.setAdapter(this.adapter);
                } else {
                    this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 1));
                    MediaAdapter mediaAdapter2 = new MediaAdapter(this.activity, arrayList, 3, mode);
                    this.adapter = mediaAdapter2;
                    this.recyclerView.setAdapter(mediaAdapter2);
                }
                // Both branches above assign this.adapter, so it is non-null here.
                this.adapter.activityListener = this.itemLongClickListener;
            }
            // The shown list becomes this.mediaList and is sorted by the stored choice, defaulting
            // to 3 (newest first).
            this.mediaList = arrayList;
            sortMedia(MyApplication.instance.getPreferenceManager().preferences.getInt("audio_sorting_type", 3));
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        Toast.makeText(requireActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a MediaActivity. Registering as
        // its listener routes the activity's selection callbacks to this fragment. switchView(101)
        // aligns the host with the default viewMode.
        MediaActivity mediaActivity = (MediaActivity) context;
        this.activity = mediaActivity;
        mediaActivity.listener = this;
        this.host = mediaActivity;
        mediaActivity.switchView(101);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        MediaActivity mediaActivity = this.activity;
        if (mediaActivity != null) {
            // Registers as the activity's listener again on each resume, so callbacks return here
            // after the listener was pointed elsewhere.
            mediaActivity.listener = this;
            this.host = mediaActivity;
        }
    }

    @Override // com.valtara.cast.image.smarttv.activities.MediaActivity.MediaSelectionListener
    public final void onMediaSelected(ArrayList<MediaModel> arrayList) {
        // Displays the given list, which becomes mediaList.
        CastState.mediaList = arrayList;
        displayMedia(arrayList, this.mediaType, this.viewMode);
    }

    @Override // com.valtara.cast.image.smarttv.activities.MediaActivity.MediaSelectionListener
    public final void onStartSelected() {
        // Grid mode (102) is applied only after the interstitial completes, in GridViewCallback.
        PermissionHelper.helper.showInterstitial(this.activity, new GridViewCallback(), false);
    }

    @Override // com.valtara.cast.image.smarttv.activities.MediaActivity.MediaSelectionListener
    public final void onStopSelected() {
        AppDownloadDialog appDownloadDialog = this.sortDialog;
        if (appDownloadDialog != null) {
            // The dialog receives the current mediaType, and the chosen option comes back through
            // SortChoiceCallback.
            appDownloadDialog.showSortDialog(this.activity, this.mediaType, new SortChoiceCallback());
        }
    }

    @Override // com.valtara.cast.image.smarttv.activities.MediaActivity.MediaSelectionListener
    public final void onRefresh() {
        // A reload always lists every track. onPostExecute then resets viewMode to 101.
        this.mediaType = 3;
        ActivityHost activityHost = this.host;
        if (activityHost != null) {
            ((MediaActivity) activityHost).showContent();
        }
        new MediaLoadTask("ALL").execute(new Void[0]);
    }

    @Override // com.valtara.cast.image.smarttv.activities.MediaActivity.MediaSelectionListener
    public final void onDismiss() {
        // After the interstitial completes, this switches back to mode 101 and redraws, provided
        // mediaList is non-null.
        PermissionHelper.helper.showInterstitial(this.activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override // com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback
            public final void onComplete() {
                AudioFragment audioFragment = AudioFragment.this;
                if (audioFragment.mediaList != null) {
                    audioFragment.viewMode = 101;
                    ActivityHost activityHost = audioFragment.host;
                    if (activityHost != null) {
                        ((MediaActivity) activityHost).switchView(101);
                    }
                    audioFragment.displayMedia(audioFragment.mediaList, audioFragment.mediaType, audioFragment.viewMode);
                }
            }
        }, false);
    }

    /**
     * The defaults are single-column mode and the track type. The two listeners are created once
     * here with a back-reference and reused by every adapter that displayMedia builds.
     */
    public AudioFragment() {
        this.tag = "AudioFragment";
        this.viewMode = 101;
        this.mediaType = 3;
        this.scrollPosition = 0;
        this.itemClickListener = new ItemClickListener(this);
        this.itemLongClickListener = new ItemLongClickListener(this);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void sortMedia(final int sortType) {
        ArrayList<MediaModel> arrayList = this.mediaList;
        if (arrayList == null) {
            return;
        }
        try {
            Collections.sort(arrayList, new Comparator() {
                @Override // java.util.Comparator
                public final int compare(Object obj, Object obj2) {
                    MediaModel mediaModel = (MediaModel) obj;
                    MediaModel mediaModel2 = (MediaModel) obj2;
                    if (sortType == 1) {
                        String media_name = mediaModel.getMedia_name();
                        String media_name2 = mediaModel2.getMedia_name();
                        return media_name.compareToIgnoreCase(media_name2);
                    } else if (sortType != 2) {
                        if (sortType == 3) {
                            return mediaModel2.getDate().compareToIgnoreCase(mediaModel.getDate());
                        }
                        return -1;
                    } else {
                        String date = mediaModel.getDate();
                        String date2 = mediaModel2.getDate();
                        return date.compareToIgnoreCase(date2);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            // The adapter is refreshed even when the sort failed, so it redraws whatever order the
            // list is in.
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // onAttach runs before this method, so activity is already set when the dialog is built
        // and when the interstitial is requested. The first load starts only when the interstitial
        // completes.
        View inflate = layoutInflater.inflate(R.layout.fragment_audio, viewGroup, false);
        this.mediaList = new ArrayList<>();
        this.sortDialog = new AppDownloadDialog(this.activity);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.noMediaLayout = (LinearLayout) inflate.findViewById(R.id.linear_no_media);
        this.noMediaText = (TextView) inflate.findViewById(R.id.txt_not_media_found);
        PermissionHelper.helper.showInterstitial(this.activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override // com.valtara.cast.image.smarttv.utils.PermissionHelper.AdManager.ActionCallback
            public final void onComplete() {
                AudioFragment.this.mediaType = 3;
                ActivityHost activityHost = AudioFragment.this.host;
                if (activityHost != null) {
                    ((MediaActivity) activityHost).showContent();
                }
                new MediaLoadTask("ALL").execute(new Void[0]);
            }
        }, false);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Dismisses the sort dialog so it doesn't outlive the fragment's view.
        AppDownloadDialog appDownloadDialog = this.sortDialog;
        if (appDownloadDialog != null) {
            appDownloadDialog.dismissDialog();
        }
    }
}
