/*
 * Shows one expense record passed in the paymentInfos extra and lets the user delete or edit it.
 * initView draws the record's fields and runs again in onRestart and after a successful edit, so
 * paymentInfos is the only source the screen reads. Delete asks for confirmation, sends the
 * record's id through PaymentManageImp and closes the screen on success. Edit starts
 * ModifyExpenditureActivity for a result and takes the updated record back from it.
 */
package com.obderen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.api.HTTPResult;
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.mvp.Impl.PaymentManageImp;

import rx.Subscriber;

public class ExpenditureItemDetailActivity extends BaseToolbarActivity implements View.OnClickListener {

    @BindView(R.id.tv_date)
    TextView mDate;//日期
    @BindView(R.id.tv_expenditure_name)
    TextView mExpenditureName;//名字名称
    @BindView(R.id.tv_expenditure_money)
    TextView mExpenditureMoney;//支出金额
    @BindView(R.id.tv_remarks_content)
    TextView mRemarks;//备注
    @BindView(R.id.bt_delete)
    Button mDelete;//删除
    @BindView(R.id.bt_modify)
    Button mModify;//修改

    /**
     * Null when the extra is missing. In that case the views keep their layout text and the modify
     * button starts nothing.
     */
    private PaymentInfos paymentInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenditure_item_detail);
        paymentInfos = (PaymentInfos) getIntent().getSerializableExtra("paymentInfos");
        initView();

        // imp is only used from the delete confirmation, which the user can reach only after
        // onCreate returns. Creating it after initView is therefore early enough.
        if (imp == null){
            imp = new PaymentManageImp();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        setTitle("详情");
        mDelete.setOnClickListener(this);
        mModify.setOnClickListener(this);

        if (paymentInfos != null){
            // The date string must contain a T. The part after it is cut at the first +, so a time
            // part like 10:30:00+08:00 shows as 10:30:00, and a time part with no + stays whole.
            String[] date1 = paymentInfos.e_expendituredate.split("T");
            String[] date2 = date1[1].split("\\+");
            mDate.setText(date1[0] + " " + date2[0]);
            mExpenditureName.setText(paymentInfos.e_expenditurename);
            mExpenditureMoney.setText(paymentInfos.e_expenditure_money+"");
            // When the note is null or empty, the remarks view shows 无, as its layout does.
            if (!TextUtils.isEmpty(paymentInfos.e_expenditure_node)) {
                mRemarks.setText(paymentInfos.e_expenditure_node + "");
            } else {
                mRemarks.setText("无");
            }
        }

    }


    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        builder.setMessage("确定删除该项支出?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {

                //调用api 删除该项目
                delPaymentInfos();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private PaymentManageImp imp;

    /**
     * 删除支出详情
     */
    private void delPaymentInfos(){
        // Only a result whose isSuccess is true shows feedback and closes the screen. Any other
        // result, or an error, leaves the screen open with no message.
        getCompositeSubscription().add(
                imp.delPaymentInfos(paymentInfos.e_expenditureid).subscribe(new Subscriber<HTTPResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HTTPResult httpResult) {
                        if (httpResult.isSuccess()){
                            Toast.makeText(ExpenditureItemDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                })
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.bt_delete://删除
                showConfirmDialog();
                break;
            case R.id.bt_modify:
                Intent intent = new Intent(this,ModifyExpenditureActivity.class);
                if (paymentInfos != null){
                    intent.putExtra("paymentInfos", paymentInfos);
                    // Request code 1 is sent, but onActivityResult checks only the result code,
                    // not the request code.
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data must be non-null and must carry the edited record under paymentInfos,
        // because it is read straight from there.
        if (resultCode == RESULT_OK) {//修改支出信息成功
            paymentInfos = (PaymentInfos) data.getSerializableExtra("paymentInfos");//更新数据
            // onRestart has already drawn the old values by now: the result comes just before onResume
            initView();
        }
    }
}
