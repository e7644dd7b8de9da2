package platform;

import android.content.Context;

/** The Android platform base: the application context the platform is set up in. */
public class AndroidPlatformBase extends PlatformBase {
    public final Context context;

    public AndroidPlatformBase(Context context) {
        // The application context is held when there is one, so the platform does not keep a
        // shorter-lived context alive. A null context throws.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
