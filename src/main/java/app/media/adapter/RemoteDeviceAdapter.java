/*
 * Shows a list of CastDetailModal entries, each as a row with a name and an icon taken from a
 * drawable resource ID. Clicks are wired on the row's inner itemViews container through a
 * ModalClickListener. That listener forwards the entry to the ModalListener given to the
 * constructor.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.models.CastDetailModal;

import java.util.ArrayList;

import callbacks.ModalListener;

public final  class RemoteDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read on every bind and count; after it is replaced or changed, a notify call is
     * needed for the view to update.
     */
    public ArrayList<CastDetailModal> remoteDetailModalArrayList;
    /**
     * May be null; ModalClickListener checks it before calling.
     */
    public final ModalListener modalListener;

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RemoteViewHolder holder = (RemoteViewHolder) viewHolder;
        Object obj = remoteDetailModalArrayList.get(i);
        CastDetailModal modal = (CastDetailModal) obj;
        holder.courseNameView.setText(modal.getCourseName());
        // getCourseImage supplies a drawable resource ID, not a path or URL.
        holder.courseIconView.setImageResource(modal.getCourseImage());
        // Only taps inside the itemViews container reach the listener, not taps elsewhere on the
        // item view.
        holder.itemContainer.setOnClickListener(new ModalClickListener(this, i, modal));
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_list_item, parent, false);
        return new RemoteViewHolder(inflate);
    }

    public RemoteDeviceAdapter(ArrayList<CastDetailModal> arrayList, Context context, ModalListener listener) {
        super();
        this.remoteDetailModalArrayList = arrayList;
        this.modalListener = listener;
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.remoteDetailModalArrayList.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does no view searches.
     */
    public final class RemoteViewHolder extends RecyclerView.ViewHolder {
        public final TextView courseNameView;
        public final ImageView courseIconView;
        public final RelativeLayout itemContainer;

        public RemoteViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.idTVCourseName);
            this.courseNameView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.ivTVIcon);
            this.courseIconView = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.itemViews);
            this.itemContainer = (RelativeLayout) findViewById3;
        }
    }
}
