/*
 * The home tab has two parts: today's figures and a grid of entries to the shop's screens. The
 * grid is built from ENTRIES, and tapping a cell opens the activity in the third column of the row
 * at that position. The figures live as strings in the mState Bundle. When arguments are given,
 * that Bundle is the arguments object itself, and it is shown at once. loadFigures then always
 * fetches a fresh BusinessIndex, writes it into mState and shows it again. getState hands back the
 * same Bundle, so whoever keeps it sees the latest figures.
 */
package com.obderen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obderen.BaseFragment;
import com.obderen.R;
import com.obderen.activity.AssociatorManagementActivity;
import com.obderen.activity.BillDailyAnalysisActivity;
import com.obderen.activity.BillingActivity;
import com.obderen.activity.ClientStatisticsActivity;
import com.obderen.activity.CommodityAnalysisActivity;
import com.obderen.activity.CommodityManagementActivity;
import com.obderen.activity.ExpenditureDetailActivity;
import com.obderen.activity.FastSettleAccountActivity;
import com.obderen.activity.SalesAnalysisActivity;
import com.obderen.activity.SalesListActivity;
import com.obderen.activity.StockingActivity;
import com.obderen.activity.StockingWarnActivity;
import com.obderen.bean.business.BusinessIndex;
import com.obderen.mvp.Impl.BusinessModelImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The home tab: today's figures from the server, and the entries to the shop's screens. The
 * figures last shown come back through getState when the tab is shown again.
 */
public class HomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** The entries: label, icon, screen. */
    private static final Object[][] ENTRIES = {
            {"开单", R.mipmap.ic_huiyuanxiaoshou, BillingActivity.class},
            {"快速收银", R.mipmap.fast_bank_pay, FastSettleAccountActivity.class},
            {"会员", R.mipmap.ic_huiyuantouxiang, AssociatorManagementActivity.class},
            {"商品管理", R.mipmap.ic_shangpin, CommodityManagementActivity.class},
            {"进货", R.mipmap.ic_stocking, StockingActivity.class},
            {"库存预警", R.mipmap.ic_xiaoxi, StockingWarnActivity.class},
            {"销售记录", R.mipmap.ic_lishixiaofei, SalesListActivity.class},
            {"经营日报", R.mipmap.gv_report, BillDailyAnalysisActivity.class},
            {"商品分析", R.mipmap.ic_tu, CommodityAnalysisActivity.class},
            {"客户统计", R.mipmap.ic_mr, ClientStatisticsActivity.class},
            {"销售分析", R.mipmap.gv_order, SalesAnalysisActivity.class},
            {"支出明细", R.mipmap.ic_xitongshezhi, ExpenditureDetailActivity.class},
    };

    private TextView mTvSales;
    private TextView mTvOrders;
    private TextView mTvNewMembers;
    private TextView mTvMembers;
    private TextView mTvStockWarning;
    /**
     * Keys "sales", "orders", "newMembers", "members" and "stockWarning"; an empty Bundle until
     * the arguments or a fetch fill it.
     */
    private Bundle mState = new Bundle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_home_page, container, inflater);
        mTvSales = (TextView) view.findViewById(R.id.tv_today_sales);
        mTvOrders = (TextView) view.findViewById(R.id.tv_today_orders);
        mTvNewMembers = (TextView) view.findViewById(R.id.tv_today_new_members);
        mTvMembers = (TextView) view.findViewById(R.id.tv_member_count);
        mTvStockWarning = (TextView) view.findViewById(R.id.tv_stock_warning_count);
        GridView grid = (GridView) view.findViewById(R.id.gv_home_entries);
        // Grid cells are built in ENTRIES order, and onItemClick depends on that to map a position
        // back to its row.
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object[] entry : ENTRIES) {
            Map<String, Object> item = new HashMap<>();
            item.put("label", entry[0]);
            item.put("icon", entry[1]);
            items.add(item);
        }
        // The icon is an int resource id, which SimpleAdapter sets on the ImageView as an image
        // resource; the label is set as text.
        grid.setAdapter(new SimpleAdapter(getContext(), items, R.layout.item_home_entry,
                new String[]{"icon", "label"}, new int[]{R.id.iv_home_entry, R.id.tv_home_entry}));
        grid.setOnItemClickListener(this);

        if (getArguments() != null) {
            // From here on, mState is the arguments Bundle itself, so later puts in loadFigures
            // write into it.
            mState = getArguments();
            showFigures();
        }
        // Fetches even when saved figures were just shown, so they are replaced once the server
        // answers.
        loadFigures();
        return view;
    }

    /** What the tab shows now, for MainActivity to hand back when the tab is made again. */
    public Bundle getState() {
        return mState;
    }

    private void loadFigures() {
        getCompositeSubscription().add(new BusinessModelImp().getHomeIndex().subscribe(new Subscriber<BusinessIndex>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessIndex index) {
                // Two decimals in the default locale, e.g. 1234.5 becomes "1234.50".
                mState.putString("sales", String.format("%.2f", index.today_sales));
                mState.putString("orders", String.valueOf(index.today_orders));
                mState.putString("newMembers", String.valueOf(index.today_new_members));
                mState.putString("members", String.valueOf(index.member_count));
                mState.putString("stockWarning", String.valueOf(index.stock_warning_count));
                showFigures();
            }
        }));
    }

    private void showFigures() {
        // Any key that is missing shows its default, "0.00" for sales and "0" for the rest.
        mTvSales.setText(mState.getString("sales", "0.00"));
        mTvOrders.setText(mState.getString("orders", "0"));
        mTvNewMembers.setText(mState.getString("newMembers", "0"));
        mTvMembers.setText(mState.getString("members", "0"));
        mTvStockWarning.setText(mState.getString("stockWarning", "0"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes ENTRIES directly, and its third column is cast to the screen's
        // class.
        startActivity(new Intent(getContext(), (Class<?>) ENTRIES[position][2]));
    }
}
