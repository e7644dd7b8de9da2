package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.RequestConfiguration): built with the
 * test device ids the app registers in MyApplication.onCreate; no ad is requested, so none are kept.
 */
public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
