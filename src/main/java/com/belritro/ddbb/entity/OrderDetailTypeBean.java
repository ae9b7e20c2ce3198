/*
 * Carries the work-type and address lists that AppApi.getWorktype returns, and as a Parcelable it
 * can travel in a Bundle or Intent. writeToParcel writes work_type and then address. The Parcel
 * constructor reads them back in that same order, building each element with its type's CREATOR.
 * Changing one order without the other would mix the two lists up.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDetailTypeBean implements Parcelable {

    private ArrayList<WorkNameBean> work_type;
    private ArrayList<PersonArdessBean> address;

    public ArrayList<WorkNameBean> getWork_type() {
        return work_type;
    }

    public void setWork_type(ArrayList<WorkNameBean> work_type) {
        this.work_type = work_type;
    }

    public ArrayList<PersonArdessBean> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<PersonArdessBean> address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list, and createTypedArrayList then returns null again, so
        // an unset list comes back as null rather than empty.
        dest.writeTypedList(this.work_type);
        dest.writeTypedList(this.address);
    }

    public OrderDetailTypeBean() {
    }

    protected OrderDetailTypeBean(Parcel in) {
        this.work_type = in.createTypedArrayList(WorkNameBean.CREATOR);
        this.address = in.createTypedArrayList(PersonArdessBean.CREATOR);
    }

    public static final Creator<OrderDetailTypeBean> CREATOR = new Creator<OrderDetailTypeBean>() {
        @Override
        public OrderDetailTypeBean createFromParcel(Parcel source) {
            return new OrderDetailTypeBean(source);
        }

        @Override
        public OrderDetailTypeBean[] newArray(int size) {
            return new OrderDetailTypeBean[size];
        }
    };

    @Override
    public String toString() {
        return "OrderDetailTypeBean{" +
                "work_type=" + work_type +
                ", address=" + address +
                '}';
    }
}
