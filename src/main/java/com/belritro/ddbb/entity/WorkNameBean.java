/*
 * Holds one work type's id and name and carries it between Android components as a Parcelable.
 * writeToParcel writes id and then work_name, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One work type.
 */
public class WorkNameBean implements Parcelable {
    private String id;
    private String work_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public WorkNameBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.work_name);
    }

    protected WorkNameBean(Parcel in) {
        this.id = in.readString();
        this.work_name = in.readString();
    }

    /**
     * Android looks up this field to rebuild instances from a Parcel; newArray gives typed arrays
     * of the requested size.
     */
    public static final Creator<WorkNameBean> CREATOR = new Creator<WorkNameBean>() {
        @Override
        public WorkNameBean createFromParcel(Parcel source) {
            return new WorkNameBean(source);
        }

        @Override
        public WorkNameBean[] newArray(int size) {
            return new WorkNameBean[size];
        }
    };
}
