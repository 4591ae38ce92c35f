/*
 * Shows a helper's account screen: on each resume it fetches the user's info from the API, stores
 * the balance on the application object and picks one of two panels by helper type. When the first
 * panel shows a nonzero balance, it loads a paged list of account entries into a RecyclerView
 * backed by the shared list. Pull-to-refresh resets to page one and load-more advances pageNum.
 * pageNum is shared by onResume, the refresh listeners and getAccountList's callback, which uses
 * it to decide whether to clear the list. The draw button routes by the cached balance and by
 * whether a bank number is stored.
 */
package com.brilavik.helper.ui.account

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import com.brilavik.helper.R
import com.brilavik.helper.adapter.AccountAdapter
import com.brilavik.helper.application.LiveHelpApplication
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.AccountBean
import com.brilavik.helper.bean.BaseBean
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseFragment
import com.brilavik.helper.ui.main.MainActivity
import com.brilavik.helper.ui.me.ChangeAccountInfoActivity
import com.brilavik.helper.ui.me.PersonInfoActivity
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.utils.SizeUtils
import com.brilavik.helper.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_account.*
import java.text.DecimalFormat

class AccountFragment : BaseFragment(), View.OnClickListener {
    /**
     * Backing list handed to the adapter by reference in initView; it is changed in place and the
     * adapter notified, so the field must keep the same instance.
     */
    private val list = ArrayList<AccountBean>()
    private var mAdapter: AccountAdapter? = null
    /**
     * Page index sent to the server, starting at 1; the value 1 tells the response handler to
     * clear list before adding.
     */
    private var pageNum = 1
    private var mActivity: MainActivity? = null
    /**
     * Two decimals, so a balance of 12.5 shows as "12.50" after the currency sign.
     */
    private val df: DecimalFormat = DecimalFormat("0.00")

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast ties this fragment to MainActivity; mActivity is used to ask it to show another
        // fragment when the balance is zero.
        mActivity = context as MainActivity?
    }

    override fun onResume() {
        super.onResume()
        // Reset before reloading so a list fetched after showPerssiom starts from page one and
        // replaces the old entries.
        pageNum=1;
        httpGetUserIinfo()
    }

    override fun onClick(v: View?) {
        when(v){
            draw_tv ->{
                // Reads the balance cached by httpGetUserIinfo; at exactly 0.0 control goes to the
                // host activity instead of a cash screen.
                if (LiveHelpApplication.getInstance().blance==0.0){
                   mActivity?.showFragment()
                }else{
                    var userInfo = UserInfo.getUserInfo(activity)
                    var bankNumber = userInfo.bankNumber
                    var intent = Intent()
                    // A stored bank number opens the cash screen; without one the user is sent to
                    // edit account info first.
                    if (!TextUtils.isEmpty(bankNumber)){
                        intent.setClass(activity, DrawCashActivity::class.java)
                    }else{
                        intent.setClass(activity, ChangeAccountInfoActivity::class.java)
                    }
                    mContext.startActivity(intent)
                }
            }
            left_img_iv ->{
                startActivity(Intent(mContext, PersonInfoActivity::class.java))
            }
            right_tv ->{
                var intent = Intent(mContext, WebActivity::class.java)
                intent.setType("account")
                startActivity(intent)
            }
        }
    }

    override fun initView(view: View?) {
        draw_tv.setOnClickListener(this)
        left_img_iv.setOnClickListener(this)
        right_tv.setOnClickListener(this)
        list1_rv.layoutManager= LinearLayoutManager(activity)
        // The adapter shares list, so later clear and addAll in getAccountList appear after
        // notifyDataSetChanged.
        mAdapter = AccountAdapter(activity, R.layout.account_detail_item, list)
        list1_rv.adapter =mAdapter
        var userInfo = UserInfo.getUserInfo(activity)
        var portrait = userInfo.portrait
        // The portrait comes from locally stored user info, not from the server reply, so it shows
        // the last saved value.
        GlideUtils.showRoundImg(portrait,activity!!,left_img_iv)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_account
    }

    override fun initToolbar() {
    }

    override fun initData() {

    }

    override fun initRefresh() {
        // Load-more requests the next page and appends; refresh resets to page 1 so the response
        // replaces the list.
        refresh1_srl.setOnLoadMoreListener {
            pageNum++
            getAccountList()
        }
        refresh1_srl.setOnRefreshListener {
            pageNum=1
            getAccountList()
        }
    }

    /**
     * b true shows the top panel and false the bottom one; with balance 0.0 the amount label hides
     * and a 14sp prompt replaces it, otherwise 3.456 shows as "¥3.46" at 26sp and the list is
     * loaded.
     */
    fun showPerssiom(b:Boolean,balance:Double){
        when(b){
            true->{
                top_in.visibility=View.VISIBLE
                bottom_in.visibility=View.GONE
                if (balance==0.0){
                    amount_left_tv.visibility=View.GONE
                    amount_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,SizeUtils.sp2px(mContext,14f).toFloat())
                    amount_right_tv.text="还没有收入，快去接单赚钱吧~"
                    draw_tv.text="去接单"
                }else{
                    //解决焦点问题，各种坑
                    amount_left_tv.isFocusable=true
                    amount_left_tv.isFocusableInTouchMode=true
                    amount_left_tv.requestFocus()
                    amount_left_tv.requestFocusFromTouch()
                    amount_left_tv.visibility=View.VISIBLE
                    amount_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,SizeUtils.sp2px(mContext,26f).toFloat())
                    amount_right_tv.text="¥"+df.format(balance)
                    draw_tv.text="提现"
                    // The list is fetched only on this branch, so a zero balance or another helper
                    // type never loads it from here.
                    getAccountList()
                }
            }
            false->{
                top_in.visibility=View.GONE
                bottom_in.visibility=View.VISIBLE
            }
        }

    }
    private fun showEmpty() {
        // Also runs after errors, so a first-page failure with no entries shows the empty text
        // instead of the refresh layout.
        if (list.size==0){
            empty_tv.visibility=View.VISIBLE
            refresh1_srl.visibility=View.GONE
        }else{
            empty_tv.visibility=View.GONE
            refresh1_srl.visibility=View.VISIBLE
        }

    }
    private fun getAccountList(){
        // Request parameters: the second load-more after a refresh sends pageNum 3 with pageSize
        // 10.
        var map = HashMap<String, Int>()
        map.put("pageNum",pageNum)
        map.put("pageSize",10)
        var apiServices = ApiServiceManager.getInstance().getApiServices(activity)
        // Network work runs on a new thread and callbacks on the main thread, since they touch
        // views.
        apiServices.getAccountList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<AccountBean>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<ArrayList<AccountBean>>) {
                        // Only a reply with result 1 and message "success" changes the list; any
                        // other reply only finishes the loading indicators.
                        if (1 == t.result && "success"==t.message){
                            // Page 1 replaces existing entries; later pages append to them.
                            if (pageNum==1){
                                list.clear()
                            }
                            if (t.data !=null){
                                list.addAll(t.data!!)
                            }
                            mAdapter?.notifyDataSetChanged()
                            showEmpty()
                        }
                        refresh1_srl.finishLoadMore()
                        refresh1_srl.finishRefresh()
                    }

                    override fun onError(e: Throwable) {
                        // The loading indicators are finished on failure too, so the refresh
                        // spinner does not stay visible; a failed load-more asks for the same page again.
                        if (pageNum > 1) pageNum--
                        showEmpty()
                        refresh1_srl.finishLoadMore()
                        refresh1_srl.finishRefresh()
                        Log.i("MyLog", "======================Throwable==" + e.toString())
                    }
                    override fun onComplete() {
                    }
                })
    }



    /**
     * 获取助手信息
     */
    fun httpGetUserIinfo() {
        val apiService = ApiServiceManager.getInstance().getApiServices(activity)

        apiService.userInfo
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: UserBean) {
                        if (1 == t.result && "success" == t.message) {
                            val helpertype=t.data.helperType
                            // Stored on the application so onClick can read the balance later
                            // without another request.
                            LiveHelpApplication.getInstance().setBlance(t.data.balance)
                            var balance = LiveHelpApplication.getInstance().getBlance()
                            // Only helperType 2 gets the balance panel; any other value shows the
                            // bottom panel.
                            if (helpertype==2){
                               showPerssiom(true,balance)
                            }else{
                               showPerssiom(false,balance)
                            }
                        }
                    }
                    override fun onError(e: Throwable) {
                        // A failure only shows a toast; the panels keep their previous state.
                        ToastUtils.showToast(mContext, e.message)
                    }
                    override fun onComplete() {

                    }
                })
    }


}
