/*
 * Lists the device's videos from MediaStore, first as one entry per folder (media type 7) and then
 * as the videos of one folder (media type 1). onAttach binds the fragment to its MediaActivity as
 * selection listener; onViewCreated creates the list, sort dialog and views, then, after an
 * interstitial, starts a VideoLoadTask with an empty bucket id. The task queries off the main
 * thread, publishes the result to CastState and hands it to displayMedia, which builds the adapter
 * and sorts by the stored sorting preference. Activity callbacks switch the grid layout, open the
 * sort dialog or reload the folder list.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.media.adapter.VideoAdapter;
import app.dialog.AppDownloadDialog;
import callbacks.ActivityHost;
import app.promo.MainScreenUi;
import app.util.CastState;
import app.util.UtilMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class VideoFragment extends Fragment implements MediaActivity.MediaSelectionListener {

    public final String logTag = "VideoFragment";
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public MediaActivity activity;
    public ActivityHost host;

    public LinearLayout noMediaLayout;
    public TextView noMediaText;

    /**
     * Replaced by each VideoLoadTask; once shown, the same list object is also held by CastState,
     * so in-place sorting reorders it there too.
     */
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaModel> mediaList;

    /**
     * Created in onViewCreated; until then the sort callback does nothing.
     */
    public AppDownloadDialog sortMenu;

    /**
     * Either 101 or 102, passed to switchView and displayMedia; 102 turns the type 1 video list
     * into a two-column grid.
     */
    public int layoutMode = 101;
    /**
     * 7 for the folder list and 1 for one folder's videos, matching the media types fetchVideos
     * sets.
     */
    public int mediaType = 7;

    public VideoFragment() {

    }

    /**
     * mediaType is updated first in every case, but empty or null input only hides the list and
     * shows a toast, leaving mediaList and the adapter as they were. For type 7 or 1 a new adapter
     * is built with the matching click listener and CastState.adShowLimit set to the type; any
     * other type builds no adapter but still sorts.
     */
    @SuppressLint("LongLogTag")
    public final void displayMedia(ArrayList<MediaModel> list, int type,int mode) {
        mediaType = type;
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(requireActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (type == 7) {
                CastState.adShowLimit = 7;
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                adapter = new VideoAdapter(activity, list, type,mode);
                adapter.albumClickListener = thumbClickListener;
                recyclerView.setAdapter(adapter);
            } else if (type == 1) {
                CastState.adShowLimit = 1;
                // Mode 102 gives two columns and any other mode one, so with the default 101 a
                // folder's videos show as a single-column list.
                if(mode == 102){
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                }else {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                adapter = new VideoAdapter(activity, list, type,mode);
                adapter.videoClickListener = folderClickListener;
                recyclerView.setAdapter(adapter);
            }

            // The shown list becomes this.mediaList, which sortMedia sorts; 3 is the default order
            // when no choice is stored.
            int sortType = MyApplication.instance.getPreferenceManager().preferences.getInt("video_sorting_type", 3);
            mediaList = list;
            sortMedia(sortType);
        }
    }

    /**
     * The host context must be a MediaActivity, or the cast throws. Registering as its listener
     * routes MediaSelectionListener callbacks here, and CastState.mediaList starts as a fresh
     * empty list on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MediaActivity) context;
        activity.listener = this;
        host = activity;
        activity.switchView(101);
        CastState.mediaList = null;
        CastState.mediaList = new ArrayList<>();
    }

    /**
     * Redisplays the given list with the current type and layout mode, which also stores it as
     * mediaList and re-sorts it.
     */
    @Override
    public void onMediaSelected(ArrayList<MediaModel> list) {
        displayMedia(list, mediaType, layoutMode);
    }

    /**
     * After the interstitial completes, switches to the two-column layout (102) and redisplays;
     * nothing happens while mediaList is null.
     */
    @Override
    public void onStartSelected() {
        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    layoutMode = 102;
                    if (host != null) {
                        ((MediaActivity) host).switchView(102);
                    }
                    displayMedia(mediaList, mediaType, layoutMode);
                }
            }
        }, false);

    }

    /**
     * Opens the sort dialog for the current media type. Each choice is committed synchronously to
     * the video_sorting_type preference, which displayMedia reads on later loads, and is then
     * applied at once. Nothing happens before onViewCreated creates sortMenu.
     */
    @Override
    public void onStopSelected() {
        if (sortMenu != null) {
            sortMenu.showSortDialog(activity, mediaType, new AppDownloadDialog.RadioChoiceCallback() {

                @Override
                public void onSortNameSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("video_sorting_type", 1);
                    editor.commit();
                    sortMedia(1);
                }

                @Override
                public void onSortDateSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("video_sorting_type", 2);
                    editor.commit();
                    sortMedia(2);
                }

                @Override
                public void onSortDateDescSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("video_sorting_type", 3);
                    editor.commit();
                    sortMedia(3);
                }
            });
        }
    }

    /**
     * Resets the title and type to the folder view and starts a load with an empty bucket id,
     * which lists folders rather than videos.
     */
    @Override
    public void onRefresh() {
        if (host != null) {
            StringBuilder s = new StringBuilder();
            s.append(activity.getResources().getString(R.string.menu_videos));
           ((MediaActivity) host).setTitle(s.toString());
        }
        mediaType = 7;
        if (host != null) {
            ((MediaActivity) host).showContent();
        }
        new VideoLoadTask("").execute();
    }

    /**
     * Mirror of onStartSelected: after the interstitial, returns to layout 101 and redisplays.
     */
    @Override
    public void onDismiss() {
        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    layoutMode = 101;
                    if (host != null) {
                        ((MediaActivity) host).switchView(101);
                    }
                    displayMedia(mediaList, mediaType, layoutMode);
                }
            }
        }, false);

    }

    /**
     * Sorts mediaList in place, so CastState's references see the new order, then notifies the
     * adapter if one exists. An exception from the sort is printed and swallowed, and the adapter
     * is still notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void sortMedia(int sortType) {
        if (this.mediaList != null) {
            try {
                Collections.sort(this.mediaList, new Comparator<MediaModel>() {
                    @Override
                    public int compare(MediaModel o1, MediaModel o2) {
                        switch (sortType) {
                            // Ascending by date, compared as text ignoring case; when o1 has no
                            // date it is placed first.
                            case 2: {
                                if (o1.getDate() != null && !o1.getDate().isEmpty())
                                    return o1.getDate().compareToIgnoreCase(o2.getDate());
                                else
                                    return -1;
                            }
                            case 1: {
                                return o1.getMedia_name().compareToIgnoreCase(o2.getMedia_name());
                            }
                            // Descending by date: with dates "20" and "15",
                            // o2.compareToIgnoreCase(o1) puts "20" first. If o2 has no date, o1
                            // goes first unless it lacks one too, in which case they tie.
                            case 3: {
                                if (o2.getDate() != null && !o2.getDate().isEmpty())
                                    return o2.getDate().compareToIgnoreCase(o1.getDate());
                                else if (o1.getDate() == null || o1.getDate().isEmpty())
                                    return 0;
                                else
                                    return -1;
                            }
                            // Any other sort type answers -1 for every pair.
                            default:
                                return -1;

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    /**
     * Closes the sort dialog so it does not stay on screen once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.sortMenu != null)
            sortMenu.dismissDialog();
    }

    /**
     * Relies on onAttach having set activity, which the sort dialog and interstitial use. The
     * three views found here are the ones displayMedia and onPostExecute show and hide. The first
     * load waits for the interstitial callback, which then lists folders.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mediaList = new ArrayList<>();
        this.sortMenu = new AppDownloadDialog(activity);

        recyclerView = view.findViewById(R.id.recyclerView);
        noMediaLayout = view.findViewById(R.id.linear_no_media);
        noMediaText = view.findViewById(R.id.txt_not_media_found);

        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {
                mediaType = 7;
                if (host != null) {
                    ((MediaActivity) host).showContent();
                }
                new VideoLoadTask("").execute();
            }
        }, false);
    }

    /**
     * An empty or null bucketId lists one entry per folder; any other value lists the videos of
     * the matching bucket, or of every bucket when it is ALL in any case.
     */
    @SuppressLint("StaticFieldLeak")
    public final class VideoLoadTask extends AsyncTask<Void, Void, Void> {
        /** The fragment this task loads for (the empty-state runnables read it). */
        public final VideoFragment fragment = VideoFragment.this;
        public final String bucketId;

        public VideoLoadTask(String bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the query; doInBackground then replaces this list
            // with the query result.
            VideoFragment.this.mediaList = new ArrayList<>();
        }

        @Override
        public final Void doInBackground(Void... voids) {
            VideoFragment.this.mediaList = fetchVideos();
            return null;
        }

        /**
         * Queries all external videos newest first by DATE_ADDED and builds models from the rows.
         * A null cursor yields an empty list; otherwise the cursor is closed in the finally block.
         */
        private ArrayList<MediaModel> fetchVideos() {
            ArrayList<MediaModel> tempList = new ArrayList<>();
            Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            List<String> mediaBucketIds = new ArrayList<>();

            int currentPosition = 0;
            Cursor cursor = activity.getContentResolver().query(externalUri, null, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

            if (cursor != null) {
                try {

                    while (cursor.moveToNext()) {

                        @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        @SuppressLint("Range") String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        @SuppressLint("Range") String tempPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        @SuppressLint("Range") String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        @SuppressLint("Range") long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        @SuppressLint("Range") String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        @SuppressLint("Range") String date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                        String thumb = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        String videoDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        String videoSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        String videoWidth = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                        String videoHeight = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                        // Folder mode: the first row seen for each bucket id makes its folder
                        // entry, so with the newest-first order its path and thumbnail come from
                        // that bucket's newest video. For rows from buckets A, A, B, A, two
                        // entries result, A then B.
                        if (this.bucketId == null || this.bucketId.isEmpty()) {
                            if (!mediaBucketIds.contains(id)) {
                                mediaBucketIds.add(id);
                                // The folder's file count comes from a separate query on the
                                // bucket_id column.
                                int count = UtilMethods.countMediaRows(activity, externalUri, "bucket_id =?", id);

                                MediaModel model = new MediaModel();
                                model.setMedia_type(7);
                                model.setMedia_folder_name(tempPath);
                                model.setBucket_id(String.valueOf(id));
                                model.setMedia_path(data);
                                model.setMedia_thumb(String.valueOf(thumb));
                                model.setNumber_of_files(String.valueOf(count));
                                tempList.add(model);
                            }
                        }
                        // Bucket mode: every matching row becomes a video entry whose current
                        // position counts 0, 1, 2 and so on in query order.
                        if (this.bucketId != null && !this.bucketId.isEmpty() && (this.bucketId.equals(id) || this.bucketId.equalsIgnoreCase("ALL"))) {
                            MediaModel selectedMedia = CastState.selectedMedia;
                            if (selectedMedia != null) {
                                data.equalsIgnoreCase(selectedMedia.getMedia_path());
                            }
                            MediaModel model1 = new MediaModel();
                            model1.setMedia_type(1);
                            model1.setCurrent_position(currentPosition);
                            model1.setMedia_name(path);
                            model1.setMedia_folder_name(tempPath);
                            model1.setMedia_path(data);
                            model1.setMedia_thumb(String.valueOf(thumb));
                            model1.setMedia_id(String.valueOf(mediaId));
                            model1.setMedia_mime_type(mimeType);
                            // Duration is read as milliseconds and formatted by formatTimeHms; a
                            // missing value becomes 00:00.
                            if (videoDuration != null && !videoDuration.equalsIgnoreCase("null")) {
                                long durationMillis = Long.parseLong(videoDuration);
                                String videoTime = UtilMethods.formatTimeHms(durationMillis);
                                model1.setMedia_duration(videoTime);
                            } else
                                model1.setMedia_duration("00:00");
                            // Size is read as bytes for formatFileSize; a missing value also
                            // becomes 00:00.
                            if (videoSize != null && !videoSize.equalsIgnoreCase("null")) {
                                long sizeBytes = Long.parseLong(videoSize);
                                model1.setMedia_size(UtilMethods.formatFileSize(sizeBytes));
                            } else
                                model1.setMedia_size("00:00");
                            model1.setDate(date);
                            tempList.add(model1);
                            currentPosition++;
                        }
                    }
                } catch (Exception ex) {
                    // An unreadable row ends the scan; the rows read so far are kept.
                } finally {
                    cursor.close();
                }
            }

            return tempList;
        }

        /**
         * Runs on the main thread. A non-empty result is shared as both CastState.mediaQueue and
         * CastState.mediaList, made visible and shown; an empty one leaves the views untouched.
         */
        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (VideoFragment.this.mediaList.size() > 0) {
                if (host != null) {
                    ((MediaActivity) host).refreshUi();
                }
                CastState.mediaQueue = VideoFragment.this.mediaList;
                CastState.mediaList = VideoFragment.this.mediaList;
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);

                // A non-empty bucket id means a folder's videos: the type becomes 1 and three
                // views of the host's MainScreenUi are shown, which throws if that controller is
                // null.
                if (this.bucketId != null && !this.bucketId.equalsIgnoreCase("")) {
                    mediaType = 1;
                    if (host != null) {
                        MainScreenUi ui = ((MediaActivity) host).controller;
                        Objects.requireNonNull(ui);
                        ui.footerText.setVisibility(View.VISIBLE);
                        ui.resultFrame.setVisibility(View.VISIBLE);
                        ui.quizText.setVisibility(View.VISIBLE);
                    }
                    displayMedia(mediaList, mediaType, layoutMode);
                } else {

                    // Folder mode keeps type 7 and hides the host's placeholder.
                    mediaType = 7;
                    if (host != null) {
                        ((MediaActivity) host).setPlaceholderVisible(false);
                    }
                    displayMedia(mediaList, 7, layoutMode);
                }
            }
            // Posted one second later after every load, empty or not, on the handler of the main
            // thread this method runs on.
            new Handler().postDelayed(new VideoEmptyStateRunnable(this), 1000);
        }
    }

    /**
     * Both listeners are created with the fragment and handed to each new adapter by displayMedia.
     */
    public final VideoFolderAction thumbClickListener = new VideoFolderAction(this);

    public final VideoFragmentAction folderClickListener = new VideoFragmentAction(this);

}
