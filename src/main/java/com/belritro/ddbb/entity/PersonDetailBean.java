/*
 * Holds the user's name, phone and picture, and passes through an Android Parcel; all three fields
 * are written and read as strings in one fixed order.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's name, phone and picture.
 */
public class PersonDetailBean implements Parcelable {
    private String username;
    private String phone;
    /**
     * The picture is kept as a plain string; nothing here checks what form it takes.
     */
    private String picture;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Empty constructor, so the bean can be created first and filled through the setters.
     */
    public PersonDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order username, phone, picture must match the Parcel constructor below; a swap would
        // put values into the wrong fields without any error.
        dest.writeString(this.username);
        dest.writeString(this.phone);
        dest.writeString(this.picture);
    }

    protected PersonDetailBean(Parcel in) {
        // Reads in the order writeToParcel wrote, because a Parcel carries no field names.
        this.username = in.readString();
        this.phone = in.readString();
        this.picture = in.readString();
    }

    public static final Creator<PersonDetailBean> CREATOR = new Creator<PersonDetailBean>() {
        @Override
        public PersonDetailBean createFromParcel(Parcel source) {
            return new PersonDetailBean(source);
        }

        @Override
        public PersonDetailBean[] newArray(int size) {
            return new PersonDetailBean[size];
        }
    };
}
