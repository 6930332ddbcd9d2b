/*
 * Holds a member's product record: remaining and total counts, validity, and member and product
 * details. It implements Parcelable, where writeToParcel writes all fifteen fields in a fixed
 * order and the Parcel constructor reads them in that same order, so any field change must edit
 * both methods.
 */
package com.obderen.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

public class MeterInfo implements Parcelable{
    public int userecord_id;
    public String member_id;
    public int product_id;
    public int sv_mcc_leftcount;
    public int sv_mcc_sumcount;
    public int package_id;
    public String sv_p_name;
    public String sv_mr_name;
    public String sv_mr_cardno;
    public String sv_mr_mobile;
    public String user_id;
    public String validity_date;
    public boolean getvalidity;
    public String sv_p_barcode;
    public int typemeter;

    /**
     * A plain getter and setter over typemeter; the field is also public, so both paths reach the
     * same value.
     */
    public int getTypemeter() {
        return typemeter;
    }

    public void setTypemeter(int typemeter) {
        this.typemeter = typemeter;
    }

    /**
     * This is the only constructor, so code outside this package or its subclasses obtains
     * instances through CREATOR. Its reads must follow writeToParcel's order and types, ending
     * with typemeter.
     */
    protected MeterInfo(Parcel in) {
        userecord_id = in.readInt();
        member_id = in.readString();
        product_id = in.readInt();
        sv_mcc_leftcount = in.readInt();
        sv_mcc_sumcount = in.readInt();
        package_id = in.readInt();
        sv_p_name = in.readString();
        sv_mr_name = in.readString();
        sv_mr_cardno = in.readString();
        sv_mr_mobile = in.readString();
        user_id = in.readString();
        validity_date = in.readString();
        // The boolean is carried as a byte, and any nonzero byte reads back as true.
        getvalidity = in.readByte() != 0;
        sv_p_barcode = in.readString();
        typemeter = in.readInt();
    }

    /**
     * Android finds CREATOR by name to unparcel single instances and arrays.
     */
    public static final Creator<MeterInfo> CREATOR = new Creator<MeterInfo>() {
        @Override
        public MeterInfo createFromParcel(Parcel in) {
            return new MeterInfo(in);
        }

        @Override
        public MeterInfo[] newArray(int size) {
            return new MeterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userecord_id);
        parcel.writeString(member_id);
        parcel.writeInt(product_id);
        parcel.writeInt(sv_mcc_leftcount);
        parcel.writeInt(sv_mcc_sumcount);
        parcel.writeInt(package_id);
        parcel.writeString(sv_p_name);
        parcel.writeString(sv_mr_name);
        parcel.writeString(sv_mr_cardno);
        parcel.writeString(sv_mr_mobile);
        parcel.writeString(user_id);
        parcel.writeString(validity_date);
        parcel.writeByte((byte) (getvalidity ? 1 : 0));
        parcel.writeString(sv_p_barcode);
        parcel.writeInt(typemeter);
    }
}
