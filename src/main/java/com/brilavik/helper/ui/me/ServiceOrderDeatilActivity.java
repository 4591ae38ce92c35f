/*
 * Order detail screen: the presenter is attached in getPresenter, initData asks it for the order
 * named by the orderId intent extra, and the presenter reports back through getOrderDetailSuccess,
 * which fills the text views and the supplementary order list.
 */
package com.brilavik.helper.ui.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.adapter.BuiderOrderAdapter;
import com.brilavik.helper.mvp.model.OrderDetailModel;
import com.brilavik.helper.mvp.presenter.OrderDetailPresenter;
import com.brilavik.helper.mvp.view.OederDetailView;
import com.brilavik.helper.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 订单详情：订单编号、服务、价格、状态和补单列表
 */
public class ServiceOrderDeatilActivity extends BaseActivity implements OederDetailView {

    private OrderDetailPresenter orderDetailPresenter;
    private TextView mOrderNo;
    private TextView mService;
    private TextView mPrice;
    private TextView mState;
    private RecyclerView mList;
    /**
     * Prints two fixed decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void getPresenter() {
        orderDetailPresenter = new OrderDetailPresenter();
        // Attached here because BaseActivity runs getPresenter before initData, which calls the
        // presenter.
        orderDetailPresenter.attachView(this, this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_service_order_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_toolbar)).setText("订单详情");
        mOrderNo = findViewById(R.id.order_no_tv);
        mService = findViewById(R.id.service_type_tv);
        mPrice = findViewById(R.id.price_tv);
        mState = findViewById(R.id.state_tv);
        mList = findViewById(R.id.list_rv);
        mList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // A missing extra passes null as the order id.
        orderDetailPresenter.getOrderDetail(this, getIntent().getStringExtra("orderId"));
    }

    @Override
    protected void initClick() {

    }

    @Override
    public void getOrderDetailSuccess(@NotNull OrderDetailModel.DataBean data) {
        int state = data.getOrderState();
        mOrderNo.setText("订单编号：" + data.getOrderId());
        mService.setText(data.getServiceProjectName());
        mPrice.setText("总价¥" + df.format(data.getAmountPayable()));
        // Maps the numeric state to a label: 4 shows the awaiting review label, while 1, 6 or any
        // other unlisted value falls through to cancelled.
        mState.setText(state == 2 ? "待服务" : state == 3 ? "服务中" : state == 4 ? "待评价" : state == 5 ? "已完成" : "已取消");
        // A null supplement list is replaced by an empty one, so the adapter always receives a
        // list.
        mList.setAdapter(new BuiderOrderAdapter(this, R.layout.item_order_detail_additionalorder,
                data.getSupplementList() != null ? data.getSupplementList() : new ArrayList<OrderDetailModel.DataBean.SupplementList>()));
    }
}
