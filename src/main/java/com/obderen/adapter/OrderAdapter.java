/*
 * Feeds a RecyclerView with order rows plus one trailing footer row that reports whether more
 * orders are loading. The caller passes the backing list and a flag string naming the hosting tab.
 * onBindViewHolder fills each row from an OrderInfo, then uses that flag, the order's source and
 * its delivery-state fields to choose which action buttons show and what they say. Every button
 * gets a ViewOnclickListener carrying the row position and a fixed action code from 1 to 6, which
 * passes taps on to the shared OnViewClickListener after a double-click check. updateList appends
 * pages and clearDatas empties the list, and both refresh the view.
 */
package com.obderen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.cookprinter.SDToast;
import com.obderen.utils.NoDoubleClickUtils;
import com.obderen.widget.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter<RecyclerView.ViewHolder> {
    /**
     * Same list object the constructor received, so updateList and clearDatas change the caller's
     * list as well; getItemCount is always its size plus one for the footer.
     */
    private List<OrderInfo> listDatas;
    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第二种ViewType，底部的提示View
    private boolean hasMore = false; // 变量，是否有更多数据
    private boolean fadeTips = false; // 变量，是否隐藏了底部的提示
    /**
     * Compared against tab fragment class names: the unconfirmed tab matches by contains, the
     * other three by exact equals, and a value matching none leaves the action buttons untouched.
     */
    private String flag;///标记状态fragment类名
    /**
     * hasMore sets the footer's first state; maps is kept by reference, not copied.
     */
    public OrderAdapter(Context context, List<OrderInfo> maps, OnViewClickListener onViewClickListener, String flag, boolean hasMore) {
        super(context, maps, onViewClickListener);
        this.flag = flag;
        this.listDatas = maps;
        this.hasMore = hasMore;

    }

    /**
     * Appends a page rather than replacing. Null or empty data adds nothing but still stores
     * hasMore and refreshes, so the footer can switch to the end-of-list text.
     */
    public void updateList(List<OrderInfo> data, boolean hasMore) {
        if (data != null && data.size() > 0) listDatas.addAll(data);
        this.hasMore = hasMore;
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Only getItemViewType's two values arrive here; anything other than normalType gets the
        // footer layout.
        if (viewType == normalType) {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_order, parent, false);
            holder = new NormalHolder(view);
        } else {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footview_order, parent, false);
            holder = new FootHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalHolder) {
            // position is below listDatas.size() here, because getItemViewType gives the last
            // position to the footer.
            OrderInfo orderInfo = listDatas.get(position);
            // Sources 2, 3 and 4 each pick a platform icon; any other source sets no image on
            // ivPlatfrom.
            if (orderInfo.sv_order_source == 2) {
                ((NormalHolder) holder).ivPlatfrom.setImageResource(R.mipmap.order_meituan_list);
            } else if (orderInfo.sv_order_source == 3) {
                ((NormalHolder) holder).ivPlatfrom.setImageResource(R.mipmap.order_elema_list);
            } else if (orderInfo.sv_order_source == 4) {
                ((NormalHolder) holder).ivPlatfrom.setImageResource(R.mipmap.setting_baidu);
            }
            ((NormalHolder) holder).tvOrderNo.setText("订单号：" + orderInfo.meituan_orderid_view);
            // Expects the English-locale Date.toString pattern (weekday, month name, day, time,
            // zone, year) and rewrites it as year-month-day with 24-hour time.
            SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                // Appending an empty string turns the field into text whatever its type, so a null
                // becomes the text null; text not in the pattern throws ParseException.
                Date date = sf.parse(orderInfo.sv_creation_date + "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                ((NormalHolder) holder).tvCreateTime.setText(time);
            } catch (ParseException e) {
                // On a parse failure tvCreateTime keeps its current text and binding carries on.
                e.printStackTrace();
            }

            // Pay types other than 1 and 2 leave tvPaymethod unchanged.
            if (orderInfo.meituan_pay_type == 1) {
                ((NormalHolder) holder).tvPaymethod.setText("货到付款");
            } else if (orderInfo.meituan_pay_type == 2) {
                ((NormalHolder) holder).tvPaymethod.setText("在线支付");
            }
            ((NormalHolder) holder).deliveryName.setText(orderInfo.recipient_name);
            ((NormalHolder) holder).deliveryNo.setText(orderInfo.recipient_phone);
            ((NormalHolder) holder).deliveryAddress.setText(orderInfo.recipient_address);
            // A null remark shows none.
            if (orderInfo.sv_remark != null) {
                ((NormalHolder) holder).tvRemark.setText(orderInfo.sv_remark);
            } else {
                ((NormalHolder) holder).tvRemark.setText("");
            }
            ((NormalHolder) holder).tvAccount.setText(orderInfo.sv_product_num + "");
            ((NormalHolder) holder).tvMoney.setText("￥" + orderInfo.order_receivable);

            // Button setup depends first on the hosting tab named by flag; inside the underway tab
            // it branches again on sv_order_source.
            if (flag.contains("OrderUnconfirmedFragment")) {
                ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).btnAgree.setText("同意");
                ((NormalHolder) holder).btnPrint.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).btnRefuse.setVisibility(View.VISIBLE);

            } else if (flag.equals("OrderUnderwayFragment")) {
                ((NormalHolder) holder).btnPrint.setVisibility(View.VISIBLE);
                // For source 2, tvState starts with the pending-delivery text and is then
                // overridden, first by a positive logistics_status and otherwise by
                // meituan_reserve_state 1 to 3.
                if (orderInfo.sv_order_source == 2) {
                    ((NormalHolder) holder).btnRefuse.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).btnRefuse.setText("取消订单");
                    ((NormalHolder) holder).tvState.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).tvState.setText("待配送");
                    // logistics_status wins over meituan_reserve_state for the label. Positive
                    // values other than 10, 20, 40 and 100 keep the default text.
                    if (orderInfo.logistics_status > 0) {
                        if (orderInfo.logistics_status == 10) {
                            ((NormalHolder) holder).tvState.setText("已确认");

                        } else if (orderInfo.logistics_status == 20) {
                            ((NormalHolder) holder).tvState.setText("已取餐");

                        } else if (orderInfo.logistics_status == 40) {
                            ((NormalHolder) holder).tvState.setText("已送达");

                        } else if (orderInfo.logistics_status == 100) {
                            ((NormalHolder) holder).tvState.setText("已取消");

                        }
                    } else if (orderInfo.meituan_reserve_state == 1) {
                        ((NormalHolder) holder).tvState.setText("已预下单");
                    } else if (orderInfo.meituan_reserve_state == 2) {
                        ((NormalHolder) holder).tvState.setText("自配送中");
                    } else if (orderInfo.meituan_reserve_state == 3) {
                        ((NormalHolder) holder).tvState.setText("已送达");
                    }

                    // Buttons follow meituan_reserve_state alone, whatever label was chosen above.
                    // State 0 offers btnAgree plus one delivery button picked by logistics_code, 1
                    // offers cancel delivery and add tip, 2 offers confirm delivered, and 3 leaves
                    // only print among the actions.
                    if (orderInfo.meituan_reserve_state == 0) {
                        ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnAgree.setText("自配送");
                        // Code 1003 shows btnCrowdsourceDel. Codes 1001, 1002, 1004 and 3001 show
                        // btnSelfDelivery. Any other code hides both, so btnAgree is the only
                        // delivery action left.
                        if (orderInfo.logistics_code == 1003) {
                            ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.VISIBLE);
                            ((NormalHolder) holder).btnCrowdsourceDel.setText("众包配送");
                            ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                        } else if (orderInfo.logistics_code == 1001 || orderInfo.logistics_code == 1002 || orderInfo.logistics_code == 1004 || orderInfo.logistics_code == 3001) {
                            ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.VISIBLE);
                            ((NormalHolder) holder).btnSelfDelivery.setText("美团专送");
                            ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                        } else {
                            ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                            ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);

                        }
                    } else if (orderInfo.meituan_reserve_state == 1) {
                        ((NormalHolder) holder).btnAgree.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnCrowdsourceDel.setText("取消配送");
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnSelfDelivery.setText("加小费");
                    } else if (orderInfo.meituan_reserve_state == 2) {
                        ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnAgree.setText("确认送达");
                        ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                    } else if (orderInfo.meituan_reserve_state == 3) {
                        ((NormalHolder) holder).btnPrint.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnRefuse.setVisibility(View.INVISIBLE);
                        ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnAgree.setVisibility(View.GONE);
                    }
                } else if (orderInfo.sv_order_source == 3) {
                    ((NormalHolder) holder).tvState.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).tvState.setText("待配送");
                    // Same order of checks as source 2, but status values 1 to 5 each pick their
                    // own label; other positive values keep the default.
                    if (orderInfo.logistics_status > 0) {
                        if (orderInfo.logistics_status == 1) {
                            ((NormalHolder) holder).tvState.setText("待分配");

                        } else if (orderInfo.logistics_status == 2) {
                            ((NormalHolder) holder).tvState.setText("待取餐");

                        } else if (orderInfo.logistics_status == 3) {
                            ((NormalHolder) holder).tvState.setText("配送中");

                        } else if (orderInfo.logistics_status == 4) {
                            ((NormalHolder) holder).tvState.setText("配送成功");

                        } else if (orderInfo.logistics_status == 5) {
                            ((NormalHolder) holder).tvState.setText("配送取消");

                        }
                    } else if (orderInfo.meituan_reserve_state == 1) {
                        ((NormalHolder) holder).tvState.setText("已预下单");
                    } else if (orderInfo.meituan_reserve_state == 2) {
                        ((NormalHolder) holder).tvState.setText("自配送中");
                    } else if (orderInfo.meituan_reserve_state == 3) {
                        ((NormalHolder) holder).tvState.setText("已送达");
                    }
                    ((NormalHolder) holder).btnRefuse.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).btnRefuse.setText("取消订单");
                    ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                    // Unlike source 2, btnCrowdsourceDel is hidden in every reserve state here,
                    // and state 0 shows btnSelfDelivery as a call-delivery button next to
                    // btnAgree.
                    if (orderInfo.meituan_reserve_state == 0) {
                        ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnAgree.setText("自配送");
                        ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnSelfDelivery.setText("呼叫配送");
                    } else if (orderInfo.meituan_reserve_state == 1) {
                        ((NormalHolder) holder).btnSelfDelivery.setText("取消配送");
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnAgree.setVisibility(View.GONE);
                    } else if (orderInfo.meituan_reserve_state == 2) {
                        ((NormalHolder) holder).btnAgree.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnAgree.setText("确认送达");
                        ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                    } else if (orderInfo.meituan_reserve_state == 3) {
                        ((NormalHolder) holder).btnPrint.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).btnRefuse.setVisibility(View.INVISIBLE);
                        ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.GONE);
                        ((NormalHolder) holder).btnAgree.setVisibility(View.GONE);
                    }
                } else if (orderInfo.sv_order_source == 4) {  ///百度
                    ((NormalHolder) holder).tvState.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).tvState.setText("待配送");
                    // Only printing is offered. The buttons keep their places in rl_all_btn, whose
                    // child indices the underway tab relies on.
                    ((NormalHolder) holder).btnPrint.setVisibility(View.VISIBLE);
                    ((NormalHolder) holder).btnRefuse.setVisibility(View.INVISIBLE);
                    ((NormalHolder) holder).btnAgree.setVisibility(View.INVISIBLE);
                    ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.INVISIBLE);
                    ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.INVISIBLE);
                }
            } else if (flag.equals("OrderCompletedFragment")) {
                ((NormalHolder) holder).relativeLayout.setVisibility(View.GONE);

            } else if (flag.equals("OrderDrawbackFragment")) {
                ((NormalHolder) holder).btnRefuse.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).btnRefuse.setText("拒绝退款");
                ((NormalHolder) holder).btnSelfDelivery.setVisibility(View.VISIBLE);
                ((NormalHolder) holder).btnSelfDelivery.setText("同意退款");
                ((NormalHolder) holder).btnPrint.setVisibility(View.INVISIBLE);
                ((NormalHolder) holder).btnAgree.setVisibility(View.INVISIBLE);
                ((NormalHolder) holder).btnCrowdsourceDel.setVisibility(View.INVISIBLE);
            }

            ((NormalHolder) holder).moreDetail.setOnClickListener(new ViewOnclickListener(onViewClickListener, position, 1, null, null, listDatas));
            ((NormalHolder) holder).btnPrint.setOnClickListener(new ViewOnclickListener(onViewClickListener, position, 2, null, null, listDatas));
            ((NormalHolder) holder).btnAgree.setOnClickListener(new ViewOnclickListener(onViewClickListener, position, 3, ((NormalHolder) holder).relativeLayout,
                    ((NormalHolder) holder).tvState, listDatas));
            ((NormalHolder) holder).btnRefuse.setOnClickListener(new ViewOnclickListener(onViewClickListener, position, 4, ((NormalHolder) holder).relativeLayout,
                    ((NormalHolder) holder).tvState, listDatas));
            ((NormalHolder) holder).btnCrowdsourceDel.setOnClickListener(new ViewOnclickListener(onViewClickListener,
                    position, 5, ((NormalHolder) holder).relativeLayout, ((NormalHolder) holder).tvState, listDatas));
            ((NormalHolder) holder).btnSelfDelivery.setOnClickListener(new ViewOnclickListener(onViewClickListener, position,
                    6, ((NormalHolder) holder).relativeLayout, ((NormalHolder) holder).tvState, listDatas));
            ((NormalHolder) holder).relativeLayout.getChildAt(1).setTag(position);
        } else {
            // Footer row: while more data is expected it shows the loading text and clears
            // fadeTips.
            if (hasMore == true) {
                // 不隐藏footView提示
                fadeTips = false;
                // With no orders yet, the tips view is not changed, so an empty list shows no
                // loading text.
                if (listDatas.size() > 0) {
                    // 显示提示条
                    ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
                    ((FootHolder) holder).tips.setText("正在加载更多...");

                }
            } else {
                // End of data: the end-of-list text only appears when at least one order exists.
                if (listDatas.size() > 0) {
                    // 显示提示条
                    ((FootHolder) holder).tips.setText("没有更多数据了");
                    // After 500 ms on SDToast's handler the tips view is hidden and fadeTips
                    // becomes true. hasMore is also set back to true, so the next footer bind
                    // shows the loading text again unless updateList has stored a new value first.
                    SDToast.mHandler.postDelayed(new Runnable() {
                        public void run() {
                            // 隐藏提示条
                            ((FootHolder) holder).tips.setVisibility(View.GONE);
                            // 隐藏提示条
                            fadeTips = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still gives a count of 1 and a
        // visible footer row.
        return listDatas.size() + 1;
    }

    /**
     * Footer index, which equals the number of orders; for example, 10 orders put the footer at
     * position 10.
     */
    public int getRealLastPosition() {
        return listDatas.size();
    }

    /**
     * Looks up every view of item_order once per holder, so binding only sets values.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView ivPlatfrom;
        TextView tvOrderNo, tvOrderTime, tvState, tvPaymethod;
        TextView moreDetail;
        TextView deliveryName, deliveryNo, deliveryAddress, tvRemark;
        TextView tvMoney, tvAccount, tvDiscounts, btnPrint, btnRefuse, btnAgree, btnCrowdsourceDel, btnSelfDelivery;
        RelativeLayout relativeLayout;
        TextView tvCreateTime;

        public NormalHolder(View itemView) {
            super(itemView);
            ivPlatfrom = (ImageView) itemView.findViewById(R.id.iv_platfrom);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvPaymethod = (TextView) itemView.findViewById(R.id.tv_paymethod);
            moreDetail = (TextView) itemView.findViewById(R.id.tv_more_detail);
            deliveryName = (TextView) itemView.findViewById(R.id.tv_delivery_name);
            deliveryNo = (TextView) itemView.findViewById(R.id.tv_delivery_no);
            deliveryAddress = (TextView) itemView.findViewById(R.id.tv_delivery_address);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvAccount = (TextView) itemView.findViewById(R.id.tv_account);
            tvDiscounts = (TextView) itemView.findViewById(R.id.tv_discounts);
            btnPrint = (TextView) itemView.findViewById(R.id.btn_print);
            btnRefuse = (TextView) itemView.findViewById(R.id.btn_refuse);
            btnAgree = (TextView) itemView.findViewById(R.id.btn_agree);
            btnCrowdsourceDel = (TextView) itemView.findViewById(R.id.btn_delivery);
            btnSelfDelivery = (TextView) itemView.findViewById(R.id.btn_self_delivery);
            // rl_all_btn holds the action buttons. During binding, its child at index 1 gets the
            // row position as its tag, and the container is passed to the callbacks for action
            // codes 3 to 6.
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all_btn);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);

        }
    }

    /**
     * Holds only the tips text of footview_order, which onBindViewHolder shows or hides.
     */
    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;


        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }

    }


    /**
     * Returns the live list rather than a copy, so changes made through it alter what the adapter
     * binds and need a notify call to appear.
     */
    public List<OrderInfo> getDatas() {
        return listDatas;
    }

    /**
     * Converts dp to pixels by screen density, adding 0.5 so that a later cast to int rounds to
     * the nearest value; for example, 3 dp at density 1.5 gives 5.0, which casts to 5 rather than
     * 4.
     */
    public float dp2px(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return value * scale + 0.5f;
    }


    /**
     * Links a tap to its row: position, action code (1 detail, 2 print, 3 agree, 4 refuse, 5
     * btnCrowdsourceDel, 6 btnSelfDelivery), and, when given, the button container, state label
     * and list.
     */
    class ViewOnclickListener implements View.OnClickListener {
        OnViewClickListener onViewClickListener;
        int position;
        int viewType;
        RelativeLayout layout;
        TextView tvState;
        List<OrderInfo> listDatas;

        /**
         * Leaves tvState and listDatas null.
         */
        public ViewOnclickListener(OnViewClickListener onViewClickListener, int position, int viewType, RelativeLayout relativeLayout) {
            this.onViewClickListener = onViewClickListener;
            this.position = position;
            this.viewType = viewType;
            this.layout = relativeLayout;
        }

        public ViewOnclickListener(OnViewClickListener onViewClickListener, int position, int viewType, RelativeLayout layout, TextView tvState, List<OrderInfo> listDatas) {
            this.onViewClickListener = onViewClickListener;
            this.position = position;
            this.viewType = viewType;
            this.layout = layout;
            this.listDatas = listDatas;
            this.tvState = tvState;

        }


        @Override
        public void onClick(View v) {
            // Taps that NoDoubleClickUtils judges too close to the previous one are dropped before
            // any callback runs.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // Each accepted tap calls both callback overloads, the shorter one first.
            onViewClickListener.onViewClick(position, viewType, layout);
            onViewClickListener.onViewClick(position, viewType, layout, tvState, listDatas);
        }
    }

    // getItemViewType方法
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with an empty list, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }

    // 返回boolean，使footView隐藏或者显示
    public boolean isFadeTips() {
        // True only after the delayed end-of-list hide has run; set back to false whenever the
        // footer binds while hasMore is true.
        return fadeTips;
    }

    // 重新设置Maps
    public void resetDatas() {
        // Swaps in a new empty list without refreshing the view; from then on updateList adds to
        // this new list and the caller's original list is no longer touched.
        listDatas = new ArrayList<>();
    }

    /**
     * 清除列表数据
     */
    public void clearDatas() {
        // Clears in place, so the caller's list is emptied too; afterwards only the footer row
        // remains.
        if (listDatas != null) {
            listDatas.clear();
            notifyDataSetChanged();
        }
    }


}
