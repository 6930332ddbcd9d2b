/*
 * Holds one product and can be passed between Android components as a Parcelable. Many numeric
 * fields are boxed so that they can be missing. writeToParcel encodes most missing values as -1 or
 * false, and the Parcel constructor reads the same fields back in the same order.
 * parseDefaultProductLogo fills product_logo from the image JSON strings and uses
 * convertUrl2RelativeProductUrl to cut a path down to the part starting with /Up. newProduct
 * builds an instance that passes isCanBePost, and merge lays another instance's non-null fields
 * over this one.
 */
package com.obderen.bean.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo implements Parcelable {
    public long id;
    public Integer producttype_id;
    public Integer productcategory_id;
    public float sv_p_unitprice;
    public Float sv_p_originalprice;
    public Float sv_p_storage;
    public Float sv_p_discount;
    public Float sv_p_new_storage;

    public int typemeter = 0;//类型  0：服务  1：产品


    public int getTypemeter() {
        return typemeter;
    }

    public void setTypemeter(int typemeter) {
        this.typemeter = typemeter;
    }

    public Integer productsubcategory_id;
    public Boolean sv_p_isonlypoint;
    public Integer sv_p_status;
    public Float sv_p_minunitprice;
    public Float sv_p_mindiscount;
    public Integer sv_cheprod_datenum;
    public Integer sv_pricing_method;
    public String product_id;
    public String sv_p_barcode;
    public String sv_p_name;
    public String sv_p_specs;
    public String sv_p_adddate;
    public String sv_p_remark;
    public String sv_p_images;
    public String user_id;
    public String sv_p_unit;
    public String sv_pc_name;
    public String sv_cheprod_datetime;
    public String sv_p_images2;
    public float product_price;
    public String product_logo;

    /**
     * Each read must match writeToParcel in type and position. A boxed number that was null was
     * written as -1, so it comes back as -1 rather than null, and a null sv_p_isonlypoint comes
     * back false.
     */
    protected ProductInfo(Parcel in) {
        id = in.readLong();
        producttype_id = in.readInt();
        productcategory_id = in.readInt();
        sv_p_unitprice = in.readFloat();
        sv_p_originalprice = in.readFloat();
        sv_p_storage = in.readFloat();
        sv_p_discount = in.readFloat();
        productsubcategory_id = in.readInt();
        sv_p_isonlypoint = in.readByte() == 1;
        sv_p_status = in.readInt();
        sv_p_minunitprice = in.readFloat();
        sv_p_mindiscount = in.readFloat();
        sv_cheprod_datenum = in.readInt();
        product_id = in.readString();
        sv_p_barcode = in.readString();
        sv_p_name = in.readString();
        sv_p_specs = in.readString();
        sv_p_adddate = in.readString();
        sv_p_remark = in.readString();
        sv_p_images = in.readString();
        user_id = in.readString();
        sv_p_unit = in.readString();
        sv_pc_name = in.readString();
        sv_cheprod_datetime = in.readString();
        sv_p_images2 = in.readString();
        product_price = in.readFloat();
        product_logo = in.readString();
        typemeter = in.readInt();
        // readValue is the counterpart of writeValue, so these two keep a null. Their place after
        // typemeter must match the writes.
        sv_pricing_method = (Integer) in.readValue(Integer.class.getClassLoader());
        sv_p_new_storage = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    public ProductInfo() {
    }

    /**
     * 解析商品主图，结果（以/Uploads/xxx这种格式）存入 product_logo
     */
    public void parseDefaultProductLogo() {
        // A logo that is already set is kept; call clearProductLogo first to parse it again.
        if (!TextUtils.isEmpty(product_logo)) {
            return;
        }
        String jsonString = null;
        // sv_p_images2 is used instead of sv_p_images whenever it is non-empty.
        if (!TextUtils.isEmpty(sv_p_images2)) {
            jsonString = sv_p_images2;
        } else if (!TextUtils.isEmpty(sv_p_images)) {
            jsonString = sv_p_images;
        }
        if (jsonString == null || jsonString.isEmpty()) {
            return;
        }

        // Only the first JSON object is read: for [{"code":"/Uploads/a.jpg","isdefault":true}] the
        // substring runs from the first {" to the first }, which gives code /Uploads/a.jpg.
        int startIndex = jsonString.indexOf("{\"");// img 中商品主图
        int endIndex = jsonString.indexOf("}");

        // Without both markers there is no object to parse, so product_logo stays unset.
        if (startIndex == -1 || endIndex == -1) {
            return;
        }

        jsonString = jsonString.substring(startIndex, endIndex + 1);
        try {
            JSONObject itemObject = new JSONObject(jsonString);
            // getString throws JSONException when code is absent; the exception is caught and
            // product_logo stays unset.
            String code = itemObject.getString("code");
            product_logo = convertUrl2RelativeProductUrl(code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 针对某些不规则的图片地址进行转换
     *
     * @return 标准图片地址（类似于/Uploads/xxx这种格式），无法转换时返回null
     */
    @Nullable
    public static String convertUrl2RelativeProductUrl(@Nullable String abnormalUrl) {
        if (abnormalUrl == null) {
            return null;
        } else if (abnormalUrl.startsWith("/Up")) {
            return abnormalUrl;
        } else {
            // String.replace works left to right without overlap, so each // pair becomes /, which
            // turns //// into //; for example img////Uploads/a.png becomes img//Uploads/a.png.
            if (abnormalUrl.contains("////")) {
                abnormalUrl = abnormalUrl.replace("//", "/");
            }
            // Everything from the first /Up onward is kept. In the example above indexOf gives 4
            // and the result is /Uploads/a.png; a string with no /Up gives null.
            int startIndex = abnormalUrl.indexOf("/Up");
            if (startIndex >= 0) {
                abnormalUrl = abnormalUrl.substring(startIndex, abnormalUrl.length());
                return abnormalUrl;
            }
        }
        return null;
    }

    public void clearProductLogo() {
        product_logo = null;
    }

    /**
     * Only barcode, name and unit are checked, and newProduct sets all three.
     */
    public boolean isCanBePost() {
        return sv_p_barcode != null
                && sv_p_name != null
                && sv_p_unit != null;
    }

    @NonNull
    public static final ProductInfo newProduct(
            @NonNull String sv_p_barcode, int producttype_id, @NonNull String sv_p_name,
            int productcategory_id,
            float sv_p_unitprice, float sv_p_originalprice,
            float sv_p_storage, boolean sv_p_isonlypoint,
            @NonNull String sv_p_unit, int productsubcategory_id) {
        // Fields that are not passed in keep their defaults: id and typemeter are 0, and the
        // remaining boxed numbers and strings are null.
        ProductInfo productInfo = new ProductInfo();
        productInfo.sv_p_barcode = sv_p_barcode;
        productInfo.producttype_id = producttype_id;
        productInfo.sv_p_name = sv_p_name;
        productInfo.productcategory_id = productcategory_id;
        productInfo.sv_p_unitprice = sv_p_unitprice;
        productInfo.sv_p_originalprice = sv_p_originalprice;
        productInfo.sv_p_storage = sv_p_storage;
        productInfo.sv_p_isonlypoint = sv_p_isonlypoint;
        productInfo.sv_p_unit = sv_p_unit;
        productInfo.productsubcategory_id = productsubcategory_id;
        return productInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // -1 marks a missing value; reading it gives back -1, not null.
        dest.writeInt(producttype_id == null ? -1 : producttype_id);
        dest.writeInt(productcategory_id == null ? -1 : productcategory_id);
        dest.writeFloat(sv_p_unitprice);
        dest.writeFloat(sv_p_originalprice == null ? -1 : sv_p_originalprice);
        dest.writeFloat(sv_p_storage == null ? -1 : sv_p_storage);
        dest.writeFloat(sv_p_discount == null ? -1 : sv_p_discount);
        dest.writeInt(productsubcategory_id == null ? -1 : productsubcategory_id);
        // Null and false both write 0, so both read back as false.
        dest.writeByte((byte) (sv_p_isonlypoint == null ? 0 : sv_p_isonlypoint ? 1 : 0));
        dest.writeInt(sv_p_status == null ? -1 : sv_p_status);
        dest.writeFloat(sv_p_minunitprice == null ? -1 : sv_p_minunitprice);
        dest.writeFloat(sv_p_mindiscount == null ? -1 : sv_p_mindiscount);
        dest.writeInt(sv_cheprod_datenum == null ? -1 : sv_cheprod_datenum);
        dest.writeString(product_id);
        dest.writeString(sv_p_barcode);
        dest.writeString(sv_p_name);
        dest.writeString(sv_p_specs);
        dest.writeString(sv_p_adddate);
        dest.writeString(sv_p_remark);
        dest.writeString(sv_p_images);
        dest.writeString(user_id);
        dest.writeString(sv_p_unit);
        dest.writeString(sv_pc_name);
        dest.writeString(sv_cheprod_datetime);
        dest.writeString(sv_p_images2);
        dest.writeFloat(product_price);
        dest.writeString(product_logo);
        dest.writeInt(typemeter);
        // Written as values, these two come back null when they were null.
        dest.writeValue(sv_pricing_method);
        dest.writeValue(sv_p_new_storage);
    }

    // 用 another 中非空的字段覆盖当前对象的字段
    public void merge(ProductInfo another) {
        // The declared fields include the primitive ones, which box to non-null values and so are
        // always copied, and the static final CREATOR, whose set throws IllegalAccessException and
        // is skipped.
        Field[] fields = ProductInfo.class.getDeclaredFields();
        for (Field field : fields) {
            try {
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
