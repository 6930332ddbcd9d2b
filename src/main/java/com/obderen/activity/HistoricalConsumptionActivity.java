/*
 * Loads a member's sale records from the associator model for the member id in the "user" extra
 * and lists them with a SimpleAdapter built in show. Each row's title joins the order time,
 * receivable amount and payment method. Its detail lists the sold products as name×count pairs.
 * The empty hint shows whenever the loaded list yields no rows.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.user.User;
import com.obderen.mvp.Impl.AssociatorModelImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * A member's past purchases (历史消费), newest first: for the member in the "user" extra, each
 * sale's time, amount, payment and products.
 */
public class HistoricalConsumptionActivity extends BaseToolbarActivity {

    private ListView mList;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_consumption);
        setTitle("历史消费");
        findViewById(R.id.iv_tool_bar_more).setVisibility(View.INVISIBLE);
        mList = (ListView) findViewById(R.id.lv_consumptions);
        mEmpty = (TextView) findViewById(R.id.tv_consumptions_empty);
        User user = getIntent().getParcelableExtra("user");
        // No member or id means no request; the list stays empty and the hint keeps its layout
        // visibility.
        if (user == null || user.member_id == null) {
            return;
        }
        getCompositeSubscription().add(new AssociatorModelImp().getMemberConsumption(user.member_id)
                .subscribe(new Subscriber<List<SaleRecord>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only shows a toast; the list and empty hint are left untouched.
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<SaleRecord> records) {
                        show(records);
                    }
                }));
    }

    /**
     * Builds a new adapter on every call instead of updating one, so each delivered list fully
     * redraws the screen.
     */
    private void show(List<SaleRecord> records) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (SaleRecord record : records) {
            StringBuilder products = new StringBuilder();
            if (record.prlist != null) {
                for (SaleProductInfo line : record.prlist) {
                    // Products are joined with "，"; for example, lines A with 2 and B with 1 give
                    // "A×2，B×1". A record without prlist has an empty detail.
                    products.append(products.length() == 0 ? "" : "，").append(line.product_name)
                            .append("×").append(line.product_num);
                }
            }
            Map<String, String> row = new HashMap<>();
            // A null time or payment becomes empty text, and the T in the time becomes a space.
            // %.2f requires order_receivable to be a floating value.
            row.put("title", String.format("%s  %.2f元  %s", record.order_datetime == null ? "" : record.order_datetime.replace('T', ' '),
                    record.order_receivable, record.order_payment == null ? "" : record.order_payment));
            row.put("detail", products.toString());
            rows.add(row);
        }
        mList.setAdapter(new SimpleAdapter(this, rows, R.layout.item_history_record,
                new String[]{"title", "detail"}, new int[]{R.id.tv_item_history_title, R.id.tv_item_history_detail}));
        mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
