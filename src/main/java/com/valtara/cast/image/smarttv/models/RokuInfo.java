/*
 * Plain mutable holder for three Roku strings (model, model name, location) that are read and
 * written through getters and setters; all three start as null.
 */
package com.valtara.cast.image.smarttv.models;

public class RokuInfo {


    String rokuModel;
    String rokuModelName;
    String rokuLocation;

    public RokuInfo() {
        this.rokuModel = rokuModel;
        this.rokuModelName = rokuModelName;
        this.rokuLocation = rokuLocation;
    }

    public String getRokuLocation() {
        return rokuLocation;
    }

    public String getRokuModel() {
        return rokuModel;
    }

    public String getRokuModelName() {
        return rokuModelName;
    }

    public void setRokuLocation(String rokuLocation) {
        this.rokuLocation = rokuLocation;
    }

    public void setRokuModel(String rokuModel) {
        this.rokuModel = rokuModel;
    }

    public void setRokuModelName(String rokuModelName) {
        this.rokuModelName = rokuModelName;
    }

}
