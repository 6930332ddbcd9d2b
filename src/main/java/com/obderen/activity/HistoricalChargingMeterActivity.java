/*
 * Reads the member from the Parcelable "user" extra, asks the associator model for that member's
 * count-card charge records, and shows them through a SimpleAdapter built fresh in show. Each
 * record becomes a title (product and count) and a detail line (day, amount, payment method,
 * expiry day). These map to the two text views of item_history_record.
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
import com.obderen.bean.user.MeterRecord;
import com.obderen.bean.user.User;
import com.obderen.mvp.Impl.AssociatorModelImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The charges of a member's count cards (充次记录), newest first: for the member in the "user"
 * extra.
 */
public class HistoricalChargingMeterActivity extends BaseToolbarActivity {

    private ListView mList;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_charging_meter);
        setTitle("充次记录");
        findViewById(R.id.iv_tool_bar_more).setVisibility(View.INVISIBLE);
        mList = (ListView) findViewById(R.id.lv_meter_records);
        mEmpty = (TextView) findViewById(R.id.tv_meter_records_empty);
        User user = getIntent().getParcelableExtra("user");
        // Without a member or member id no request is made, and the list and empty hint stay as
        // the layout declares them.
        if (user == null || user.member_id == null) {
            return;
        }
        getCompositeSubscription().add(new AssociatorModelImp().getMeterCardRecords(user.member_id)
                .subscribe(new Subscriber<List<MeterRecord>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only shows a toast; no rows or empty hint are set.
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<MeterRecord> records) {
                        show(records);
                    }
                }));
    }

    private void show(List<MeterRecord> records) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (MeterRecord record : records) {
            Map<String, String> row = new HashMap<>();
            // %d needs an integer sv_mcc_count and %.2f below a floating sv_mcc_money, or
            // String.format throws. For example, product X with count 10 reads "X  10次".
            row.put("title", String.format("%s  %d次", record.sv_p_name, record.sv_mcc_count));
            row.put("detail", String.format("%s  %.2f元 %s  有效期至%s", day(record.sv_creation_date),
                    record.sv_mcc_money, record.sv_payment_method, day(record.validity_date)));
            rows.add(row);
        }
        mList.setAdapter(new SimpleAdapter(this, rows, R.layout.item_history_record,
                new String[]{"title", "detail"}, new int[]{R.id.tv_item_history_title, R.id.tv_item_history_detail}));
        // The empty hint reflects the number of records just shown.
        mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String day(String date) {
        // Keeps the text before the first T, so the time part is dropped. A string without T comes
        // back whole, and null becomes empty.
        return date == null ? "" : date.split("T")[0];
    }
}
