/*
 * Lists LangModel entries as RecyclerView rows, each showing the language name and a check icon.
 * onBindViewHolder compares the row's sortName with LocaleManager.getSavedLanguage to decide the
 * icon, then gives the row container a LangClickListener that reports the position back through
 * the handler passed to the constructor. The row count follows the list's size.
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
import com.valtara.cast.image.smarttv.models.LangModel;

import app.util.LocaleManager;

import java.util.ArrayList;
import java.util.Objects;

public final class LangListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Read by LangClickListener at click time; it may be null, and then clicks do nothing.
     */
    public final OnLangClickListener listener;
    public final ArrayList<LangModel> langList;

    public final class LangViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView icon;
        public final RelativeLayout container;

        public LangViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.idTVCourseName);
            this.icon = (ImageView) view.findViewById(R.id.ivTVIcon);
            this.container = (RelativeLayout) view.findViewById(R.id.itemViews);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LangViewHolder langViewHolder = (LangViewHolder) holder;
        Object item = LangListAdapter.this.langList.get(position);
        LangModel remoteModal = (LangModel) item;
        langViewHolder.nameText.setText(remoteModal.name);
        // Objects.equals in the next step treats a null sortName and a null saved language as a
        // match, which shows the icon.
        langViewHolder.icon.setVisibility(View.GONE);
        // The check mark shows only on the language currently saved.
        langViewHolder.icon.setVisibility(Objects.equals(remoteModal.sortName, LocaleManager.getSavedLanguage(LangListAdapter.this.context)) ? View.VISIBLE : View.GONE);
        // A new listener on each bind carries this row's position to the handler.
        langViewHolder.container.setOnClickListener(new LangClickListener(LangListAdapter.this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored context field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_item, parent, false);
        return new LangViewHolder(view);
    }

    public LangListAdapter(ArrayList<LangModel> langList, Context context, OnLangClickListener selectionHandler) {
        this.langList = langList;
        this.context = context;
        this.listener = selectionHandler;
    }

    @Override
    public int getItemCount() {
        return this.langList.size();
    }

    public interface OnLangClickListener {
        void onItemClick(int position);
    }
}
