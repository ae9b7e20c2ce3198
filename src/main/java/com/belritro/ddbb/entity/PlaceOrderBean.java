/*
 * Holds the data for a new order: work id, service time, price, address id, the chosen images and
 * a description. It survives Parcel round trips as a Parcelable. The fields line up with
 * AppApi.postOrder's parameters, but the types differ: time is a Long and price a Double here,
 * where postOrder takes strings. Images are ImageItem objects, where postOrder takes UpLoadBean
 * results, so they must be converted first.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.belritro.corelibrary.entity.ImageItem;

import java.util.ArrayList;

public class PlaceOrderBean implements Parcelable {

    private int work_id;
    /**
     * Boxed so the time can be null until set; writeValue and readValue carry that null across a
     * Parcel, which a plain long could not.
     */
    private Long server_time;
    /**
     * Boxed for the same reason as server_time, so an unset price stays null.
     */
    private Double server_price;
    private int server_address;
    private ArrayList<ImageItem> order_image;
    private String desc;

    public int getWork_id() {
        return work_id;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public Long getServer_time() {
        return server_time;
    }

    public void setServer_time(Long server_time) {
        this.server_time = server_time;
    }

    public Double getServer_price() {
        return server_price;
    }

    public void setServer_price(Double server_price) {
        this.server_price = server_price;
    }

    public int getServer_address() {
        return server_address;
    }

    public void setServer_address(int server_address) {
        this.server_address = server_address;
    }

    public ArrayList<ImageItem> getOrder_image() {
        return order_image;
    }

    public void setOrder_image(ArrayList<ImageItem> order_image) {
        this.order_image = order_image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.work_id);
        // writeValue tags each value with its type, so the casts in the Parcel constructor get
        // back a Long and a Double, or null.
        dest.writeValue(this.server_time);
        dest.writeValue(this.server_price);
        dest.writeInt(this.server_address);
        dest.writeTypedList(this.order_image);
        dest.writeString(this.desc);
    }

    public PlaceOrderBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Ints and strings carry no tags, so an
     * inserted or moved write shifts every later value.
     */
    protected PlaceOrderBean(Parcel in) {
        this.work_id = in.readInt();
        this.server_time = (Long) in.readValue(Long.class.getClassLoader());
        this.server_price = (Double) in.readValue(Double.class.getClassLoader());
        this.server_address = in.readInt();
        this.order_image = in.createTypedArrayList(ImageItem.CREATOR);
        this.desc = in.readString();
    }

    public static final Creator<PlaceOrderBean> CREATOR = new Creator<PlaceOrderBean>() {
        @Override
        public PlaceOrderBean createFromParcel(Parcel source) {
            return new PlaceOrderBean(source);
        }

        @Override
        public PlaceOrderBean[] newArray(int size) {
            return new PlaceOrderBean[size];
        }
    };

    @Override
    public String toString() {
        return "PlaceOrderBean{" +
                "work_id=" + work_id +
                ", server_time=" + server_time +
                ", server_price=" + server_price +
                ", server_address=" + server_address +
                ", order_image=" + order_image +
                ", desc='" + desc + '\'' +
                '}';
    }
}
