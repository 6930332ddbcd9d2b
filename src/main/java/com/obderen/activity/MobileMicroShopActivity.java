package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.api.ApiManager;
import com.obderen.bean.business.BusinessInfo;

import butterknife.BindView;

/**
 * 手机微店: the shop's page for its customers' phones, shown in a web view; the shop comes in the
 * "infos" extra.
 */
public class MobileMicroShopActivity extends BaseActivity {

    /** The shop's micro-shop page; the shop's user id follows. */
    static final String MICRO_SHOP_URL = "http://www.vendor.example/MicroShop?userId=";

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.pb_progress)
    ProgressBar progressBar;
    @BindView(R.id.wv_mobile_micro_shop)
    WebView mMicroShop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_micro_shop);
        mToolbar.setTitle("手机微店");
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMicroShop.setWebViewClient(new WebViewClient());
        mMicroShop.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        BusinessInfo info = getIntent().getParcelableExtra("infos");
        mMicroShop.loadUrl(ApiManager.redirect(MICRO_SHOP_URL + (info == null ? "" : info.user_id)));
    }
}
