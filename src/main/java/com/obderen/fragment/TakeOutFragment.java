/*
 * Builds the take-out dashboard: a swipe-to-refresh page with a pager of sales cards, a ranked
 * product list, two pie charts and a four-item shortcut grid. onCreateView binds the views, starts
 * the platform pie request and then, through initView, the first refresh. onRefresh clears the
 * cards and ranking and fetches them again through TakeOutModelImp. Each request is an Rx
 * subscription added to the fragment's composite subscription, and its onNext writes into the list
 * fields that initChart and setData read. The customer pie is requested only after platform data
 * arrives, because its centre total is summed from platformMoneyInfos.
 */
package com.obderen.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obderen.BaseFragment;
import com.obderen.R;
import com.obderen.activity.BindTakeOutActivity;
import com.obderen.activity.ClientStatisticsActivity;
import com.obderen.activity.FastReportActivity;
import com.obderen.activity.OrderCenterActivity;
import com.obderen.activity.TakeOutCourseActivity;
import com.obderen.activity.TakeOutSettingActivty;
import com.obderen.adapter.CardPagerAdapter;
import com.obderen.adapter.FoodStatisticsAdapter;
import com.obderen.bean.takeout.FoodRankInfo;
import com.obderen.bean.takeout.TakeOutCountCustomerInfo;
import com.obderen.bean.takeout.TakeOutFoodSalesInfo;
import com.obderen.bean.takeout.TakeOutPlatformMoneyInfo;
import com.obderen.bean.takeout.TakeOutSalesInfo;
import com.obderen.cookprinter.SDToast;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.utils.ViewUtil;
import com.obderen.view.AdaptiveHeightGridView;
import com.obderen.widget.ShadowTransformer;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class TakeOutFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String[] Stars = {"1至2次", "3至4次", "5至6次", "7至8次"};

    private int[] number = {1, 2, 3, 4};


    //Gridview

    private final String[] taketitles = {"订单", "报表", "绑定", "教程"};

    /**
     * Icons for the shortcut grid, index-matched with taketitles. getGridData pairs imgs[i] with
     * taketitles[i], and onItemClick maps positions 0 to 3 in this same order, so the two arrays
     * and the switch must be reordered together.
     */
    private final int[] imgs = {R.mipmap.gv_order, R.mipmap.gv_report,
            R.mipmap.gv_binding, R.mipmap.gv_order_food};
    /**
     * Rows for the grid's SimpleAdapter, rebuilt on each getGridData call, each holding the keys
     * gridIcon and iconName.
     */
    private List<Map<String, Object>> gridList;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Data source for every request. It is created once and kept when the view is recreated, since
     * onCreateView creates it only while it is null.
     */
    private TakeOutModelImp imp;
    /**
     * Ranking list adapter; initRanking creates it on first use and onRefresh clears it.
     */
    private FoodStatisticsAdapter adapter;
    /**
     * Platform counts from the last non-empty platform response. initChart reads them for the
     * centre total of both pies, and setData reads them for type 2. The field is null until such a
     * response arrives.
     */
    private List<TakeOutPlatformMoneyInfo> platformMoneyInfos;
    /**
     * Customer purchase counts, set just before the customer pie is drawn as type 1.
     */
    private List<TakeOutCountCustomerInfo> customerInfos;
    private List<FoodRankInfo> rankInfos;
    /**
     * Cards for the sales pager. onRefresh clears it and getRankData refills it, so cards do not
     * pile up across refreshes.
     */
    private CardPagerAdapter mCardAdapter;
    private List<TakeOutSalesInfo> saleCount;
    Unbinder unbinder;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tb_title)
    Toolbar tbTitle;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.gridview)
    AdaptiveHeightGridView gridView;
    @BindView(R.id.tv_client_ranking)
    TextView tvClientRanking;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_client_more)
    TextView tvClientMore;
    @BindView(R.id.pieChart)
    PieChart piechart;
    @BindView(R.id.rl_client)
    RelativeLayout rlClient;
    @BindView(R.id.tv_takeout_platform)
    TextView tvTakeoutPlatform;
    @BindView(R.id.tv_rate)
    TextView tvRate;
    @BindView(R.id.tv_platform_more)
    TextView tvPlatformMore;
    @BindView(R.id.pieChart_platform)
    PieChart pieChartPlatform;
    @BindView(R.id.rl_takeout_platform)
    RelativeLayout rlTakeoutPlatform;
    @BindView(R.id.tv_ranking)
    TextView tvRanking;
    @BindView(R.id.lv_sales_ranking)
    ListView mCommodityRankingList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.nestscrollview)
    NestedScrollView nestscrollview;
    @BindView(R.id.tv_no_piedata)
    TextView noPiedata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_takeout, container, inflater);
        unbinder = ButterKnife.bind(this, view);
        if (imp == null) {
            imp = new TakeOutModelImp();
        }
        // The platform pie chart, then the customer one, is fetched only here, once per view.
        // onRefresh does not reload them. This runs after bind because onNext touches noPiedata
        // and pieChartPlatform.
        getPiePlaformData();
        // initView ends by calling onRefresh, so the ranking request also starts here, before
        // initRefresh sets the listener and colours.
        initView();
        initEvent();
        initRefresh();
        return view;
    }

    private void initRefresh() {
        // The refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //刷新监听
        refreshLayout.setOnRefreshListener(this);

    }

    private void initEvent() {
        tvSetting.setOnClickListener(this);
        tvClientMore.setOnClickListener(this);
    }

    private void initView() {
        // Scrolls the scroll view to y = 20 when the view is set up.
        nestscrollview.smoothScrollTo(0,20);
        // Keeps the list, which sits inside the scroll view, from taking focus and pulling the
        // scroll position to itself.
        mCommodityRankingList.setFocusable(false);
        mCardAdapter = new CardPagerAdapter();
        initGridView();
        onRefresh();
    }

    private void getRankData() {
        // One response carries both the pager cards (saleCount) and the ranking rows
        // (countProductList), so the two refresh together. onError and onCompleted do nothing.
        getCompositeSubscription().add(imp.GetCountProductTop(10).subscribe(new Subscriber<TakeOutFoodSalesInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(TakeOutFoodSalesInfo takeOutFoodSalesInfo) {
                saleCount = takeOutFoodSalesInfo.saleCount;
                // A null or empty sales list still yields one card, a placeholder with zero values
                // and a text label, so the pager always has at least one page.
                if (saleCount != null && saleCount.size() > 0) {
                    for (int i = 0; i < saleCount.size(); i++) {
                        mCardAdapter.addCardItem(saleCount.get(i));
                    }
                } else {
                    mCardAdapter.addCardItem(new TakeOutSalesInfo(0, 0, "暂无数据", 0));
                }
                // The adapter is set again on each response after refresh has cleared and refilled
                // it, so the pager rebuilds its pages. The offscreen limit keeps up to three pages
                // on each side of the current one.
                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                mViewPager.setAdapter(mCardAdapter);
                mCardShadowTransformer.enableScaling(true);
                mViewPager.setOffscreenPageLimit(3);

                rankInfos = takeOutFoodSalesInfo.countProductList;
                initRanking(rankInfos);
            }
        }));
    }

    /**
     * The first call creates the adapter; later calls swap the list, give the adapter to the
     * (perhaps new) list view and notify. Each time the list is sized to its rows, since it sits in
     * a scroll view.
     */
    private void initRanking(List<FoodRankInfo> rankInfos) {
        // On the first call the adapter is still null, which holds only until the first ranking
        // response.
        if (adapter == null) {
            adapter = new FoodStatisticsAdapter();
            adapter.setList(rankInfos);
            mCommodityRankingList.setAdapter(adapter);
            ViewUtil.setListViewHeightOnChildren(mCommodityRankingList);
        } else {
            adapter.setList(rankInfos);
            // A view made anew (the fragment's view let go and shown again) has no adapter yet.
            mCommodityRankingList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ViewUtil.setListViewHeightOnChildren(mCommodityRankingList);
        }
    }

    /**
     * Draws a pie: setData fills it from the list chosen by type, then the styling, centre text
     * and a 1400 ms Y animation are applied. The centre total always sums platformMoneyInfos, so
     * that list must be set before either type is drawn. For example, platform counts 30 and 70
     * give a centre of 100.
     */
    private void initChart(PieChart mPiechart, int type) {
        int sum = 0;
        for (int i = 0; i < platformMoneyInfos.size(); i++) {
            int num = platformMoneyInfos.get(i).num;
            sum += num;
        }
        setData(mPiechart, type);
        // With percent values on and setData's PercentFormatter, each slice shows its share, so
        // counts 30 and 70 show as 30 % and 70 %.
        mPiechart.setUsePercentValues(true);
        mPiechart.getDescription().setEnabled(false);
        mPiechart.setExtraOffsets(0, 10, 5, 5);
        mPiechart.setDragDecelerationFrictionCoef(0.95f);
        mPiechart.setCenterText(generateCenterText(sum));
        mPiechart.setDrawHoleEnabled(true);
        mPiechart.setHoleColor(Color.WHITE);
        mPiechart.setTransparentCircleColor(Color.WHITE);
        mPiechart.setTransparentCircleAlpha(110);
        // The hole covers 58 % of the radius and the translucent ring reaches 61 %, leaving a 3 %
        // band around the centre text.
        mPiechart.setHoleRadius(58f);
        mPiechart.setTransparentCircleRadius(61f);
        mPiechart.setDrawCenterText(true);
        mPiechart.setRotationAngle(0);
        mPiechart.setRotationEnabled(true);
        mPiechart.setHighlightPerTapEnabled(true);
        mPiechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPiechart.getLegend();
        l.setEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(14f);
        l.setTextSize(14f);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        mPiechart.setEntryLabelColor(Color.WHITE);
        mPiechart.setEntryLabelTextSize(12f);
    }

    /**
     * 获取客户消费次数
     */
    private void getPieCountCustomer() {
        // Sends the same arguments as the platform request and draws the customer pie as type 1.
        // It is called only from the platform callback, after platformMoneyInfos has been set.
        getCompositeSubscription().add(imp.getTakeOutCountCustomer(1, 10, -1, -1, 2).subscribe(new Subscriber<List<TakeOutCountCustomerInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<TakeOutCountCustomerInfo> takeOutCountCustomerInfos) {
                customerInfos = takeOutCountCustomerInfos;
                initChart(piechart, 1);
            }
        }));

    }

    /**
     * 获取饼状图平台数据
     */
    private void getPiePlaformData() {
        getCompositeSubscription().add(imp.getTakeOutCountPlatform(1, 10, -1, -1, 2).subscribe(new Subscriber<List<TakeOutPlatformMoneyInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<TakeOutPlatformMoneyInfo> takeOutPlatformMoneyInfos) {
                // A null or empty platform list hides the chart, shows the no-data text and never
                // requests the customer pie.
                if (takeOutPlatformMoneyInfos != null && takeOutPlatformMoneyInfos.size() > 0) {
                    noPiedata.setVisibility(View.GONE);
                    pieChartPlatform.setVisibility(View.VISIBLE);
                    platformMoneyInfos = takeOutPlatformMoneyInfos;
                    initChart(pieChartPlatform, 2);
                    getPieCountCustomer(); // the customer pie's centre sums the platform counts
                } else {
                    noPiedata.setVisibility(View.VISIBLE);
                    pieChartPlatform.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Builds one PieEntry per item. Type 1 uses customerInfos, with num as the value and buyCount
     * as the label. Type 2 uses platformMoneyInfos, with num and platformName. Only these two
     * types create a data set, and callers pass only 1 or 2.
     */
    private void setData(PieChart mPiechart, int type) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        PieDataSet dataset = null;
        if (type == 1) {
            for (int i = 0; i < customerInfos.size(); i++) {
                entries.add(new PieEntry(customerInfos.get(i).num, customerInfos.get(i).buyCount + ""));
            }
            dataset = new PieDataSet(entries, "外卖点餐统计");
        } else if (type == 2) {
            for (int i = 0; i < platformMoneyInfos.size(); i++) {
                entries.add(new PieEntry(platformMoneyInfos.get(i).num, platformMoneyInfos.get(i).platformName));
            }
            dataset = new PieDataSet(entries, "");
        }

        dataset.setSliceSpace(0);
        dataset.setSelectionShift(10);
        // Five colours; MPAndroidChart reuses them in order when there are more slices than
        // colours.
        dataset.setColors(Color.rgb(131, 131, 215), Color.rgb(227, 135, 207), Color.rgb(215, 195, 100), Color.rgb(177, 227, 120), Color.rgb(183, 233, 242));
        PieData piedata = new PieData(dataset);
        piedata.setValueFormatter(new PercentFormatter());
        piedata.setValueTextSize(12f);
        mPiechart.setData(piedata);
    }

    //初始化GridView数据
    private void initGridView() {
        // SimpleAdapter matches the from and to arrays by position: each row's gridIcon goes to
        // the image view and its iconName to the text view.
        SimpleAdapter gridAdapter = new SimpleAdapter(getContext(), getGridData(), R.layout.item_grid_takeout,
                new String[]{"gridIcon", "iconName"},
                new int[]{R.id.iv_homepage_grid1, R.id.tv_homepage_grid1});
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    private List<Map<String, Object>> getGridData() {
        gridList = new ArrayList<>();
        // The loop runs over imgs.length but also indexes taketitles, so both arrays must be the
        // same length, four each.
        for (int i = 0; i < imgs.length; i++) {
            Map<String, Object> map = new ArrayMap<>();
            //在对应的key中添加对应的值
            map.put("gridIcon", imgs[i]);
            map.put("iconName", taketitles[i]);
            gridList.add(map);
        }
        return gridList;
    }

    @Override
    public void onClick(View v) {
        // Only tv_setting and tv_client_more get this listener in initEvent; any other id falls to
        // default.
        switch (v.getId()) {
            case R.id.tv_setting:
                //外卖设置
                Intent intent = new Intent(getActivity(), TakeOutSettingActivty.class);
                startActivity(intent);
                break;
            case R.id.tv_client_more://客户统计 更多
                Intent intent1 = new Intent(getContext(), ClientStatisticsActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /* * 设置中间的文字*/

    private SpannableString generateCenterText(int sum) {
        // Example: a sum of 125 gives "125", a newline and the label, seven chars in all. Indices
        // 0 to 3 are enlarged 2.2 times and red, and 3 to 7 take the dark colour. A sum of 0 is
        // laid out the same way as "0".
        String total = Integer.toString(sum);
        SpannableString s = new SpannableString(total + "\n总次数");
        s.setSpan(new RelativeSizeSpan(2.2f), 0, total.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, total.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(17, 0, 0)), total.length(), s.length(), 0);
        return s;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; the binding throws if unbind runs a second time, so it
        // must run once per bind.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the grid rows built from imgs and taketitles.
        switch (position) {
            case 0:
                //订单中心
                Intent intentOrder = new Intent(getActivity(), OrderCenterActivity.class);
                startActivity(intentOrder);
                break;
            case 1:
                //快速报表
                Intent intentReport = new Intent(getContext(), FastReportActivity.class);
                startActivity(intentReport);
                break;
            case 2:
                //外卖绑定
                Intent intent = new Intent(getContext(), BindTakeOutActivity.class);
                startActivity(intent);
                break;
            case 3:
                //教程
                Intent intentcourse = new Intent(getContext(), TakeOutCourseActivity.class);
                startActivity(intentcourse);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Guards calls made after onDestroyView has nulled the bound views.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        // Old data is cleared before the new request so that a refresh replaces cards and rows
        // instead of appending. On the first call from initView, adapter is still null.
        if (adapter != null) {
            adapter.clearDatas();
        }
        if (mCardAdapter != null) {
            mCardAdapter.clearData();
        }
        getRankData();
        //1秒后停止刷新动画
        SDToast.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 1000);

    }
}
