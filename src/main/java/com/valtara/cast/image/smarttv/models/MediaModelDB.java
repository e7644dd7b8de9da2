/*
 * A Parcelable record of a stored media entry: a long uid, name, path and MIME type strings, a
 * type int and a long timestamp. The Parcel constructor and writeToParcel both use the order long,
 * three strings, int, long, and must change together. Only uid is private; the other fields can be
 * reached directly from this package.
 */
package com.valtara.cast.image.smarttv.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModelDB implements Parcelable {
    /**
     * The creator rebuilds records through the Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<MediaModelDB> CREATOR = new Parcelable.Creator<MediaModelDB>() {
        @Override
        public MediaModelDB createFromParcel(Parcel parcel) {
            return new MediaModelDB(parcel);
        }

        @Override
        public MediaModelDB[] newArray(int i) {
            return new MediaModelDB[i];
        }
    };
    /**
     * The uid is reachable only through getUid and setUid, and it is the first value written to
     * and read from the Parcel.
     */
    private long uid;
    String media_mime_type;
    String media_name;
    String media_path;
    int Media_type;
    long timeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads mirror writeToParcel: uid, name, path, MIME type, type, timestamp.
     */
    public MediaModelDB(Parcel parcel) {
        this.uid = parcel.readLong();
        this.media_name = parcel.readString();
        this.media_path = parcel.readString();
        this.media_mime_type = parcel.readString();
        this.Media_type = parcel.readInt();
        this.timeStamp = parcel.readLong();
    }

    /**
     * A new record has uid 0, timestamp 0, type 0 and null strings until the setters fill them.
     */
    public MediaModelDB() {
    }

    public String getMedia_mime_type() {
        return this.media_mime_type;
    }

    public String getMedia_name() {
        return this.media_name;
    }

    public String getMedia_path() {
        return this.media_path;
    }

    public int getMedia_type() {
        return this.Media_type;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public long getUid() {
        return this.uid;
    }

    public void setMedia_mime_type(String media_mime_type) {
        this.media_mime_type = media_mime_type;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public void setMedia_type(int i) {
        this.Media_type = i;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    /**
     * Longs are written with writeLong, so the uid and the timestamp each keep their full 64-bit
     * range across the Parcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.uid);
        parcel.writeString(this.media_name);
        parcel.writeString(this.media_path);
        parcel.writeString(this.media_mime_type);
        parcel.writeInt(this.Media_type);
        parcel.writeLong(this.timeStamp);
    }
}
