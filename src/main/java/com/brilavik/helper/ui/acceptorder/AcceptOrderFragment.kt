/*
 * Shows the order-grabbing list. Orders for Config.ADCODE are fetched ten at a time into mData,
 * which AcceptOrderAdapter displays. Swipe refresh, load-more and a String event "1" all drive
 * httpGetOrderList through the shared pageNum. When the user's lighten field is 0, no request is
 * made; a dialog offers to open SkillLabelActivity instead. Grabbing an order goes from the
 * adapter through rob and robOrder, and the order leaves the list only after the server reports
 * success. List requests are held in mRequests and dropped in onDestroyView, because their
 * callbacks reach into the view.
 */
package com.brilavik.helper.ui.acceptorder

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.adapter.AcceptOrderAdapter
import com.brilavik.helper.application.Config
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.AcceptOrderBean
import com.brilavik.helper.bean.BaseBean
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseFragment
import com.brilavik.helper.ui.me.SkillLabelActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 */
class AcceptOrderFragment : BaseFragment(), View.OnClickListener, AcceptOrderAdapter.RobOrderListener {
    /**
     * Looks views up through this.view rather than the parameter, so the fragment's view must
     * already exist. The adapter is built over mData itself, so later changes to mData show after
     * notifyDataSetChanged. Registering this as the RobOrderListener routes grab taps back to rob.
     */
    override fun initView(view: View?) {
        val back: ImageView = this.view!!.findViewById(R.id.back)
        back.visibility = View.GONE
        val title: TextView = this.view!!.findViewById(R.id.title_toolbar)
        title.text = "接单中心"
        this.view!!.findViewById<RecyclerView>(R.id.list_rv).layoutManager = LinearLayoutManager(mContext)
        this.view!!.findViewById<RecyclerView>(R.id.list_rv).setHasFixedSize(true)
        mAdapter = AcceptOrderAdapter(mContext, R.layout.accept_order_item, mData)
        this.view!!.findViewById<RecyclerView>(R.id.list_rv).adapter = mAdapter
        mAdapter?.setRobOrderListener(this)

    }

    /**
     * Main-thread EventBus handler for String events; only "1" reloads from the first page, and
     * any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(tpye: String) {
        if ("1" == tpye) {
            pageNum = 1
            httpGetOrderList()
        }
    }

    /**
     * Refresh resets to page 1, which makes onNext replace mData. Load-more advances pageNum
     * before the request, and onError takes the step back if the request fails.
     */
    override fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener {
            pageNum = 1
            httpGetOrderList()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener {
            pageNum += 1
            httpGetOrderList()
        }
    }

    override fun initData() {
    }

    override fun initToolbar() {
    }

    var mAdapter: AcceptOrderAdapter? = null
    /**
     * Shared by the adapter and both requests; it is only changed on the main thread, because the
     * observers run there.
     */
    private val mData = arrayListOf<AcceptOrderBean>()
    // Pending order-list requests, dropped with the view.
    private val mRequests = CompositeDisposable()

    override fun initLayout(): Int {
        return R.layout.fragment_accept_order
    }

    /**
     * Page number, starting at 1, sent with a page size of 10.
     */
    private var pageNum = 1
    override fun onClick(v: View?) {
        // Only the toolbar title reacts, opening AcceptOrderDetail; clicks on any other view do
        // nothing.
        if (v == view!!.findViewById<TextView>(R.id.title_toolbar)) {
            val intent = Intent(mContext, AcceptOrderDetail::class.java)
            activity!!.startActivity(intent)
        }


    }

    /**
     * p is the adapter position, used directly as an index into mData.
     */
    override fun rob(p: Int) {
        robOrder(p)
    }

    /**
     * A null lighten counts as allowed, so only the value 0 blocks loading. For example, lighten =
     * 0 stops both spinners and shows the skill-label dialog without making any network call.
     */
    fun httpGetOrderList() {
        val userInfo: UserBean.DataBean = UserInfo.getUserInfo(activity)
        if (userInfo.lighten == null || userInfo.lighten != 0) {
            val map = HashMap<String, Any?>()
            map["pageSize"] = 10
            map["pageNum"] = pageNum
            map["adcode"] = Config.ADCODE
            // The request runs on a new thread, and its results are delivered on the main thread,
            // where mData and the views are touched.
            ApiServiceManager.getInstance().getApiServices(activity).getAllOrder(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<ArrayList<AcceptOrderBean>>> {
                        // On failure the current list is kept, and the empty view shows only if
                        // nothing was ever loaded. A failed load-more gives its page back.
                        override fun onError(e: Throwable) {
                            // For example, if loading page 3 fails, pageNum goes back to 2, so the
                            // next load-more asks for page 3 again; page 1 stays at 1.
                            if (pageNum > 1) pageNum -= 1
                            showEmpty(mData.size == 0)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                            Log.i("HttpLog", "========onError===============Throwable==$e")
                        }

                        override fun onNext(t: BaseBean<ArrayList<AcceptOrderBean>>) {
                            // Success needs both result == 1 and the exact message "success";
                            // otherwise the message is toasted and mData is left as it was.
                            if (t.result == 1 && "success" == t.message) {
                                // Page 1 replaces the list, and later pages append. A 10-item
                                // first page followed by a 4-item second page leaves 14 orders.
                                if (pageNum == 1)
                                    mData.clear()
                                Log.i("HttpLog", "========onNext=======1111========mData.size==${mData.size}")
                                mData.addAll(t.data)
                                mAdapter?.notifyDataSetChanged()
                            } else {
                                ToastUtils.showToast(mContext, t.message)
                            }
                            // This runs after both good and bad responses, so the empty view
                            // follows whatever mData now holds.
                            showEmpty(mData.size == 0)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                            // Keeping the Disposable lets onDestroyView cancel the request before
                            // its callbacks call view!!.
                            mRequests.add(d)
                        }

                    })
        }
        else{
            // Both spinners are stopped here too; otherwise a refresh or load-more started while
            // lighten is 0 would keep spinning.
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
            DialogUtils.showDialog(activity, "接单需要选择技能标签,是否现在去选择?", "取消", "现在就去", object : DialogUtils.OnDialogClickListener {
                override fun onConfirmClick() {
                    startActivity(Intent(activity, SkillLabelActivity::class.java))
                }

                override fun onCancleClick() {
                }

            })
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view!!.findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.list_rv).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.empty_tv).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.list_rv).visibility = View.VISIBLE
        }
    }

    /**
     * p is a position in mData. The order is removed locally, by its id, only after the server
     * confirms the grab.
     */
    private fun robOrder(p: Int) {
        // Throws if p is outside mData. The id is captured before the call, so the removal later
        // matches by id even if a refresh has shifted positions in the meantime.
        val orderId = mData[p].orderId
        ApiServiceManager.getInstance().getApiServices(activity).robOrder(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.result == 1 && "success" == t.message) {
                            // Removes every entry with that id, including any duplicates that
                            // loading pages added.
                            mData.removeAll { it.orderId == orderId }
                            mAdapter?.notifyDataSetChanged()
                            ToastUtils.showPaySuccessToast(true, mContext, "抢单成功")
                        } else {
                            ToastUtils.showToast(mContext, t.message)

                        }
                    }

                    override fun onComplete() {
                    }

                    // Network or parsing failures toast the exception message, and the list is
                    // left unchanged.
                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(mContext, e.message)
                    }


                })
    }

    override fun onDestroyView() {
        // Pending list requests are disposed before the view goes away, so none of their callbacks
        // run afterwards.
        mRequests.clear()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with request code 10 removes an item, at the position passed back as
        // extra "p".
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // A missing extra gives -1, and mData[-1] then throws; remove(mData[p]) drops the
            // first entry equal to that item.
            val p = data!!.getIntExtra("p", -1)
            mData.remove(mData[p])
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showRobResDialog(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.showPaySuccessToast(isSuccess, mContext, if (isSuccess) "抢单成功" else "抢单失败")
        }
        ToastUtils.showPaySuccessToast(isSuccess, mContext, if (isSuccess) "抢单成功" else "抢单失败")
    }
}
