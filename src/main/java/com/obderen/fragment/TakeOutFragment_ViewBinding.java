/*
 * Links TakeOutFragment's @BindView fields to views in a layout and later releases them. The
 * constructor looks up each id in source through the Finder, requires the view to be present and
 * of the field's type, and stores it in the fragment. unbind sets every one of those fields to
 * null and clears target. This object is the Unbinder the fragment keeps, so it lives from
 * ButterKnife.bind in onCreateView until onDestroyView.
 */
package com.obderen.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.AdaptiveHeightGridView;
import com.github.mikephil.charting.charts.PieChart;

public class TakeOutFragment_ViewBinding<T extends com.obderen.fragment.TakeOutFragment> implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public TakeOutFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted string names the field for the lookup's failure message. Each line must match one
    // @BindView field and its type in the fragment, and a new field needs a line here and one in
    // unbind.
    target.tvSetting = finder.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tbTitle = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", Toolbar.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", AdaptiveHeightGridView.class);
    target.tvClientRanking = finder.findRequiredViewAsType(source, R.id.tv_client_ranking, "field 'tvClientRanking'", TextView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvClientMore = finder.findRequiredViewAsType(source, R.id.tv_client_more, "field 'tvClientMore'", TextView.class);
    target.piechart = finder.findRequiredViewAsType(source, R.id.pieChart, "field 'piechart'", PieChart.class);
    target.rlClient = finder.findRequiredViewAsType(source, R.id.rl_client, "field 'rlClient'", RelativeLayout.class);
    target.tvTakeoutPlatform = finder.findRequiredViewAsType(source, R.id.tv_takeout_platform, "field 'tvTakeoutPlatform'", TextView.class);
    target.tvRate = finder.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    target.tvPlatformMore = finder.findRequiredViewAsType(source, R.id.tv_platform_more, "field 'tvPlatformMore'", TextView.class);
    target.pieChartPlatform = finder.findRequiredViewAsType(source, R.id.pieChart_platform, "field 'pieChartPlatform'", PieChart.class);
    target.rlTakeoutPlatform = finder.findRequiredViewAsType(source, R.id.rl_takeout_platform, "field 'rlTakeoutPlatform'", RelativeLayout.class);
    target.tvRanking = finder.findRequiredViewAsType(source, R.id.tv_ranking, "field 'tvRanking'", TextView.class);
    target.mCommodityRankingList = finder.findRequiredViewAsType(source, R.id.lv_sales_ranking, "field 'mCommodityRankingList'", ListView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.nestscrollview = finder.findRequiredViewAsType(source, R.id.nestscrollview, "field 'nestscrollview'", NestedScrollView.class);
    target.noPiedata = finder.findRequiredViewAsType(source, R.id.tv_no_piedata, "field 'noPiedata'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removes the fragment's references to the old view tree; any later read of these fields sees
    // null until the next bind.
    target.tvSetting = null;
    target.tbTitle = null;
    target.mViewPager = null;
    target.gridView = null;
    target.tvClientRanking = null;
    target.tvCount = null;
    target.tvClientMore = null;
    target.piechart = null;
    target.rlClient = null;
    target.tvTakeoutPlatform = null;
    target.tvRate = null;
    target.tvPlatformMore = null;
    target.pieChartPlatform = null;
    target.rlTakeoutPlatform = null;
    target.tvRanking = null;
    target.mCommodityRankingList = null;
    target.refreshLayout = null;
    target.nestscrollview = null;
    target.noPiedata = null;

    this.target = null;
  }
}
