/*
 * Filters the shared media queue as the user types. Each change rebuilds a list of items whose
 * name contains the typed text, ignoring case, and hands that list to the activity's listener. An
 * empty query restores the full queue and hides the search icon.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.CastState
import com.valtara.cast.image.smarttv.activities.MediaActivity
import com.valtara.cast.image.smarttv.models.MediaModel
import java.util.Locale

class SearchTextWatcher(private val activity: MediaActivity) : TextWatcher {
    /**
     * Reused across changes and cleared at the start of each one, so the listener receives the
     * same list instance every time.
     */
    private val filteredModels = ArrayList<MediaModel>()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
        filteredModels.clear()
        if (sequence.isNotEmpty()) {
            activity.controller!!.searchIcon.visibility = View.VISIBLE
            for (i in 0 until CastState.mediaQueue.size) {
                if (CastState.mediaQueue[i] != null) {
                    val mediaModel = CastState.mediaQueue[i] as MediaModel
                    val mediaName = mediaModel.media_name

                    // Example: the query "Cat" matches a media item named "my cat.mp4"; items with
                    // a null name never match.
                    if (mediaName?.lowercase(Locale.getDefault())
                            ?.contains(sequence.toString().lowercase(Locale.getDefault())) == true
                    ) {
                        filteredModels.add(mediaModel)
                    }
                }
            }
            activity.listener?.onMediaSelected(filteredModels)
        } else {
            activity.listener?.onMediaSelected(CastState.mediaQueue)
            activity.controller!!.searchIcon.visibility = View.INVISIBLE
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // No action needed after text is changed
    }
}
