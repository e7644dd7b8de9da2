/*
 * Opens the system Wi-Fi settings when the app-download dialog's settings action fires. The
 * settings screen is launched from the cast list screen held by this listener.
 */
package app.listeners;

import app.dialog.AppDownloadDialog;
import app.util.UtilMethods;

import com.valtara.cast.image.smarttv.activities.CastListScreenActivity;

public final class CastListDiscoveryListener implements AppDownloadDialog.DialogActionCallback {
    public final CastListScreenActivity activity;
    /**
     * Keeps the cast list screen so that onSettings has a context for launching the settings
     * screen.
     */
    public CastListDiscoveryListener(CastListScreenActivity castListScreenActivity) {
        this.activity = castListScreenActivity;
    }
    @Override
    public final void onSettings() {
        CastListScreenActivity castListScreenActivity = this.activity;
        UtilMethods.openWifiSettings(castListScreenActivity);
    }
}
