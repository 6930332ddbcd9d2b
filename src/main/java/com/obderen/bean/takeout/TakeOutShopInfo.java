/*
 * Describes a bound takeout shop and implements Parcelable, which lets it be put into Intents or
 * Bundles. writeToParcel writes all fourteen fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field must therefore change
 * both methods together.
 */
package com.obderen.bean.takeout;

import android.os.Parcel;
import android.os.Parcelable;

public class TakeOutShopInfo implements Parcelable {
    public int sv_config_id;
    public String sv_config_appauth_token;
    public int sv_config_data_type;
    public String user_id;
    public String sv_creation_date;
    public int sv_created_by;
    public String sv_modification_date;
    public int sv_modified_by;
    public boolean sv_enabled;
    public boolean sv_is_active;
    public String sv_config_epoi_id;
    public String sv_meituan_shop_name;
    public String meituan_pos_id;
    public long eleme_shop_id;

    /**
     * Rebuilds an instance from a Parcel. Each read must match writeToParcel's order and type, or
     * every later field is read from the wrong bytes.
     */
    protected TakeOutShopInfo(Parcel in) {
        sv_config_id = in.readInt();
        sv_config_appauth_token = in.readString();
        sv_config_data_type = in.readInt();
        user_id = in.readString();
        sv_creation_date = in.readString();
        sv_created_by = in.readInt();
        sv_modification_date = in.readString();
        sv_modified_by = in.readInt();
        // A boolean travels as one byte, and any nonzero byte reads back as true, matching the 1
        // or 0 that was written.
        sv_enabled = in.readByte() != 0;
        sv_is_active = in.readByte() != 0;
        sv_config_epoi_id = in.readString();
        sv_meituan_shop_name = in.readString();
        meituan_pos_id = in.readString();
        eleme_shop_id = in.readLong();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel single instances and
     * typed arrays.
     */
    public static final Creator<TakeOutShopInfo> CREATOR = new Creator<TakeOutShopInfo>() {
        @Override
        public TakeOutShopInfo createFromParcel(Parcel in) {
            return new TakeOutShopInfo(in);
        }

        @Override
        public TakeOutShopInfo[] newArray(int size) {
            return new TakeOutShopInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(sv_config_id);
        parcel.writeString(sv_config_appauth_token);
        parcel.writeInt(sv_config_data_type);
        parcel.writeString(user_id);
        parcel.writeString(sv_creation_date);
        parcel.writeInt(sv_created_by);
        parcel.writeString(sv_modification_date);
        parcel.writeInt(sv_modified_by);
        parcel.writeByte((byte) (sv_enabled ? 1 : 0));
        parcel.writeByte((byte) (sv_is_active ? 1 : 0));
        parcel.writeString(sv_config_epoi_id);
        parcel.writeString(sv_meituan_shop_name);
        parcel.writeString(meituan_pos_id);
        parcel.writeLong(eleme_shop_id);
    }
}
