/*
 * Lists media items in one of two forms chosen by mediaType. Type 6 shows video folders with a
 * thumbnail, name and file count, and type 3 shows audio tracks with title, artist and duration.
 * The same value drives getItemViewType, onCreateViewHolder and onBindViewHolder, so all three
 * must agree on it. Folder clicks open the folder behind an interstitial, and audio clicks play on
 * the connected device, ask for a device, or on every fourth click show an interstitial first.
 * Touches on both row kinds play a scale animation.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.fragments.AudioFragment;
import com.valtara.cast.image.smarttv.fragments.AudioPermissionAction;
import com.valtara.cast.image.smarttv.fragments.FolderOpenAction;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import app.util.CastState;
import app.util.UtilMethods;

import java.util.ArrayList;

public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * For audio rows, 102 selects the album card layout and any other value selects the list
     * layout.
     */
    public final int layoutMode;
    public final LayoutInflater inflater;
    public final ArrayList<MediaModel> mediaItems;
    /**
     * 6 for video folders and 3 for audio; it is fixed for the adapter's lifetime, so every row
     * has the same view type.
     */
    public final int mediaType;
    /**
     * Must be a fragments.ItemClickListener when set; it is read at click time, so it can be
     * assigned after binding.
     */
    public MediaAdapter.FragmentListener fragmentListener;
    /**
     * Must be a fragments.ItemLongClickListener when set; clicks on audio rows do nothing while it
     * is null.
     */
    public MediaAdapter.ActivityListener activityListener;

    public MediaAdapter(MediaActivity activity, ArrayList<MediaModel> mediaItems, int mediaType, int layoutMode) {
        this.mediaItems = mediaItems;
        this.context = activity;
        this.layoutMode = layoutMode;
        this.mediaType = mediaType;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.mediaItems.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes when items are inserted or removed
        // before it.
        return i;
    }


    @Override
    public int getItemViewType(int i) {
        // Any other mediaType yields -1.
        return mediaType == 3 ? 3 : mediaType == 6 ? 6 : -1;
    }

    @Override
    @SuppressLint({"SetTextI18n", "CheckResult"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MediaModel model = this.mediaItems.get(position);
        if (mediaType == 6) {
            MediaAdapter.VideoFolderViewHolder videoFolderViewHolder = (MediaAdapter.VideoFolderViewHolder) holder;
            // A null or empty folder name leaves the text view unchanged.
            if (model.getMedia_folder_name() != null && !model.getMedia_folder_name().isEmpty()) {
                TextView textView = videoFolderViewHolder.folderName;
                textView.setText("" + model.getMedia_folder_name());
            }
            TextView textView2 = videoFolderViewHolder.videoCount;
            textView2.setText("" + model.getNumber_of_files());
            // The folder's media path is given to Glide as the thumbnail source.
            Glide.with(this.context).load(model.getMedia_path()).placeholder(R.drawable.ic_image_placeholder).into(videoFolderViewHolder.thumbnail);
            videoFolderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FragmentListener fragmentListener= MediaAdapter.this.fragmentListener;
                    if (fragmentListener != null) {
                        // Only com.valtara.cast.image.smarttv.fragments.ItemClickListener is supported; another
                        // FragmentListener type fails this cast.
                        com.valtara.cast.image.smarttv.fragments.ItemClickListener listener = (com.valtara.cast.image.smarttv.fragments.ItemClickListener) fragmentListener;;
                        PermissionHelper.helper.showInterstitial(listener.fragment.activity, new FolderOpenAction(listener, model), false);
                    }

                }
            });
            videoFolderViewHolder.itemView.setOnTouchListener(new MediaAdapter.MediaTouchListener());
            return;
        }
        // Any mediaType other than 6 is bound as an audio row.
        MediaAdapter.AudioViewHolder audioViewHolder = (MediaAdapter.AudioViewHolder) holder;
        audioViewHolder.folderName.setText(model.getMedia_name());
        audioViewHolder.videoCount.setText(model.getAudio_artist());
        audioViewHolder.audioDuration.setText(model.getMedia_duration());
        audioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityListener activityListener = MediaAdapter.this.activityListener;
                if (activityListener != null) {
                    com.valtara.cast.image.smarttv.fragments.ItemLongClickListener listener = (com.valtara.cast.image.smarttv.fragments.ItemLongClickListener) activityListener;
                    AudioFragment fragment = listener.fragment;
                    // The fragment's scrollPosition counts audio clicks. Starting from 0, clicks
                    // one to three raise it to 1, 2 and 3 and go on to play; the fourth click
                    // finds 3, resets it to 0 and shows the interstitial with an
                    // AudioPermissionAction instead.
                    if (fragment.scrollPosition == 3) {
                        fragment.scrollPosition = 0;
                        PermissionHelper.helper.showInterstitial(fragment.activity, new AudioPermissionAction(listener, position), false);
                    } else {
                        int scroll = fragment.scrollPosition;
                        fragment.scrollPosition = ++scroll;
                        // With no device connected, the host activity is asked to connect or pick
                        // one, and the track is not played on this click.
                        if (CastState.connectedDevice == null) {
                            if (fragment.host != null) {
                                ((MediaActivity)fragment.host).connectOrPickDevice();
                            }
                        } else {
                            // position is captured at bind time, hence the suppressed lint
                            // warning.
                            AudioFragment.playOnConnectedDevice(fragment, position);
                        }
                    }
                }
            }
        });
        audioViewHolder.itemView.setOnTouchListener(new MediaAdapter.AudioTouchListener());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 6) {
            return new MediaAdapter.VideoFolderViewHolder(this.inflater.inflate(R.layout.cardview_media_album, viewGroup, false));
        }
        // Type 3 picks its layout by layoutMode, and both layouts are read through
        // AudioViewHolder.
        return i == 3 ? new MediaAdapter.AudioViewHolder(this.layoutMode == 102 ? this.inflater.inflate(R.layout.cardview_media_album, viewGroup, false) : this.inflater.inflate(R.layout.cardview_media_audio_list, viewGroup, false)) : null;
    }


    public final class VideoFolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView videoCount;
        public final TextView folderName;
        public final ImageView thumbnail;

        public VideoFolderViewHolder(View view) {
            super(view);
            this.videoCount = (TextView) view.findViewById(R.id.bucket_video_count);
            this.folderName = (TextView) view.findViewById(R.id.bucket_folder_name);
            this.thumbnail = (ImageView) view.findViewById(R.id.bucket_video);
        }
    }

    public final class AudioViewHolder extends RecyclerView.ViewHolder {
        /**
         * In audio rows, videoCount shows the artist, folderName the title and audioDuration the
         * duration.
         */
        public final TextView videoCount;
        public final TextView audioDuration;
        public final TextView folderName;

        public AudioViewHolder(View view) {
            super(view);
            this.audioDuration = (TextView) view.findViewById(R.id.bucket_audio_duration);
            this.folderName = (TextView) view.findViewById(R.id.bucket_folder_name);
            this.videoCount = (TextView) view.findViewById(R.id.bucket_video_count);
        }
    }

    public static final class AudioTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            UtilMethods.animateScale(motionEvent, view);
            // Returning false lets the row's click listener still receive the event.
            return false;
        }
    }

    public static final class MediaTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            UtilMethods.animateScale(motionEvent, view);
            // Returning false lets the row's click listener still receive the event.
            return false;
        }
    }

    /**
     * Marker interfaces; the click handlers cast them to concrete fragment listener types.
     */
    public interface ActivityListener {

    }

    public interface FragmentListener {

    }

}
