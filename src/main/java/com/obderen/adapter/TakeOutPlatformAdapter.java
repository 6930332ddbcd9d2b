/*
 * Shows takeout platform shop bindings in a RecyclerView from one of three sources, each drawn
 * with its own icon: a single shop detail object, a list of shop details, or a list of binding
 * records. onBindViewHolder checks them in a fixed order, the single object first, then a
 * non-empty shop list, then the binding list, and getItemCount uses the same order, so the first
 * source set in that order decides every row. Delete taps are passed with the row position to an
 * optional OnDeleteClick.
 */
package com.obderen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.ToBDshopDetailInfo;
import com.obderen.bean.takeout.ToELMshopDetailInfo;
import com.obderen.bean.takeout.ToShopDetailInfo;

import java.util.List;

public class TakeOutPlatformAdapter extends RecyclerView.Adapter<TakeOutPlatformAdapter.ViewHolder> {

    private List<ToShopDetailInfo> toShopDetailInfos;
    /**
     * When set, takes priority over both lists and yields exactly one row.
     */
    private ToELMshopDetailInfo elmInfo;
    private List<ToBDshopDetailInfo> bdList;
    private Context context;
    /**
     * Public and also set by setOnDeleteClick; while null, delete taps are ignored.
     */
    public OnDeleteClick deleteClick;

    public TakeOutPlatformAdapter(Context context) {
        this.context = context;
    }

    /**
     * None of the setters notify the RecyclerView; the caller must refresh after setting data.
     */
    public void setList(List<ToShopDetailInfo> list) {
        toShopDetailInfos = list;
    }

    public void setData(ToELMshopDetailInfo info){
        this.elmInfo = info;
    }
    public void setBDList(List<ToBDshopDetailInfo> infoList){
        this.bdList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_takeout_platfrom, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (elmInfo != null) {
            holder.tvAddress.setText(elmInfo.addressText);
            // Shows only the first serving-time entry; an empty array throws.
            holder.tvTime.setText(elmInfo.servingTime[0]);
            holder.tvShop.setText(elmInfo.name);
            holder.ivTakeout.setImageResource(R.mipmap.ic_eleme);
            // Hides delete for the single shop detail source.
            holder.btnDelete.setVisibility(View.INVISIBLE);
        } else if (toShopDetailInfos != null && toShopDetailInfos.size() > 0){
            ToShopDetailInfo shopDetailInfo = toShopDetailInfos.get(position);
            //赋值
            holder.tvAddress.setText(shopDetailInfo.address);
            holder.tvTime.setText(shopDetailInfo.openTime);
            holder.tvShop.setText(shopDetailInfo.name);
            holder.ivTakeout.setImageResource(R.mipmap.ic_meituan);
        } else if (bdList != null) {
            // Relabels the time header, since binding rows show a creation time.
            holder.tvDobusiness.setText("绑定时间");
            ToBDshopDetailInfo bdInfo = bdList.get(position);
            holder.tvAddress.setText(bdInfo.sv_remark);
            // Replaces the "T" separator and keeps the first 19 characters, date and time to the
            // second, so "YYYY-MM-DDTHH:MM:SS.fff" becomes "YYYY-MM-DD HH:MM:SS"; a shorter string
            // throws.
            String datetime = bdInfo.sv_creation_date.replace("T", " ").substring(0, 19);
            holder.tvTime.setText(datetime);
            holder.tvShop.setText(bdInfo.sv_meituan_shop_name);
            holder.ivTakeout.setImageResource(R.mipmap.ic_baidu);
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClick != null) {
                    // Passes the position captured when the row was bound.
                    deleteClick.deleteclick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Same order as onBindViewHolder: 1 for the single detail object, else the shop list size
        // when non-empty, else the binding list size, else 0.
        return elmInfo != null ? 1 : (toShopDetailInfos != null && toShopDetailInfos.size()>0) ? toShopDetailInfos.size() : (bdList != null ? bdList.size() : 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddress, tvTime, tvShop,tvDobusiness;
        ImageView ivTakeout;
        Button btnDelete;
        public ViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_takeout_address);
            tvDobusiness = (TextView) itemView.findViewById(R.id.tv_dobusiness_time);
            tvTime = (TextView) itemView.findViewById(R.id.tv_takeout_time);
            tvShop = (TextView) itemView.findViewById(R.id.tv_shop);
            ivTakeout = (ImageView) itemView.findViewById(R.id.iv_takeout);
            btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        }
    }

    public void setOnDeleteClick(OnDeleteClick click){
        this.deleteClick = click;
    }

    public interface OnDeleteClick {
        void deleteclick(int position);
    }
}
