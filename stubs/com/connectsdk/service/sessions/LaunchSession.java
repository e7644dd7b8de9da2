// Stand-in for ConnectSDK's LaunchSession (not served by any registry): what a stand-in TV hands back
// when it starts an app, a web app or its media player; the app later passes it back to close it.
package com.connectsdk.service.sessions;

import java.io.Serializable;

public class LaunchSession implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum LaunchSessionType {
        App, WebApp, Media
    }

    private final String appId;
    private final String appName;
    private final LaunchSessionType sessionType;

    public LaunchSession(String appId, String appName, LaunchSessionType sessionType) {
        this.appId = appId;
        this.appName = appName;
        this.sessionType = sessionType;
    }

    public String getAppId() {
        return appId;
    }

    public LaunchSessionType getSessionType() {
        return sessionType;
    }

    @Override
    public String toString() {
        return "LaunchSession{" + sessionType + " " + appId + " " + appName + "}";
    }
}
