/*
 * Lets the user pick a payment method and a consumption type as tags, asks the server for the
 * matching sales and hands the result back to the calling screen. Tag taps store each group's
 * chosen position in paystyle and consumtype. Confirm builds the request from them and finishes
 * when a response arrives, returning either the records or a no-data result code.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.api.ApiParamsManager;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.recharge.SaleRecord2;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.ChargeModelImp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Map;

import rx.Subscriber;

public class SalesFilterActivity extends BaseToolbarActivity implements View.OnClickListener {


    @BindView(R.id.tv_clear_selected)
    TextView mClearSelected;

    @BindView(R.id.tab_layout_birthday)
    TagFlowLayout mTabPayStyle;

    @BindView(R.id.tab_layout_saves)
    TagFlowLayout mTabConsumeType;

    @BindView(R.id.tv_confirm)
    TextView mConfirm;

    private ToolbarHelper mToolbarHelper;

    /**
     * A tag's position is the code sent to the server, with 0 meaning all; tapping "微信支付"
     * therefore sends paystyle 2.
     */
    private String[] payStyleArr = {"全部方式", "现金支付", "微信支付", "支付宝支付", "储值卡支付",};

    /**
     * The same rule applies here: position 1 sends consumtype 1, position 2 sends 2 and position 0
     * means all.
     */
    private String[] consumeTypeArr = {"全部消费", "会员消费", "散客消费", };

    private ChargeModelImp model;

    /**
     * Both codes stay 0, the all option, until a tag is tapped.
     */
    private int paystyle ;

    private int consumtype ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_filter);
        if(model == null){
            model = new ChargeModelImp();
        }
        initView();
        tabClickEvents();
    }

    private void initView() {
        // Binds the views with this activity as both target and source, before any listener is
        // attached to them.
        ButterKnife.bind(this, SalesFilterActivity.this);
        mConfirm.setOnClickListener(this);
        mClearSelected.setOnClickListener(this);

        mToolbarHelper = new ToolbarHelper(SalesFilterActivity.this);
        mToolbarHelper.setMoreRightInvisible();
        mToolbarHelper.setTitle(R.string.title_associator_filter);
        // The toolbar's back icon also reaches onClick, under iv_tool_bar_back.
        mToolbarHelper.setOnClickListener(this);

        mTabPayStyle.setAdapter(new MyTabAdapter(payStyleArr,mTabPayStyle));
        mTabConsumeType.setAdapter(new MyTabAdapter(consumeTypeArr,mTabConsumeType));

    }

    /**
     * Each tap stores the tag's position, which becomes the value sent to the server; a tap that
     * deselects the tag stores 0 (all).
     */
    private void tabClickEvents() {
        mTabPayStyle.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                paystyle = view.isSelected() ? position : 0;
                return true;
            }
        });

        mTabConsumeType.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                consumtype = view.isSelected() ? position : 0;
                return true;
            }
        });
    }

    /**
     * Inflates each tag from item_tab_tv, using the flow layout only for layout params without
     * attaching the view.
     */
    private class MyTabAdapter extends TagAdapter<String> {

        private LayoutInflater mInflater = LayoutInflater.from(SalesFilterActivity.this);
        private TagFlowLayout mFlowLayout;

        public MyTabAdapter(String[] datas,TagFlowLayout flowLayout) {
            super(datas);
            this.mFlowLayout = flowLayout;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) mInflater.inflate(R.layout.item_tab_tv, mFlowLayout, false);
            tv.setText(s);
            return tv;
        }
    }


    public void getSalesListByFilters(){
        // The request uses the fixed arguments 1 and 20 plus the two selected codes.
        Map<String, Object> map = ApiParamsManager.getSalesListByFilters(1,20,paystyle,consumtype);
        getCompositeSubscription().add(model.getSalesListByFilters(map).subscribe(new Subscriber<SaleRecord2>() {
            @Override
            public void onCompleted() {

            }

            // On error no result is set and the screen stays open.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SaleRecord2 saleRecord2) {

                Intent intent = getIntent();
                if(saleRecord2 != null) {
                    // The list is copied into an ArrayList so it can travel as the parcelable list
                    // extra "SaleRecordList" with RESULT_OK.
                    ArrayList<SaleRecord> saleRecordList = new ArrayList<>(saleRecord2.list);
                    intent.putParcelableArrayListExtra("SaleRecordList", saleRecordList);
                    setResult(RESULT_OK,intent);
                }else if(saleRecord2 == null){
                    // A null response returns SalesListActivity.RESULT_NO_DATA without an intent;
                    // in either case the screen then finishes.
                    setResult(SalesListActivity.RESULT_NO_DATA);
                }
                finish();
            }
        }));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                getSalesListByFilters();
                break;
            case R.id.tv_clear_selected:
                // Redraws both tag groups from their adapters and resets both codes to 0, the all
                // option.
                mTabPayStyle.onChanged();
                mTabConsumeType.onChanged();
                paystyle = 0;
                consumtype = 0;
                break;
            case R.id.iv_tool_bar_back:
                finish();
                break;
        }
    }
}
