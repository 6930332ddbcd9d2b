package com.obderen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.user.User;
import com.obderen.utils.FileUtil;
import com.obderen.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Rows of members (portrait, name, card number, phone, level, balance). In the member list
 * ("AssociatorManagementActivity" mode) each row has a check box that selects the member, for
 * sending text messages; in "SelectMemberActivity" mode the rows are plain. The adapter shows the
 * list it is given, so a caller may add to getList() and call notifyDataSetChanged.
 */
public class LvAssociatorListAdapter extends BaseAdapter {

    /** Told when the selection becomes, or stops being, every row. */
    public interface OnSelectedAllChangedListener {
        void onSelectedAllChanged(boolean isSelectedAll);
    }

    private final Context mContext;
    private final boolean mSelectable;
    private List<User> mList;
    private final Set<Integer> mSelected = new TreeSet<>();
    private OnSelectedAllChangedListener mListener;

    public LvAssociatorListAdapter(Context context, String mode) {
        mContext = context;
        mSelectable = "AssociatorManagementActivity".equals(mode);
    }

    public List<User> getList() {
        return mList;
    }

    /** Shows the list (kept, not copied) and drops the selection. */
    public void setList(List<User> list) {
        mList = list;
        mSelected.clear();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Selects every row, or, when every row is selected, none. Unchecking "select all" after one
     * row was unticked thus keeps the other rows selected.
     */
    public void setSelectedAllState(boolean selectAll) {
        if (selectAll) {
            for (int i = 0; i < getCount(); i++) {
                mSelected.add(i);
            }
        } else if (isAllSelected()) {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnSelectedAllChangedListener(OnSelectedAllChangedListener listener) {
        mListener = listener;
    }

    /** The positions of the selected rows, in order. */
    public Set<Integer> getSelectedItemsIndex() {
        return new LinkedHashSet<>(mSelected);
    }

    /** Removes every row and the selection. */
    public void clearAll() {
        if (mList != null) {
            mList.clear();
        }
        clearSelectedSet();
    }

    public void clearSelectedSet() {
        mSelected.clear();
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onSelectedAllChanged(false);
        }
    }

    private boolean isAllSelected() {
        return getCount() > 0 && mSelected.size() >= getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_associator_list, parent, false);
        }
        User user = getItem(position);
        CircleImageView portrait = (CircleImageView) convertView.findViewById(R.id.civ_item_associator_portrait);
        if (TextUtils.isEmpty(user.sv_mr_headimg)) {
            portrait.setImageResource(R.mipmap.ic_huiyuantouxiang);
        } else {
            Picasso.with(mContext).load(FileUtil.getImage2Url(user.sv_mr_headimg))
                    .placeholder(R.mipmap.ic_huiyuantouxiang).error(R.mipmap.ic_huiyuantouxiang).into(portrait);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_associator_name)).setText(user.sv_mr_name);
        ((TextView) convertView.findViewById(R.id.tv_item_associator_grade)).setText(user.sv_ml_name);
        ((TextView) convertView.findViewById(R.id.tv_item_associator_card)).setText("卡号：" + user.sv_mr_cardno);
        ((TextView) convertView.findViewById(R.id.tv_item_associator_mobile)).setText(user.sv_mr_mobile);
        ((TextView) convertView.findViewById(R.id.tv_item_associator_balance))
                .setText(String.format("余额：%.2f", user.sv_mw_availableamount));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_item_associator);
        check.setVisibility(mSelectable ? View.VISIBLE : View.GONE);
        check.setOnCheckedChangeListener(null);
        check.setChecked(mSelected.contains(position));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasAll = isAllSelected();
                if (((CheckBox) v).isChecked()) {
                    mSelected.add(position);
                } else {
                    mSelected.remove(position);
                }
                if (mListener != null && wasAll != isAllSelected()) {
                    mListener.onSelectedAllChanged(isAllSelected());
                }
            }
        });
        return convertView;
    }
}
