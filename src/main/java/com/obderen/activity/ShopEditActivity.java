/*
 * Runs a one-field text editor that another activity opens for a result and then reads back.
 * startActivityForEdit packs the title, input type, old value and length limit into the Intent.
 * onCreate binds views, sets up the toolbar and hands the Intent to initData, which configures the
 * field and, for a positive limit, a live counter. The toolbar's check icon returns the text under
 * "result" with RESULT_OK. The caller passes its onActivityResult arguments to
 * getEditValueFromResult to read it.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.helper.ToolbarHelper;

/**
 *功能：文字编辑界面，将输入结果返回给调用方
 */
public class ShopEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_shop_edit_input)
    EditText mEtInput;
    @BindView(R.id.tv_shop_edit_input_count)
    TextView mTvInputCount;

    private ToolbarHelper mToolbarHelper;
    /**
     * Maximum length from the "maxCount" extra; 0 or less means no limit and no counter.
     */
    private int mTextCount;

    /**
     * editType goes straight to EditText.setInputType, so it takes android.text.InputType flags;
     * requestCode comes back to the caller's onActivityResult.
     */
    public static final void startActivityForEdit(@NonNull Activity act, @NonNull String oldValue,
                                                 int editType, @StringRes int resId, int maxCount,
                                                 int requestCode) {
        Intent intent = new Intent(act, ShopEditActivity.class);
        intent.putExtra("title", resId);
        intent.putExtra("editType", editType);
        intent.putExtra("oldValue", oldValue);
        intent.putExtra("maxCount", maxCount);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns defaultValue unless the result is RESULT_OK with extras; if those extras lack
     * "result", Bundle.getString yields null and that null is returned. A cancel, including one
     * from confirming empty input, gives defaultValue.
     */
    public static final String getEditValueFromResult(int resultCode, Intent data, String defaultValue){
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    defaultValue = bundle.getString("result");
                }
            }
        }
        return defaultValue;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit);
        // Binding needs the layout set just above, or the required-view lookups fail.
        ButterKnife.bind(this, this);

        mToolbarHelper = new ToolbarHelper(this);
        mToolbarHelper.setMoreImage(R.mipmap.ic_dui);
        mToolbarHelper.setOnClickListener(this);

        initData(getIntent());
    }

    /**
     * Missing extras leave the field unconfigured and mTextCount at 0, so no limit applies; absent
     * int extras read as 0.
     */
    private void initData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String oldValue = bundle.getString("oldValue");
            int resId = bundle.getInt("title");
            int maxCount = bundle.getInt("maxCount");
            int editType = bundle.getInt("editType");

            mEtInput.setInputType(editType);
            // The old value is shown only as a hint, and the field starts empty, so confirming
            // without typing returns no value.
            mEtInput.setHint(oldValue);
            mToolbarHelper.setTitle(resId);

            mTextCount = maxCount;
            //根据文字个数设置限制提示
            if (maxCount > 0) {
                mTvInputCount.setVisibility(View.VISIBLE);
                mTvInputCount.setText("0/" + maxCount);
                mEtInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            int count = s.length();
                            mTvInputCount.setText(count + "/" + mTextCount);
                            if (count <= mTextCount) {
                                mTvInputCount.setTextColor(App.get().getResources().getColor(R.color.text_count_shortage));
                            }else {
                                mTvInputCount.setTextColor(App.get().getResources().getColor(R.color.text_count_excess));
                            }
                        }
                    }
                });
            } else {
                mTvInputCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.iv_tool_bar_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
                //点击“对号”按钮
            case R.id.iv_tool_bar_more:
                CharSequence input = mEtInput.getText();
                //如果输入的字数大于规定的字数，提醒用户
                if (input != null && (mTextCount > 0) && (input.length() > mTextCount)) {
                    App.showLongToast(R.string.shop_edit_error_input_count_excess);
                } else if (TextUtils.isEmpty(input)) {
                    // Empty input cancels instead of returning an empty string, so the caller
                    // keeps its default.
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    //将输入的内容返回给调用方
                    Intent data = new Intent();
                    data.putExtra("result", input.toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
