/*
 * Stand-in for ConnectSDK's LG Cast command listener (com.connectsdk.service.webos.lgcast.common.connection,
 * not served): receives a command the TV sends as JSON.
 */
package com.connectsdk.service.webos.lgcast.common.connection;

import org.json.JSONObject;

public interface LGCastCommandListener {
    void onReceive(JSONObject command);
}
