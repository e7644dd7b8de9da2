/*
 * Shows image thumbnails that Glide loads from each MediaModel path, with a placeholder until they
 * arrive, and highlights the image at selectedPosition. A click is handled by ItemClickListener,
 * which moves selectedPosition and rebinds the list. During binding, selectedView remembers the
 * highlighted item view so it can be cleared when another view takes the highlight.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;
import com.valtara.cast.image.smarttv.models.MediaModel;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<MediaModel> images;
    public final ImageAdapter.ImageListener itemListener;
    /**
     * Starts at the index passed to the constructor, so the opening image is highlighted on the
     * first bind.
     */
    public int selectedPosition;
    /**
     * Item view that last received the highlight; it is cleared before a newly bound view is
     * selected, since a recycled view may now show a different row.
     */
    public View selectedView;

    /**
     * Marker type with no methods; ItemClickListener casts it to its concrete listener type.
     */
    public interface ImageListener {
    }

    public ImageAdapter(Context context, int i, List list, ImagePlayerActivity.ImageSelectionListener imageSelectionListener) {
        this.context = context;
        this.selectedPosition = i;
        this.images = list;
        // The selection listener is stored as an ImageListener; ItemClickListener casts it back to
        // ImagePlayerActivity.ImageSelectionListener.
        this.itemListener = imageSelectionListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.images.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        ImageAdapter.ImageViewHolder imageViewHolder = (ImageAdapter.ImageViewHolder) holder;
        MediaModel model = this.images.get(i);
        Glide.with(this.context).load(model.getMedia_path()).placeholder(R.drawable.ic_image_placeholder).into(imageViewHolder.imageView);
        // The selected row is set selected here; other rows are cleared so recycled views
        // drop any state they carried.
        if (this.selectedPosition == i) {
            View view = this.selectedView;
            if (view != null) {
                view.setSelected(false);
            }
            holder.itemView.setSelected(true);
            this.selectedView = holder.itemView;
        } else {
            holder.itemView.setSelected(false);
        }
        // A new listener is created on each bind and captures this row's position.
        holder.itemView.setOnClickListener(new ItemClickListener(this,model,i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageAdapter.ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_item);
        }
    }


}
