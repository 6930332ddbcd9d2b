package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.helper.ToolbarHelper;

/**
 * Shows the about-us screen with a toolbar whose more button is hidden; the activity itself
 * receives the toolbar's clicks.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_about_official_website)
    RelativeLayout mRlWebsite;
    private ToolbarHelper mToolbarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        mToolbarHelper = new ToolbarHelper(this);
        mToolbarHelper.setMoreRightInvisible();
        mToolbarHelper.setOnClickListener(this);
        mToolbarHelper.setTitle(R.string.about_us);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back icon is handled, and it closes the screen; other clicks do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_tool_bar_back:
                finish();
                break;
        }
    }
}
