/*
 * Binds MediaModel items to RecyclerView cards as video folders or single videos, chosen by the
 * constructor's media type: 1 gives video rows and 7 album rows. getItemViewType returns that type
 * for every row, onCreateViewHolder inflates the matching card, and onBindViewHolder fills it from
 * the model at that position. A click acts only when the matching listener field is set, and then
 * passes a callback holding that listener and the row's model or position to
 * PermissionHelper.helper.showInterstitial. Each card also forwards touches to
 * UtilMethods.animateScale through its touch listener.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.MediaActivity;
import com.valtara.cast.image.smarttv.fragments.VideoFolderAction;
import com.valtara.cast.image.smarttv.fragments.VideoFolderSelectCallback;
import com.valtara.cast.image.smarttv.fragments.VideoFragmentAction;
import com.valtara.cast.image.smarttv.fragments.VideoPlayOnTvCallback;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.util.ArrayList;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<MediaModel> mediaList;
    public final LayoutInflater inflater;
    public final int mediaType;
    /**
     * Only consulted for video rows: 102 picks the video album card, any other value the list
     * card.
     */
    public final int viewMode;

    /**
     * Null until assigned from outside, and while null, video clicks do nothing; once set it must
     * be a VideoFragmentAction, since the click handler casts it to that type.
     */
    public VideoClickListener videoClickListener;
    /**
     * Same rule for album clicks, whose handler casts it to VideoFolderAction.
     */
    public AlbumClickListener albumClickListener;


    public VideoAdapter(MediaActivity activity, ArrayList<MediaModel> mediaList, int mediaType, int viewMode) {
        this.mediaList = mediaList;
        this.context  = activity;
        this.viewMode = viewMode;
        this.mediaType = mediaType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


    // Every row shares one view type, picked by the adapter's media type.
    @Override
    public int getItemViewType(int position) {
        // For example, mediaType 7 makes every row type 7, so every row becomes an
        // AlbumViewHolder.
        if (this.mediaType == 1)
            return 1;
        else if (this.mediaType == 7)
            return 7;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MediaModel mediaModel = this.mediaList.get(position);
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder =(AlbumViewHolder) holder;
            // Album cards load the model's thumb, while video rows below load the media path
            // itself.
            Glide.with(context).load(mediaModel.getMedia_thumb()).placeholder(R.drawable.ic_video_palceholder).into(albumViewHolder.thumbnail);
            if (mediaModel.getMedia_folder_name()!=null)
                if (!mediaModel.getMedia_folder_name().isEmpty())
                    albumViewHolder.folderName.setText("" + mediaModel.getMedia_folder_name());
            // Appending "" makes the count a string; the int overload of setText would treat it as
            // a resource id.
            albumViewHolder.count.setText(mediaModel.getNumber_of_files() + "");
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoAdapter.this.albumClickListener != null) {
                        VideoFolderAction videoFragmentFolderListener = (VideoFolderAction) VideoAdapter.this.albumClickListener;
                        // The callback keeps this row's model, so the folder opened is the one
                        // bound here.
                        PermissionHelper.helper.showInterstitial(videoFragmentFolderListener.fragment.activity, new VideoFolderSelectCallback(videoFragmentFolderListener, mediaModel), false);
                    }
                }
            });
            albumViewHolder.itemView.setOnTouchListener(new VideoAlbumTouchListener());
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Glide.with(context).load(mediaModel.getMedia_path()).placeholder(R.drawable.ic_video_palceholder).into(videoViewHolder.thumbnail);
            videoViewHolder.name.setText("" + mediaModel.getMedia_name());

            // A duration is shown only when it is non-null, non-empty and not "0"; a value of "0"
            // leaves the text view untouched.
            if (mediaModel.getMedia_duration()!=null)
                if (!mediaModel.getMedia_duration().isEmpty() && !mediaModel.getMedia_duration().equals("0"))
                    videoViewHolder.duration.setText("" + mediaModel.getMedia_duration());
            
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoAdapter.this.videoClickListener != null) {
                        final VideoFragmentAction videoFragmentItemListener2 = (VideoFragmentAction) VideoAdapter.this.videoClickListener;
                        // The position is the one captured at bind time, and it is what
                        // VideoPlayOnTvCallback receives.
                        PermissionHelper.helper.showInterstitial(videoFragmentItemListener2.fragment.activity, new VideoPlayOnTvCallback(videoFragmentItemListener2,position), false);

                    }
                }
            });
            videoViewHolder.itemView.setOnTouchListener(new VideoTouchListener());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 7 inflates the album card; type 1 inflates the video album or list card depending
        // on viewMode.
        if (viewType == 7) {
             view = inflater.inflate(R.layout.cardview_media_album, parent, false);
            return new AlbumViewHolder(view);
        } else if (viewType != 1) {
            return null;
        } else {
            if (this.viewMode == 102) {
                 view = inflater.inflate(R.layout.cardview_media_video_album, parent, false);
            } else {
                view = inflater.inflate(R.layout.cardview_media_video_list, parent, false);
            }
            return new VideoViewHolder(view);
        }
    }

    /**
     * Turns the play icon visible when created, then keeps the thumbnail, folder name and count
     * views of an album card.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView folderName;
        public final TextView count;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            ((ImageView) itemView.findViewById(R.id.play_image)).setVisibility(View.VISIBLE);
            
            thumbnail = itemView.findViewById(R.id.bucket_video);
            folderName = itemView.findViewById(R.id.bucket_folder_name);
            count = itemView.findViewById(R.id.bucket_video_count);
        }
    }


    /**
     * The duration goes into the view with the layout's count id, and the name into the
     * folder-name view.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;
        public final TextView duration;

        public VideoViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.play_image);
            this.thumbnail = (ImageView) view.findViewById(R.id.bucket_video);
            this.name = (TextView) view.findViewById(R.id.bucket_folder_name);
            this.duration = (TextView) view.findViewById(R.id.bucket_video_count);
        }
    }

    /**
     * Has no methods; it only marks the object kept in albumClickListener for the null check and
     * cast.
     */
    public interface AlbumClickListener {
    }

    /**
     * Likewise only marks the object kept in videoClickListener.
     */
    public interface VideoClickListener {
    }
}
