/*
 * Wraps a list of UserIssueBean so that a whole order list can be passed as one Parcelable. The
 * parcel contains only that typed list, which is written and rebuilt through UserIssueBean's own
 * parcelling.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserOrderBean implements Parcelable
{
    private ArrayList<UserIssueBean> list;

    public ArrayList<UserIssueBean> getList()
    {
        return list;
    }

    public void setList(ArrayList<UserIssueBean> list)
    {
        this.list = list;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This writes the element count and then each UserIssueBean's writeToParcel output. A null
     * list is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(this.list);
    }

    public UserOrderBean()
    {
    }

    /**
     * Each element is rebuilt with UserIssueBean.CREATOR. A count of -1 restores a null list
     * rather than an empty one.
     */
    protected UserOrderBean(Parcel in)
    {
        this.list = in.createTypedArrayList(UserIssueBean.CREATOR);
    }

    public static final Parcelable.Creator<UserOrderBean> CREATOR = new Parcelable.Creator<UserOrderBean>()
    {
        @Override
        public UserOrderBean createFromParcel(Parcel source)
        {
            return new UserOrderBean(source);
        }

        @Override
        public UserOrderBean[] newArray(int size)
        {
            return new UserOrderBean[size];
        }
    };

    /**
     * Each element's toString is used, so every entry shows only the fields UserIssueBean prints.
     */
    @Override
    public String toString()
    {
        return "UserOrderBean{" +
                "list=" + list +
                '}';
    }
}
