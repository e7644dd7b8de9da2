// Stand-in for ConnectSDK's WebAppLauncher capability (not served by any registry): closes a web app
// running on a stand-in TV.
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;

public interface WebAppLauncher {
    String Close = "WebAppLauncher.Close";

    void closeWebApp(LaunchSession launchSession, ResponseListener<Object> listener);
}
