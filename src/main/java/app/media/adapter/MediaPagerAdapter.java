/*
 * Shows each MediaModel as one ViewPager page, a fit-centered ImageView that Glide loads from the
 * model's path. instantiateItem adds the page to the container and returns it as the page key,
 * isViewFromObject matches views against that key by identity, and destroyItem removes the page
 * again.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.purple.video.cast.R;

import com.valtara.cast.image.smarttv.models.MediaModel;

import java.util.List;

public final class MediaPagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<MediaModel> mediaList;
    public final LayoutInflater inflater;

    public MediaPagerAdapter(Context context, List<MediaModel> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    /** One page per picture, loaded from its path. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(mediaList.get(position).getMedia_path()).placeholder(R.drawable.ic_image_placeholder).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added.
        container.removeView((View) object);
    }
}
