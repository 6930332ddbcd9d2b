/*
 * Carries the server's newest-version offer between Android components as a Parcelable. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them: int, three
 * strings, then a value.
 */
package com.obderen.bean.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest version of the app that the server offers, where to download it, what it changes,
 * and whether the update is a must.
 */
public class AppVersion implements Parcelable {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String remark;
    public Boolean isMust;

    public AppVersion() {
    }

    protected AppVersion(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        remark = in.readString();
        // isMust is a boxed Boolean, so readValue/writeValue are used; they carry a null through,
        // which a primitive boolean could not hold.
        isMust = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeString(remark);
        dest.writeValue(isMust);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
