/*
 * Shows a vertical list of service orders that holds three locally built KindTag items, each set
 * to kind 1, through ServiceOrdersAdapter. initView binds the RecyclerView and SmartRefreshLayout
 * and sets a vertical layout manager on the list. initData creates the items and attaches the
 * adapter, and it needs mList from initView to be set. The layout and flow are the same as in the
 * other service-order fragments; only the kind differs.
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
 * 服务订单，待进行
 */

public class ServiceOrdersToBeFragment extends BaseFragment {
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
        // Both ids must exist in the layout that initLayout returns.
        mRfresh = RootView.findViewById(R.id.refresh_srl_orders);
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
        // The bounds 1 and 4 give three passes, so the list always has three items.
        for (int x = 1; x < 4; x++) {
            KindTag kindTag = new KindTag();
            // Each item is a new KindTag, so every row gets its own instance with kind 1.
            kindTag.setKind(1);
            kindTags.add(kindTag);
        }
        ServiceOrdersAdapter ordersAdapter = new ServiceOrdersAdapter(getActivity(), kindTags);
        mList.setAdapter(ordersAdapter);
    }

    @Override
    protected void initRefresh() {

    }
}
