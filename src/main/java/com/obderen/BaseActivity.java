/*
 * Base activity that ties per-activity resources to the lifecycle. ButterKnife binds views on each
 * setContentView and unbinds them on destroy. A lazily created CompositeSubscription collects Rx
 * subscriptions and is unsubscribed on destroy, and JPush is told of resume and pause.
 */
package com.obderen;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.squareup.leakcanary.RefWatcher;

import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {

    private CompositeSubscription mCompositeSubscription;
    private Unbinder mViewInjectionUnbinder;

    /**
     * Created on first use, so activities that never subscribe allocate nothing.
     */
    protected CompositeSubscription getCompositeSubscription() {

        if (mCompositeSubscription == null) {
            synchronized (this) {
                mCompositeSubscription = new CompositeSubscription();
            }
        }
        return mCompositeSubscription;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        injectViews();
    }

    /**
     * Skips binding, so undoInjectViews has nothing to unbind.
     */
    public void setContentViewWithoutInjection(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void injectViews() {
        mViewInjectionUnbinder = ButterKnife.bind(this);
    }

    protected void undoInjectViews() {
        if (mViewInjectionUnbinder != null) {
            mViewInjectionUnbinder.unbind();
            mViewInjectionUnbinder = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops pending Rx callbacks before unbind clears the bound view
        // fields.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        undoInjectViews();
        super.onDestroy();
        // A destroyed activity should be collected soon; LeakCanary reports it if it is not.
        RefWatcher refWatcher = App.getRefWatcher();
        refWatcher.watch(this);
    }

}
