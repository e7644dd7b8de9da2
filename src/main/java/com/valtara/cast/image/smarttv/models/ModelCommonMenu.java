/*
 * A menu entry with an icon, name, size, text size, background image, display name and request
 * int. Gson uses the @SerializedName keys to map JSON onto the private fields. A nested Builder
 * gathers the values and build copies them into a new instance through public static helper
 * methods. Instance getters read the result, and a few instance setters allow later changes.
 */
package com.valtara.cast.image.smarttv.models;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressLint({"ParcelCreator"})
public class ModelCommonMenu implements Parcelable {
    // The JSON keys drop the m prefix of some fields; for example, "menuicon" fills mMenuicon and
    // "menuname" fills mMenuname.
    @SerializedName("menubgimage")
    private int menubgimage;
    @SerializedName("menudisplayname")
    private String menudisplayname;
    @SerializedName("menureq")
    private int menureq;
    @SerializedName("menuicon")
    private int mMenuicon;
    @SerializedName("menuname")
    private String mMenuname;
    @SerializedName("menusize")
    private int mMenusize;
    @SerializedName("menutextsize")
    private int mMenutextsize;

    // Any value not given to the Builder stays 0 or null in the built object. For example, new
    // Builder().withMenuname("Home").withMenuicon(5).build() has size 0, text size 0 and a null
    // display name.
    public static class Builder {
        private int menubgimage;
        private String menudisplayname;
        private int menureq;
        private int mMenuicon;
        private String mMenuname;
        private int mMenusize;
        private int mMenutextsize;

        /**
         * Each call creates a fresh instance, so one Builder can produce several separate objects,
         * and later with-calls do not change objects already built.
         */
        public ModelCommonMenu build() {
            ModelCommonMenu modelCommonMenu = new ModelCommonMenu();
            setMenuicon(modelCommonMenu, this.mMenuicon);
            setMenuname(modelCommonMenu, this.mMenuname);
            setMenusize(modelCommonMenu, this.mMenusize);
            setMenutextsize(modelCommonMenu, this.mMenutextsize);
            setMenubgimage(modelCommonMenu, this.menubgimage);
            assignMenudisplayname(modelCommonMenu, this.menudisplayname);
            assignMenureq(modelCommonMenu, this.menureq);
            return modelCommonMenu;
        }

        /**
         * Each with-method stores one value and returns this, so calls can be chained in any order
         * before build.
         */
        public Builder withMenuRequest(int menureq) {
            this.menureq = menureq;
            return this;
        }

        public Builder withMenubgimage(int menubgimage) {
            this.menubgimage = menubgimage;
            return this;
        }

        public Builder withMenuicon(int mMenuicon) {
            this.mMenuicon = mMenuicon;
            return this;
        }

        public Builder withMenuname(String mMenuname) {
            this.mMenuname = mMenuname;
            return this;
        }

        public Builder withMenusize(int mMenusize) {
            this.mMenusize = mMenusize;
            return this;
        }

        public Builder withMenutextsize(int mMenutextsize) {
            this.mMenutextsize = mMenutextsize;
            return this;
        }

        public Builder withmenudisplayname(String menudisplayname) {
            this.menudisplayname = menudisplayname;
            return this;
        }
    }

    // These static helpers are public, so any caller can overwrite a field of an existing instance
    // through them, not just the Builder.
    public static void setMenubgimage(ModelCommonMenu modelCommonMenu, int menubgimage) {
        modelCommonMenu.menubgimage = menubgimage;
    }

    public static void assignMenudisplayname(ModelCommonMenu modelCommonMenu, String menudisplayname) {
        modelCommonMenu.menudisplayname = menudisplayname;
    }

    public static void assignMenureq(ModelCommonMenu modelCommonMenu, int menureq) {
        modelCommonMenu.menureq = menureq;
    }

    public static void setMenuicon(ModelCommonMenu modelCommonMenu, int mMenuicon) {
        modelCommonMenu.mMenuicon = mMenuicon;
    }

    public static void setMenuname(ModelCommonMenu modelCommonMenu, String mMenuname) {
        modelCommonMenu.mMenuname = mMenuname;
    }

    public static void setMenusize(ModelCommonMenu modelCommonMenu, int mMenusize) {
        modelCommonMenu.mMenusize = mMenusize;
    }

    public static void setMenutextsize(ModelCommonMenu modelCommonMenu, int mMenutextsize) {
        modelCommonMenu.mMenutextsize = mMenutextsize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMenudisplayname() {
        return this.menudisplayname;
    }

    public int getMenuicon() {
        return this.mMenuicon;
    }

    public String getMenuname() {
        return this.mMenuname;
    }

    public int getMenureq() {
        return this.menureq;
    }

    public int getMenusize() {
        return this.mMenusize;
    }

    public int getMenutextsize() {
        return this.mMenutextsize;
    }

    // Returns the menubgimage field despite the extra m in the method name; setmMenubgimage is its
    // matching setter.
    public int getmMenubgimage() {
        return this.menubgimage;
    }

    public void setMenudisplayname(String menudisplayname) {
        this.menudisplayname = menudisplayname;
    }

    public void setMenureq(int menureq) {
        this.menureq = menureq;
    }

    public void setmMenubgimage(int menubgimage) {
        this.menubgimage = menubgimage;
    }


    public void writeToParcel(Parcel parcel, int i) {
    }
}
