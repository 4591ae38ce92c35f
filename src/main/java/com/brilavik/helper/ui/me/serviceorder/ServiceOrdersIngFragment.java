/*
 * Shows a vertical list of service orders that holds three locally built KindTag items, each set
 * to kind 2, through ServiceOrdersAdapter. initView binds the list and refresh views from
 * fragment_serviceorder and attaches a vertical LinearLayoutManager. initData then builds the
 * items and sets the adapter on the list, so initView must have run before it. Apart from the kind
 * value, this code matches the other two service-order fragments.
 */
package com.brilavik.helper.ui.me.serviceorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavik.helper.R;
import com.brilavik.helper.adapter.ServiceOrdersAdapter;
import com.brilavik.helper.test.KindTag;
import com.brilavik.helper.ui.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 服务订单，正在进行
 */

public class ServiceOrdersIngFragment extends BaseFragment {
    private String url;
    private RecyclerView mList;
    private SmartRefreshLayout mRfresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_serviceorder;
    }

    @Override
    protected void initView(View RootView) {
        mList = RootView.findViewById(R.id.rcv_service_orders);
        mRfresh = RootView.findViewById(R.id.refresh_srl_orders);
        // The manager is built from mContext, while the adapter below gets getActivity().
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(manager);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        ArrayList<KindTag> kindTags = new ArrayList<KindTag>();
        // The loop runs for x = 1, 2, 3 and adds one new item each time, giving three rows.
        for (int x = 1; x < 4; x++) {
            KindTag kindTag = new KindTag();
            // Kind 2 is set here, kind 3 in ServiceOrdersFinishFragment and kind 1 in
            // ServiceOrdersToBeFragment.
            kindTag.setKind(2);
            kindTags.add(kindTag);
        }
        ServiceOrdersAdapter ordersAdapter = new ServiceOrdersAdapter(getActivity(), kindTags);
        mList.setAdapter(ordersAdapter);
    }

    @Override
    protected void initRefresh() {

    }
}
