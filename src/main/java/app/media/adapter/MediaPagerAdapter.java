package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.valtara.cast.image.smarttv.models.MediaModel;

import pager.BasePagerAdapter;

import java.util.List;

/**
 * Pager adapter over mediaList; the page count follows the live list, so edits to it need the
 * pager to be told.
 */
public final class MediaPagerAdapter extends BasePagerAdapter {
    public final Context context;
    public final List<MediaModel> mediaList;
    public final LayoutInflater inflater;

    public MediaPagerAdapter(Context context, List<MediaModel> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        // The inflater is read from the system service of the given context, so the context must
        // not be null.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }
}
