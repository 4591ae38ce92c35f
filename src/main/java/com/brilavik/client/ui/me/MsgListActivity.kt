/*
 * Shows the user's messages as a paged list, ten per request, with pull to refresh starting again
 * at page 1 and load more asking for the next page. The list in mData and the page counter pageNum
 * are shared by the refresh listeners, the list request callbacks and the read-state request.
 * Every change to mData is followed by notifyDataSetChanged on mMsgAdapter. Tapping an item sends
 * read state "1" and opens WebActivity for it, while a long press sends state "2". Requests run on
 * a new thread and their callbacks run on the main thread, where they touch the views.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.adapter.MsgListAdapter
import com.brilavik.helper.bean.BaseBean
import com.brilavik.helper.bean.MsgVo
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.account.WebActivity
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class MsgListActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {

        findViewById<TextView>(R.id.title_toolbar).text = " 消息列表"

        // The adapter is built over mData, so the callbacks below change that list in place and
        // never assign a new list to the field.
        mMsgAdapter = MsgListAdapter(mContext, R.layout.msg_list_item, mData)

        findViewById<RecyclerView>(R.id.msg_list_rv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.msg_list_rv).adapter = mMsgAdapter

        // Load more raises pageNum first, so the request asks for the next page, for example going
        // from page 2 to page 3.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener {
            //加载更多
            pageNum++
            httpGetMsgList()
        }

        // Refresh returns to page 1, which makes a successful answer clear mData before the new
        // items are added.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener {
            //刷新
            pageNum = 1
            httpGetMsgList()
        }

        // First load, with pageNum still at 1.
        httpGetMsgList()

        mMsgAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                //在点击消息条的时候也变成已读状态
                httpModifyMsgState(position, "1")

                // The item is read here before any answer arrives, so position still indexes the
                // list as it is shown.
                val msgVo = mData[position]
                val intent = Intent()
                intent.setClass(mContext, WebActivity::class.java)
                // WebActivity receives the type "msg" and the title and infoId as strings.
                intent.type = "msg"
                intent.putExtra("title", msgVo.title.toString())
                intent.putExtra("id", msgVo.infoId.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // A long press sends state "2" at once, with no confirmation step.
                httpModifyMsgState(position, "2")
                return false
            }
        })
    }

    override fun initData() {

    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
        }
    }


    //消息列表
    var mMsgAdapter: MsgListAdapter? = null
    var mData: ArrayList<MsgVo> = ArrayList()
    /**
     * One-based page number sent with every list request.
     */
    var pageNum = 1

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.msg_list_rv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.empty_tv).visibility = View.GONE
            findViewById<RecyclerView>(R.id.msg_list_rv).visibility = View.VISIBLE
        }
    }

    /**
     * 消息列表
     */
    private fun httpGetMsgList() {
        val map = HashMap<String, String>()
        // With pageSize 10, pageNum 3 asks the server for the third page of ten items.
        map["pageNum"] = "$pageNum"
        map["pageSize"] = "10"

        // statusStr is fixed at "1" on every list request.
        map["statusStr"] = "1"
        ApiServiceManager
                .getInstance()
                .getApiServices(mContext)
                .getMsgList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<MsgVo>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<ArrayList<MsgVo>>) {
                        // Only result 1 with message "success" changes the list. Any other
                        // response shows the server message, leaves mData as it was and steps a
                        // raised pageNum back, so the next load more asks for the same page.
                        if (t.result == 1 && "success" == t.message) {
                            var mMsgList = t.data
                            // Only page 1 clears the list, and later pages append to it. After
                            // three pages are loaded, a refresh drops all 30 items and shows just
                            // the new first page.
                            if (pageNum == 1) {
                                mData.clear()
                            }
                            // Null data on success leaves mData unchanged, or empty if it was just
                            // cleared for page 1.
                            if (mMsgList != null) {
                                mData.addAll(mMsgList)
                            }
                            mMsgAdapter?.notifyDataSetChanged()
                        } else {
                            if (pageNum > 1) pageNum--
                            ToastUtils.showToast(mContext, t.message)
                        }

                        // Runs after both branches, so the empty view follows the size of mData
                        // after every answer.
                        showEmpty(mData.size == 0)
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                    }

                    // On failure the existing items stay and a raised pageNum steps back. The
                    // indicators are still stopped so the layout does not stay in its loading state.
                    override fun onError(e: Throwable) {
                        if (pageNum > 1) pageNum--
                        showEmpty(mData.size == 0)
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()

                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                        Log.i("LiveHelpApplication", "========================Throwable=" + e.toString())
                    }
                })
    }

    private fun httpModifyMsgState(p: Int, isRead: String) {
        // p must be a valid index into mData. The item is captured now, so a later removal goes by
        // the object and not by an index that may have shifted.
        val msgBean = mData[p]
        val map = HashMap<String, String>()
        map["isRead"] = isRead
        map["infoId"] = msgBean.infoId
        ApiServiceManager
                .getInstance()
                .getApiServices(mContext)
                .updateMessageIsRead(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.result == 1 && "success" == t.message) {
                            // The outcome depends on the state sent: "1" marks the item read and
                            // keeps it; "2" drops it from the list.
                            if ("1" == isRead) {
                                msgBean.isRead = "1"
                                mMsgAdapter?.notifyDataSetChanged()
                            } else {
                                mData.remove(msgBean)
                                mMsgAdapter?.notifyDataSetChanged()
                            }

                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    // A failed state request is ignored: no toast is shown and the item keeps its
                    // state.
                    override fun onError(e: Throwable) {
                    }
                })
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int = R.layout.activity_msg_list
}
