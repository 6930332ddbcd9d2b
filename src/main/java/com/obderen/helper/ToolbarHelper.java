package com.obderen.helper;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;

/**
 * The title bar of a screen (layout include_tool_bar): back on the left, the title, and an
 * optional action image on the right. Clicks on back and on the action go to one listener, which
 * tells them apart by the view's id.
 */
public class ToolbarHelper {

    private final ImageView mBack;
    private final ImageView mMore;
    private final TextView mTitle;

    public ToolbarHelper(Activity activity) {
        mBack = (ImageView) activity.findViewById(R.id.iv_tool_bar_back);
        mMore = (ImageView) activity.findViewById(R.id.iv_tool_bar_more);
        mTitle = (TextView) activity.findViewById(R.id.tv_tool_bar_title);
    }

    public void setTitle(@StringRes int resId) {
        mTitle.setText(resId);
    }

    public void setMoreImage(@DrawableRes int resId) {
        mMore.setImageResource(resId);
        mMore.setVisibility(View.VISIBLE);
    }

    public void setMoreRightInvisible() {
        mMore.setVisibility(View.INVISIBLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
        mMore.setOnClickListener(listener);
    }
}
