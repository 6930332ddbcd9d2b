/*
 * Fills one ListView row per line of a held order, from a list that the screen hands over through
 * setList. Each row shows the name, the unit price after a ￥ sign, the quantity after an x, and
 * the subtotal that CalculateUtil.multiply gives for price times quantity. The product picture
 * comes through Picasso. setList only swaps the reference, so the caller still has to call
 * notifyDataSetChanged for the list to redraw.
 */
package com.obderen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.trade.GuadanInfos;
import com.obderen.utils.CalculateUtil;
import com.obderen.utils.FileUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The lines of one held order (挂单明细): picture, name, unit price, quantity and subtotal.
 */
public class LvSingleGuadanDetailsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<GuadanInfos> mList;

    public LvSingleGuadanDetailsAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<GuadanInfos> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // Before setList runs, the list is null, which gives zero rows, so getView is never asked
        // for one.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GuadanInfos getItem(int position) {
        // There is no bounds check here; the ListView only asks for positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating happens only when no recycled row is offered. Passing parent with false
            // gives the row its layout params without attaching it twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_single_guadan_details, parent, false);
        }
        GuadanInfos line = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_guadan_commodity);
        ((TextView) convertView.findViewById(R.id.tv_guadan_commodity_name)).setText(line.product_name);
        ((TextView) convertView.findViewById(R.id.tv_guadan_commodity_price)).setText("￥ " + line.product_unitprice);
        ((TextView) convertView.findViewById(R.id.tv_guadan_commodity_num)).setText("x " + line.product_num);
        ((TextView) convertView.findViewById(R.id.tv_guadan_commodity_total))
                .setText("￥ " + CalculateUtil.multiply(line.product_unitprice, line.product_num));
        // A path starting with /U is turned into a full address by FileUtil.getImage2Url, and an
        // http address is loaded as it is. Any other value, null included, shows the default
        // picture.
        String picture = line.sv_p_images2;
        if (picture != null && (picture.startsWith("/U") || picture.startsWith("http"))) {
            Picasso.with(mContext)
                    .load(picture.startsWith("/U") ? FileUtil.getImage2Url(picture) : picture)
                    .placeholder(R.mipmap.ic_tu)
                    .error(R.mipmap.ic_tu)
                    .into(image);
        } else {
            // A recycled row may still show the previous line's picture, so the default has to be
            // set here explicitly.
            image.setImageResource(R.mipmap.ic_tu);
        }
        return convertView;
    }
}
