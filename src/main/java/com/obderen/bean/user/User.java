package com.obderen.bean.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * Member record. A new field must be added to both parcel methods in the same position. merge
 * copies fields by reflection, so a new field joins it automatically.
 */
public class User implements Parcelable{
    public String member_id;
    public String sv_mr_cardno; //会员卡号
    public String sv_mr_mobile; //手机号|会员卡号
    public String sv_mr_pwd;
    public String sv_mr_name; //姓名
    public String sv_mr_email; //邮箱
    public String sv_mr_wechat; //微信 wechat
    public String sv_mr_qq;
    public String sv_mr_favorite;
    public String sv_mr_nick; //昵称 nick name
    public String sv_mr_address; //地址
    public String sv_mr_creator;
    public String memberlevel_id; //用户级别
    public String sv_mr_remark; //备注
    public int membergroup_id;
    public String sv_mr_birthday;
    public String sv_mr_anniversary;
    public String sv_mr_extension;
    public String sv_mr_adddate;
    public String user_id;
    public String sv_mr_deadline;
    public String sv_mr_headimg;
    public boolean sv_mr_islocklevel;
    public String sv_ml_name;
    public String sv_ml_commondiscount;
    public String membertag;
    public int sv_mw_sumpoint; //累计积分
    public int sv_mw_availablepoint; //可用积分
    public float sv_mw_sumamount; //累计金额
    public float sv_mw_availableamount; //可用金额
    public String sv_mw_lastcostdate; //上次消费日期

    /**
     * Reads must follow writeToParcel's order and types exactly; one mismatch shifts every later
     * field.
     */
    protected User(Parcel in) {
        member_id = in.readString();
        sv_mr_cardno = in.readString();
        sv_mr_mobile = in.readString();
        sv_mr_pwd = in.readString();
        sv_mr_name = in.readString();
        sv_mr_email = in.readString();
        sv_mr_wechat = in.readString();
        sv_mr_qq = in.readString();
        sv_mr_favorite = in.readString();
        sv_mr_nick = in.readString();
        sv_mr_address = in.readString();
        sv_mr_creator = in.readString();
        memberlevel_id = in.readString();
        sv_mr_remark = in.readString();
        membergroup_id = in.readInt();
        sv_mr_birthday = in.readString();
        sv_mr_anniversary = in.readString();
        sv_mr_extension = in.readString();
        sv_mr_adddate = in.readString();
        user_id = in.readString();
        sv_mr_deadline = in.readString();
        sv_mr_headimg = in.readString();
        sv_mr_islocklevel = in.readByte() != 0;
        sv_ml_name = in.readString();
        sv_ml_commondiscount = in.readString();
        membertag = in.readString();
        sv_mw_sumpoint = in.readInt();
        sv_mw_availablepoint = in.readInt();
        sv_mw_sumamount = in.readFloat();
        sv_mw_availableamount = in.readFloat();
        sv_mw_lastcostdate = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * No-arg constructor used by newUser; fields start as null, 0 or false.
     */
    public User() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(member_id);
        parcel.writeString(sv_mr_cardno);
        parcel.writeString(sv_mr_mobile);
        parcel.writeString(sv_mr_pwd);
        parcel.writeString(sv_mr_name);
        parcel.writeString(sv_mr_email);
        parcel.writeString(sv_mr_wechat);
        parcel.writeString(sv_mr_qq);
        parcel.writeString(sv_mr_favorite);
        parcel.writeString(sv_mr_nick);
        parcel.writeString(sv_mr_address);
        parcel.writeString(sv_mr_creator);
        parcel.writeString(memberlevel_id);
        parcel.writeString(sv_mr_remark);
        parcel.writeInt(membergroup_id);
        parcel.writeString(sv_mr_birthday);
        parcel.writeString(sv_mr_anniversary);
        parcel.writeString(sv_mr_extension);
        parcel.writeString(sv_mr_adddate);
        parcel.writeString(user_id);
        parcel.writeString(sv_mr_deadline);
        parcel.writeString(sv_mr_headimg);
        parcel.writeByte((byte) (sv_mr_islocklevel ? 1 : 0));
        parcel.writeString(sv_ml_name);
        parcel.writeString(sv_ml_commondiscount);
        parcel.writeString(membertag);
        parcel.writeInt(sv_mw_sumpoint);
        parcel.writeInt(sv_mw_availablepoint);
        parcel.writeFloat(sv_mw_sumamount);
        parcel.writeFloat(sv_mw_availableamount);
        parcel.writeString(sv_mw_lastcostdate);
    }

    @Override
    public String toString() {
        // 200 is only the initial capacity and the builder grows as needed. A null field prints as
        // "null".
        StringBuilder builder = new StringBuilder(200);
        builder.append("card number = ").append(sv_mr_cardno);
        builder.append("\nname =").append(sv_mr_name);
        builder.append("\nmobile = ").append(sv_mr_mobile);
        builder.append("\ngrade = ").append(memberlevel_id);
        builder.append("\nbirthday = ").append(sv_mr_birthday);
        return builder.toString();
    }

    /**
     * True only when card number, name, mobile and birthday are all non-null. Empty strings still
     * pass, and memberlevel_id is not checked.
     */
    public boolean isCanBePost() {
        return ! (this.sv_mr_cardno == null
                || this.sv_mr_name == null
                || this.sv_mr_mobile == null
                || this.sv_mr_birthday == null);
    }

    /**
     * build a new user
     * 实例化一个新的用户信息，并且不允许传空值
     *
     * @param cardNo   卡号-@NonNull
     * @param name     姓名-@NonNull
     * @param mobile   手机号-@NonNull
     * @param level    等级-@NonNull
     * @param birthday 生日-@NonNull
     * @param nickName 昵称-@Nullable
     * @param qqNumber qq号-@Nullable
     * @param wechat   微信-@Nullable
     * @param email    邮箱-@Nullable
     * @param address  地址-@Nullable
     * @param remark   备注-@Nullable
     * @return 新的用户信息
     */
    @NonNull
    public static final User newUser(@NonNull String cardNo, @NonNull String name, @NonNull String mobile, @NonNull String level, @NonNull String birthday, @Nullable String nickName, @Nullable String qqNumber, @Nullable String wechat, @Nullable String email, @Nullable String address, @Nullable String remark) {
        // Nullable arguments are stored as given, so a null stays null and merge later leaves the
        // target's value in place.
        User user = new User();
        user.sv_mr_cardno = cardNo;
        user.sv_mr_name = name;
        user.sv_mr_mobile = mobile;
        user.memberlevel_id = level;
        user.sv_mr_birthday = birthday;
        user.sv_mr_nick = nickName;
        user.sv_mr_qq = qqNumber;
        user.sv_mr_wechat = wechat;
        user.sv_mr_email = email;
        user.sv_mr_address = address;
        user.sv_mr_remark = remark;
        return user;
    }

    /**
     * 实例化一个新的用户信息，并且不允许传空值
     *
     * @param cardNo   卡号-@NonNull
     * @param name     姓名-@NonNull
     * @param mobile   手机号-@NonNull
     * @param level    等级-@NonNull
     * @param birthday 生日-@NonNull
     * @return 新的用户信息
     */
    @NonNull
    public static final User newUser(@NonNull String cardNo, @NonNull String name, @NonNull String mobile, @NonNull String level, @NonNull String birthday) {
        // Members not set here stay null. The result passes isCanBePost only when the four checked
        // arguments are non-null.
        User user = new User();
        user.sv_mr_cardno = cardNo;
        user.sv_mr_name = name;
        user.sv_mr_mobile = mobile;
        user.memberlevel_id = level;
        user.sv_mr_birthday = birthday;
        return user;
    }

    /**
     * merge two user entities
     * 合并对应的两个对象的属性，保留新对象中支持的属性同时保留旧对象的信息（如需删除信息，则传值字段为空字符串或‘null’）
     *
     * @param user 需要合并的用户信息
     */
    public void merge(User user) {

        // getDeclaredFields lists only User's own fields, including static ones such as CREATOR,
        // which read the same on blank and so are skipped.
        Field[] fields = User.class.getDeclaredFields();
        User blank = new User();

        for (Field field : fields) {
            try {
                // A non-null value overwrites, so an empty string clears text. Primitive fields
                // box to non-null values, so they are copied only when they differ from a new
                // User's 0 or false. A null user throws NullPointerException here, which the
                // catch does not handle.
                if (field.get(user) != null && !field.get(user).equals(field.get(blank))) field.set(this, field.get(user));
            } catch (IllegalAccessException ex) {
                // skip fields that cannot be written
            }
        }

    }
}
