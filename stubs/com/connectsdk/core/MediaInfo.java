// Stand-in for ConnectSDK's MediaInfo (not served by any registry): the URL, MIME type, title and icon
// of what the app sends to a stand-in TV.
package com.connectsdk.core;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private final String mimeType;
    private final String title;
    private final String icon;

    MediaInfo(Builder b) {
        this.url = b.url;
        this.mimeType = b.mimeType;
        this.title = b.title;
        this.icon = b.icon;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;
        private String title;
        private String icon;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
