package com.obderen.bean.recharge;

import android.os.Parcel;

import com.obderen.bean.product.ProductInfo;

/**
 * One line of a past sale (a product of a sale record). It extends ProductInfo so that a reprint
 * or a return can put it into Bill's product map; sv_p_name stays null there, which is how the
 * printers tell it from a cart product and read product_name / product_unitprice instead.
 */
public class SaleProductInfo extends ProductInfo {
    public String product_name;
    public float product_unitprice;
    public int product_num;
    public float product_total;
    public float product_discount;
    /** 2 = the line has been returned in full, 1 = part of it. */
    public int order_stutia;
    /** How many of product_num have been returned. */
    public int return_num;

    public SaleProductInfo() {
    }

    protected SaleProductInfo(Parcel in) {
        super(in);
        product_name = in.readString();
        product_unitprice = in.readFloat();
        product_num = in.readInt();
        product_total = in.readFloat();
        product_discount = in.readFloat();
        order_stutia = in.readInt();
        return_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(product_name);
        dest.writeFloat(product_unitprice);
        dest.writeInt(product_num);
        dest.writeFloat(product_total);
        dest.writeFloat(product_discount);
        dest.writeInt(order_stutia);
        dest.writeInt(return_num);
    }

    public static final Creator<SaleProductInfo> CREATOR = new Creator<SaleProductInfo>() {
        @Override
        public SaleProductInfo createFromParcel(Parcel in) {
            return new SaleProductInfo(in);
        }

        @Override
        public SaleProductInfo[] newArray(int size) {
            return new SaleProductInfo[size];
        }
    };
}
