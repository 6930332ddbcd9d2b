package com.obderen;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * A screen with a title bar: setTitle shows the title there, and the bar's back button closes the
 * screen unless the screen handles the click itself (a screen that is a View.OnClickListener).
 */
public class BaseToolbarActivity extends BaseActivity {

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        View.OnClickListener back = this instanceof View.OnClickListener ? (View.OnClickListener) this
                : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        for (int id : new int[]{R.id.iv_tool_bar_back, R.id.back}) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(back);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        View bar = findViewById(R.id.tv_tool_bar_title);
        if (bar instanceof TextView) {
            ((TextView) bar).setText(title);
        }
        View toolbar = findViewById(R.id.tb_title);
        if (toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setTitle(title);
        }
    }
}
