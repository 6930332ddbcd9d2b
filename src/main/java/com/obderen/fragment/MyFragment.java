/*
 * The "我的" tab shows the shopkeeper name and mobile from Credential's cached BusinessInfo, which
 * is also kept in mInfo for other uses. The rows open other screens, passing mInfo as the "infos"
 * extra. Editing runs through several steps: chooseDetail shows a dialog, ShopEditActivity is
 * started for a result, and the result comes back through onActivityResult. That method sends the
 * single changed field with modifyBusiness and reloads the info when it succeeds. logout clears
 * the stored login, disconnects MainActivity's socket if there is one, and starts the login screen
 * in a fresh task.
 */
package com.obderen.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseFragment;
import com.obderen.ConstantState;
import com.obderen.Credential;
import com.obderen.PrefsKeeper;
import com.obderen.R;
import com.obderen.activity.BluePrintActivity;
import com.obderen.activity.LoginActivity;
import com.obderen.activity.MainActivity;
import com.obderen.activity.MobileMicroShopActivity;
import com.obderen.activity.ShopEditActivity;
import com.obderen.activity.SystemSettingsActivity;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.mvp.Impl.BusinessModelImp;
import com.obderen.view.ReboundScrollView;

import rx.Subscriber;

/**
 * The "我的" tab: the shop's name and phone, the shop's details and settings, and logout.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    ReboundScrollView mRe_scrolllview;
    TextView mTvShopkeeperName;
    TextView mCoupon;
    TextView mTvTelephone;
    ImageView mIvShop;
    TextView mTvTitle;
    RelativeLayout mRlMyInfo;
    RelativeLayout mRlMobileMicroShop;
    RelativeLayout mRlRecommendToFriend;
    RelativeLayout mRlHelpCenter;
    RelativeLayout mRlFeedbackProblem;
    RelativeLayout mRlOpenShopForum;
    RelativeLayout mRlSystemSetting;
    RelativeLayout mPrintSetting;
    TextView mTvLogout;

    /** The shop's details that 店铺信息 edits: request code, input type, title, most characters. */
    private static final int[][] EDITS = {
            {ConstantState.REQUEST_CODE_EDIT_SHOP_NAME, ConstantState.EDIT_TYPE_TEXT, R.string.shop_name, 30},
            {ConstantState.REQUEST_CODE_EDIT_SHOP_SHORT_NAME, ConstantState.EDIT_TYPE_TEXT, R.string.shop_short_name, 10},
            {ConstantState.REQUEST_CODE_EDIT_SHOP_ADDR, ConstantState.EDIT_TYPE_TEXT, R.string.shop_address, 50},
            {ConstantState.REQUEST_CODE_EDIT_SHOPKEEPER_NAME, ConstantState.EDIT_TYPE_TEXT, R.string.shopkeeper_name, 10},
            {ConstantState.REQUEST_CODE_EDIT_TELEPHONE, ConstantState.EDIT_TYPE_PHONE, R.string.shop_telephone, 20},
            {ConstantState.REQUEST_CODE_EDIT_EMAIL, ConstantState.EDIT_TYPE_EMAIL, R.string.shop_email, 50},
    };

    /**
     * Null until the cached info arrives; chooseDetail and onActivityResult do nothing while it is
     * null.
     */
    private BusinessInfo mInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_my, container, inflater);
        mTvTitle.setText("我的");
        mTvLogout.setOnClickListener(this);
        mRlMyInfo.setOnClickListener(this);
        mRlMobileMicroShop.setOnClickListener(this);
        mRlSystemSetting.setOnClickListener(this);
        mPrintSetting.setOnClickListener(this);
        loadInfo();
        return view;
    }

    private void loadInfo() {
        // Each value from cachedInfo replaces mInfo and refreshes the two texts; this is called
        // again after a successful edit.
        getCompositeSubscription().add(Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessInfo info) {
                mInfo = info;
                mTvShopkeeperName.setText(info.sv_us_name);
                mTvTelephone.setText(info.sv_ul_mobile);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_logout:
                logout();
                break;
            case R.id.rl_my_infos:
                chooseDetail();
                break;
            case R.id.rl_mobile_micro_shop:
                // mInfo may still be null here if the cached info has not arrived yet.
                startActivity(new Intent(getContext(), MobileMicroShopActivity.class).putExtra("infos", mInfo));
                break;
            case R.id.rl_system_setting:
                startActivity(new Intent(getContext(), SystemSettingsActivity.class).putExtra("infos", mInfo));
                break;
            case R.id.rl_setting_print:
                startActivity(new Intent(getContext(), BluePrintActivity.class));
                break;
            default:
                break;
        }
    }

    /** Asks which of the shop's details to edit, and opens the editor with its value. */
    private void chooseDetail() {
        // With nothing loaded there is nothing to list or edit, so no dialog opens.
        if (mInfo == null) {
            return;
        }
        // Index i here pairs with row i of EDITS, so reordering one array means reordering the
        // other.
        final String[] values = {mInfo.sv_us_name, mInfo.sv_us_shortname, mInfo.sv_us_address,
                mInfo.sv_us_shopkeeper, mInfo.sv_us_phone, mInfo.sv_us_email};
        String[] titles = new String[EDITS.length];
        for (int i = 0; i < EDITS.length; i++) {
            // Each item reads as "<label>：<value>", and a null value shows as empty.
            titles[i] = getString(EDITS[i][2]) + "：" + (values[i] == null ? "" : values[i]);
        }
        new AlertDialog.Builder(getContext()).setTitle("店铺信息").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Arguments go in the order value, input type, title, max length, request code;
                // these are columns 1, 2, 3 and 0 of the EDITS row.
                ShopEditActivity.startActivityForEdit(getActivity(), values[which] == null ? "" : values[which],
                        EDITS[which][1], EDITS[which][2], EDITS[which][3], EDITS[which][0]);
            }
        }).show();
    }

    /** The editor's answer (MainActivity hands it on): the server keeps the changed detail. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // null is passed as the fallback, so an edit that returns no value stops at the check
        // below without any request.
        String value = ShopEditActivity.getEditValueFromResult(resultCode, data, null);
        if (value == null || mInfo == null) {
            return;
        }
        // Only the edited field is set on a fresh BusinessInfo, and that object is what
        // modifyBusiness sends.
        BusinessInfo changed = new BusinessInfo();
        switch (requestCode) {
            case ConstantState.REQUEST_CODE_EDIT_SHOP_NAME:
                changed.sv_us_name = value;
                break;
            case ConstantState.REQUEST_CODE_EDIT_SHOP_SHORT_NAME:
                changed.sv_us_shortname = value;
                break;
            case ConstantState.REQUEST_CODE_EDIT_SHOP_ADDR:
                changed.sv_us_address = value;
                break;
            case ConstantState.REQUEST_CODE_EDIT_SHOPKEEPER_NAME:
                changed.sv_us_shopkeeper = value;
                break;
            case ConstantState.REQUEST_CODE_EDIT_TELEPHONE:
                changed.sv_us_phone = value;
                break;
            case ConstantState.REQUEST_CODE_EDIT_EMAIL:
                changed.sv_us_email = value;
                break;
            default:
                // Request codes other than the six edits return before any request is made.
                return;
        }
        getCompositeSubscription().add(new BusinessModelImp().modifyBusiness(changed).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The error's own message is shown as the toast.
                App.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(Boolean ok) {
                App.showShortToast("修改成功");
                loadInfo();
            }
        }));
    }

    /** Forgets the login and the shop's details, stops the push, and goes back to the login screen. */
    private void logout() {
        // Clears the stored preferences together with the shared Credential instance.
        PrefsKeeper.clear(getContext(), Credential.sharedInstance());
        // The socket is only reachable when the host is MainActivity, and it is disconnected only
        // if it exists.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getSocket() != null) {
            ((MainActivity) getActivity()).getSocket().disconnect();
        }
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current task, so Back from the login screen cannot
        // return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
