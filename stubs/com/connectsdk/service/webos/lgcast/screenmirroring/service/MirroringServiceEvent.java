/*
 * Stand-in for ConnectSDK's LG screen-mirroring events (com.connectsdk.service.webos.lgcast), which
 * are not served: only the accessibility-setting listener the app's ConnectDialogCallback implements.
 */
package com.connectsdk.service.webos.lgcast.screenmirroring.service;

public final class MirroringServiceEvent {
    private MirroringServiceEvent() {
    }

    public interface AccessibilitySettingListener {
        void onAccessibilitySettingChanged(boolean enabled);
    }
}
