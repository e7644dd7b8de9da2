/*
 * Spinner adapter over a list of strings that shows each entry in the item_spinner layout, writing
 * the text into the view with ID title.
 */
package app.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;

import java.util.ArrayList;

public final class SpinnerAdapter extends ArrayAdapter<String> {
    public final LayoutInflater inflater;

    public SpinnerAdapter(ImagePlayerActivity activity, ArrayList<String> arrayList) {
        // ArrayAdapter also uses this layout and text ID for the dropdown rows.
        super(activity, R.layout.item_spinner, com.connectsdk.R.id.title, arrayList);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String item = getItem(i);
        // A new row is inflated on each call, with no parent, and the item's text is set on it;
        // the string concatenation turns a null item into "null".
        View inflate = this.inflater.inflate(R.layout.item_spinner, null, true);
        ((TextView) inflate.findViewById(com.connectsdk.R.id.title)).setText("" + item);
        return inflate;
    }
}
