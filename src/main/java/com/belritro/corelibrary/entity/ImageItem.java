/*
 * Carries one local image path through an Android Parcel, so a picked image can travel in an
 * Intent or Bundle; the path string is its whole state.
 */
package com.belritro.corelibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image, identified by its local file path.
 */
public class ImageItem implements Parcelable {

    private String imagePath;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this string, and the Parcel constructor reads it back the same
        // way, so any new field needs a matching write here and read there.
        dest.writeString(this.imagePath);
    }

    protected ImageItem(Parcel in) {
        this.imagePath = in.readString();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
