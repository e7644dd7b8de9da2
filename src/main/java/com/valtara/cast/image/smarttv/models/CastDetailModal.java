/*
 * A Parcelable holder for an integer ID, a name, a description and an integer image, with getters,
 * setters and a toString. writeToParcel and the Parcel constructor must use the same order: int
 * ID, name string, description string, int image. If one changes without the other, the fields are
 * read into the wrong places. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.valtara.cast.image.smarttv.models;

import app.support.EnumNames;

import android.os.Parcel;
import android.os.Parcelable;

public class CastDetailModal implements Parcelable {
    /**
     * The Android Parcelable mechanism needs this CREATOR; newArray returns an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<CastDetailModal> CREATOR = new Parcelable.Creator<CastDetailModal>() {
        @Override
        public CastDetailModal createFromParcel(Parcel parcel) {
            return new CastDetailModal(parcel);
        }

        @Override
        public CastDetailModal[] newArray(int i) {
            return new CastDetailModal[i];
        }
    };
    private String courseDescription;
    private int courseID;
    private int courseImage;
    private String courseName;

    @Override
    public String toString() {
        // The text begins with "RemoteDetailModal{" and leaves out the image. For ID 3 and name
        // "A" it starts RemoteDetailModal{courseID=3, courseName='A', courseDescription=' and
        // EnumNames.appendTwo adds the description and "'}".
        StringBuilder builder = new StringBuilder("RemoteDetailModal{courseID=");
        builder.append(this.courseID);
        builder.append(", courseName='");
        builder.append(this.courseName);
        builder.append('\'');
        builder.append(", courseDescription='");
        return EnumNames.appendTwo(builder, this.courseDescription, "'}");
    }

    /**
     * The description is not set here, so it stays null until setCourseDescription is called.
     */
    public CastDetailModal(int courseID, String courseName, int courseImage) {
        this.courseID = courseID;
        this.courseName = courseName;
        this.courseImage = courseImage;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcel that no special objects such as file descriptors are stored.
        return 0;
    }

    public String getCourseDescription() {
        return this.courseDescription;
    }

    public int getCourseID() {
        return this.courseID;
    }

    public int getCourseImage() {
        return this.courseImage;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public void setCourseImage(int courseImage) {
        this.courseImage = courseImage;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override

    public void writeToParcel(Parcel parcel, int i) {
        // ID, name, description and image are written.
        parcel.writeInt(this.courseID);
        parcel.writeString(this.courseName);
        parcel.writeString(this.courseDescription);
        parcel.writeInt(this.courseImage);
    }

    /**
     * The reads must follow the same order as writeToParcel: int, string, string, int.
     */
    public CastDetailModal(Parcel parcel) {
        this.courseID = parcel.readInt();
        this.courseName = parcel.readString();
        this.courseDescription = parcel.readString();
        this.courseImage = parcel.readInt();
    }

    /**
     * Leaves both strings null and both ints at 0.
     */
    public CastDetailModal() {
    }
}
