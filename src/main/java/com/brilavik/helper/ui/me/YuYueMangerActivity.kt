/*
 * Shows the booking orders that the presenter loads and lets the user accept or refuse each one.
 * getPresenter creates and attaches the presenter, and initData and onResume ask it for the list.
 * Each reply comes back through getOderListSuccess, which builds a fresh adapter and wires the row
 * buttons. Accepting goes through the presenter and, on success, shows a toast and reloads the
 * list. Refusing opens RefuceActivity with the order's id.
 */
package com.brilavik.helper.ui.me

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.adapter.YuYueMangerAdapter
import com.brilavik.helper.mvp.model.YuYueOderList
import com.brilavik.helper.mvp.presenter.YuYueMangerPresenter
import com.brilavik.helper.mvp.view.YuYueMangerView
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.activity_yuyue_manger.*

class YuYueMangerActivity : BaseActivity(), View.OnClickListener, YuYueMangerView {
    // The list is fetched again so the accepted order's new state is shown; that reply arrives
    // through getOderListSuccess like any other.
    override fun getOderSuccess() {
        ToastUtils.showPaySuccessToast(true, this, "接单成功")
        yuYueMangerPresenter.getOderLists(this)
    }

    // Every reply gets a new layout manager and adapter over data, replacing the previous ones
    // rather than updating them. The button handlers below index into this same data, so they
    // always match the list the rows were built from.
    override fun getOderListSuccess(data: List<YuYueOderList.DataBean>) {
        yuyue_list.layoutManager = LinearLayoutManager(mContext)
        var adapter = YuYueMangerAdapter(mContext, R.layout.item_yuyue_manger, data)
        yuyue_list.adapter = adapter
        yuyue_list.itemAnimator = DefaultItemAnimator()
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unconsumed, so nothing happens on them.
                return false
            }

            // The two row buttons get their listeners inside this row callback, which the adapter
            // also runs at each bind. Each run sets them again and replaces the previous ones.
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                view.findViewById<TextView>(R.id.tv_refuce).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var intent = Intent(this@YuYueMangerActivity, RefuceActivity::class.java);
                        // The id is read from data at click time and passed under the key
                        // "orderId".
                        intent.putExtra("orderId", data[position].orderId)
                        startActivity(intent);
                    }
                })
                view.findViewById<TextView>(R.id.tv_get_oder).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Only the order id is sent; the list refresh happens later, in
                        // getOderSuccess.
                        yuYueMangerPresenter.getOder(this@YuYueMangerActivity, data[position].orderId)
                    }
                })
            }
        })

    }


    override fun onClick(v: View?) {
        // The activity is the click listener only for the back image, so that is the one view this
        // method compares against.
        if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        }
    }

    override fun getPresenter() {
        // The lateinit field set here must exist before initData, onResume or getOderSuccess run,
        // or Kotlin throws on access.
        yuYueMangerPresenter = YuYueMangerPresenter()
        yuYueMangerPresenter.attachView(this, this)
    }

    override fun initView() {
    }

    override fun initData() {
        yuYueMangerPresenter.getOderLists(this)
    }

    override fun initClick() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_yuyue_manger
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<ImageView>(R.id.back).setOnClickListener(this);
        var title = findViewById<TextView>(R.id.title_toolbar)
        title.text = "预约管理"
    }

    override fun onResume() {
        super.onResume()
        // Requesting the list here as well as in initData means the orders are reloaded whenever
        // the screen comes back into view, for example after returning from RefuceActivity.
        yuYueMangerPresenter.getOderLists(this)
    }

    private lateinit var yuYueMangerPresenter: YuYueMangerPresenter
}
