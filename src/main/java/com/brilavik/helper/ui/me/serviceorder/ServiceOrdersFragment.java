/*
 * Shows the helper's service orders for the state held in ServiceOrdersActivity.STATE as a paged
 * list with pull-to-refresh and load-more. Loading is lazy. initView and setUserVisibleHint each
 * set a flag and call lazyLoad, which fetches page 1 through httpGetOrders only once both flags
 * hold. Refresh and load-more then move pageNum and call the same method, whose callbacks fill
 * mData and redraw the adapter. Each row's buttons depend on orderState: a cancel goes through
 * RefuceActivity and comes back in onActivityResult, while an arrival calls sureArrive and reloads
 * page 1. initRefresh needs initView to have run first, since it uses mRefresh.
 */
package com.brilavik.helper.ui.me.serviceorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.bean.AcceptOrderBean;
import com.brilavik.helper.bean.BaseBean;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.base.BaseFragment;
import com.brilavik.helper.ui.me.RefuceActivity;
import com.brilavik.helper.ui.me.ServiceOrderDeatilActivity;
import com.brilavik.helper.ui.me.ServiceOrdersActivity;
import com.brilavik.helper.ui.me.SupplementActivity;
import com.brilavik.helper.utils.GlideUtils;
import com.brilavik.helper.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceOrdersFragment extends BaseFragment {

    private RecyclerView mList;
    /**
     * Rows shown by the adapter. httpGetOrders clears it for page 1 and appends later pages in
     * place, and initAdapter creates a fresh list each time the view is built.
     */
    private ArrayList<AcceptOrderBean> mData;
    private CommonAdapter<AcceptOrderBean> mAdapter;
    private SmartRefreshLayout mRefresh;
    /**
     * One-based page index sent with each order request. Refresh, lazy load and a confirmed
     * arrival reset it to 1, and load-more raises it.
     */
    private int pageNum = 1;
    /**
     * Set by initView and cleared by lazyLoad and onDestroyView. Together with isUIVisible it
     * gates the first load of each view.
     */
    private boolean isViewCreated = false;
    private boolean isUIVisible = false;
    private TextView mEmptyTv;
    /**
     * Prices always show two decimals, so 12.5 becomes "12.50" and 8 becomes "8.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Pending order requests, dropped with the view.
     */
    private CompositeDisposable mRequests = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_serviceorder;
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initView(View view) {
        // The flag is set and lazyLoad is tried first. The views and the adapter that the load
        // fills are bound in the lines below.
        isViewCreated = true;
        lazyLoad();
        mList = view.findViewById(R.id.rcv_service_orders);
        mRefresh = view.findViewById(R.id.refresh_srl_orders);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(layoutManager);
        mEmptyTv = view.findViewById(R.id.tosign_empty_tv);
        initAdapter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRefresh() {
        // Pull-to-refresh restarts at page 1, so the response replaces the list instead of being
        // appended to it.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                httpGetOrders();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter is advanced before the request is sent, and given back if the
                // request fails. The next pull-to-refresh resets it to 1.
                pageNum++;
                httpGetOrders();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending order-list requests so their callbacks no longer reach views of the
        // destroyed layout. Resetting both flags makes the next view wait for visibility again
        // before loading.
        mRequests.clear();
        isViewCreated = false;
        isUIVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called when the page is shown or hidden, for example as a pager page. Becoming visible
        // retries lazyLoad, which only fetches if the view has also been created.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * Runs only once both the view exists and the page is visible. Both flags are cleared before
     * the request, so later visibility changes do not reload until the view is recreated and
     * initView sets isViewCreated again. The load starts from page 1, so the list is replaced
     * rather than appended; pages loaded meanwhile keep their number.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            isViewCreated = false;
            isUIVisible = false;
            pageNum = 1;
            httpGetOrders();
        }
    }

    /**
     * Swaps the list for the empty text. Callers pass mData.size() == 0 after each response or
     * error.
     */
    private void showEmpty(Boolean isEmpty) {
        if (isEmpty) {
            mList.setVisibility(View.GONE);
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            mEmptyTv.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // mData is the list handed to the adapter. Later requests change it in place and then call
        // notifyDataSetChanged rather than building a new adapter.
        mData = new ArrayList<>();
        mAdapter = new CommonAdapter<AcceptOrderBean>(getActivity(), R.layout.item_order_tobedoing, mData) {

            @Override
            @SuppressLint("SetTextI18n")
            protected void convert(ViewHolder holder, final AcceptOrderBean o, final int position) {
                // Binds one order row. state is read once, so the labels and the click handlers
                // below all act on the state this row had when it was bound.
                final int state = o.orderState;
                ImageView user_iv = holder.getView(R.id.item_service_topay_iv);
                TextView service_type_tv = holder.getView(R.id.service_type_tv);
                TextView service_time_tv = holder.getView(R.id.service_time_tv);
                TextView service_order_price_tv = holder.getView(R.id.price_tv);
                TextView service_order_state_tv = holder.getView(R.id.state_tv);
                TextView service_order_arrive_tv = holder.getView(R.id.service_order_besigned_cancel);
                TextView service_order_tobedone_cancel_tv = holder.getView(R.id.service_order_topay_cancel);
                GlideUtils.INSTANCE.showRoundImg(o.userPortrait, getActivity(), user_iv);
                service_type_tv.setText(o.serviceProjectName);
                service_time_tv.setText("下单时间：" + getDateTime(o.createOrderTime));
                service_order_price_tv.setText("总价¥" + df.format(o.amountPayable));
                // Status label: 2 is awaiting service, 3 in service, 4 awaiting review and 5
                // completed. Any other value, including the 6 set on cancel, shows as cancelled.
                service_order_state_tv.setText(state == 2 ? "待服务" : state == 3 ? "服务中" : state == 4 ? "待评价" : state == 5 ? "已完成" : "已取消");
                // The action button reads "arrive" for state 2, "supplement" for state 3 and
                // "view" otherwise. Its click handler below branches the same way.
                service_order_arrive_tv.setText(state == 2 ? "到达" : (state == 3 ? "补单" : "查看"));
                // Only orders awaiting service (state 2) show the cancel button.
                service_order_tobedone_cancel_tv.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
                service_order_tobedone_cancel_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RefuceActivity.class);
                        intent.setType("qx");
                        intent.putExtra("p", position);
                        intent.putExtra("orderId", o.orderId);
                        // Started from the fragment with request code 100, so the result comes
                        // back to onActivityResult, which reads the same "p" extra to find the row
                        // to mark.
                        startActivityForResult(intent, 100);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ServiceOrderDeatilActivity.class);
                        intent.putExtra("orderId", o.orderId);
                        // Tapping anywhere on the row opens the order detail, keyed by orderId.
                        getActivity().startActivity(intent);
                    }
                });
                service_order_arrive_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State 3 opens the supplement screen and passes the order id under
                        // "itemID" rather than "orderId". State 2 confirms arrival in place. State
                        // 4 and every other value open the detail screen.
                        if (state == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("itemID", o.orderId);
                            intent.setClass(getActivity(), SupplementActivity.class);
                            getActivity().startActivity(intent);
                        } else if (state == 4) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ServiceOrderDeatilActivity.class);
                            intent.putExtra("orderId", o.orderId);
                            getActivity().startActivity(intent);
                        } else if (state == 2) {
                            arrive(position);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ServiceOrderDeatilActivity.class);
                            intent.putExtra("orderId", o.orderId);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
        };
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 100 with RESULT_OK changes a row, and a position of -1
        // means the extra was absent. When the row rebinds, state 6 falls into the cancelled label
        // and hides the cancel button.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("p", -1);
            if (position != -1) {
                // mark the order as cancelled
                mData.get(position).orderState = 6;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private String getDateTime(long time) {
        // A new formatter is built on each call and uses the device's default time zone. The time
        // is read as epoch milliseconds, and Locale.US fixes the digits to Western ones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd: HH:mm", Locale.US);
        return sdf.format(new Date(time));
    }

    public void httpGetOrders() {
        Map<String, Object> map = new HashMap<>();
        // Each request asks for 10 orders of the page in pageNum, filtered by the static state
        // shared through ServiceOrdersActivity.STATE.
        map.put("pageSize", 10);
        map.put("pageNum", pageNum);
        map.put("state", ServiceOrdersActivity.STATE);
        Log.i("HttpLog", "==============param==" + map.toString());
        ApiServiceManager.getInstance()
                .getApiServices(getActivity())
                .getAllHelperOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<AcceptOrderBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRequests.add(d);
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<AcceptOrderBean>> baseBean) {
                        // A response counts as successful only if result is 1 and the message is
                        // exactly "success". Otherwise the server's message is toasted and the
                        // list stays unchanged.
                        if (baseBean.result == 1 && "success".equals(baseBean.message)) {
                            ArrayList<AcceptOrderBean> list = baseBean.data;
                            try {
                                // Page 1 replaces the list and later pages append to it. A null
                                // data field adds nothing, so a page 1 with no data still leaves
                                // the list cleared.
                                if (pageNum == 1) {
                                    mData.clear();
                                }
                                if (list != null) {
                                    mData.addAll(list);
                                }
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.i("HttpLog", "==============Exception==" + e.toString());
                            }
                        } else {
                            ToastUtils.showToast(getContext(), baseBean.message);
                        }
                        // The refresh and load-more indicators are both finished, whichever one
                        // started the request.
                        showEmpty(mData.size() == 0);
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the current list is kept. The empty view appears only
                        // if nothing was loaded before. A failed load-more gives its page back.
                        if (pageNum > 1) {
                            // For example, a load-more of page 4 that fails sets pageNum back to
                            // 3, so the next load-more asks for page 4 again. Page 1 is never
                            // lowered.
                            pageNum--;
                        }
                        showEmpty(mData.size() == 0);
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void arrive(final int position) {
        // The order id is read from the current mData at the position captured when the row was
        // bound.
        String orderId = mData.get(position).orderId;
        ApiServiceManager.getInstance().getApiServices(getActivity()).sureArrive(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> o) {
                        if (o.result == 1 && "success".equals(o.message)) {
                            try {
                                ToastUtils.showToast(getActivity(), "确认到达成功");
                                // After a confirmed arrival the list is reloaded from page 1, so
                                // the order's new state comes from the server. Any further pages
                                // loaded before are dropped.
                                pageNum = 1;
                                httpGetOrders();
                            } catch (Exception e) {
                                Log.i("HttpLog", "=============arrive==" + e.toString());
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), o.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only toasted, and the list and pageNum stay
                        // unchanged.
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
