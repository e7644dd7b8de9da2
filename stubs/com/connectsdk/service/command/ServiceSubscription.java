// Stand-in for ConnectSDK's ServiceSubscription (not served by any registry): what subscribing to a
// stand-in TV's play state hands back; unsubscribe lets go of the listener.
package com.connectsdk.service.command;

public interface ServiceSubscription<T> {
    void unsubscribe();
}
