// Stand-in for ConnectSDK's DIALService (not served by any registry): keeps the app ids the app
// registers for DIAL TVs. A stand-in TV of kind "DIAL" lists (getAppList) only its installed apps
// whose ids were registered here.
package com.connectsdk.service;

import java.util.LinkedHashSet;
import java.util.Set;

public class DIALService {
    public static final String ID = "DIAL";

    private static final Set<String> registeredApps = new LinkedHashSet<>();

    private DIALService() {
    }

    public static synchronized void registerApp(String appId) {
        registeredApps.add(appId);
    }

    public static synchronized boolean isRegistered(String appId) {
        return registeredApps.contains(appId);
    }
}
