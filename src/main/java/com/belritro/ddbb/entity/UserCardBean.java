/*
 * Holds one card record for a user: a front and an opposite image string, an int status, a bank
 * id, a bank number and name, and an owner string. It moves between Android components through a
 * Parcel. writeToParcel and the Parcel constructor must handle the same seven values in the same
 * order, and CREATOR is the entry point the framework uses to rebuild an instance. The class does
 * no validation, so any field may be null or zero.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCardBean implements Parcelable
{
    private String front_image;
    private String opposite_image;
    private int    status;
    private int bank_id;
    private String bank_number;
    private String bank_name;

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    /**
     * owner is declared after its accessors but is still part of the parcel, where it is written
     * and read last.
     */
    private String owner;

    public int getBank_id()
    {
        return bank_id;
    }

    public void setBank_id(int bank_id)
    {
        this.bank_id = bank_id;
    }

    public String getBank_number()
    {
        return bank_number;
    }

    public void setBank_number(String bank_number)
    {
        this.bank_number = bank_number;
    }

    public String getBank_name()
    {
        return bank_name;
    }

    public void setBank_name(String bank_name)
    {
        this.bank_name = bank_name;
    }

    public String getFront_image()
    {
        return front_image;
    }

    public void setFront_image(String front_image)
    {
        this.front_image = front_image;
    }

    public String getOpposite_image()
    {
        return opposite_image;
    }

    public void setOpposite_image(String opposite_image)
    {
        this.opposite_image = opposite_image;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public UserCardBean()
    {

    }

    /**
     * Only the two images and status appear here, so bank_id, bank_number, bank_name and owner are
     * missing from log output.
     */
    @Override
    public String toString()
    {
        return "UserCardBean{" +
                "front_image='" + front_image + '\'' +
                ", opposite_image='" + opposite_image + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order is fixed: three leading values (two strings, then status), then bank_id,
     * bank_number, bank_name and owner. Any new field must go at the same position here and in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.front_image);
        dest.writeString(this.opposite_image);
        dest.writeInt(this.status);
        dest.writeInt(this.bank_id);
        dest.writeString(this.bank_number);
        dest.writeString(this.bank_name);
        dest.writeString(this.owner);
    }

    /**
     * Parcel values carry no field names, so this read order must mirror writeToParcel exactly;
     * reading bank_id before status would swap the two ints, and one extra read would shift every
     * later value.
     */
    protected UserCardBean(Parcel in)
    {
        this.front_image = in.readString();
        this.opposite_image = in.readString();
        this.status = in.readInt();
        this.bank_id = in.readInt();
        this.bank_number = in.readString();
        this.bank_name = in.readString();
        this.owner = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the bean, and UserInfoBean's
     * readParcelable reaches it through the class loader. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<UserCardBean> CREATOR = new Parcelable.Creator<UserCardBean>()
    {
        @Override
        public UserCardBean createFromParcel(Parcel source)
        {
            return new UserCardBean(source);
        }

        @Override
        public UserCardBean[] newArray(int size)
        {
            return new UserCardBean[size];
        }
    };
}
