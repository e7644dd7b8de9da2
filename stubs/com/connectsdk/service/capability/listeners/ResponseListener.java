// Stand-in for ConnectSDK's ResponseListener (com.connectsdk.service.capability.listeners), which is
// not served by any registry: the answer of a stand-in TV to one command, delivered on the main looper.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
