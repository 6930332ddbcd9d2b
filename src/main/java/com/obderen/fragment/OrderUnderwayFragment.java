/*
 * Shows take-out orders in status 2 as a list, paged five at a time from TakeOutModelImp, with
 * pull-to-refresh and load-more at the list's end. Taps on a row's buttons come into onViewClick
 * by viewtype and open the detail or cancel-reason screen, print copies, or start a delivery call.
 * Each delivery call reads the shared field info when it runs. On success it rewrites the row's
 * child views and the order's meituan_reserve_state, so the button texts it leaves decide which
 * branch the next tap takes. Print copy counts come from the "takeout_config" preferences; copies
 * go to ShangMiPrinter and, when Bluetooth printing is switched on, also to a Bluetooth printer
 * once it connects. A cancel goes through CancelOrderReasonActivity and ends in onActivityResult,
 * using the row position saved at tap time.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obderen.bean.takeout.DispatchCostInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.cookprinter.SDToast;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.widget.BaseAdapter;
import com.obderen.widget.DispathDialog;
import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.luoxudong.app.threadpool.ThreadPoolHelp;

import java.util.List;

import rx.Subscriber;

/**
 * Serves as the row-click listener handed to OrderAdapter and as the swipe layout's refresh
 * listener.
 */
public class OrderUnderwayFragment extends BaseFragment implements BaseAdapter.OnViewClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    /**
     * Gives onScrolled the last visible row. onCreateView puts a new one in its place when the
     * view is made again, because the list needs a manager of its own.
     */
    private LinearLayoutManager manager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
    @BindView(R.id.rv_order)
    RecyclerView pullRl;
    @BindView(R.id.tv_no_order)
    LinearLayout tvNoOrder;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * 1-based number of the page last asked for. onRefresh sets it back to 1, a load-more raises
     * it by one, and a failed request lowers it again.
     */
    private int pageIndex = 1;
    /** A next page is asked for (or on its way): the list's end asks for no other till it comes. */
    private boolean loadingMore;
    /** The last page came back empty: the list's end asks for no more till a page has rows again. */
    private boolean noMore;
    private int pageSize = 5;
    /**
     * queryDayType, takeOutFoodType and aPIOrderStatus go unchanged into every page request;
     * nothing in this class changes them.
     */
    private int queryDayType = -1;
    private int takeOutFoodType = -1;
    private int aPIOrderStatus = 2;
    private TakeOutModelImp imp;
    private List<OrderInfo> orderInfos;
    private String FLAG = "OrderUnderwayFragment";
    /**
     * Refreshed on every scroll. Compared with the adapter's item count when scrolling stops, to
     * tell whether the list's end is on screen.
     */
    private int lastVisibleItem = 0;
    /**
     * info is the order last clicked. The dispatch calls and onActivityResult read this field when
     * they run, not when they were started, so a later click retargets them. The print tasks print
     * the order their print click chose.
     */
    protected OrderInfo info;
    /**
     * Stays true, so onRefresh always takes the pull-refresh path in getOrderInfo.
     */
    private boolean isPullRefresh = true;
    private SharedPreferences preferences;
    /**
     * The page last received. onNext sets it before reading it, so its size is always the size of
     * that same page.
     */
    private List<OrderInfo> orderinfos;
    /**
     * Created on the first print tap, then reused for later taps.
     */
    public OnclickPrinter printer;
    /**
     * Fee quote for crowd dispatch. It is cleared before each query, so the dialog never shows an
     * earlier order's fee.
     */
    private DispatchCostInfo costInfo;
    /**
     * The order of the last print click, for the Bluetooth copies printed once connected.
     */
    private OrderInfo printInfo;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; ButterKnife then binds the list, empty view and swipe layout
        // into the annotated fields.
        view = inflater.inflate(R.layout.order_state_fragment_layout, null);
        ButterKnife.bind(this, view);
        // The "Credential" preferences hold the "switch" value that helps decide below whether
        // Bluetooth printing is set up.
        SharedPreferences credential = getActivity().getSharedPreferences("Credential", Context.MODE_PRIVATE);
        preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // imp and shangMiPrinter are kept when the view is made again, so each is created only
        // once per fragment instance.
        if (imp == null)
            imp = new TakeOutModelImp();
        if (shangMiPrinter == null) {
            shangMiPrinter = new ShangMiPrinter(getActivity());
        }
        sp = getActivity().getSharedPreferences("takeout_config", Context.MODE_PRIVATE);
        // Copy counts are stored as strings and parsed on each print. With the defaults, shop "1"
        // and the rest "0", a print gives one shop copy and nothing else.
        switchState = sp.getString("takeout_switch", "switch_off");
        shop = sp.getString("shop", "1");
        kitchen = sp.getString("kitchen", "0");
        customer = sp.getString("customer", "0");
        deliveryman = sp.getString("deliveryman", "0");
        takeoutBluetooth = sp.getString("takeout_bluetooth", "");
        // Bluetooth printing is set up only if the credential switch contains "open" and
        // takeout_bluetooth equals "takeoutBluetooth". Otherwise printActivity stays null and
        // print taps use only ShangMiPrinter.
        if (credential.getString("switch", "close").contains("open")&&!TextUtils.isEmpty(takeoutBluetooth)&&takeoutBluetooth.equals("takeoutBluetooth")){
            // After connectDevice succeeds, onConnected receives the open socket and the task type
            // that was passed in.
            printActivity = new BasePrintActivity() {
                @Override
                public void onConnected(final BluetoothSocket socket, int taskType) {
                    // Only TASK_TYPE_PRINT is handled; any other task type does nothing.
                    switch (taskType) {
                        case TASK_TYPE_PRINT:
                            // The copies run on a single worker thread, off the thread that
                            // delivered the connection.
                            ThreadPoolHelp.Builder.single()
                                    .builder()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // printInfo is read when this task runs. With shop "1"
                                            // and kitchen "2", it prints one shop copy and then
                                            // two kitchen copies, in the order shop, kitchen,
                                            // customer, delivery.
                                            for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                PrintUtil.printerTakeOut(socket, printInfo, PrintUtil.TAKEOUT_SHOP);
                                            }
                                            for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                PrintUtil.printerTakeOut(socket, printInfo, PrintUtil.TAKEOUT_KITCHEN);
                                            }
                                            for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                PrintUtil.printerTakeOut(socket, printInfo, PrintUtil.TAKEOUT_CUSTOMER);
                                            }
                                            for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                PrintUtil.printerTakeOut(socket, printInfo, PrintUtil.TAKEOUT_DELIVERY);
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

                @Override
                public void onDeviceConnected(AidlDeviceService serviceManager) {
                }
            };
        }
        // The swipe listener and the scroll listener are in place before the first load, so that
        // load can be refreshed or extended.
        initRefreshLayout();
        initRecyclerView();
        // A null adapter means this fragment has never shown a list, so it loads the current page,
        // which is 1 the first time.
        if (adapter == null) {
            getOrderInfo(pageIndex, pageSize, false);
        } else {
            // The pager let this tab's view go and made it anew: the list keeps its adapter
            // (with a new layout manager, as the old one stays with the old view) and reloads.
            manager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
            pullRl.setLayoutManager(manager);
            pullRl.setAdapter(adapter);
            onRefresh();
        }
        return view;
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The parameters shadow the fields of the same name, so the callback sees the values of this
     * call, not later ones. An error is shown and leaves the list as it is.
     */
    private void getOrderInfo(final int pageIndex, int pageSize, final boolean isPullRefresh) {
        // The subscription goes into the fragment's composite subscription. The reply arrives
        // through onNext, or through onError when the request fails.
        getCompositeSubscription().add(imp.getTakeOutOrderPage(pageIndex, pageSize, queryDayType, takeOutFoodType, aPIOrderStatus).subscribe(new Subscriber<List<OrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unless a refresh or another page moved on since, the list's end asks
                        // for this page again.
                        loadingMore = false;
                        // Example: page 3 fails while the field still holds 3. It drops back to 2,
                        // so the next scroll to the end asks for page 3 again.
                        if (OrderUnderwayFragment.this.pageIndex == pageIndex) {
                            OrderUnderwayFragment.this.pageIndex--;
                        }
                        App.showShortToast(e.toString());
                    }

                    @Override
                    public void onNext(List<OrderInfo> infos) {
                        // Assigned first, so the size checks below work on this same page.
                        orderinfos = infos;
                        loadingMore = false;
                        // An empty page stops further load-more requests until a later page brings
                        // rows again.
                        noMore = infos.size() == 0;
                        // The empty view appears only for an empty first page; an empty later page
                        // keeps the rows already loaded.
                        if (pageIndex == 1 && infos.size() == 0) {
                            pullRl.setVisibility(View.INVISIBLE);
                            tvNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            pullRl.setVisibility(View.VISIBLE);
                            tvNoOrder.setVisibility(View.INVISIBLE);
                        }
                        // The first reply creates the adapter. For page 1 the last argument is
                        // false; for a later page it is true when that page has rows.
                        if (adapter == null) {
                            if (pageIndex == 1) {
                                adapter = new OrderAdapter(getActivity(), infos, OrderUnderwayFragment.this, FLAG,false);
                            } else {
                                adapter = new OrderAdapter(getActivity(), infos, OrderUnderwayFragment.this, FLAG, orderinfos.size() > 0 ? true : false);
                            }
                            // The layout manager and the adapter are attached only here, on the
                            // first reply.
                            pullRl.setLayoutManager(manager);
                            pullRl.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A first page replaces the list, also when a pull came before the
                            // first load's reply. A pull refresh always passes false. Load-more
                            // passes true for a non-empty page and false for an empty one: 5
                            // orders give true, 0 give false.
                            if (pageIndex == 1) {
                                adapter.clearDatas();
                            }
                            if (isPullRefresh) {
                                adapter.updateList(infos, false);
                            } else {
                                adapter.updateList(infos, orderinfos.size() <= 0 ? false : true);
                            }
                        }
                    }
                })
        );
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
    public void onViewClick(int position, int viewtype, final RelativeLayout layout, final TextView tvState, List<OrderInfo> listDatas) {
        // The order is taken from the adapter's own list at this position, and the fields set
        // below keep it for calls that run later.
        info = adapter.getDatas().get(position);
        // The saved Bluetooth device is stored as JSON under "blueDevice" and rebuilt with Gson;
        // it is used only by the Bluetooth print below.
        String blueDeviceStr = preferences.getString("blueDevice", null);
        BluetoothDevice device = new Gson().fromJson(blueDeviceStr, BluetoothDevice.class);
        switch (viewtype) {
            case 1:
                Intent intent = new Intent(getActivity(), TakeOutOrderDetailActivity.class);
                // dataType is sv_order_source minus 2, sent as a string; a source of 3 gives "1".
                // The same offset is used by the cancel screen and by the delivered and cancel
                // calls.
                intent.putExtra("dataType", "" + (info.sv_order_source - 2));
                intent.putExtra("orderId", info.order_id + "");
                startActivity(intent);
                break;
            case 2:
                if (printer == null) {
                    printer = new PrinterActivity();
                }
                // The order is captured here, so the worker thread prints the order from this tap
                // even if info changes before it runs.
                final OrderInfo order = info;
                ThreadPoolHelp.Builder.single()
                        .builder()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // The same shop, kitchen, customer and delivery counts as the
                                // Bluetooth path, but printed through ShangMiPrinter.
                                for (int i = 0; i < Integer.parseInt(shop); i++) {
                                    printer.printTakeout(shangMiPrinter, order);
                                }
                                for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                    printer.printTakeoutKitchen(shangMiPrinter, order);
                                }
                                for (int i = 0; i < Integer.parseInt(customer); i++) {
                                    printer.printTakeoutCustomer(shangMiPrinter, order);
                                }
                                for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                    printer.printTakeoutDelivery(shangMiPrinter, order);
                                }
                            }
                        });
                // When Bluetooth printing is set up, the same tap also connects to the saved
                // device; the copies print in onConnected.
                if (printActivity != null) {
                    printInfo = info;
                    printActivity.connectDevice(device, TASK_TYPE_PRINT, "printer");
                }
                break;
            case 3://自配送，确认送达
                // The text of child 4 decides what happens: "自配送" opens the name and phone dialog,
                // and "确认送达" confirms delivery. selfDeliver sets that second text.
                if (((TextView) layout.getChildAt(4)).getText().toString().equals("自配送")) { //自配送
                    final DispathDialog dialog = new DispathDialog(getActivity(), R.style.customDialog, R.layout.dispatch_self_dialog);
                    dialog.show();
                    TextView tvCancel = dialog.findViewById(R.id.cancel);
                    TextView tvOk = dialog.findViewById(R.id.ok);
                    final EditText name = dialog.findViewById(R.id.dispacth_name);
                    final EditText phone = dialog.findViewById(R.id.et_dispacth_phone);
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String dispacthName = name.getText().toString();
                            String dispacthPhone = phone.getText().toString();
                            // Both name and phone must be filled in. Otherwise the dialog stays
                            // open and a toast is shown.
                            if (!TextUtils.isEmpty(dispacthName) && !TextUtils.isEmpty(dispacthPhone)) {
                                selfDeliver(layout, tvState, dispacthName, dispacthPhone);
                                dialog.dismiss();
                            } else {
                                App.showShortToast("姓名或号码不能为空");
                            }
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (((TextView) layout.getChildAt(4)).getText().toString().equals("确认送达")) {
                    // The order's meituan id and its source minus 2 are sent; an error from the
                    // call is ignored.
                    getCompositeSubscription().add(imp.deliveredOrderOrderId(info.meituan_order_id, info.sv_order_source - 2).subscribe(new Subscriber<HTTPResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(HTTPResult httpResult) {
                            if (httpResult.isSuccess()) {
                                App.showShortToast("确认成功");
                                // On success the row hides children 4 and 1. Source 2 also hides
                                // child 3. Both sources 2 and 3 set meituan_reserve_state to 3.
                                layout.getChildAt(4).setVisibility(View.GONE);
                                layout.getChildAt(1).setVisibility(View.INVISIBLE);
                                tvState.setText("已送达");
                                if (info.sv_order_source == 2) {
                                    layout.getChildAt(3).setVisibility(View.GONE);
                                    info.meituan_reserve_state = 3;
                                } else if (info.sv_order_source == 3) {
                                    info.meituan_reserve_state = 3;
                                }
                            } else {
                                App.showShortToast("确认失败");
                            }
                        }
                    }));
                }
                break;

            case 4:
                // The position is saved for onActivityResult, because the reason screen returns
                // later and the row is removed then.
                pos = position;
                Intent intentCancel = new Intent(getActivity(), CancelOrderReasonActivity.class);
                intentCancel.putExtra("dataType", "" + (info.sv_order_source - 2));
                // Request code 1; onActivityResult checks only the result code and whether data
                // came back.
                startActivityForResult(intentCancel, 1);
                break;
            case 5://众包配送
                // Child 3 reads "众包配送" before a crowd dispatch and "取消配送" after one is placed, so
                // the same button places a dispatch or cancels it.
                if (((TextView) layout.getChildAt(3)).getText().toString().equals("众包配送")) {
                    // The dialog opens when the quote has come (or failed), so it shows this
                    // order's fee.
                    costInfo = null;
                    // The dialog is built in a Runnable so that both the quote's success path and
                    // its error path can open it after the query ends.
                    final Runnable showDialog = new Runnable() {
                        @Override
                        public void run() {
                            final DispathDialog dialog = new DispathDialog(getActivity(), R.style.customDialog, R.layout.dispatch_dialog);
                            dialog.show();
                            TextView tvCancel = dialog.findViewById(R.id.cancel);
                            TextView tvOk = dialog.findViewById(R.id.ok);
                            TextView cost = dialog.findViewById(R.id.dispacth_cost);
                            TextView distance = dialog.findViewById(R.id.dispacth_distance);
                            final EditText text = dialog.findViewById(R.id.et_dispacth_costs);
                            if (costInfo != null) {
                                cost.setText("配送费用：" + costInfo.shippingFee);
                                distance.setText(costInfo.shippingTip);
                            } else {
                                cost.setText("暂无信息");
                            }
                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    String s = text.getText().toString();
                                    // An empty tip field sends a tip of 0; "2.5" sends 2.5.
                                    float shippingTip = 0;
                                    if (!TextUtils.isEmpty(s)) {
                                        shippingTip = Float.parseFloat(s);
                                    }
                                    // Without a quote nothing is sent, because the fee comes only
                                    // from the quote.
                                    if (costInfo == null) {
                                        App.showShortToast("暂无配送费信息");
                                        return;
                                    }
                                    // The quote carries the fee as a string, and it is parsed here
                                    // for the request.
                                    float shippingFee = Float.parseFloat(costInfo.shippingFee);
                                    getCompositeSubscription().add(imp.prepareZbDispatch(info.meituan_order_id, shippingFee, shippingTip)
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
                                                        tvState.setText("已预下单");
                                                        layout.getChildAt(4).setVisibility(View.GONE);
                                                        ((TextView) layout.getChildAt(3)).setText("取消配送");
                                                        ((TextView) layout.getChildAt(2)).setText("加小费");
                                                        layout.getChildAt(2).setVisibility(View.VISIBLE);
                                                        info.meituan_reserve_state = 1;
                                                        App.showShortToast("配送成功！");
                                                    } else {
                                                        // When pre-ordering fails, confirmZbDispatch is
                                                        // tried instead for this order and, on
                                                        // success, updates the row the same way.
                                                        confirmZbDispatchbyId(layout, tvState);

                                                    }
                                                }
                                            }));
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    };
                    getCompositeSubscription().add(
                            imp.getQueryZbShippingFeeOrderIds(info.meituan_order_id).subscribe(new Subscriber<List<DispatchCostInfo>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    showDialog.run();
                                }

                                @Override
                                public void onNext(List<DispatchCostInfo> dispatchCostInfos) {
                                    // Only the first quote is used. An empty list leaves costInfo
                                    // null, and the dialog then shows "暂无信息".
                                    costInfo = dispatchCostInfos.isEmpty() ? null : dispatchCostInfos.get(0);
                                    showDialog.run();
                                }
                            }));


                } else if (((TextView) layout.getChildAt(3)).getText().toString().equals("取消配送")) {
                    // Cancels the crowd dispatch for info; on success cancelDispatchbyId puts the
                    // row's buttons back.
                    cancelDispatchbyId(layout, tvState);
                }
                break;
            case 6://美团专送
                // Child 2's text picks the action: "美团专送" books that delivery, "加小费" adds a tip,
                // "呼叫配送" calls delivery with a fee, and "取消配送" cancels it. The success handlers
                // below set these texts.
                if (((TextView) layout.getChildAt(2)).getText().toString().equals("美团专送")) {
                    specialtyDeliver(layout, tvState);
                } else if (((TextView) layout.getChildAt(2)).getText().toString().equals("加小费")) {
                    final DispathDialog dialog = new DispathDialog(getActivity(), R.style.customDialog, R.layout.dispatch_addtip_dialog);
                    dialog.show();
                    TextView cancel = dialog.findViewById(R.id.cancel);
                    TextView confirm = dialog.findViewById(R.id.ok);
                    final EditText tip = dialog.findViewById(R.id.et_add_tip);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String addtip = tip.getText().toString();
                            if (TextUtils.isEmpty(addtip)) {
                                App.showShortToast("输入不能为空");
                            } else {
                                dialog.dismiss();
                                // The tip may have decimals and is sent as a float; the row itself
                                // is not changed.
                                float tipcount = Float.parseFloat(addtip);
                                updateZbDispatchAddTip(tipcount);
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (((TextView) layout.getChildAt(2)).getText().toString().equals("呼叫配送")) {
                    final DispathDialog dialog = new DispathDialog(getActivity(), R.style.customDialog, R.layout.dispatch_addtip_dialog);
                    dialog.show();
                    TextView cancel = dialog.findViewById(R.id.cancel);
                    TextView confirm = dialog.findViewById(R.id.ok);
                    confirm.setText("配送");
                    final EditText tip = dialog.findViewById(R.id.et_add_tip);
                    // The fee is a whole number of yuan.
                    tip.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tip.setHint("请输入配送费(1到8)");
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String addtip = tip.getText().toString();
                            if (TextUtils.isEmpty(addtip)) {
                                App.showShortToast("输入不能为空");
                            } else {
                                dialog.dismiss();
                                // The number field allows only digits, so the text is parsed as a
                                // whole number before it is sent.
                                int fee = Integer.parseInt(addtip);
                                eleMeCallDelivery(fee, layout, tvState);
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (((TextView) layout.getChildAt(2)).getText().toString().equals("取消配送")) {
                    eleMeCancelDelivery(layout, tvState);
                }
                break;
        }
    }

    /**
     * On success the row goes back to its state before delivery was called: child 2 reads "呼叫配送",
     * child 4 reads "自配送" and is shown again, and meituan_reserve_state becomes 0. On failure the
     * server's values are shown as the message.
     */
    private void eleMeCancelDelivery(final RelativeLayout layout, final TextView tvState) {
        getCompositeSubscription().add(
                imp.eleMeCancelDelivery(info.meituan_order_id).subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            tvState.setText("待配送");
                            App.showShortToast("取消成功");
                            ((TextView) layout.getChildAt(2)).setText("呼叫配送");
                            ((TextView) layout.getChildAt(4)).setText("自配送");
                            layout.getChildAt(4).setVisibility(View.VISIBLE);
                            info.meituan_reserve_state = 0;
                        } else {
                            App.showShortToast((String) httpResult.values);
                        }
                    }
                }));
    }

    /**
     * On success child 2 becomes "取消配送", so the next tap on it goes to eleMeCancelDelivery. Child
     * 4 is hidden and meituan_reserve_state becomes 1.
     */
    private void eleMeCallDelivery(int fee, final RelativeLayout layout, final TextView tvState) {
        getCompositeSubscription().add(
                imp.eleMeCallDelivery(info.meituan_order_id, fee).subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            App.showShortToast("呼叫配送成功");
                            tvState.setText("已预下单");
                            ((TextView) layout.getChildAt(2)).setText("取消配送");
                            layout.getChildAt(4).setVisibility(View.GONE);
                            info.meituan_reserve_state = 1;
                        } else {
                            App.showShortToast((String) httpResult.values);
                        }
                    }
                }));
    }

    /**
     * Sends the extra tip for info. Only a toast shows the result; the row keeps its buttons.
     */
    private void updateZbDispatchAddTip(float tipcount) {
        getCompositeSubscription().add(
                imp.updateZbDispatchTip(info.meituan_order_id, tipcount).subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            App.showShortToast("已加小费");
                        } else {
                            App.showShortToast((String) httpResult.values);
                        }
                    }
                }));
    }

    /**
     * On success the row returns to its state before dispatch: child 3 reads "众包配送", child 4 reads
     * "自配送" and is shown, and child 2 is hidden. The order also gets meituan_reserve_state 0 and
     * logistics_code 1003. Nothing is shown on failure.
     */
    private void cancelDispatchbyId(final RelativeLayout layout, final TextView tvState) {
        getCompositeSubscription().add(
                imp.cancelDispatch(info.meituan_order_id).subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()) {
                            tvState.setText("待配送");
                            ((TextView) layout.getChildAt(3)).setText("众包配送");
                            ((TextView) layout.getChildAt(4)).setText("自配送");
                            layout.getChildAt(4).setVisibility(View.VISIBLE);
                            layout.getChildAt(2).setVisibility(View.GONE);
                            info.meituan_reserve_state = 0;
                            info.logistics_code = 1003;
                            App.showShortToast("取消成功");
                        }
                    }
                })
        );
    }

    /**
     * Gives the row the same changes as a successful pre-order in the crowd dispatch dialog.
     * Nothing is shown when it fails.
     */
    private void confirmZbDispatchbyId(final RelativeLayout layout, final TextView tvState) {
        getCompositeSubscription().add(imp.confirmZbDispatch(info.meituan_order_id).subscribe(new Subscriber<HTTPResult>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HTTPResult httpResult) {
                if (httpResult.isSuccess()) {
                    App.showShortToast("配送成功！");
                    tvState.setText("已预下单");
                    layout.getChildAt(4).setVisibility(View.GONE);
                    ((TextView) layout.getChildAt(3)).setText("取消配送");
                    ((TextView) layout.getChildAt(2)).setText("加小费");
                    layout.getChildAt(2).setVisibility(View.VISIBLE);
                    info.meituan_reserve_state = 1;
                }
            }
        }));
    }

    @Override
    public void onViewClick(int position, int viewtype, RelativeLayout layout) {

    }

    public void clickDialogIos() {
        final DispathDialog dialog = new DispathDialog(getActivity(), R.style.customDialog, R.layout.dispatch_dialog);
        dialog.show();
        TextView tvCancel = dialog.findViewById(R.id.cancel);
        TextView tvOk = dialog.findViewById(R.id.ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "恭喜你！你是大神了！", Toast.LENGTH_SHORT).show();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On success the row offers what the adapter shows for a booked dispatch: a tip on child 2
     * and cancelling on child 3.
     */
    private void specialtyDeliver(final RelativeLayout layout, final TextView tvState) {
        getCompositeSubscription().add(imp.dispatchShipOrderId(info.meituan_order_id).subscribe(new Subscriber<HTTPResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HTTPResult httpResult) {
                if (httpResult.isSuccess()) {
                    tvState.setText("已预下单");
                    ((TextView) layout.getChildAt(2)).setText("加小费");
                    ((TextView) layout.getChildAt(3)).setText("取消配送");
                    layout.getChildAt(3).setVisibility(View.VISIBLE);
                    layout.getChildAt(4).setVisibility(View.GONE);
                    info.meituan_reserve_state = 1;
                    App.showShortToast("已选专送");
                } else {
                    App.showShortToast((String) httpResult.values);
                }
            }
        }));
    }

    /**
     * On success child 4 becomes "确认送达", so its next tap confirms delivery. Children 2 and 3 are
     * hidden, and meituan_reserve_state becomes 2.
     */
    private void selfDeliver(final RelativeLayout layout, final TextView tvState, String dispacthName, String dispacthPhone) {
        getCompositeSubscription().add(imp.deliveringOrderByOrder(info.meituan_order_id, dispacthName, dispacthPhone).subscribe(new Subscriber<HTTPResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HTTPResult httpResult) {
                if (httpResult.isSuccess()) {
                    App.showShortToast("已选自配送");
                    ((TextView) layout.getChildAt(4)).setText("确认送达");
                    tvState.setText("自配送中");
                    layout.getChildAt(2).setVisibility(View.GONE);
                    layout.getChildAt(3).setVisibility(View.GONE);
                    info.meituan_reserve_state = 2;

                } else {
                    App.showShortToast("选择配送无效");
                }
            }
        }));
    }

    private void initRecyclerView() {
        pullRl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling has stopped, and only while no page is pending and the last
                // page was not empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && !noMore) {//加载更多
                    // When isFadeTips is false, the list's end is the last item: with 5 items,
                    // lastVisibleItem 4 starts a load.
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        // pageIndex is bumped inside the delayed task; no other page is asked
                        // for till this one comes.
                        loadingMore = true;
                        // The page number goes up and the request is sent after 500 ms on the
                        // handler's thread.
                        SDToast.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex++;
                                getOrderInfo(pageIndex, pageSize, false);
                            }
                        }, 500);
                    }
                    // When isFadeTips is true, the last item is not an order, so the end is
                    // reached one row earlier: with 6 items, lastVisibleItem 4 starts a load.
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
                // Kept for onScrollStateChanged, which has no position of its own.
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * position comes from pos, saved in case 4. On success the row is removed from the adapter's
     * list and the adapter is told to rebind the remaining rows.
     */
    private void cancelOrder(OrderInfo info, final int position, String reasonCode, String reason) {
        getCompositeSubscription().add(imp.cancelOrderByOrder(info.sv_order_source - 2, info.meituan_order_id, reasonCode, reason).subscribe(new Subscriber<HTTPResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HTTPResult httpResult) {
                if (httpResult.isSuccess()) {
                    // The row is removed from the data first and then reported as removed.
                    // Positions after it shift down, so the whole remaining range is rebound.
                    adapter.getDatas().remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(0, adapter.getDatas().size());
                    App.showShortToast("取消成功!");
                } else {
                    App.showShortToast("取消失败!");
                }
            }
        }));
    }

    /**
     * Row position saved by the cancel tap for onActivityResult.
     */
    private int pos;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reason screen, or one that returns no data, leaves the order as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String reason = data.getStringExtra("reason");
            String reasonCode = data.getStringExtra("reason_code");
            // Uses info as it is now, together with the pos saved when the cancel was tapped.
            cancelOrder(info, pos, reasonCode, reason);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and empties the adapter before the request, so the first page replaces the
        // list.
        pageIndex = 1;
        refreshLayout.setRefreshing(true);
        if (adapter != null) {
            adapter.clearDatas();
        }
        // Asks for page 1 on its own, without reading the field.
        getOrderInfo(1, pageSize, isPullRefresh);
        // The spinner is hidden after 1000 ms whether or not the reply has come.
        SDToast.mHandler.postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the printer service that ShangMiPrinter holds, once the fragment itself is
        // destroyed.
        shangMiPrinter.unbindService1();
    }

    /**
     * Preferences named "takeout_config", read in onCreateView for the copy counts and the
     * Bluetooth setting.
     */
    private SharedPreferences sp;
    private String customer;
    private String switchState;
    private String deliveryman;
    private String kitchen;
    private String shop;
    private ShangMiPrinter shangMiPrinter;
    private String takeoutBluetooth;
    /**
     * Kept when the view is made again. Whether it is null decides between a first load and a
     * reload in onCreateView.
     */
    private OrderAdapter adapter;
    /**
     * Passed to connectDevice and matched in onConnected to run the print task.
     */
    private static final int TASK_TYPE_PRINT = 2;
    /**
     * Null unless Bluetooth printing is set up in onCreateView; the print tap checks for that.
     */
    private BasePrintActivity printActivity;
}
