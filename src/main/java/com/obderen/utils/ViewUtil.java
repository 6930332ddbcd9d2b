package com.obderen.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obderen.R;

/**
 * View helpers shared by several screens.
 */
public class ViewUtil {

    /** The items of the payment sheet (layout dialog_select_payment). */
    private static final int[] PAYMENT_ITEMS = {R.id.tv_cash_payment, R.id.tv_bank_card_payment,
            R.id.tv_alipay_payment, R.id.tv_wechat_payment, R.id.tv_scan_bar, R.id.tv_store_card, R.id.tv_not_pay};

    private ViewUtil() {
    }

    /**
     * Makes a ListView inside a scrolling view as tall as all its rows and the dividers between
     * them, since the scrolling view would give it the height of one row.
     */
    public static void setListViewHeightOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // a row of a fixed height is that high in the list, as the list itself measures it
            ViewGroup.LayoutParams row = item.getLayoutParams();
            item.measure(width, row != null && row.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(row.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Fills a bottom sheet with the payment methods (现金, 银行卡, 支付宝, 微信, 扫码, 储值卡, 未付款);
     * a tap on one goes to listener, which tells them apart by the view's id.
     */
    public static void createSelectPaymentDialog(Dialog dialog, Context context, View.OnClickListener listener) {
        View sheet = LayoutInflater.from(context).inflate(R.layout.dialog_select_payment, null);
        for (int id : PAYMENT_ITEMS) {
            sheet.findViewById(id).setOnClickListener(listener);
        }
        dialog.setContentView(sheet);
    }
}
