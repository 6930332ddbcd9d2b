package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.api.HTTPResult;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Writes a text message to the members chosen in the member list and sends it to their phones.
 * Returns "send_state" = true (RESULT_OK) to the member list once the server has sent it.
 */
public class SendSmsActivity extends BaseToolbarActivity implements View.OnClickListener {

    /** The server's SMS template for a message of the shop's own words: one variable, the text. */
    public static final String TEMPLATE_CODE = "MEMBER_MESSAGE";
    public static final String CHANNEL_ID = "1";
    /** Event type of a message the shop sends by hand (营销短信). */
    public static final int EVENT_TYPE = 1;

    private String[] mPhones;
    private EditText mEtContent;

    public static void startActivityForSendSms(Activity act, String[] memberIds, String[] phoneNumbers) {
        Intent intent = new Intent(act, SendSmsActivity.class);
        intent.putExtra("member_ids", memberIds);
        intent.putExtra("phone_numbers", phoneNumbers);
        act.startActivityForResult(intent, AssociatorManagementActivity.SEND_MSG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        setTitle("发送短信");
        findViewById(R.id.iv_tool_bar_more).setVisibility(View.INVISIBLE);
        // Rows without a phone number (or slots left empty by the caller) get no message.
        List<String> phones = new ArrayList<>();
        String[] given = getIntent().getStringArrayExtra("phone_numbers");
        if (given != null) {
            for (String phone : given) {
                if (!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }
            }
        }
        mPhones = phones.toArray(new String[phones.size()]);
        ((TextView) findViewById(R.id.tv_sms_receivers)).setText(String.format("收信人：%d位会员", mPhones.length));
        mEtContent = (EditText) findViewById(R.id.et_sms_content);
        findViewById(R.id.btn_sms_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tool_bar_back) {
            finish();
            return;
        }
        String content = mEtContent.getText().toString().trim();
        if (mPhones.length == 0) {
            App.showShortToast(R.string.please_select_member);
        } else if (content.isEmpty()) {
            App.showShortToast("请输入短信内容");
        } else {
            AssociatorModel model = new AssociatorModelImp();
            getCompositeSubscription().add(model.sendSms(mPhones, new String[]{content}, CHANNEL_ID, TEMPLATE_CODE, EVENT_TYPE)
                    .subscribe(new Subscriber<HTTPResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            App.showShortToast(e.getMessage());
                        }

                        @Override
                        public void onNext(HTTPResult result) {
                            if (!result.isSuccess()) {
                                App.showShortToast(result.errmsg);
                                return;
                            }
                            App.showShortToast("短信已发送");
                            setResult(RESULT_OK, new Intent().putExtra("send_state", true));
                            finish();
                        }
                    }));
        }
    }
}
