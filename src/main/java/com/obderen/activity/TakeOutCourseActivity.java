/*
 * Shows the takeout_course.jpg asset in a WebView under a toolbar whose navigation icon closes the
 * screen.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.R;

public class TakeOutCourseActivity extends AppCompatActivity {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_course);
        ButterKnife.bind(this);
        setToolbar();
        webView.loadUrl("file:///android_asset/takeout_course.jpg");
        WebSettings settings =webView.getSettings();
        // Wide viewport together with overview mode zooms the page out so the image fits the
        // screen width instead of showing at its pixel size.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

    }

    private void setToolbar() {

        // setToolbar needs the bound mToolbar, so it runs after ButterKnife.bind in onCreate.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
