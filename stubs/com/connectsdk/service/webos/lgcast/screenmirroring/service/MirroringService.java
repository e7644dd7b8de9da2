/*
 * Stand-in for ConnectSDK's LG screen-mirroring service (com.connectsdk.service.webos.lgcast), which
 * is not served. The app never mirrors the screen, so the one static it names has nothing to apply.
 */
package com.connectsdk.service.webos.lgcast.screenmirroring.service;

public class MirroringService {
    /** Applies a change of the accessibility setting to the service (obfuscated name kept by the caller). */
    public static void c(MirroringService service, boolean enabled) {
    }
}
