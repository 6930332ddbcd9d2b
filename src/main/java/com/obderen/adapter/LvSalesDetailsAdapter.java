/*
 * Shows the lines of one sale in either of two modes, fixed at construction by the caller name.
 * Each row shows name, unit price, quantity and subtotal, plus a state line. That state line comes
 * from order_stutia and the returned count, and it is hidden when empty.
 */
package com.obderen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.recharge.SaleProductInfo;

import java.util.List;

/**
 * The lines of one sale: name, unit price, quantity, subtotal and what has been returned. Made
 * for the sale's details ("SalesDetailsActivity") or for choosing a line to return
 * ("SingleReturnActivity"), where each line says how many can still be returned.
 */
public class LvSalesDetailsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * True only for the exact caller string "SingleReturnActivity"; any other caller, including
     * null, gives the details mode.
     */
    private final boolean mForReturn;
    private List<SaleProductInfo> mList;

    public LvSalesDetailsAdapter(Context context, String caller) {
        mContext = context;
        mForReturn = "SingleReturnActivity".equals(caller);
    }

    public void setList(List<SaleProductInfo> list) {
        // The list is kept by reference and the method does not notify; the rows change on the
        // next notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SaleProductInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sales_details, parent, false);
        }
        SaleProductInfo line = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_details_name)).setText(line.product_name);
        ((TextView) convertView.findViewById(R.id.tv_details_price)).setText(String.format("￥%.2f", line.product_unitprice));
        ((TextView) convertView.findViewById(R.id.tv_details_num)).setText("x " + line.product_num);
        ((TextView) convertView.findViewById(R.id.tv_details_total)).setText(String.format("￥%.2f", line.product_total));
        String state;
        // order_stutia 2 takes priority in both modes, so a fully returned line never shows a
        // count.
        if (line.order_stutia == 2) {
            state = "已全部退货";
        } else if (mForReturn) {
            // The returnable count is quantity minus returned; for example, 5 bought with 2
            // returned shows "可退 3 件".
            state = "可退 " + (line.product_num - line.return_num) + " 件";
        } else {
            // In details mode, a line with nothing returned gets an empty state, which hides the
            // view below.
            state = line.return_num > 0 ? "已退 " + line.return_num + " 件" : "";
        }
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_details_state);
        tvState.setText(state);
        tvState.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
