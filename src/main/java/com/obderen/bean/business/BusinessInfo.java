/*
 * Moves the shop's details between Android components as a Parcelable. PrintUtil prints sv_us_name
 * at the top of receipts (or 欢迎光临 when it is empty), sv_us_phone and sv_us_address at the foot,
 * and sv_us_shortname on take-out tickets.
 */
package com.obderen.bean.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The shop's own details: name, short name (printed on tickets), address, shop telephone,
 * shopkeeper, e-mail and the account's mobile.
 */
public class BusinessInfo implements Parcelable {
    public String user_id;
    public String sv_us_name;
    public String sv_us_shortname;
    public String sv_us_address;
    public String sv_us_phone;
    public String sv_us_shopkeeper;
    public String sv_us_email;
    public String sv_ul_mobile;

    public BusinessInfo() {
    }

    /**
     * Reads in writeToParcel's order. All eight fields are strings, so a swapped pair would not
     * throw; the two values would just change places.
     */
    protected BusinessInfo(Parcel in) {
        user_id = in.readString();
        sv_us_name = in.readString();
        sv_us_shortname = in.readString();
        sv_us_address = in.readString();
        sv_us_phone = in.readString();
        sv_us_shopkeeper = in.readString();
        sv_us_email = in.readString();
        sv_ul_mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(sv_us_name);
        dest.writeString(sv_us_shortname);
        dest.writeString(sv_us_address);
        dest.writeString(sv_us_phone);
        dest.writeString(sv_us_shopkeeper);
        dest.writeString(sv_us_email);
        dest.writeString(sv_ul_mobile);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<BusinessInfo> CREATOR = new Creator<BusinessInfo>() {
        @Override
        public BusinessInfo createFromParcel(Parcel in) {
            return new BusinessInfo(in);
        }

        @Override
        public BusinessInfo[] newArray(int size) {
            return new BusinessInfo[size];
        }
    };
}
