/*
 * Binds a list of MediaModel items to RecyclerView cards, either folder albums or single pictures,
 * chosen by the media type given to the constructor. getItemViewType returns that type for every
 * row, onCreateViewHolder turns it into an album or image holder, and onBindViewHolder fills the
 * holder from the model at that position. A click acts only once the matching listener field has
 * been set, and then hands a callback, built from that listener and the row's model or position,
 * to PermissionHelper.helper.showInterstitial. Each card also forwards its touches to
 * UtilMethods.animateScale through a touch listener.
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
import com.valtara.cast.image.smarttv.fragments.FolderSelectCallback;
import com.valtara.cast.image.smarttv.fragments.ImageCastAction;
import com.valtara.cast.image.smarttv.fragments.ImageFragmentFolderListener;
import com.valtara.cast.image.smarttv.fragments.ImageFragmentItemListener;
import com.valtara.cast.image.smarttv.models.MediaModel;
import com.valtara.cast.image.smarttv.utils.PermissionHelper;

import java.util.ArrayList;

public final class ImageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<MediaModel> mediaList;
    public final LayoutInflater inflater;
    /**
     * Media type 2 gives picture rows and 5 gives album rows.
     */
    public final int mediaType;
    /**
     * Only consulted for picture rows: 102 picks the grid card, any other value the list card.
     */
    public final int viewMode;

    /**
     * Null until assigned from outside, and while null, picture clicks do nothing; once set it
     * must be an ImageFragmentItemListener, since the click handler casts it to that type.
     */
    public ImageClickListener imageClickListener;
    /**
     * Same rule for album clicks, whose handler casts it to ImageFragmentFolderListener.
     */
    public AlbumClickListener albumClickListener;



    public ImageAdapter2(MediaActivity activity, ArrayList<MediaModel> mediaList, int mediaType, int viewMode) {
        this.mediaList = mediaList;
        this.context  = activity;
        this.viewMode = viewMode;
        this.mediaType = mediaType;
        // The inflater is built once from the activity and reused by every onCreateViewHolder
        // call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


    // Every row shares one view type, picked by the adapter's media type.
    @Override
    public int getItemViewType(int position) {
        // For example, mediaType 2 makes every row type 2, so every row becomes an
        // ImageViewHolder.
        if (this.mediaType == 2)
            return 2;
        else if (this.mediaType == 5) {
            return 5;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final MediaModel mediaModel = this.mediaList.get(position);
        // The holder class, fixed in onCreateViewHolder from the view type, decides which branch
        // binds the row.
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder =(AlbumViewHolder) holder;
            // The thumbnail loads only for a non-null, non-empty path; otherwise the image view is
            // left as it is.
            if (mediaModel.getMedia_path()!=null)
            if (!mediaModel.getMedia_path().isEmpty())
                Glide.with(context).load(mediaModel.getMedia_path()).placeholder(R.drawable.ic_image_placeholder).into(albumViewHolder.thumbnail);

            if(mediaModel.getMedia_folder_name()!=null)
                if (!mediaModel.getMedia_folder_name().isEmpty())
                    albumViewHolder.folderName.setText("" + mediaModel.getMedia_folder_name());

            // Appending "" turns the count into text, so 12 becomes "12"; passing the bare int to
            // setText would make it a string resource id.
            albumViewHolder.count.setText(mediaModel.getNumber_of_files() + "");


            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageAdapter2.this.albumClickListener != null) {
                        ImageFragmentFolderListener imageFragmentFolderListener = (ImageFragmentFolderListener) ImageAdapter2.this.albumClickListener;
                        // The callback keeps this row's model, so the folder chosen is the one
                        // bound here.
                        PermissionHelper.helper.showInterstitial(imageFragmentFolderListener.fragment.activity, new FolderSelectCallback(imageFragmentFolderListener, mediaModel), false);
                    }
                }
            });

            albumViewHolder.itemView.setOnTouchListener(new AlbumTouchListener());
            return;
        } else if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Unlike the album branch, the picture path is loaded without a null or empty check.
            Glide.with(this.context).load(mediaModel.getMedia_path()).placeholder(R.drawable.ic_image_placeholder).into(imageViewHolder.thumbnail);
            if (mediaModel.getMedia_name()!=null)
                if (!mediaModel.getMedia_name().isEmpty()){
                    imageViewHolder.name.setText("" + mediaModel.getMedia_name());
                }
            // Picture cards show no count, so that text is cleared on every bind.
            imageViewHolder.count.setText("");
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageAdapter2.this.imageClickListener != null) {
                        final ImageFragmentItemListener imageFragmentItemListener = (ImageFragmentItemListener) ImageAdapter2.this.imageClickListener;
                        // The position captured here is the one at bind time, and it is what
                        // ImageCastAction receives on click.
                        PermissionHelper.helper.showInterstitial(imageFragmentItemListener.fragment.activity, new ImageCastAction(imageFragmentItemListener,position), false);

                    }
                }
            });
            imageViewHolder.itemView.setOnTouchListener(new ImageTouchListener());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 5 inflates the album card; type 2 inflates the grid or list picture card depending
        // on viewMode.
        if (viewType == 5) {
            view = this.inflater.inflate(R.layout.cardview_media_album, parent, false);
            return new AlbumViewHolder(view);
        } else if (viewType != 2) {
            return null;
        } else {
            if (this.viewMode == 102) {
                view = this.inflater.inflate(R.layout.cardview_media_image_grid, parent, false);
            } else {
                view = this.inflater.inflate(R.layout.cardview_media_image_list, parent, false);
            }
            return new ImageViewHolder(view);
        }
    }


    /**
     * Holds the thumbnail, folder name and file count views of an album card.
     */
    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView folderName;
        public final TextView count;

        public AlbumViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.bucket_video);
            this.folderName = (TextView) view.findViewById(R.id.bucket_folder_name);
            this.count = (TextView) view.findViewById(R.id.bucket_video_count);
        }
    }


    /**
     * Looks up the same view ids as the album holder, with the name in the folder-name view and
     * the count in the count view.
     */
    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;
        public final TextView count;

        public ImageViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.play_image);
            this.thumbnail = (ImageView) view.findViewById(R.id.bucket_video);
            this.name = (TextView) view.findViewById(R.id.bucket_folder_name);
            this.count = (TextView) view.findViewById(R.id.bucket_video_count);
        }
    }

    /**
     * Has no methods; it only marks the object kept in albumClickListener, which the click handler
     * null-checks and then casts.
     */
    public interface AlbumClickListener {
    }

    /**
     * Likewise only marks the object kept in imageClickListener.
     */
    public interface ImageClickListener {
    }
}
