/*
 * Stand-in for ConnectSDK's LG Cast ConnectionManager (com.connectsdk.service.webos.lgcast.common.connection,
 * not served): only its static handler of a command received from the TV, which logs it (no LG Cast session exists here).
 */
package com.connectsdk.service.webos.lgcast.common.connection;

import com.connectsdk.service.webos.lgcast.common.utils.Logger;

import org.json.JSONObject;

public final class ConnectionManager {
    private ConnectionManager() {
    }

    public static void b(JSONObject command) {
        Logger.debug("command received: %s", command);
    }
}
