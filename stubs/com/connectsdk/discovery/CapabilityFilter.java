// Stand-in for ConnectSDK's CapabilityFilter (not served by any registry): the capabilities the app
// lists as wanted (the app builds one and does not hand it on).
package com.connectsdk.discovery;

import java.util.ArrayList;
import java.util.List;

public class CapabilityFilter {
    private final List<String> capabilities = new ArrayList<>();

    public CapabilityFilter(List<String> capabilities) {
        this.capabilities.addAll(capabilities);
    }

    public List<String> getCapabilities() {
        return capabilities;
    }
}
