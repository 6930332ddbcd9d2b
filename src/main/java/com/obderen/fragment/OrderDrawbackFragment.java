/*
 * Shows a paged list of orders in one tab, asking the order model for five orders per page with 4
 * as the last argument, and lets the user agree to or reject a refund on each order. Loading works
 * as in OrderCompletedFragment: getOrderInfo serves the first view, pull-to-refresh (page 1) and
 * the scroll listener's next page, all guarded by the shared pageIndex, loadingMore and noMore
 * fields. A row click of view type 6 or 4 sends the order to agreeRefundByOrder or
 * rejectRefundByOrder; on success, the order's row is removed from the click's list and the
 * adapter is notified. View type 1 opens the detail screen.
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
import com.obderen.api.HTTPResult;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.cookprinter.SDToast;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.widget.BaseAdapter;

import java.util.List;

import rx.Subscriber;

public class OrderDrawbackFragment extends BaseFragment implements BaseAdapter.OnViewClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_order)
    RecyclerView pullRl;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_no_order)
    LinearLayout tvNoOrder;
    /**
     * Created with the fragment; onCreateView replaces it when the view is made anew, and the
     * scroll listener always reads the current one.
     */
    private LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    /**
     * The 1-based number of the last page asked for: the scroll listener's delayed task raises it,
     * onError lowers it when that page fails, and onRefresh sets it to 1.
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
    private String FLAG = "OrderDrawbackFragment";
    private int lastVisibleItem = 0;
    /** A next page is asked for (or on its way): the list's end asks for no other till it comes. */
    private boolean loadingMore;
    /** The last page came back empty: the list's end asks for no more till a page has rows again. */
    private boolean noMore;
    /**
     * onRefresh passes this into getOrderInfo, and nothing here changes it from true, so refreshed
     * rows reach updateList with false.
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
        // No adapter means no page has answered yet, so a page is asked for as a non-refresh.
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

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The callbacks below use the page and refresh values this call was given, not the fields,
     * which may have moved on by the time the answer arrives.
     */
    private void getOrderInfo(final int pageIndex, int pageSize, final boolean isPullRefresh) {
        // Both filter fields go in as they stand (-1 as initialised), with 4 as the last argument.
        getCompositeSubscription().add(imp.getTakeOutOrderPage(pageIndex, pageSize, queryDayType, takeOutFoodType, 4)
                .subscribe(new Subscriber<List<OrderInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page did not come: unless a refresh or another page moved on since,
                        // the list's end asks for this page again.
                        loadingMore = false;
                        // Example: page 2 fails while the field is still 2, so the field returns
                        // to 1 and the next trigger asks for 2 again. After an intervening
                        // refresh, the field is left as it is.
                        if (OrderDrawbackFragment.this.pageIndex == pageIndex) {
                            OrderDrawbackFragment.this.pageIndex--;
                        }
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<OrderInfo> infos) {
                        orderinfos = infos;
                        loadingMore = false;
                        // Any page with rows, including a refreshed first page, lets next-page
                        // requests start again.
                        noMore = infos.size() == 0;
                        // An empty first page shows the empty-state layout in place of the list;
                        // after an empty later page the list stays visible.
                        if (pageIndex == 1 && orderinfos.size() == 0) {
                            pullRl.setVisibility(View.INVISIBLE);
                            tvNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            pullRl.setVisibility(View.VISIBLE);
                            tvNoOrder.setVisibility(View.INVISIBLE);
                        }
                        if (adapter == null) {
                            // A first page creates the adapter with false as its last argument; a
                            // later page passes whether it had rows.
                            if (pageIndex == 1) {
                                adapter = new OrderAdapter(getActivity(), infos, OrderDrawbackFragment.this, FLAG, false);
                            } else {
                                adapter = new OrderAdapter(getActivity(), infos, OrderDrawbackFragment.this, FLAG, orderinfos.size() > 0 ? true : false);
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

    private void initRecyclerView() {
        // Load the next page once the list has been scrolled to its last item
        pullRl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops. The flags are read before the 500 ms wait,
                // and setting loadingMore at once keeps another stop during that wait from queuing
                // a second page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && !noMore) {
                    // Without fade tips the end is the last position, e.g. count 5 at position 4.
                    // With them it comes one position earlier, e.g. count 6 at position 4.
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        loadingMore = true;
                        SDToast.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Raised only when the task runs, so if that page fails, onError
                                // can still lower it back to the previous page.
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
                // Updated on every scroll for the idle check above.
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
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
        // The order is read by position from the adapter's data and kept in info for the refund
        // callbacks to find.
        this.info = adapter.getDatas().get(position);
        switch (viewtype) {
            case 6:
                // The fixed text is passed as the reason for the decision.
                agreeRefund(info, position, "同意退款");
                break;
            case 4:
                rejectRefund(info, position, "拒绝退款");
                break;
            case 1:
                Intent i = new Intent(getActivity(), TakeOutOrderDetailActivity.class);
                // The detail screen receives the source reduced by 2, and the order id, both as
                // strings, e.g. source 4 gives "2".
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


    private void agreeRefund(OrderInfo info, final int position, String reason) {
        // The call sends the order's source reduced by 2, the same shift the detail screen
        // receives.
        getCompositeSubscription().add(imp.agreeRefundByOrder(info.sv_order_source - 2, info.meituan_order_id, reason)
                .subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed call leaves the list unchanged and shows no message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            // The order's row is looked up now, as rows may have gone or the list
                            // been refreshed since the click; a refreshed list no longer holds it.
                            int row = lists.indexOf(info);
                            if (row >= 0) {
                                lists.remove(row);
                                adapter.notifyItemRemoved(row);
                            }
                            // Rows after the removed one shift up by one position, so every
                            // remaining row is rebound.
                            adapter.notifyItemRangeChanged(0, lists.size());
                            App.showShortToast("已同意退款!");
                        }
                    }
                }));
    }

    private void rejectRefund(OrderInfo info, final int position, String reason) {
        getCompositeSubscription().add(imp.rejectRefundByOrder(info.sv_order_source - 2, info.meituan_order_id, reason)
                .subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        // Same handling as agreeing: the order's row is removed and the list
                        // rebound only on success.
                        if (httpResult.isSuccess()) {
                            int row = lists.indexOf(info);
                            if (row >= 0) {
                                lists.remove(row);
                                adapter.notifyItemRemoved(row);
                            }
                            adapter.notifyItemRangeChanged(0, lists.size());
                            App.showShortToast("已拒绝退款!");
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        // Reset first, so onError and the scroll listener compare against page 1.
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (adapter != null) {
            adapter.clearDatas();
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
