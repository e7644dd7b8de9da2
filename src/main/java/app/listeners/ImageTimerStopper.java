/*
 * Stops the periodic position timer on the image player's connection service.
 */
package app.listeners;

import com.valtara.cast.image.smarttv.activities.ImagePlayerActivity;
import com.valtara.cast.image.smarttv.services.ConnectionService;

import java.util.Timer;

public final class ImageTimerStopper implements Runnable {
    public final ImagePlayerActivity activity;
    public ImageTimerStopper(ImagePlayerActivity imagePlayerActivity) {
        this.activity = imagePlayerActivity;
    }
    @Override
    public final void run() {
        // Reads the service each time it runs, so the activity's current service is the one
        // affected.
        ConnectionService service = this.activity.connectionService;
        Timer timer = service.positionTimer;
        if (timer != null) {
            // Nulling the field after cancel makes later runs do nothing. It also lets other code
            // see that no timer is active.
            timer.cancel();
            service.positionTimer = null;
        }
    }
}
