/*
 * Carries a second-level product category between Android components as a Parcelable, linked to
 * its parent through sv_psc_parentid.
 */
package com.obderen.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second-level product category (二级分类) under the first category sv_psc_parentid.
 */
public class Subcategory implements Parcelable {

    public int productsubcategory_id;
    public String sv_psc_name;
    public int sv_psc_parentid;

    public Subcategory() {
    }

    /**
     * Must read in the order writeToParcel writes: int id, string name, int parent id. Swapping
     * the two ints would silently exchange the id and the parent.
     */
    protected Subcategory(Parcel in) {
        productsubcategory_id = in.readInt();
        sv_psc_name = in.readString();
        sv_psc_parentid = in.readInt();
    }

    public static final Creator<Subcategory> CREATOR = new Creator<Subcategory>() {
        @Override
        public Subcategory createFromParcel(Parcel in) {
            return new Subcategory(in);
        }

        @Override
        public Subcategory[] newArray(int size) {
            return new Subcategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productsubcategory_id);
        dest.writeString(sv_psc_name);
        dest.writeInt(sv_psc_parentid);
    }
}
