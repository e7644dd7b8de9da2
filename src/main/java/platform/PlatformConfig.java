/*
 * Plain holder of app, host and build settings plus lists of services, dial services and channels;
 * port and sdkVersion start null and the lists start empty.
 */
package platform;

import android.content.Context;

import java.util.ArrayList;

public final class PlatformConfig {
    public String appKey;
    public String appName;
    public String buildId;
    public Context context;
    public String host;
    public final ArrayList services = new ArrayList();
    public final ArrayList dialServices = new ArrayList();
    public final ArrayList channels = new ArrayList();
    public Short port = null;
    public String sdkVersion = null;
}
