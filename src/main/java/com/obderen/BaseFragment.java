/*
 * Gives fragments a setContentView that inflates without attaching to the container and binds the
 * annotated fields with ButterKnife, plus one shared subscription container for Rx work.
 * onDestroyView releases both before calling the superclass.
 */
package com.obderen;

import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragments' base, like BaseActivity: setContentView inflates the layout and binds the
 * fragment's views; the subscriptions end with the view.
 */
public class BaseFragment extends Fragment {

    private CompositeSubscription mCompositeSubscription;
    private Unbinder mUnbinder;

    protected View setContentView(@LayoutRes int layout, ViewGroup container, LayoutInflater inflater) {
        View view = inflater.inflate(layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Created on first use and again after onDestroyView has cleared it, so a fragment whose view
     * is recreated gets a fresh container. An unsubscribed CompositeSubscription would unsubscribe
     * anything added to it at once.
     */
    protected CompositeSubscription getCompositeSubscription() {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        return mCompositeSubscription;
    }

    @Override
    public void onDestroyView() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }
}
