/*
 * Lists orders a page at a time in a pull-to-refresh list, and lets each row open its detail,
 * print receipts, or be accepted or refused. onCreateView binds the views, reads the print
 * settings and loads page 1. Reaching the list's end asks getOrderInfo for the next page, and
 * onRefresh starts again at page 1. A row click stores its order in info and the adapter's list in
 * lists. confirmOrder, or cancelOrder once CancelOrderReasonActivity returns a reason, removes
 * that order from lists when the server reports success. Receipts print on a single-thread pool,
 * with copy counts read from takeout_config.
 */
package com.obderen.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.obderen.activity.CancelOrderReasonActivity;
import com.obderen.activity.PrinterActivity;
import com.obderen.activity.TakeOutOrderDetailActivity;
import com.obderen.adapter.OrderAdapter;
import com.obderen.api.HTTPResult;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.cookprinter.SDToast;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.widget.BaseAdapter;
import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.List;

import rx.Subscriber;

/**
 * Row taps arrive through OnViewClickListener and pulls on the list through OnRefreshListener.
 */
public class OrderUnconfirmedFragment extends BaseFragment implements
        BaseAdapter.OnViewClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_order)
    RecyclerView pullRl;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private View view;
    private OrderAdapter adapter;
    /**
     * Shared by the list and the scroll listener, which reads the last visible row from it;
     * onCreateView puts in a new one when the view is made again.
     */
    private LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
            LinearLayoutManager.VERTICAL, false);
    /**
     * Page last asked for, from 1. The scroll listener raises it, onRefresh sets it back to 1, and
     * a failed request steps it back by one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private TakeOutModelImp imp;
    /**
     * Sent unchanged with every page request; nothing in this class changes them.
     */
    private int queryDayType = -1;
    private int takeOutFoodType = -1;
    private int aPIOrderStatus = 2;
    /**
     * Passed to every OrderAdapter made here.
     */
    private String FLAG="OrderUnconfirmedFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_state_fragment_layout, null);
        // Must run before initRefreshLayout and initRecyclerView, which use the bound views.
        ButterKnife.bind(this, view);
        if (imp == null) {
            imp = new TakeOutModelImp();
        }
        // The printer is made once and released in onDestroy.
        if (shangMiPrinter == null) {
            shangMiPrinter = new ShangMiPrinter(getActivity());
        }
        initRefreshLayout();
        initRecyclerView();
        // The settings are read again each time the view is made, so changes to them take effect
        // from the next view.
        initSharedPreferences();
        if (adapter == null) {
            // First view: the reply for page 1 builds the adapter in getOrderInfo.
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


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initRecyclerView() {
        // 实现上划加载更多
        pullRl.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动停止且已到列表底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && !noMore) {
                    // Without fade tips the very last item must be in view. With 11 items,
                    // lastVisibleItem 10 gives 10 + 1 == 11, and page 2 is asked for 500 ms later.
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {

                        // Set before the delay, not when the request starts, so idle events during
                        // the 500 ms wait queue no second page.
                        loadingMore = true;
                        SDToast.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page number is raised only when the delayed call runs, so
                                // pageIndex still names the last page asked for until then.
                                pageIndex++;
                                getOrderInfo(pageIndex, pageSize, false);
                            }
                        }, 500);

                    }
                    // With fade tips the item before the last is enough. With 11 items,
                    // lastVisibleItem 9 gives 9 + 2 == 11. Only one of the two checks can match,
                    // as they need opposite isFadeTips values.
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
                // 获取最后一个可见的itemPosition
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Updated on every scroll; it stays 0 until the list first scrolls.
     */
    private int lastVisibleItem = 0;
    /** A next page is asked for (or on its way): the list's end asks for no other till it comes. */
    private boolean loadingMore;
    /** The last page came back empty: the list's end asks for no more till a page has rows again. */
    private boolean noMore;

    /**
     * Last page received. onNext sets it before reading its size, so those size checks see the new
     * page.
     */
    private List<OrderInfo> orderinfos;

    /**
     * Asks imp for one page and adds the subscription to the fragment's composite subscription.
     * pageIndex is the page asked for; the callbacks compare it with the field, which may have
     * moved on since. isPullRefresh only picks the flag passed to updateList.
     */
    private void getOrderInfo(final int pageIndex, int pageSize, boolean isPullRefresh) {
        getCompositeSubscription().add(imp.getTakeOutOrderPage(pageIndex, pageSize, queryDayType, takeOutFoodType, 1)
                .subscribe(new Subscriber<List<OrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the exception text and leaves the list as it was;
                        // unless a refresh or another page moved on since, the list's end asks for
                        // this page again.
                        loadingMore = false;
                        // Example: page 3 fails while the field is still 3, so the field goes back
                        // to 2 and the next scroll asks for 3 again. If a failed page 1 takes the
                        // field to 0, the next scroll raises it back to 1.
                        if (OrderUnconfirmedFragment.this.pageIndex == pageIndex) {
                            OrderUnconfirmedFragment.this.pageIndex--;
                        }
                        App.showShortToast(e.toString());
                    }

                    @Override
                    public void onNext(List<OrderInfo> infos) {
                        orderinfos = infos;
                        loadingMore = false;
                        // An empty page stops further paging until a later reply has rows, which
                        // only a refresh can ask for.
                        noMore = infos.size() == 0;
                        // Only an empty page 1 shows the empty view. An empty later page leaves
                        // the list in view with its earlier rows.
                        if (pageIndex == 1 && infos.size() == 0) {
                            pullRl.setVisibility(View.INVISIBLE);
                            tvNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            pullRl.setVisibility(View.VISIBLE);
                            tvNoOrder.setVisibility(View.INVISIBLE);
                        }
                        // The first reply builds the adapter. On page 1 it gets false as its last
                        // argument; otherwise it gets whether this page had rows.
                        if (adapter == null) {
                            if (pageIndex == 1) {
                                adapter = new OrderAdapter(getActivity(), infos, OrderUnconfirmedFragment.this,FLAG,false);

                            } else {
                                // orderinfos was just set to infos, so this tests the new page's
                                // size.
                                adapter = new OrderAdapter(getActivity(), infos, OrderUnconfirmedFragment.this,FLAG,orderinfos.size() > 0 ? true : false);
                            }
                            pullRl.setLayoutManager(manager);
                            pullRl.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A pull refresh always passes false. A load-more passes true when the
                            // page had rows, e.g. 10 rows give true and 0 rows give false.
                            if (isPullRefresh) {
                                adapter.updateList(infos,false);
                            } else {
                                adapter.updateList(infos, orderinfos.size() > 0 ? true : false);
                            }

                        }

                    }
                }));
    }

    @BindView(R.id.tv_no_order)
    LinearLayout tvNoOrder;


    private void initRefreshLayout() {
        // 设置下拉时圆圈的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pulls on the list call onRefresh below.
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Order of the row last clicked. The Bluetooth print task, the printer task, confirmOrder and
     * the cancel result all read it.
     */
    private OrderInfo info;

    /**
     * The list passed with the last click. confirmOrder and cancelOrder remove the handled order
     * from it.
     */
    private List<OrderInfo> lists;

    // 定义不同按钮的触发事件
    @Override
    public void onViewClick(final int position, int viewtype, RelativeLayout layout, TextView tvState, List<OrderInfo> listDatas) {
        // viewtype picks the action: 1 opens the detail, 2 prints, 3 accepts, 4 asks for a refusal
        // reason. The order is taken from the adapter's own list at position.
        lists = listDatas;
        info = adapter.getDatas().get(position);
        // A Bluetooth print callback is built only when the Credential switch contains "open" and
        // takeout_bluetooth equals "takeoutBluetooth". Once built, it stays in printActivity for
        // later clicks.
        if (getActivity().getSharedPreferences("Credential", Context.MODE_PRIVATE).getString("switch", "close").contains("open")) {
            if (!TextUtils.isEmpty(takeoutBluetooth) && takeoutBluetooth.equals("takeoutBluetooth")) {
                printActivity = new BasePrintActivity() {
                    @Override
                    public void onDeviceConnected(AidlDeviceService serviceManager) {
                    }

                    @Override
                    public void onConnected(final BluetoothSocket socket, int taskType) {
                        // Runs only after connectDevice in case 2 connects, and only for the task
                        // code that case passes.
                        switch (taskType) {
                            case TASK_TYPE_PRINT:
                                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each count is parsed from its string at print time. With
                                        // the defaults, one shop receipt prints and no others; a
                                        // count that is not a number makes parseInt throw on the
                                        // pool thread.
                                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                                            // 打印商户小票
                                            PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_SHOP);
                                        }
                                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                            // 打印厨房小票
                                            PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_KITCHEN);
                                        }
                                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                                            // 打印顾客小票
                                            PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_CUSTOMER);
                                        }
                                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                            // 打印配送小票
                                            PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_DELIVERY);
                                        }
                                        try {
                                            Thread.sleep(1);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public int getTextviewId() {
                        return 0;
                    }
                };
            }
        }

        switch (viewtype) {
            case 1:
                // 跳转到详情页面
                Intent intent = new Intent(getActivity(), TakeOutOrderDetailActivity.class);
                // The detail page gets the order source less 2 as a string, e.g. source 3 gives
                // "1"; the refusal page gets the same value.
                intent.putExtra("dataType", "" + (info.sv_order_source - 2));
                intent.putExtra("orderId", "" + info.order_id);
                startActivity(intent);
                break;
            case 2:
                // 打印订单
                String blueDeviceStr = preferences.getString("blueDevice", null);
                BluetoothDevice device = new Gson().fromJson(blueDeviceStr, BluetoothDevice.class);
                // 取到蓝牙设备连接
                if (printActivity != null) {
                    printActivity.connectDevice(device, TASK_TYPE_PRINT, "printer");
                }
                if (printer == null) {
                    printer = new PrinterActivity();
                }
                // This runs on every print click, so with the Bluetooth callback set both paths
                // print the same counts.
                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                            printer.printTakeout(shangMiPrinter, info);
                        }
                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                            printer.printTakeoutKitchen(shangMiPrinter, info);
                        }
                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                            printer.printTakeoutCustomer(shangMiPrinter, info);
                        }
                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                            printer.printTakeoutDelivery(shangMiPrinter, info);
                        }
                    }
                });
                break;
            case 3:
                confirmOrder(info, position);
                break;
            case 4:
                // Kept only until the reason screen returns; onActivityResult passes it on.
                pos = position;
                Intent intentCancel = new Intent(getActivity(), CancelOrderReasonActivity.class);
                intentCancel.putExtra("dataType", "" + (info.sv_order_source - 2));
                // Request code 1; the result comes back through onActivityResult.
                startActivityForResult(intentCancel, 1);
                break;
        }
    }

    /**
     * The three-argument click does nothing here.
     */
    @Override
    public void onViewClick(int position, int viewtype, RelativeLayout layout) {
    }

    // 撤单
    private void cancelOrder(OrderInfo info, final int position, String reasonCode, String reason) {
        // On failure nothing is shown. On success the order's row (looked up now, as rows may have
        // gone or the list been refreshed since the click) leaves lists and the remaining rows are
        // rebound, so their positions match lists again.
        getCompositeSubscription().add(imp.cancelOrderByOrder(info.sv_order_source-2, info.meituan_order_id, reasonCode, reason)
                .subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            // info is this method's parameter. Example: with 5 rows and the order
                            // at row 2, row 2 is removed, then rows 0 to 3 are rebound. If the
                            // order is no longer there, only the rebind runs.
                            int row = lists.indexOf(info);
                            if (row >= 0) {
                                lists.remove(row);
                                adapter.notifyItemRemoved(row);
                            }
                            adapter.notifyItemRangeChanged(0, lists.size());
                            App.showShortToast("拒绝成功!");

                        } else {
                            App.showShortToast("拒绝失败!");

                        }
                    }
                }));
    }

    // 接单
    private void confirmOrder(OrderInfo info, final int position) {
        // Works like cancelOrder: on failure nothing is shown, and on success the order's row is
        // found now, removed from lists, and the remaining rows are rebound.
        getCompositeSubscription().add(imp.confirmOrderByOrder(info.sv_order_source-2, info.meituan_order_id)
                .subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            // indexOf matches by OrderInfo.equals; a miss (-1) skips the removal
                            // and leaves only the rebind.
                            int row = lists.indexOf(info);
                            if (row >= 0) {
                                lists.remove(row);
                                adapter.notifyItemRemoved(row);
                            }
                            adapter.notifyItemRangeChanged(0, lists.size());
                            App.showShortToast("接单成功!");

                        } else {
                            App.showShortToast("接单失败!");

                        }
                    }
                }));
    }

    private SharedPreferences preferences;
    private BasePrintActivity printActivity;
    /**
     * Task code passed to connectDevice and matched in onConnected.
     */
    private static final int TASK_TYPE_PRINT = 2;
    /**
     * The takeout_config file, with the print switch, the copy counts and the Bluetooth setting.
     */
    private SharedPreferences sp;
    private String switchState;
    /**
     * Copies per receipt kind, kept as strings and parsed at each print.
     */
    private String shop;
    private String kitchen;
    private String customer;
    private String deliveryman;
    /**
     * Must equal "takeoutBluetooth" for the Bluetooth print callback to be built.
     */
    private String takeoutBluetooth;

    private void initSharedPreferences() {
        // The config file holds the saved Bluetooth device under blueDevice.
        preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        sp = getActivity().getSharedPreferences("takeout_config", Context.MODE_PRIVATE);
        switchState = sp.getString("takeout_switch", "switch_off");
        shop = sp.getString("shop", "1");
        kitchen = sp.getString("kitchen", "0");
        customer = sp.getString("customer", "0");
        deliveryman = sp.getString("deliveryman", "0");
        takeoutBluetooth = sp.getString("takeout_bluetooth", "");

    }

    /**
     * Made on the first print click and reused after that.
     */
    public OnclickPrinter printer;
    private ShangMiPrinter shangMiPrinter;

    private int pos;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any result that returns RESULT_OK with data refuses the
        // order held in info, that is, the one last clicked; only request 1 is started here.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String reason = data.getStringExtra("reason");
                String reasonCode = data.getStringExtra("reason_code");
                cancelOrder(info, pos, reasonCode, reason);
            }
        }
    }

    /**
     * Nothing in this class changes it, so every refresh passes true.
     */
    private boolean isPullRefresh = true;

    @Override
    public void onRefresh() {
        // Back to page 1. The adapter is cleared before the request, so its next update holds only
        // the new first page.
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (adapter != null) {
            adapter.clearDatas();
        }
        getOrderInfo(1, pageSize, isPullRefresh);
        // The spinner stops after a fixed 1000 ms, whether or not the page has come back.
        SDToast.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the printer made in onCreateView.
        shangMiPrinter.unbindService1();
    }
}
