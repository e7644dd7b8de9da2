/*
 * Stand-in for ConnectSDK's LG Cast remote-camera capture (com.connectsdk.service.webos.lgcast.remotecamera.capture,
 * not served): only its error callback type and the static handler of a capture error, which logs it.
 */
package com.connectsdk.service.webos.lgcast.remotecamera.capture;

import com.connectsdk.service.webos.lgcast.common.utils.Logger;

public final class CameraCapture {
    private CameraCapture() {
    }

    public interface ErrorCallback {
        void onError(String error);
    }

    public static void b(String error) {
        Logger.error("camera capture error: %s", error);
    }
}
