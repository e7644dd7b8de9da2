/*
 * Stand-in for ConnectSDK's LG screen-mirroring service (com.connectsdk.service.webos.lgcast), which
 * is not served. The app never mirrors the screen; the one static it names records the
 * accessibility setting the mirroring service would follow.
 */
package com.connectsdk.service.webos.lgcast.screenmirroring.service;

public class MirroringService {
    private boolean accessibilityEnabled;

    /** Applies a change of the accessibility setting to the service (obfuscated name kept by the caller). */
    public static void c(MirroringService service, boolean enabled) {
        if (service != null) {
            service.accessibilityEnabled = enabled;
        }
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }
}
