/*
 * Lists held orders from the bill model and opens one on tap. loadGuadans runs in onCreate and
 * again in onRestart. Each run replaces mGuadans, which the adapter reads, then toggles the empty
 * hint and refreshes the rows. A tap takes the order at that position in mGuadans and passes its
 * number and list id to SingleGuadanDetailsActivity.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.trade.GuadanList;
import com.obderen.mvp.Impl.BillModelImp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The held orders (挂单列表), newest first; a tap opens one (SingleGuadanDetailsActivity) by its
 * number and id. The list is read again whenever the screen comes back.
 */
public class GuadanListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Only loadGuadans's onNext changes it, and always before notifyDataSetChanged, so tapped
     * positions index the rows last drawn.
     */
    private final List<GuadanList> mGuadans = new ArrayList<>();
    private GuadanAdapter mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guadan_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_title);
        toolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmpty = (TextView) findViewById(R.id.tv_guadan_empty);
        ListView list = (ListView) findViewById(R.id.lv_guadan_list);
        mAdapter = new GuadanAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        loadGuadans();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The first load already ran in onCreate, so reloading in onRestart refreshes the list
        // after returning from another screen without loading twice on start.
        loadGuadans();
    }

    private void loadGuadans() {
        getCompositeSubscription().add(new BillModelImp().listGuadans().subscribe(new Subscriber<List<GuadanList>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the previous list and empty hint stay as they were.
                App.showShortToast("获取挂单失败");
            }

            @Override
            public void onNext(List<GuadanList> guadans) {
                mGuadans.clear();
                // A null result is treated like an empty one: the list is cleared and the empty
                // hint shown.
                if (guadans != null) {
                    mGuadans.addAll(guadans);
                }
                mEmpty.setVisibility(mGuadans.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GuadanList guadan = mGuadans.get(position);
        Intent intent = new Intent(this, SingleGuadanDetailsActivity.class);
        // Both as Strings: SingleGuadanDetailsActivity reads them with getStringExtra.
        intent.putExtra("order_id", guadan.wt_nober);
        // String.valueOf turns the id into text. Without it the extra would keep its own type, and
        // getStringExtra would return null for it.
        intent.putExtra("sv_without_list_id", String.valueOf(guadan.sv_without_list_id));
        startActivity(intent);
    }

    /** One row a held order: its number, time and products. */
    private class GuadanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGuadans.size();
        }

        @Override
        public GuadanList getItem(int position) {
            return mGuadans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; onItemClick uses the position and ignores the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated from the parent's context only when no recycled row is supplied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_guadan_list, parent, false);
            }
            GuadanList guadan = getItem(position);
            StringBuilder names = new StringBuilder();
            if (guadan.prlist != null) {
                for (ProductInfo product : guadan.prlist) {
                    // Joins product names with 、; for example, products A and B give "A、B". An
                    // order with no prlist shows empty text.
                    names.append(names.length() == 0 ? "" : "、").append(product.sv_p_name);
                }
            }
            // The T separator becomes a space; a null time shows as empty text.
            String time = guadan.wt_datetime == null ? "" : guadan.wt_datetime.replace('T', ' ');
            ((TextView) convertView.findViewById(R.id.tv_guadan_number)).setText("挂单号：" + guadan.wt_nober);
            ((TextView) convertView.findViewById(R.id.tv_guadan_time)).setText(time);
            ((TextView) convertView.findViewById(R.id.tv_guadan_products)).setText(names);
            return convertView;
        }
    }
}
