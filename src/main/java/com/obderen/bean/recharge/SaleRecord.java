/*
 * Carries one past sale from the server between Android components as a Parcelable, with its lines
 * as SaleProductInfo. The Parcel constructor reads the scalar fields in writeToParcel's order and
 * then the typed list of lines, which is written and read last.
 */
package com.obderen.bean.recharge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One past sale as the server keeps it: its ids, time, amount, payment, member, points, discount,
 * count of items and its lines.
 */
public class SaleRecord implements Parcelable {
    public String order_id;
    public String order_running_id;
    public String order_datetime;
    public float order_receivable;
    public String order_payment;
    public int order_integral;
    public String user_cardno;
    public String member_id;
    public String sv_mr_name;
    public float product_discount;
    public int numcount;
    /**
     * Starts as an empty list, so a record built with new can take lines at once. The Parcel
     * constructor replaces it with the list read from the parcel.
     */
    public List<SaleProductInfo> prlist = new ArrayList<>();

    public SaleRecord() {
    }

    protected SaleRecord(Parcel in) {
        order_id = in.readString();
        order_running_id = in.readString();
        order_datetime = in.readString();
        order_receivable = in.readFloat();
        order_payment = in.readString();
        order_integral = in.readInt();
        user_cardno = in.readString();
        member_id = in.readString();
        sv_mr_name = in.readString();
        product_discount = in.readFloat();
        numcount = in.readInt();
        // Each line is rebuilt through SaleProductInfo.CREATOR. That constructor reads the
        // ProductInfo fields first (super(in)) and then its own, matching the order its
        // writeToParcel writes them.
        prlist = in.createTypedArrayList(SaleProductInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(order_running_id);
        dest.writeString(order_datetime);
        dest.writeFloat(order_receivable);
        dest.writeString(order_payment);
        dest.writeInt(order_integral);
        dest.writeString(user_cardno);
        dest.writeString(member_id);
        dest.writeString(sv_mr_name);
        dest.writeFloat(product_discount);
        dest.writeInt(numcount);
        // writeTypedList writes the size and then calls each line's writeToParcel, which
        // createTypedArrayList in the constructor reverses.
        dest.writeTypedList(prlist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SaleRecord> CREATOR = new Creator<SaleRecord>() {
        @Override
        public SaleRecord createFromParcel(Parcel in) {
            return new SaleRecord(in);
        }

        @Override
        public SaleRecord[] newArray(int size) {
            return new SaleRecord[size];
        }
    };
}
