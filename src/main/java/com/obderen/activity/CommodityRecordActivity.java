/*
 * Shows the sales of one product. onCreate reads the product id, sets up the toolbar and list, and
 * subscribes to the model's sale records for that id. Each delivered list replaces mSales, which
 * the adapter reads directly, and showSummary then recomputes the totals line. The summary and
 * each row both use lineOf to pick, inside a sale, the line matching mProductId. A sale without
 * that line still counts as a sale but adds nothing to the quantity or amount.
 */
package com.obderen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.ProductModelImp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 销售记录 of one product (String extra "productId"): each sale that sold it, with the time, the
 * customer, the quantity and the amount of that product, and the totals above.
 */
public class CommodityRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the subscriber, showSummary and RecordAdapter; it is replaced only in onNext, and
     * each replacement is followed by notifyDataSetChanged.
     */
    private final List<SaleRecord> mSales = new ArrayList<>();
    /**
     * Null if the extra is absent; lineOf then matches no line, so quantity and amount stay zero.
     */
    private String mProductId;
    private RecordAdapter mAdapter;
    private TextView mTvSummary;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_record);
        mProductId = getIntent().getStringExtra("productId");

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(R.string.product_sales_record);
        toolbar.setMoreRightInvisible();
        toolbar.setOnClickListener(this);

        mTvSummary = (TextView) findViewById(R.id.tv_record_summary);
        mTvEmpty = (TextView) findViewById(R.id.tv_record_empty);
        mAdapter = new RecordAdapter(this);
        ((ListView) findViewById(R.id.lv_record)).setAdapter(mAdapter);

        getCompositeSubscription().add(new ProductModelImp().listSaleRecords(mProductId)
                .subscribe(new Subscriber<List<SaleRecord>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only shows a toast; the list and summary keep whatever they
                        // showed before.
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<SaleRecord> sales) {
                        // Clear then addAll keeps the same list object that the adapter reads.
                        mSales.clear();
                        mSales.addAll(sales);
                        mAdapter.notifyDataSetChanged();
                        showSummary();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tool_bar_back) {
            finish();
        }
    }

    /**
     * Totals over all loaded sales: number of sales, units of this product and their amount.
     * Example: two sales whose lines have product_num 2 and 1 and product_total 10.00 and 5.00
     * give "共 2 笔，售出 3 件，合计 ￥15.00".
     */
    private void showSummary() {
        int count = 0;
        // This is a float sum of product_total values, rounded to two decimals only when
        // formatted.
        float amount = 0;
        for (SaleRecord sale : mSales) {
            SaleProductInfo line = lineOf(sale);
            if (line != null) {
                count += line.product_num;
                amount += line.product_total;
            }
        }
        mTvSummary.setText(String.format("共 %d 笔，售出 %d 件，合计 ￥%.2f", mSales.size(), count, amount));
        // The empty hint follows the number of sales, not the number of matching lines.
        mTvEmpty.setVisibility(mSales.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The line of sale that sold this product. */
    private SaleProductInfo lineOf(SaleRecord sale) {
        // A null prlist or null entries are skipped. The first matching line wins, so two lines
        // for this product in one sale are not added together.
        if (sale.prlist != null) {
            for (SaleProductInfo line : sale.prlist) {
                if (line != null && mProductId != null && mProductId.equals(line.product_id)) {
                    return line;
                }
            }
        }
        return null;
    }

    /**
     * An inner class, so it reads the activity's mSales and lineOf directly.
     */
    private class RecordAdapter extends BaseAdapter {

        private final Context mContext;

        RecordAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mSales.size();
        }

        @Override
        public SaleRecord getItem(int position) {
            return mSales.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled row is offered. All four texts are set on every
                // call, so a recycled row never keeps a previous sale's values.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_commodity_record, parent, false);
            }
            SaleRecord sale = getItem(position);
            // Null when the sale has no line for this product; the count and amount cells then
            // show empty text, while time and member still show.
            SaleProductInfo line = lineOf(sale);
            // The T separator becomes a space and a null time shows as empty. An empty or missing
            // member name shows 散客.
            String time = sale.order_datetime == null ? "" : sale.order_datetime.replace('T', ' ');
            ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(time);
            ((TextView) convertView.findViewById(R.id.tv_record_member))
                    .setText(sale.sv_mr_name == null || sale.sv_mr_name.isEmpty() ? "散客" : sale.sv_mr_name);
            ((TextView) convertView.findViewById(R.id.tv_record_count)).setText(line == null ? ""
                    : String.format("%d × ￥%.2f", line.product_num, line.product_unitprice));
            ((TextView) convertView.findViewById(R.id.tv_record_amount)).setText(line == null ? ""
                    : String.format("￥%.2f", line.product_total));
            return convertView;
        }
    }
}
