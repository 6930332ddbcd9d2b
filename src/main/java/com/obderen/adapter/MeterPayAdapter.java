/*
 * Lists the member's count cards in a RecyclerView and keeps track of which ones the user picked.
 * Each bind writes the name, the uses left and the validity day, and draws the selected look from
 * mSelected. A tap toggles that row's position in mSelected, records the card as mInfo, redraws
 * that row only and tells the listener. The screen reads the picked positions through
 * getSelectedItemsIndex and the last tapped card through getInfo.
 */
package com.obderen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.user.MeterInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The member's count cards (计次卡) offered at settlement, in a grid; a tap selects or deselects a
 * card to pay its product with. The selection is one live set of positions that the screen reads.
 */
public class MeterPayAdapter extends RecyclerView.Adapter<MeterPayAdapter.Holder> {

    /** Told of every tap: selectedAll is true when the card just tapped is now selected (used). */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(boolean selectedAll);
    }

    private final Context mContext;
    private List<MeterInfo> mList;
    /**
     * This set holds adapter positions, not cards, in the order they were tapped. setList leaves
     * it untouched.
     */
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private MeterInfo mInfo;
    private OnSelectedChangedListener mListener;

    public MeterPayAdapter(Context context, List<MeterInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<MeterInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public MeterInfo getItem(int position) {
        return mList.get(position);
    }

    /** The card tapped last. */
    public MeterInfo getInfo() {
        return mInfo;
    }

    public Set<Integer> getSelectedItemsIndex() {
        // The live set is returned, so anything the caller removes from it shows on the next bind
        // of that row.
        return mSelected;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_meter_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MeterInfo card = getItem(position);
        holder.name.setText(card.sv_p_name);
        holder.left.setText("剩余 " + card.sv_mcc_leftcount + " 次");
        // Only the day part before the T of the timestamp is kept. A null date shows an empty day.
        String validity = card.validity_date == null ? "" : card.validity_date.split("T")[0];
        holder.validity.setText("有效期至 " + validity);
        boolean selected = mSelected.contains(position);
        holder.itemView.setSelected(selected);
        holder.state.setImageResource(selected ? R.mipmap.ic_yixuanze : R.mipmap.ic_weigouxuan);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is bound once but its row can move, so the current position is read
                // at tap time. NO_POSITION means the row is being removed or laid out, and the tap
                // is ignored.
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                // add returns false when the position is already there, so one call both tests and
                // selects. For example, a first tap on row 2 adds it (true), and a second tap
                // finds it present and removes it (false).
                boolean nowSelected = mSelected.add(at);
                if (!nowSelected) {
                    mSelected.remove(at);
                }
                // mInfo is set on a deselect too, so getInfo gives the last tapped card even when
                // it is no longer selected.
                mInfo = getItem(at);
                // Rebinding just this row refreshes its tick icon and its selected state.
                notifyItemChanged(at);
                if (mListener != null) {
                    mListener.onSelectedChanged(nowSelected);
                }
            }
        });
    }

    /** One card's views. */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView left;
        final TextView validity;
        final ImageView state;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_meter_name);
            left = (TextView) itemView.findViewById(R.id.tv_meter_left);
            validity = (TextView) itemView.findViewById(R.id.tv_meter_validity);
            state = (ImageView) itemView.findViewById(R.id.iv_meter_state);
        }
    }
}
