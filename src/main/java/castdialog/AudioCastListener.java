/*
 * Handles the reply to an app-list query on the connected TV. It refills the shared
 * CastState.pendingList with the reply and looks for the app with a fixed id. If the app is found,
 * it asks the launcher to start it and opens RemotePlayerActivity. If not, it shows a dialog
 * offering the app, handled by AudioDownloadCallback. An empty list or a failed query skips the
 * search and opens the player at once.
 */
package castdialog;

import android.content.Intent;
import android.util.Log;

import com.connectsdk.core.AppInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.valtara.cast.image.smarttv.activities.RemotePlayerActivity;
import com.valtara.cast.image.smarttv.fragments.AudioFragment;

import app.util.CastState;

import java.util.List;
import java.util.Objects;

public final class AudioCastListener implements Launcher.AppListListener {

    /**
     * Host fragment: supplies the log tag, the activity used as the Intent context, the dialog
     * helper and startActivity.
     */
    public final AudioFragment fragment;
    /**
     * Index of the chosen item, passed unchanged to the player as the "position" extra.
     */
    public final int position;

    public AudioCastListener(AudioFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onSuccess(List<AppInfo> object) {
        // pendingList is reached through the class, so it is shared across calls; clearing it
        // first keeps entries from an earlier reply from piling up or being matched again.
        if (!CastState.pendingList.isEmpty()) {
            CastState.pendingList.clear();
        }
        if (!object.isEmpty()) {
            CastState.pendingList.addAll(object);
        }

        Intent intent;

        if (!CastState.pendingList.isEmpty()) {
            Log.e(fragment.tag, "showCastDialog: ...........3");
            // A one-slot array lets AudioLaunchListener write the flag later. It is set true
            // before launchApp is called, and the branch below reads it right after the loop, so
            // the branch depends on whether the id was found.
            final Boolean[] hasApp = {false};
            for (AppInfo info : CastState.pendingList) {
                // Objects.equals accepts a null id. The break stops at the first match, so at most
                // one launch request is sent even if the id appears twice.
                if (Objects.equals(info.getId(), "713489")) {
                    Log.e(fragment.tag, "showCastDialog: ...........4");
                    hasApp[0] = true;
                    CastState.connectedDevice.getLauncher().launchApp(info.getId(), new AudioLaunchListener(hasApp));
                    break;
                }
            }
            Log.e(fragment.tag, "showCastDialog: ...........5");
            if (!hasApp[0]) {
                // Receiver app not found on the device: offer to download it
                Log.e(fragment.tag, "showCastDialog: ...........6");
                fragment.sortDialog.showRokuReceiverDialog(fragment.activity, new AudioDownloadCallback(AudioCastListener.this));
            } else {
                Log.e(fragment.tag, "showCastDialog: ...........7");
                // The extras are built the same way in all three player paths; for example,
                // position 3 gives position=3, media_type="images" and DOCUMENTS=false.
                intent = new Intent(fragment.activity, RemotePlayerActivity.class);

                intent.putExtra("position", position);
                intent.putExtra("media_type", "images");
                intent.putExtra("DOCUMENTS", false);

                fragment.startActivity(intent);
            }
        } else {
            // An empty reply skips both the id search and the download offer.
            Log.e(fragment.tag, "showCastDialog: ...........8");
            intent = new Intent(fragment.activity, RemotePlayerActivity.class);

            intent.putExtra("position", position);
            intent.putExtra("media_type", "images");
            intent.putExtra("DOCUMENTS", false);

            fragment.startActivity(intent);
        }

    }

    @Override
    public final void onError(ServiceCommandError error) {
        // A failed query is handled like an empty list: the player opens without checking for the
        // app.
        Intent intent = new Intent(fragment.activity, RemotePlayerActivity.class);

        intent.putExtra("position", position);
        intent.putExtra("media_type", "images");
        intent.putExtra("DOCUMENTS", false);

        fragment.startActivity(intent);
    }
}
