package com.obderen.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderen.bean.takeout.OrderInfo;

import java.util.List;

/**
 * Base of the take-out order lists' RecyclerView adapters: it keeps the context, the rows and the
 * listener that a row's buttons report their clicks to.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<OrderInfo> datas;
    protected OnViewClickListener onViewClickListener;

    public BaseAdapter(Context context, List<OrderInfo> datas, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.datas = datas;
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Told of a click on a row's view. viewtype says which view it was; layout is the row's button
     * bar and tvState its state label (both null for views outside the bar); listDatas is the
     * adapter's list, whose position-th row was clicked.
     */
    public interface OnViewClickListener {

        void onViewClick(int position, int viewtype, RelativeLayout layout, TextView tvState, List<OrderInfo> listDatas);

        void onViewClick(int position, int viewtype, RelativeLayout layout);
    }
}
