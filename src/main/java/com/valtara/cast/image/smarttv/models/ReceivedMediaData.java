/*
 * A mutable holder of four strings for received media: bucket ID, path, type and URI, with a
 * getter and setter for each. No constructor is declared, so all four start out null. The type
 * here is a string, unlike the int type in MediaModel.
 */
package com.valtara.cast.image.smarttv.models;

public class ReceivedMediaData {
    String media_bucket_id;
    String media_path;
    String media_type;
    String media_uri;

    public String getMedia_bucket_id() {
        return this.media_bucket_id;
    }

    public String getMedia_path() {
        return this.media_path;
    }

    public String getMedia_type() {
        return this.media_type;
    }

    public String getMedia_uri() {
        return this.media_uri;
    }

    public void setMedia_bucket_id(String media_bucket_id) {
        this.media_bucket_id = media_bucket_id;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setMedia_uri(String media_uri) {
        this.media_uri = media_uri;
    }
}
