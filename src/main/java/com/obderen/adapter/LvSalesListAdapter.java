/*
 * Binds sale records to list rows. Each row shows the time, the customer, the payment method, the
 * amount received and a return state. The time text is cut down to date and time. A missing
 * customer name shows as a walk-in customer. returnState works out the return label from the
 * sale's lines and its numcount.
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
import com.obderen.bean.recharge.SaleRecord;

import java.util.List;

/**
 * The rows of the sales list (销售记录): time, customer, payment method, amount, and whether the
 * sale has been returned in whole or in part.
 */
public class LvSalesListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SaleRecord> mList;

    public LvSalesListAdapter(Context context) {
        mContext = context;
    }

    /** The sales to show; null shows none. */
    public void setList(List<SaleRecord> list) {
        // Kept by reference without notifying; the rows change on the next notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SaleRecord getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_sales_list, parent, false);
        }
        SaleRecord sale = getItem(position);
        // The "T" between date and time becomes a space. Cutting to 19 characters keeps
        // "yyyy-MM-dd HH:mm:ss" and drops any fractional seconds.
        String time = sale.order_datetime == null ? "" : sale.order_datetime.replace('T', ' ');
        ((TextView) convertView.findViewById(R.id.tv_sales_time)).setText(time.length() > 19 ? time.substring(0, 19) : time);
        ((TextView) convertView.findViewById(R.id.tv_sales_member))
                .setText(sale.sv_mr_name == null || sale.sv_mr_name.isEmpty() ? "散客" : sale.sv_mr_name);
        ((TextView) convertView.findViewById(R.id.tv_sales_payment)).setText(sale.order_payment == null ? "" : sale.order_payment);
        ((TextView) convertView.findViewById(R.id.tv_sales_money)).setText(String.format("￥%.2f", sale.order_receivable));
        TextView state = (TextView) convertView.findViewById(R.id.tv_sales_state);
        String returned = returnState(sale);
        state.setText(returned);
        state.setVisibility(returned.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** "已退货" when nothing of the sale is left, "部分退货" when some lines are returned, else "". */
    private static String returnState(SaleRecord sale) {
        // some becomes true when any non-null line has an order_stutia other than 0.
        boolean some = false;
        if (sale.prlist != null) {
            for (SaleProductInfo line : sale.prlist) {
                some |= line != null && line.order_stutia != 0;
            }
        }
        // The full label needs both a marked line and numcount at or below zero. For example, one
        // marked line with numcount 3 gives "部分退货", and with numcount 0 it gives "已退货".
        if (some && sale.numcount <= 0) {
            return "已退货";
        }
        // With no lines, or no marked line, the label is empty and the state view is hidden.
        return some ? "部分退货" : "";
    }
}
