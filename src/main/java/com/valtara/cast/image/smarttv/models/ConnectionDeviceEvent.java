/*
 * A mutable holder that pairs a ConnectableDevice with a flag saying whether this is a second
 * connection attempt.
 */
package com.valtara.cast.image.smarttv.models;

import com.connectsdk.device.ConnectableDevice;

public class ConnectionDeviceEvent {
    public ConnectableDevice device;
    public boolean isSecondTimeConnect;

    public ConnectionDeviceEvent(ConnectableDevice device, boolean isSecondTimeConnect) {
        this.device = device;
        this.isSecondTimeConnect = isSecondTimeConnect;
    }
}
