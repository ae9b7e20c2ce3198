/*
 * Represents one service order as seen by either party: an id, order number, image URLs list,
 * description, price, publish and service times, address, contact name and phone, the assigned
 * UserServer, a status, a confirm status and which role the current user holds. The STATUS_* and
 * CURRENTSTATUS_* constants name the int values expected in status and currentIdStatus. The bean
 * is parcelled field by field, and its CREATOR is also what UserOrderBean uses to rebuild whole
 * lists of these.
 */
package com.belritro.ddbb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserIssueBean implements Parcelable
{
    /**
     * The status codes run from 0 to 6 along an order's lifecycle and are compared against status.
     * Nothing in this class checks that a stored status falls in that range.
     */
    public static final int STATUS_WAIT_ROB=0;
    public static final int STATUS_WAIT_CONFIRM=1;
    public static final int STATUS_WAIT_SERVICE=2;
    public static final int STATUS_WAIT_PAY=3;
    public static final int STATUS_WAIT_COMMENT=4;
    public static final int STATUS_COMPLETE=5;
    public static final int STATUS_CANCEL=6;
    private int id;
    private String order_num;
    /**
     * The image list may be null. writeStringList then writes -1, and createStringArrayList
     * returns null, so readers must null-check it.
     */
    private ArrayList<String> image;

    private String desc;
    /**
     * Price and both times are kept as raw strings and are never parsed here, so their format is
     * whatever the setter received.
     */
    private String server_price;
    private String publish_time;
    private String address;
    private String server_time;
    private String username;
    private String phone;
    private UserServer server_user;
    /**
     * No constants are defined here for confirm_status; it is carried as an opaque int.
     */
    private int  confirm_status;
    /**
     * This holds CURRENTSTATUS_CLIENT (0) or CURRENTSTATUS_WORKER (1). Because an int defaults to
     * 0, a bean built without calling the setter reads as the client side.
     */
    private int currentIdStatus;
    public static final int CURRENTSTATUS_CLIENT=0;
    public static final int CURRENTSTATUS_WORKER=1;

    public int getCurrentIdStatus()
    {
        return currentIdStatus;
    }

    public ArrayList<String> getImage()
    {
        return image;
    }

    public void setImage(ArrayList<String> image)
    {
        this.image = image;
    }

    public void setCurrentIdStatus(int currentIdStatus)
    {
        this.currentIdStatus = currentIdStatus;
    }

    public UserServer getServer_user()
    {
        return server_user;
    }

    public void setServer_user(UserServer server_user)
    {
        this.server_user = server_user;
    }



    public int getConfirm_status()
    {
        return confirm_status;
    }

    public void setConfirm_status(int confirm_status)
    {
        this.confirm_status = confirm_status;
    }





    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getOrder_num()
    {
        return order_num;
    }

    public void setOrder_num(String order_num)
    {
        this.order_num = order_num;
    }



    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getServer_price()
    {
        return server_price;
    }

    public void setServer_price(String server_price)
    {
        this.server_price = server_price;
    }

    public String getPublish_time()
    {
        return publish_time;
    }

    public void setPublish_time(String publish_time)
    {
        this.publish_time = publish_time;
    }

    public String getServer_time()
    {
        return server_time;
    }

    public void setServer_time(String server_time)
    {
        this.server_time = server_time;
    }



    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * status is declared late but goes into the parcel right after address, between the string
     * fields.
     */
    private int status;

    public UserIssueBean()
    {

    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Only id, order number, description, price, publish time and status are printed. Images,
     * address, server time, contact, server_user, confirm_status and currentIdStatus do not show
     * up in logs.
     */
    @Override
    public String toString()
    {
        return "UserIssueBean{" +
                "id=" + id +
                ", order_num='" + order_num + '\'' +
                ", desc='" + desc + '\'' +
                ", server_price='" + server_price + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", status='" + status + '\'' +
                '}';
    }



    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fourteen values are written in this exact order. The Parcel constructor depends on it, so a
     * new field must be inserted at the same spot in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.order_num);
        dest.writeStringList(this.image);
        dest.writeString(this.desc);
        dest.writeString(this.server_price);
        dest.writeString(this.publish_time);
        dest.writeString(this.address);
        dest.writeInt(this.status);
        dest.writeString(this.server_time);
        dest.writeString(this.username);
        dest.writeString(this.phone);
        // The nested UserServer is written with its class name so that null or non-null both
        // round-trip. Flag 0 is used rather than the incoming flags.
        dest.writeParcelable(this.server_user, 0);
        dest.writeInt(this.confirm_status);
        dest.writeInt(this.currentIdStatus);
    }

    /**
     * This mirrors writeToParcel value for value. The UserServer class loader lets readParcelable
     * locate UserServer.CREATOR.
     */
    protected UserIssueBean(Parcel in)
    {
        this.id = in.readInt();
        this.order_num = in.readString();
        this.image = in.createStringArrayList();
        this.desc = in.readString();
        this.server_price = in.readString();
        this.publish_time = in.readString();
        this.address = in.readString();
        this.status = in.readInt();
        this.server_time = in.readString();
        this.username = in.readString();
        this.phone = in.readString();
        this.server_user = in.readParcelable(UserServer.class.getClassLoader());
        this.confirm_status = in.readInt();
        this.currentIdStatus = in.readInt();
    }

    /**
     * UserOrderBean's createTypedArrayList calls this once per list element, so it must be able to
     * rebuild every UserIssueBean field.
     */
    public static final Parcelable.Creator<UserIssueBean> CREATOR = new Parcelable.Creator<UserIssueBean>()
    {
        @Override
        public UserIssueBean createFromParcel(Parcel source)
        {
            return new UserIssueBean(source);
        }

        @Override
        public UserIssueBean[] newArray(int size)
        {
            return new UserIssueBean[size];
        }
    };
}
