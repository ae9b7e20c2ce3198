/*
 * Bundles a user's session data: an access token, a uid, a detail bean, a UserCardBean, a list of
 * WorkNameBean and an address bean. Parcelling it parcels the nested beans too. writeParcelable
 * records each nested object's class so that readParcelable can find the matching CREATOR through
 * the class loader passed in. The typed list relies on WorkNameBean.CREATOR. Write order and read
 * order must match one to one.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfoBean implements Parcelable
{
    private String            access_token;
    private PersonDetailBean  detail;
    private UserCardBean      userCard;
    private ArrayList<WorkNameBean> work;
    private PersonArdessBean  address;

    public String getAccess_token()
    {
        return access_token;
    }

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    public PersonDetailBean getDetail()
    {
        return detail;
    }

    public void setDetail(PersonDetailBean detail)
    {
        this.detail = detail;
    }

    public UserCardBean getUserCard()
    {
        return userCard;
    }

    public void setUserCard(UserCardBean userCard)
    {
        this.userCard = userCard;
    }

    public ArrayList<WorkNameBean> getWork()
    {
        return work;
    }

    public void setWork(ArrayList<WorkNameBean> work)
    {
        this.work = work;
    }

    public PersonArdessBean getAddress()
    {
        return address;
    }

    public void setAddress(PersonArdessBean address)
    {
        this.address = address;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    /**
     * uid is declared after its accessors, but in the parcel it sits between userCard and the work
     * list, not at the end.
     */
    private int uid;

    public UserInfoBean()
    {

    }

    /**
     * uid is left out of this text, so two beans for different users can print the same if their
     * other fields match.
     */
    @Override
    public String toString()
    {
        return "UserInfoBean{" +
                "access_token='" + access_token + '\'' +
                ", detail=" + detail +
                ", userCard=" + userCard +
                ", work=" + work +
                ", address=" + address +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * writeParcelable tags each nested bean with its class name, or with a null marker, so null
     * detail, userCard or address values survive the round trip. Flag 0 is passed to the nested
     * beans instead of the incoming flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.access_token);
        dest.writeParcelable(this.detail, 0);
        dest.writeParcelable(this.userCard, 0);
        dest.writeInt(this.uid);
        // writeTypedList writes the element count and then each element's own writeToParcel
        // output. A null list is written as -1 and comes back as null.
        dest.writeTypedList(this.work);
        dest.writeParcelable(this.address, 0);
    }

    /**
     * Reads follow the write order: string, three nested or int values, the list, and then
     * address. Each nested read uses that class's loader so its CREATOR can be resolved.
     */
    protected UserInfoBean(Parcel in)
    {
        this.access_token = in.readString();
        this.detail = in.readParcelable(PersonDetailBean.class.getClassLoader());
        this.userCard = in.readParcelable(UserCardBean.class.getClassLoader());
        this.uid = in.readInt();
        this.work = in.createTypedArrayList(WorkNameBean.CREATOR);
        this.address = in.readParcelable(PersonArdessBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild the bean from a Parcel. newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>()
    {
        @Override
        public UserInfoBean createFromParcel(Parcel source)
        {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size)
        {
            return new UserInfoBean[size];
        }
    };
}
