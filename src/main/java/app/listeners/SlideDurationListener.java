/*
 * Saves the slideshow duration the user picked. The spinner index stored on the activity is read,
 * the matching label is turned into an integer, the value is written to preferences, and the
 * dialog is closed.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public final class SlideDurationListener implements View.OnClickListener {
    public final ImagePlayerActivity activity;
    public final List urls;
    public SlideDurationListener(ImagePlayerActivity imagePlayerActivity, ArrayList arrayList) {
        this.activity = imagePlayerActivity;
        this.urls = arrayList;
    }
    @Override
    public final void onClick(View view) {
        // This index is set by the spinner listener and must be a valid position in this list.
        int i = this.activity.selectedDurationIndex;
        List list = this.urls;
        String str = (String) list.get(i);
        // Every 's' is removed before parsing, so "10s" becomes 10. A label that is not a number
        // once the 's' is gone makes parseInt throw NumberFormatException.
        String replace = str.replace("s", "");
        int duration = Integer.parseInt(replace);
        SharedPreferences.Editor edit = MyApplication.instance.getPreferenceManager().editor;
        edit.putInt("image_slide_show_duration", duration);
        // commit writes the preference synchronously before the dialog closes.
        edit.commit();
        this.activity.durationDialog.dismiss();
    }
}
