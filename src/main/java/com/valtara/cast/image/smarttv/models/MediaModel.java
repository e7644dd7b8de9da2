/*
 * Holds one media file or folder entry: thirteen string fields, a type int and two position ints.
 * It can travel as a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must use the same order: the thirteen strings from media_name to audio_artist, then
 * Media_type, current_position and seekbar_position. The folder-selection callbacks read
 * getMedia_folder_name for the screen title and getBucket_id to start a folder load.
 */
package com.valtara.cast.image.smarttv.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MediaModel implements Parcelable, Serializable {
    /**
     * createFromParcel goes through the Parcel constructor, so the two stay tied to
     * writeToParcel's order; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel parcel) {
            return new MediaModel(parcel);
        }

        @Override
        public MediaModel[] newArray(int i) {
            return new MediaModel[i];
        }
    };
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors. None are transient, so every field is included in Java serialization.
     */
    String media_id;
    String media_mime_type;
    String media_name;
    String media_path;
    String media_size;
    String media_thumb;
    String audio_artist;
    /**
     * The folder callbacks pass this value to the load task constructors to choose which folder to
     * load.
     */
    String bucket_id;
    int current_position;
    String date;
    String media_duration;
    String final_url;
    /**
     * The callbacks use this as the screen title only when it is not null, not empty, and not the
     * text "null" in any case.
     */
    String media_folder_name;
    int Media_type;
    /**
     * The file count is kept as text, not as a number.
     */
    String number_of_files;
    int seekbar_position;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This reads 13 strings and then 3 ints, in exactly the order writeToParcel writes them;
     * adding a field means inserting it at the same place in both.
     */
    public MediaModel(Parcel parcel) {
        this.media_name = parcel.readString();
        this.media_path = parcel.readString();
        this.media_folder_name = parcel.readString();
        this.media_id = parcel.readString();
        this.media_thumb = parcel.readString();
        this.media_mime_type = parcel.readString();
        this.media_duration = parcel.readString();
        this.bucket_id = parcel.readString();
        this.number_of_files = parcel.readString();
        this.final_url = parcel.readString();
        this.date = parcel.readString();
        this.media_size = parcel.readString();
        this.audio_artist = parcel.readString();
        this.Media_type = parcel.readInt();
        this.current_position = parcel.readInt();
        this.seekbar_position = parcel.readInt();
    }

    /**
     * Every string starts null and every int starts at 0.
     */
    public MediaModel() {
    }

    public String getAudio_artist() {
        return this.audio_artist;
    }

    public String getBucket_id() {
        return this.bucket_id;
    }

    public int getCurrent_position() {
        return this.current_position;
    }

    public String getDate() {
        return this.date;
    }

    public String getFinal_url() {
        return this.final_url;
    }

    public String getMedia_duration() {
        return this.media_duration;
    }

    public String getMedia_folder_name() {
        return this.media_folder_name;
    }

    public String getMedia_id() {
        return this.media_id;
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

    public String getMedia_size() {
        return this.media_size;
    }

    public String getMedia_thumb() {
        return this.media_thumb;
    }

    public int getMedia_type() {
        return this.Media_type;
    }

    public String getNumber_of_files() {
        return this.number_of_files;
    }

    public int getSeekbar_position() {
        return this.seekbar_position;
    }

    public void setAudio_artist(String audio_artist) {
        this.audio_artist = audio_artist;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCurrent_position(int current_position) {
        this.current_position = current_position;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinal_url(String final_url) {
        this.final_url = final_url;
    }

    public void setMedia_duration(String media_duration) {
        this.media_duration = media_duration;
    }

    public void setMedia_folder_name(String media_folder_name) {
        this.media_folder_name = media_folder_name;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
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

    public void setMedia_size(String media_size) {
        this.media_size = media_size;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    public void setMedia_type(int i) {
        this.Media_type = i;
    }

    public void setNumber_of_files(String number_of_files) {
        this.number_of_files = number_of_files;
    }

    public void setSeekbar_position(int seekbar_position) {
        this.seekbar_position = seekbar_position;
    }

    /**
     * Fields are listed in the same order as the Parcel layout. A null string prints as 'null';
     * for example, a missing folder name yields media_folder_name='null'.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("MediaModel{media_name='");
        builder.append(this.media_name);
        builder.append('\'');
        builder.append(", media_path='");
        builder.append(this.media_path);
        builder.append('\'');
        builder.append(", media_folder_name='");
        builder.append(this.media_folder_name);
        builder.append('\'');
        builder.append(", media_id='");
        builder.append(this.media_id);
        builder.append('\'');
        builder.append(", media_thumb='");
        builder.append(this.media_thumb);
        builder.append('\'');
        builder.append(", media_mime_type='");
        builder.append(this.media_mime_type);
        builder.append('\'');
        builder.append(", media_duration='");
        builder.append(this.media_duration);
        builder.append('\'');
        builder.append(", bucket_id='");
        builder.append(this.bucket_id);
        builder.append('\'');
        builder.append(", number_of_files='");
        builder.append(this.number_of_files);
        builder.append('\'');
        builder.append(", final_url='");
        builder.append(this.final_url);
        builder.append('\'');
        builder.append(", date='");
        builder.append(this.date);
        builder.append('\'');
        builder.append(", media_size='");
        builder.append(this.media_size);
        builder.append('\'');
        builder.append(", audio_artist='");
        builder.append(this.audio_artist);
        builder.append('\'');
        builder.append(", Media_type=");
        builder.append(this.Media_type);
        builder.append(", current_position=");
        builder.append(this.current_position);
        builder.append(", seekbar_position=");
        builder.append(this.seekbar_position);
        builder.append('}');
        return builder.toString();
    }


    /**
     * The order here must match the Parcel constructor: strings first, then Media_type,
     * current_position and seekbar_position.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.media_name);
        parcel.writeString(this.media_path);
        parcel.writeString(this.media_folder_name);
        parcel.writeString(this.media_id);
        parcel.writeString(this.media_thumb);
        parcel.writeString(this.media_mime_type);
        parcel.writeString(this.media_duration);
        parcel.writeString(this.bucket_id);
        parcel.writeString(this.number_of_files);
        parcel.writeString(this.final_url);
        parcel.writeString(this.date);
        parcel.writeString(this.media_size);
        parcel.writeString(this.audio_artist);
        parcel.writeInt(this.Media_type);
        parcel.writeInt(this.current_position);
        parcel.writeInt(this.seekbar_position);
    }
}
