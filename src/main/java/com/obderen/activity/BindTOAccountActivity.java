package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.api.ApiManager;

import butterknife.BindView;

/**
 * Binding a take-out platform account: the platform's authorisation page (the URL in the "bindaccount" extra, from the server's BindShop), where the merchant logs in to the platform and grants the shop access; the platform tells the server when it is done.
 */
public class BindTOAccountActivity extends BaseActivity {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.pb_progress)
    ProgressBar progressBar;
    @BindView(R.id.wv_mobile_micro_shop)
    WebView mMicroShop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_web);
        mToolbar.setTitle(title());
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMicroShop.getSettings().setJavaScriptEnabled(true);
        mMicroShop.getSettings().setDomStorageEnabled(true);
        // The platform's pages (log-in, authorisation) stay in this view.
        mMicroShop.setWebViewClient(new WebViewClient());
        mMicroShop.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = url();
        if (TextUtils.isEmpty(url)) {
            App.showShortToast("获取授权页面失败，请稍后重试");
            finish();
            return;
        }
        mMicroShop.loadUrl(ApiManager.redirect(url));
    }

    protected String title() {
        return "绑定外卖账号";
    }

    /** The page to show. */
    protected String url() {
        return getIntent().getStringExtra("bindaccount");
    }

    @Override
    public void onBackPressed() {
        if (mMicroShop.canGoBack()) {
            mMicroShop.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
