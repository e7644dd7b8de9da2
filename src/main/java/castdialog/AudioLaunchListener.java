/*
 * Records the result of a launch request in slot 0 of the array shared with AudioCastListener:
 * true on success, false on error.
 */
package castdialog;

import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

public final class AudioLaunchListener implements Launcher.AppLaunchListener {
    /**
     * This is the caller's array instance, so writes here are seen wherever that array is held.
     */
    public final Boolean[] launchFlags;

    public AudioLaunchListener(Boolean[] launchFlags) {
        this.launchFlags = launchFlags;
    }

    @Override
    public final void onSuccess(LaunchSession object) {
        launchFlags[0] = Boolean.TRUE;
    }

    @Override
    public final void onError(ServiceCommandError error) {
        launchFlags[0] = Boolean.FALSE;
    }
}
