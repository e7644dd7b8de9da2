/*
 * A mutable pair of a language name and a sort name, with getters, setters and a text form.
 */
package com.valtara.cast.image.smarttv.models;

import app.support.EnumNames;

public class LangModel {
    public String name;
    public String sortName;

    public String toString() {
        // For name "English" and sortName "en" the prefix built here is LangModel{name='English',
        // sortName=' and EnumNames.appendTwo adds the sortName and "'}".
        StringBuilder builder = new StringBuilder("LangModel{name='");
        builder.append(this.name);
        builder.append('\'');
        builder.append(", sortName='");
        return EnumNames.appendTwo(builder, this.sortName, "'}");
    }

    /**
     * Both values are stored as given; null is accepted and printed as "null" by toString.
     */
    public LangModel(String name, String sortName) {
        this.name = name;
        this.sortName = sortName;
    }

    public String getName() {
        return this.name;
    }

    public String getSortName() {
        return this.sortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
