/*
 * Shows one row per food item of an order in a RecyclerView, filling name, quantity and price from
 * the list given to the constructor; binding and getItemCount both read that same list.
 */
package com.obderen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.FoodDetaiInfo;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {
    private List<FoodDetaiInfo> listDatas;

    public OrderDetailAdapter(List<FoodDetaiInfo> datas) {
        this.listDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FoodDetaiInfo foodDetaiInfo = listDatas.get(position);
        // A null entry still counts as a row, but its views keep whatever an earlier binding put
        // there.
        if (foodDetaiInfo != null) {
            holder.tvFoodName.setText(foodDetaiInfo.food_name);
            // Quantity gets an x prefix and price a yuan sign; for example, quantity 2 shows as
            // x2.
            holder.tvFoodAccount.setText("x" + foodDetaiInfo.quantity);
            holder.tvFoodMoney.setText("￥" + foodDetaiInfo.price);
        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null; it is read live, so changes to it need a notify call to show.
        return listDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFoodName, tvFoodAccount, tvFoodMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFoodName = (TextView) itemView.findViewById(R.id.tv_food_name);
            tvFoodAccount = (TextView) itemView.findViewById(R.id.tv_food_account);
            tvFoodMoney = (TextView) itemView.findViewById(R.id.tv_food_money);
        }
    }

}
