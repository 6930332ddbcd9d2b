/*
 * Holds a product category with its type and subcategory fields and a list of Subcategory entries,
 * and can be passed between Android components as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so a new field must go in the same place
 * in both. merge uses reflection to copy every non-null field of another instance onto this one.
 */
package com.obderen.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class FirstCategory implements Parcelable {

    public String user_id;
    public String sv_pc_name;
    public String sv_pt_name;
    public String sv_psc_name;
    public int productcategory_id;
    public int producttype_id;
    public int productsubcategory_id;
    public int sv_psc_parentid;

    public List<Subcategory> subcategory;

    protected FirstCategory(Parcel in) {
        productcategory_id = in.readInt();
        sv_pc_name = in.readString();
        producttype_id = in.readInt();
        user_id = in.readString();
        sv_pt_name = in.readString();
        productsubcategory_id = in.readInt();
        sv_psc_name = in.readString();
        sv_psc_parentid = in.readInt();
        // The field has no initializer, so it is still null here, and readTypedList needs an
        // existing list to fill.
        if (subcategory == null) {
            subcategory = new LinkedList<>();
        }
        in.readTypedList(subcategory, Subcategory.CREATOR);
    }

    public static final Creator<FirstCategory> CREATOR = new Creator<FirstCategory>() {
        @Override
        public FirstCategory createFromParcel(Parcel in) {
            return new FirstCategory(in);
        }

        @Override
        public FirstCategory[] newArray(int size) {
            return new FirstCategory[size];
        }
    };

    public FirstCategory() {
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productcategory_id);
        dest.writeString(sv_pc_name);
        dest.writeInt(producttype_id);
        dest.writeString(user_id);
        dest.writeString(sv_pt_name);
        dest.writeInt(productsubcategory_id);
        dest.writeString(sv_psc_name);
        dest.writeInt(sv_psc_parentid);
        // Written last to match the last read in the Parcel constructor; Subcategory.CREATOR
        // rebuilds each entry.
        dest.writeTypedList(subcategory);
    }

    // 用 another 中非空的字段覆盖当前对象的字段
    public void merge(FirstCategory another) {
        // The declared fields include the static final CREATOR; setting it raises
        // IllegalAccessException, which the catch skips.
        Field[] fields = FirstCategory.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // The int fields come back boxed and never null, so they are always overwritten;
                // only null strings or a null subcategory list keep this object's value.
                Object anotherField = field.get(another);
                if (anotherField != null) {

                    field.set(this, field.get(another));
                }
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
    }
}
