/*
 * Base fragment that inflates the layout id from initLayout and, once the view exists, calls
 * initView, initToolbar, initData, initRefresh and initOnClick in that order; mContext is set on
 * attach.
 */
package com.brilavik.helper.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(initLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initToolbar();
        initData();
        initRefresh();
        initOnClick();
    }

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initToolbar();

    protected abstract void initRefresh();

    protected void initOnClick() {
    }

    /**
     * Returns the root view, or throws IllegalStateException when called before onCreateView or
     * after the view is destroyed.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
