package com.obderen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderen.BaseFragment;
import com.obderen.Credential;
import com.obderen.PrefsKeeper;
import com.obderen.R;
import com.obderen.activity.LoginActivity;
import com.obderen.activity.MainActivity;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.view.ReboundScrollView;

import rx.Subscriber;

/**
 * The "我的" tab: the shop's name and phone, the shop's settings, and logout.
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

    private BusinessInfo mInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_my, container, inflater);
        mTvTitle.setText("我的");
        mTvLogout.setOnClickListener(this);
        loadInfo();
        return view;
    }

    private void loadInfo() {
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
            default:
                break;
        }
    }

    /** Forgets the login and the shop's details, stops the push, and goes back to the login screen. */
    private void logout() {
        PrefsKeeper.clear(getContext(), Credential.sharedInstance());
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getSocket() != null) {
            ((MainActivity) getActivity()).getSocket().disconnect();
        }
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
