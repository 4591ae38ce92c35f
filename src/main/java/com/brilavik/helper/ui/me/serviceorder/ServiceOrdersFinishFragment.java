/*
 * Shows a vertical list of service orders that holds three locally built KindTag items, each set
 * to kind 3, through ServiceOrdersAdapter. initView finds the list and refresh views and gives the
 * list its layout manager. initData then fills the list, so it depends on initView having run
 * first. The three service-order fragments here share one layout and differ only in the kind
 * value.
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
 * 服务订单，已完成
 */

public class ServiceOrdersFinishFragment extends BaseFragment {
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
        // Both views are looked up in the layout that initLayout returns.
        mList = RootView.findViewById(R.id.rcv_service_orders);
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
        // x takes the values 1, 2 and 3, so exactly three items are built.
        for (int x = 1; x < 4; x++) {
            KindTag kindTag = new KindTag();
            // ServiceOrdersIngFragment and ServiceOrdersToBeFragment set 2 and 1 instead.
            kindTag.setKind(3);
            kindTags.add(kindTag);
        }
        ServiceOrdersAdapter ordersAdapter = new ServiceOrdersAdapter(getActivity(), kindTags);
        mList.setAdapter(ordersAdapter);
    }

    @Override
    protected void initRefresh() {

    }
}
