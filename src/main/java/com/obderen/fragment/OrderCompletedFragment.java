/*
 * Shows a paged list of orders in one tab, asking the order model for five orders per page with 3
 * as the last argument. The first view, pull-to-refresh (always page 1) and the scroll listener
 * (next page, once the list rests at its end) all load through getOrderInfo. Its subscriber shows
 * the empty-state layout or the list, creates the adapter on the first answer and passes later
 * pages to updateList. These paths share pageIndex and the loadingMore and noMore flags, which
 * keep a second next-page request from starting before the first one answers. Tapping a row of
 * view type 1 opens that order's detail screen.
 */
package com.obderen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseFragment;
import com.obderen.R;
import com.obderen.activity.TakeOutOrderDetailActivity;
import com.obderen.adapter.OrderAdapter;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.cookprinter.SDToast;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.widget.BaseAdapter;

import java.util.List;

import rx.Subscriber;

public class OrderCompletedFragment extends BaseFragment implements BaseAdapter.OnViewClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_order)
    RecyclerView pullRl;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_no_order)
    LinearLayout tvNoOrder;
    /**
     * Created with the fragment; onCreateView replaces it when the view is made anew, and the
     * scroll listener always reads positions from the current one.
     */
    private LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    /**
     * The 1-based number of the last page asked for: the scroll listener's delayed task raises it,
     * onError lowers it again when that page fails, and onRefresh sets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    private int queryDayType = -1;
    private int takeOutFoodType = -1;
    private int aPIOrderStatus = 2;
    private OrderAdapter adapter;
    private OrderInfo info;
    private List<OrderInfo> orderInfos;
    private List<OrderInfo> orderinfos;
    private List<OrderInfo> lists;
    private String FLAG = "OrderCompletedFragment";
    private int lastVisibleItem = 0;
    /** A next page is asked for (or on its way): the list's end asks for no other till it comes. */
    private boolean loadingMore;
    /** The last page came back empty: the list's end asks for no more till a page has rows again. */
    private boolean noMore;
    /**
     * onRefresh passes this into getOrderInfo, and nothing here changes it from true, so refreshed
     * rows always reach updateList with false.
     */
    private boolean isPullRefresh = true;
    private TakeOutModelImp imp;
    private int pos;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_state_fragment_layout, null);
        ButterKnife.bind(this, view);
        // Created once per fragment instance and reused when the view is made anew.
        if (imp == null) {
            imp = new TakeOutModelImp();
        }
        initRefreshLayout();
        initRecyclerView();
        // No adapter means no page has answered yet, so a page is asked for with isPullRefresh
        // false.
        if (adapter == null) {
            getOrderInfo(pageIndex, pageSize, false);
        } else {
            // The pager let this tab's view go and made it anew: the list keeps its adapter
            // (with a new layout manager, as the old one stays with the old view) and reloads.
            manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            pullRl.setLayoutManager(manager);
            pullRl.setAdapter(adapter);
            onRefresh();
        }
        return view;
    }

    private void initRecyclerView() {
        // Load the next page once the list has been scrolled to its last item
        pullRl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops. Both flags are read before the 500 ms wait,
                // and loadingMore is set at once, so another stop during the wait asks for
                // nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && !noMore) {
                    // Without fade tips the end is the last adapter position, e.g. 5 items and
                    // last visible position 4. With them the match comes one position earlier,
                    // e.g. 6 items and position 4.
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        loadingMore = true;
                        SDToast.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page number rises only when the delayed task runs, and
                                // getOrderInfo asks for the new value, e.g. the field goes from 1
                                // to 2 and page 2 is requested.
                                pageIndex++;
                                getOrderInfo(pageIndex, pageSize, false);
                            }
                        }, 500);
                    }
                    if (adapter.isFadeTips() && lastVisibleItem + 2 == adapter.getItemCount()) {
                        loadingMore = true;
                        SDToast.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex++;
                                getOrderInfo(pageIndex, pageSize, false);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
    }


    /**
     * The pageIndex and isPullRefresh parameters shadow the fields of the same name. The callbacks
     * below read the values passed in, not the current field values (onError only compares the
     * field with the page it asked for).
     */
    private void getOrderInfo(final int pageIndex, int pageSize, final boolean isPullRefresh) {
        // The request passes both filter fields as they stand (-1 as initialised) and 3 as its
        // last argument.
        getCompositeSubscription().add(imp.getTakeOutOrderPage(pageIndex, pageSize, queryDayType, takeOutFoodType, 3)
                .subscribe(new Subscriber<List<OrderInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page did not come: unless a refresh or another page moved on since,
                        // the list's end asks for this page again.
                        loadingMore = false;
                        // Example: page 3 fails while the field is still 3, so the field drops to
                        // 2 and the next end-of-list trigger asks for 3 again. If a refresh has
                        // set the field to 1 in the meantime, it stays 1.
                        if (OrderCompletedFragment.this.pageIndex == pageIndex) {
                            OrderCompletedFragment.this.pageIndex--;
                        }
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<OrderInfo> infos) {
                        orderinfos = infos;
                        loadingMore = false;
                        // An empty page stops further next-page requests; any page with rows, such
                        // as a refreshed first page, allows them again.
                        noMore = infos.size() == 0;
                        // Only an empty first page counts as having no orders; after an empty
                        // later page the list stays visible.
                        if (pageIndex == 1 && orderinfos.size() == 0) {
                            pullRl.setVisibility(View.INVISIBLE);
                            tvNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            pullRl.setVisibility(View.VISIBLE);
                            tvNoOrder.setVisibility(View.INVISIBLE);
                        }
                        if (adapter == null) {
                            // The adapter's last argument is false for page 1; for a later page it
                            // is whether that page had rows.
                            if (pageIndex == 1) {
                                adapter = new OrderAdapter(getActivity(), infos, OrderCompletedFragment.this, FLAG, false);
                            } else {
                                adapter = new OrderAdapter(getActivity(), infos, OrderCompletedFragment.this, FLAG, orderinfos.size() > 0 ? true : false);
                            }
                            pullRl.setLayoutManager(manager);
                            pullRl.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A refresh passes false to updateList. A next page passes whether it
                            // had rows, e.g. true for 5 rows and false for none.
                            if (isPullRefresh) {
                                adapter.updateList(infos, false);
                            } else {
                                adapter.updateList(infos, orderinfos.size() <= 0 ? false : true);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewClick(int position, int viewtype, RelativeLayout layout, TextView tvState, List<OrderInfo> listDatas) {
        this.lists = listDatas;
        // The clicked order is read by position from the adapter's data, not from listDatas.
        this.info = adapter.getDatas().get(position);
        switch (viewtype) {
            case 1:
                Intent i = new Intent(getActivity(), TakeOutOrderDetailActivity.class);
                // The detail screen receives both values as strings, with the source reduced by 2,
                // e.g. source 3 becomes "1".
                i.putExtra("dataType", (info.sv_order_source - 2) + "");
                i.putExtra("orderId", info.order_id + "");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewClick(int position, int viewtype, RelativeLayout layout) {

    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        refreshLayout.setRefreshing(true);
        if (adapter != null) {
            adapter.resetDatas();
        }
        getOrderInfo(1, pageSize, isPullRefresh);
        // The spinner hides after 1000 ms, whether or not page 1 has answered by then.
        SDToast.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
