/*
 * Shows the 发现 tab as a fixed layout inflated from fragment_discover, with no data loading, fields
 * or listeners of its own.
 */
package com.obderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obderen.BaseFragment;
import com.obderen.R;

/**
 * The "发现" tab.
 */
public class DiscoverFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setContentView(R.layout.fragment_discover, container, inflater);
    }
}
