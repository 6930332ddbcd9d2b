/*
 * Backs a product list with its own ArrayList. setList replaces the contents with a copy of the
 * given list. getList returns that same internal list, so callers can add to it or clear it in
 * place and then call notifyDataSetChanged. Rows are bound through a ViewHolder cached on each
 * recycled view.
 */
package com.obderen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.product.ProductInfo;
import com.obderen.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表Adapter: one row per product with its picture, name, barcode, price and stock. getList
 * is the live list behind the rows, which the caller clears and extends.
 */
public class LvProductListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This list object is never replaced; only its contents change. A reference taken from getList
     * therefore stays in use.
     */
    private final List<ProductInfo> mList = new ArrayList<>();

    public LvProductListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of list; null leaves no rows.
     */
    public void setList(List<ProductInfo> list) {
        mList.clear();
        if (list != null) {
            // The items are copied into the list, so later changes to the caller's list do not
            // reach the adapter.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<ProductInfo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ProductInfo getItem(int position) {
        // Returns null outside 0..size-1 instead of throwing, so callers must check the result.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups are done once per inflated row and kept in the tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_product_list, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.barcode = (TextView) convertView.findViewById(R.id.tv_product_barcode);
            holder.price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.storage = (TextView) convertView.findViewById(R.id.tv_product_storage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo info = mList.get(position);
        // Called before product_logo is read below, so the image chosen uses whatever this call
        // leaves in that field.
        info.parseDefaultProductLogo();
        // With no logo, the default icon is set directly. Otherwise Picasso shows the same icon
        // while loading and when loading fails.
        if (TextUtils.isEmpty(info.product_logo)) {
            holder.pic.setImageResource(R.mipmap.ic_shangpin);
        } else {
            Picasso.with(mContext)
                    .load(FileUtil.getImage2Url(info.product_logo))
                    .placeholder(R.mipmap.ic_shangpin)
                    .error(R.mipmap.ic_shangpin)
                    .into(holder.pic);
        }
        holder.name.setText(info.sv_p_name);
        holder.barcode.setText(info.sv_p_barcode);
        // Formatted without an explicit Locale, so the device's default locale decides the decimal
        // separator.
        holder.price.setText(String.format("￥%.2f", info.sv_p_unitprice));
        // A null stock shows as 0 and a null unit as empty; for example, stock 12 and unit "件"
        // give "库存：12 件".
        holder.storage.setText("库存：" + (info.sv_p_storage == null ? 0 : info.sv_p_storage) + " " 
                + (info.sv_p_unit == null ? "" : info.sv_p_unit));
        return convertView;
    }

    private static class ViewHolder {
        ImageView pic;
        TextView name;
        TextView barcode;
        TextView price;
        TextView storage;
    }
}
