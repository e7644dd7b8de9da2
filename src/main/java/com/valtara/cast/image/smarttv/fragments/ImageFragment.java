/*
 * Lists the device's images from MediaStore in a RecyclerView, first as one entry per folder
 * (bucket) and then as the images of a chosen folder. MediaLoadTask queries the images in the
 * background, stores the result in mediaList, and hands it to showMedia. showMedia picks the
 * layout and adapter from mediaType (5 for folder entries, 2 for single images) and viewMode (101
 * or 102), then reapplies the saved sort order. The fragment registers itself as MediaActivity's
 * listener, so the activity's callbacks switch the view mode, open the sort dialog, or reload the
 * folders.
 */
package com.valtara.cast.image.smarttv.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.dialog.AppDownloadDialog;
import callbacks.ActivityHost;
import app.media.adapter.ImageAdapter2;
import app.promo.MainScreenUi;
import app.util.CastState;
import app.util.UtilMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class ImageFragment extends Fragment implements MediaActivity.MediaSelectionListener {

    public final String tag = "ImageFragment";
    public RecyclerView mediaRecyclerView;
    public MediaActivity activity;
    public ActivityHost activityHost;
    public LinearLayout noMediaLayout;
    public TextView noMediaText;
    public FrameLayout adsContainer;
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaModel> mediaList;
    public ImageAdapter2 adapter;

    /**
     * Display mode that showMedia receives: for images, 102 gives a three-column grid and any
     * other value a single column; the value is also passed on to the adapter.
     */
    public int viewMode = 101;
    /**
     * Kind of entries shown: 5 for folder entries and 2 for images, the same values MediaLoadTask
     * writes into each model's media_type.
     */
    public int mediaType = 5;
    /**
     * Built in onViewCreated and dismissed in onDestroyView; onStopSelected does nothing while it
     * is still null.
     */
    public AppDownloadDialog sortDialog;
    /**
     * The fragment creates one instance of each listener and attaches it to every new adapter: the
     * item listener only in image mode and the folder listener only in folder mode.
     */
    public final ImageFragmentItemListener itemListener = new ImageFragmentItemListener(this);
    public final ImageFragmentFolderListener folderListener = new ImageFragmentFolderListener(this);

    @SuppressLint("LongLogTag")
    public final void showMedia(ArrayList<MediaModel> mediaListTemp, int type, int modeType) {
        mediaType = type;
        // For null or empty input, the list is hidden and a toast is shown; mediaList and the
        // adapter keep their previous contents.
        if (mediaListTemp == null || mediaListTemp.isEmpty()) {
            mediaRecyclerView.setVisibility(View.GONE);
            Toast.makeText(requireActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
            return;
        }

        mediaRecyclerView.setVisibility(View.VISIBLE);
        if (mediaType == 5) {
            CastState.adShowLimit = 5;
            // Folders always use a two-column grid, whatever modeType is.
            mediaRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            adapter = new ImageAdapter2(activity, mediaListTemp, 5, modeType);
            adapter.albumClickListener = folderListener;
            mediaRecyclerView.setAdapter(adapter);
        } else if (mediaType == 2) {
            CastState.adShowLimit = 2;
            // Grid mode
            if (modeType == 102) {
                mediaRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            } else { // Default = List
                mediaRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            }
            adapter = new ImageAdapter2(activity, mediaListTemp, 2, modeType);
            adapter.imageClickListener = itemListener;
            mediaRecyclerView.setAdapter(adapter);
        }

        // Apply the saved sort order
        int savedSortType = MyApplication.instance.getPreferenceManager().sharedPreferences.getInt("image_sorting_type", 3);
        // sortMedia works on the mediaList field, so the field must be set before the call; it
        // sorts in place and then notifies the adapter.
        mediaList = mediaListTemp;
        sortMedia(savedSortType);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MediaActivity, or this cast throws ClassCastException. Registering as
        // its listener routes the activity's selection, refresh and dismiss callbacks here, and
        // switchView(101) puts the activity's toggle in step with viewMode's starting value.
        activity = (MediaActivity) context;
        activity.listener = this;
        activityHost = activity;
        activity.switchView(101);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (activity != null) {
            // Registers again on every resume, so the activity's callbacks point at this fragment
            // whenever it is in the foreground.
            activity.listener = this;
            activityHost = activity;
        }
    }

    @Override
    public final void onMediaSelected(ArrayList<MediaModel> data) {
        // Publishes the new list globally, then redisplays it with the current type and mode.
        CastState.mediaList = data;
        showMedia(data, mediaType, viewMode);
    }

    @Override
    public final void onStartSelected() {
        // The switch to grid mode runs only after the interstitial's completion callback, and only
        // if some media has already been loaded.
        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {

                if (mediaList != null) {
                    viewMode = 102;
                    if (activityHost != null) ((MediaActivity) activityHost).switchView(102);
                    showMedia(mediaList, mediaType, viewMode);
                }

            }
        }, false);

    }

    @Override
    public final void onStopSelected() {

        if (sortDialog != null) {
            // Each choice saves its sort type with commit(), which writes synchronously, then
            // re-sorts the current list.
            sortDialog.showSortDialog(activity, mediaType, new AppDownloadDialog.RadioChoiceCallback() {
                @Override
                public void onSortNameSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("image_sorting_type", 1);
                    editor.commit();
                    sortMedia(1);
                }

                @Override
                public void onSortDateSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("image_sorting_type", 2);
                    editor.commit();
                    sortMedia(2);
                }

                @Override
                public void onSortDateDescSelected() {
                    SharedPreferences.Editor editor = MyApplication.instance.getPreferenceManager().editor;
                    editor.putInt("image_sorting_type", 3);
                    editor.commit();
                    sortMedia(3);
                }
            });
        }

    }

    @Override
    public final void onRefresh() {
        if (activityHost != null) {
            String title = "" + activity.getResources().getString(R.string.menu_images);
            ((MediaActivity) activityHost).setTitle(title);
        }
        // A refresh always returns to the folder listing, because an empty folder id makes
        // MediaLoadTask build one entry per bucket.
        mediaType = 5;
        if (activityHost != null) ((MediaActivity) activityHost).showContent();
        new MediaLoadTask("").execute();


    }



    @Override
    public final void onDismiss() {

        // Mirror of onStartSelected: after the interstitial completes, it returns to mode 101 and
        // redraws the loaded list.
        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {

                if (mediaList != null) {
                    viewMode = 101;
                    if (activityHost != null) ((MediaActivity) activityHost).switchView(101);
                    showMedia(mediaList, mediaType, viewMode);
                }

            }
        }, false);

    }

    @SuppressLint("NotifyDataSetChanged")
    public final void sortMedia(int type) {
        if (mediaList == null) {
            return;
        }

        try {
            // 1 = name, 2 = date ascending, 3 = date descending
            Collections.sort(mediaList, new Comparator<MediaModel>() {
                @Override
                public int compare(MediaModel item1, MediaModel item2) {
                    item1.toString();
                    item2.toString();

                    if (type == 1) {
                        return item1.getMedia_name().compareToIgnoreCase(item2.getMedia_name());
                    } else if (type == 2) {
                        return item1.getDate().compareToIgnoreCase(item2.getDate());
                    } else if (type == 3) {
                        return item2.getDate().compareToIgnoreCase(item1.getDate());
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notify that data has changed
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closes the sort dialog together with the view, so it does not outlive the layout it was
        // opened over.
        if (sortDialog != null) sortDialog.dismissDialog();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach has already run at this point, so activity is set when the dialog is built.
        sortDialog = new AppDownloadDialog(activity);
        mediaRecyclerView = view.findViewById(R.id.recyclerView);
        adsContainer = view.findViewById(R.id.ads_container);
        noMediaLayout = view.findViewById(R.id.linear_no_media);
        noMediaText = view.findViewById(R.id.txt_not_media_found);
        // The first load waits for the interstitial's completion callback, then starts the folder
        // listing.
        PermissionHelper.helper.showInterstitial(activity, new PermissionHelper.AdManager.ActionCallback() {
            @Override
            public void onComplete() {
                mediaType = 5;

                if (activityHost != null) ((MediaActivity) activityHost).showContent();
                new MediaLoadTask("").execute();

            }
        }, false);

    }

    @SuppressLint("StaticFieldLeak")
    public final class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        /** The fragment this task loads for (the empty-state runnables read it). */
        public final ImageFragment fragment = ImageFragment.this;
        public final String folderId;

        public MediaLoadTask(String folderId) {
            this.folderId = folderId;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread and clears the list before the background query;
            // doInBackground replaces it at the end.
            mediaList = new ArrayList<>();
        }

        @Override
        public final Void doInBackground(Void... voids) {
            ArrayList<MediaModel> imageList = new ArrayList<>();
            ContentResolver contentResolver = activity.getContentResolver();
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ArrayList<String> buckets = new ArrayList<>();
            // Counts only the images that match, so the first match gets position and media id 0,
            // the next 1, and so on.
            int contImages = 0;

            // An empty folder id lists the folders; otherwise the images of that folder (or of "ALL")
            Cursor cursor = contentResolver.query(imageUri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column indexes are looked up on every row. fPath and idImageData both
                        // name the DATA column, so media_path and media_thumb receive the same
                        // string.
                        int fId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int fPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        int fName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int imageId = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                        int imageMimeTypeId = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                        int dateId = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                        int idImageData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        String shBucketID = cursor.getString(fId);
                        String imageName = cursor.getString(imageId);
                        String shBucketName = cursor.getString(fName);
                        String imagePath = cursor.getString(fPath);
                        String vThumb = cursor.getString(idImageData);
                        String imageDate = cursor.getString(dateId);
                        String imageMimeType = cursor.getString(imageMimeTypeId);

                        // Only the first row of each bucket creates a folder entry. Because rows
                        // are newest first, a folder's path and thumbnail come from its most
                        // recently taken image.
                        if ((folderId == null || folderId.isEmpty()) && !buckets.contains(shBucketID)) {
                            buckets.add(shBucketID);

                            // count the images in this bucket
                            int folderTotal = UtilMethods.countMediaRows(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_ID + " = ?", shBucketID);

                            MediaModel folderModel = new MediaModel();
                            folderModel.setMedia_type(5);
                            folderModel.setMedia_folder_name(shBucketName);
                            folderModel.setBucket_id(String.valueOf(shBucketID));
                            folderModel.setMedia_path(imagePath);
                            folderModel.setMedia_thumb(String.valueOf(vThumb));
                            folderModel.setNumber_of_files(String.valueOf(folderTotal));

                            imageList.add(folderModel);
                        }


                        if (folderId != null && !folderId.isEmpty()) {
                            // A row is kept when its bucket id equals folderId or folderId is
                            // "ALL"; rows of other buckets are skipped.
                            if (folderId.equals(shBucketID) || folderId.equalsIgnoreCase("ALL")) {
                                if (CastState.selectedMedia != null) {
                                    imagePath.equalsIgnoreCase(CastState.selectedMedia.getMedia_path());
                                }

                                MediaModel imageModel = new MediaModel();
                                imageModel.setMedia_type(2);
                                imageModel.setCurrent_position(contImages);
                                imageModel.setMedia_name(imageName);
                                imageModel.setMedia_folder_name(shBucketName);
                                imageModel.setMedia_path(imagePath);
                                imageModel.setMedia_thumb(String.valueOf(vThumb));
                                imageModel.setMedia_id(String.valueOf(contImages));
                                imageModel.setMedia_mime_type(imageMimeType);
                                imageModel.setDate(imageDate);
                                imageList.add(imageModel);

                                contImages++;
                            }
                        }
                    }
                } catch (Exception ex) {
                    String.valueOf(ex);
                } finally {
                    cursor.close();
                }
            }
            // Assigned on the background thread; onPostExecute then reads it on the main thread.
            mediaList = imageList;
            return null;
        }

        @Override
        public final void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Only a non-empty result updates the list; an empty result leaves the previous views
            // as they are and relies on the delayed check below.
            if (mediaList.size() > 0) {
                if (activityHost != null) ((MediaActivity) activityHost).refreshUi();
                mediaRecyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                // The same list object is published both as the global media list and as the media
                // queue.
                CastState.mediaList = CastState.mediaQueue = mediaList;
                // A non-empty folder id means images were loaded, so the mode switches to 2 and
                // the controller's footer, result frame and quiz text are shown.
                if (folderId != null && !folderId.equalsIgnoreCase("")) {
                    String name = String.valueOf(CastState.selectedMedia);
                    mediaType = 2;
                    if (activityHost != null) {
                        MainScreenUi mainScreenUi = ((MediaActivity) activityHost).controller;
                        // Throws if MediaActivity has not yet built its controller.
                        Objects.requireNonNull(mainScreenUi);
                        mainScreenUi.footerText.setVisibility(View.VISIBLE);
                        mainScreenUi.resultFrame.setVisibility(View.VISIBLE);
                        mainScreenUi.quizText.setVisibility(View.VISIBLE);
                    }
                    showMedia(mediaList, mediaType, viewMode);
                } else {
                    // The folder listing is forced to type 5 and hides the activity's empty state
                    // before it is displayed.
                    mediaType = 5;
                    if (activityHost != null) ((MediaActivity) activityHost).hideEmptyState();
                    showMedia(mediaList, 5, viewMode);
                }

            }

            // re-check the empty state after a short delay
            new Handler().postDelayed(new ImageEmptyStateRunnable(this), 1000L);
        }
    }
}
