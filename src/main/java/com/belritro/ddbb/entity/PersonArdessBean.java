/*
 * Holds one address as an id and its text, and passes through an Android Parcel, written and read
 * in the same field order.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One address of the user.
 */
public class PersonArdessBean implements Parcelable {
    /**
     * Server id of the address; the delete request sends it as a string.
     */
    private int id;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * No-argument constructor, so an empty bean can be built and then filled through the setters.
     */
    public PersonArdessBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: id first, then address.
        dest.writeInt(this.id);
        dest.writeString(this.address);
    }

    protected PersonArdessBean(Parcel in) {
        this.id = in.readInt();
        this.address = in.readString();
    }

    public static final Creator<PersonArdessBean> CREATOR = new Creator<PersonArdessBean>() {
        @Override
        public PersonArdessBean createFromParcel(Parcel source) {
            return new PersonArdessBean(source);
        }

        @Override
        public PersonArdessBean[] newArray(int size) {
            return new PersonArdessBean[size];
        }
    };
}
