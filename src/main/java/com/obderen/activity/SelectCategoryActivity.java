/*
 * Lets the user pick one payment category from the list passed in as the serializable extra
 * "categoryList", with a check on the row whose ecategoryid equals the incoming "parentid". The
 * inner adapter reads categoryList and parentid straight from the activity. A tap marks the row,
 * writes the chosen name and id into the launching intent, returns it with RESULT_OK and finishes.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.payment.PaymentCategories;

import java.util.List;

/**
 * class name: SelectCategoryActivity
 * description: 选择类别界面
 */
public class SelectCategoryActivity extends BaseToolbarActivity {

    @BindView(R.id.lv_select_category)
    ListView mCategoryList;
    private List<PaymentCategories> categoryList;
    private SelectCategoryAdapter adapter;
    /**
     * Id of the category chosen before this screen opened, -1 when the extra is absent; getView
     * checks each row against it.
     */
    private int parentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        setTitle("选择类别");

        final Intent intent = getIntent();
        // With no "categoryList" extra this stays null and getCount reports zero rows.
        categoryList = (List<PaymentCategories>) intent.getSerializableExtra("categoryList");
        parentid = intent.getIntExtra("parentid", -1);

        if (adapter == null) {
            adapter = new SelectCategoryAdapter();
            mCategoryList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                // The launching intent is sent back, so it keeps its original extras, with
                // "parentid" overwritten by the chosen category's id and "ecategoryname" added.
                intent.putExtra("ecategoryname", categoryList.get(position).ecategoryname);
                intent.putExtra("parentid", categoryList.get(position).ecategoryid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class SelectCategoryAdapter extends BaseAdapter {

        /**
         * -1 until a row is tapped; after that the tapped row alone shows the check.
         */
        private int selectPosition = -1;

        @Override
        public int getCount() {
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not a category id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view and ViewHolder are made only when none is passed in; image and text
            // are set on every call, so a recycled row shows nothing stale.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_select_category, parent, false);
                holder = new ViewHolder();
                holder.mCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
                holder.mSate = (ImageView) convertView.findViewById(R.id.iv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Example: with parentid 7 on row 2 and a tap on row 4, this step checks row 2, then
            // the selectPosition step below unchecks it and checks row 4.
            if (parentid == categoryList.get(position).ecategoryid) {
                holder.mSate.setImageResource(R.mipmap.ic_yixuanze);
            } else {
                holder.mSate.setImageResource(R.mipmap.ic_weigouxuan);
            }

            if (selectPosition != -1) {
                if (selectPosition == position) {
                    holder.mSate.setImageResource(R.mipmap.ic_yixuanze);
                } else {
                    holder.mSate.setImageResource(R.mipmap.ic_weigouxuan);
                }
            }

            holder.mCategoryName.setText(categoryList.get(position).ecategoryname);

            return convertView;
        }

        public void setSelectPosition(int _selectPosition) {
            selectPosition = _selectPosition;
        }

        private class ViewHolder {
            private TextView mCategoryName;
            private ImageView mSate;
        }
    }
}
