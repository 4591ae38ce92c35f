/*
 * Shows the helper's profile screen and sends the helper's on-duty switch to the server. On each
 * resume it sets the city label from Config and then fetches user info, which fills the avatar,
 * name, star level, favourite count, work switch, operation area and medal, and also stores the
 * data in UserInfo and the application balance. Clicks on the registered views all go to onClick,
 * which matches the clicked view by identity and mostly opens activities. Every request is added
 * to one CompositeDisposable that is cleared in onDestroyView, so no response reaches a destroyed
 * view.
 */
package com.brilavik.helper.ui.me

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.brilavik.client.ui.me.MsgListActivity
import com.brilavik.helper.R
import com.brilavik.helper.application.Config
import com.brilavik.helper.application.LiveHelpApplication
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.mvp.model.BaseModel
import com.brilavik.helper.retrofit.ApiService
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseFragment
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.widget.StarBar
import com.brilavik.helper.widget.TranslucentScrollView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MeFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener {
    var stertSB: StarBar? = null
    // the running requests, disposed with the view their answers fill in
    private val disposables = CompositeDisposable()

    /**
     * Finds the scroll view and header through requireView(), but finds the star bar through the
     * passed view, so stertSB stays null when view is null.
     */
    override fun initView(view: View?) {

        //自定义scrollView，可以实现下拉缩放头部布局
        val scrollView =  requireView().findViewById<TranslucentScrollView>(R.id.scl_me)
        val headView =  requireView().findViewById<RelativeLayout>(R.id.rl_me_login_top)
        scrollView.setPullZoomView(headView)
        stertSB = view?.findViewById<StarBar>(R.id.stars)
    }

    override fun initData() {

    }

    override fun initRefresh() {

    }

    override fun initToolbar() {

    }

    /**
     * Each view registered here needs a matching branch in onClick, or its clicks do nothing; the
     * star bar gets a touch listener instead of a click listener.
     */
    override fun initOnClick() {
        super.initOnClick()
        requireView().findViewById<View>(R.id.setting).setOnClickListener(this@MeFragment)
        requireView().findViewById<View>(R.id.message).setOnClickListener(this@MeFragment)
        requireView().findViewById<View>(R.id.user_img_iv).setOnClickListener(this@MeFragment)
        requireView().findViewById<TextView>(R.id.user_name).setOnClickListener(this@MeFragment)
        requireView().findViewById<LinearLayout>(R.id.my_oder).setOnClickListener(this@MeFragment)
        requireView().findViewById<View>(R.id.servicing).setOnClickListener(this@MeFragment)
        requireView().findViewById<View>(R.id.to_do_service).setOnClickListener(this@MeFragment)
        requireView().findViewById<View>(R.id.finished).setOnClickListener(this@MeFragment)
        requireView().findViewById<TextView>(R.id.comment_manger).setOnClickListener(this@MeFragment)
        requireView().findViewById<TextView>(R.id.yuyue_manger).setOnClickListener(this@MeFragment)
        // The switch is listened to by click, so by the time onClick runs it already shows the
        // toggled state, and setWording reads isChecked as the requested state.
        requireView().findViewById<Switch>(R.id.working).setOnClickListener(this@MeFragment)
        requireView().findViewById<LinearLayout>(R.id.my_service_address).setOnClickListener(this@MeFragment)
        requireView().findViewById<StarBar>(R.id.stars).setOnTouchListener(this@MeFragment)
    }



    var iv: ImageView? = null
    var usrImg: ImageView? = null

    /**
     * Compares the clicked view by reference (===) against a fresh lookup of each id; the first
     * matching branch wins and an unmatched view is ignored.
     */
    override fun onClick(v: View?) {
        if (v === requireView().findViewById<View>(R.id.setting)) {
            startActivity(Intent(mContext, SettingActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.message)) {
            startActivity(Intent(mContext, MsgListActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.user_img_iv)) {
            startActivity(Intent(mContext, PersonInfoActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.user_name)) {
            //个人信息
            startActivity(Intent(mContext, PersonInfoActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.my_oder)) {
            // The "index" extra is -1 here and 2, 3 and 4 for the to-do, servicing and finished
            // entries below; ServiceOrdersActivity decides what each value selects.
            val intent = Intent(activity, ServiceOrdersActivity::class.java)
            intent.putExtra("index", -1)
            startActivity(intent)
        } else if (v === requireView().findViewById<View>(R.id.to_do_service)) {
            val intent = Intent(activity, ServiceOrdersActivity::class.java)
            intent.putExtra("index", 2)
            startActivity(intent)
        } else if (v === requireView().findViewById<View>(R.id.servicing)) {
            val intent = Intent(activity, ServiceOrdersActivity::class.java)
            intent.putExtra("index", 3)
            startActivity(intent)
        } else if (v === requireView().findViewById<View>(R.id.finished)) {
            val intent = Intent(activity, ServiceOrdersActivity::class.java)
            intent.putExtra("index", 4)
            startActivity(intent)
        } else if (v === requireView().findViewById<View>(R.id.comment_manger)) {
            startActivity(Intent(mContext, CommentMangerActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.yuyue_manger)) {
            startActivity(Intent(mContext, YuYueMangerActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.working)) {
            setWording()
        } else if (v === requireView().findViewById<View>(R.id.my_service_address)) {
            val userInfo = UserInfo.getUserInfo(activity)
            // The address picker opens only when helperType is 2; for any other value the click
            // has no effect.
            if (userInfo.helperType == 2) {
                startActivity(Intent(mContext, ChooseAddressActivity::class.java))
            }
        }

    }

    /**
     * 设置上班状态
     */
    private fun setWording() {
        // The loading dialog is dismissed in both the success and the error consumer, so it never
        // outlives the request.
        val loadstatuDialog = DialogUtils.createLoadingDialog(activity)
        loadstatuDialog.show()
        val data: MutableMap<String, Any> = HashMap()
        val working_switch = requireView().findViewById<Switch>(R.id.working)
        // Checked sends "1" and unchecked sends "2"; httpGetUserIinfo reads "1" back to set the
        // switch.
        data["isWork"] = if (working_switch.isChecked) "1" else "2"
        data["adcode"] = Config.ADCODE
        // Tracking the request lets onDestroyView drop its callbacks, which call requireView() and
        // would throw once the view is gone.
        disposables.add(ApiServiceManager.getInstance().getApiServices(activity)
            .setWording(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseModel> {
                override fun accept(baseModel: BaseModel) {
                    // Success here depends only on message being "success", while the user-info
                    // response must also have result == 1.
                    if ("success" == baseModel.message) {
                        // Refetches so that the switch and Config.IS_WORDING follow the server.
                        // The toast below reads the switch before that fetch answers, so it
                        // reports the local state.
                        httpGetUserIinfo()
                        val working_switch = requireView().findViewById<Switch>(R.id.working)
                        val str = if ((working_switch.isChecked)) "上班中" else "下班了"
                        ToastUtils.showToast(activity, "设置成功,您当前的状态为$str")
                    } else {
                        ToastUtils.showToast(activity, baseModel.message)
                    }
                    loadstatuDialog.dismiss()
                }
            }, object : Consumer<Throwable> {
                // On failure the switch keeps its toggled position until the next user-info fetch
                // resets it.
                override fun accept(throwable: Throwable) {
                    loadstatuDialog.dismiss()
                    ToastUtils.showToast(activity, throwable.message)
                }
            }))
    }

    override fun onResume() {
        super.onResume()
        // Config.CITY is shown right away and is replaced by operationName once the user-info
        // fetch succeeds.
        requireView().findViewById<TextView>(R.id.address_service).text = Config.CITY
        //请求跟用户信息相关的接口信息
        httpGetUserIinfo()
    }

    /**
     * 获得用户信息相关的接口数据
     */
    fun httpGetUserIinfo() {
        // Runs on a new thread rather than the io scheduler. The disposable is collected in
        // onSubscribe, because subscribing with an Observer returns nothing to add.
        val apiService: ApiService = ApiServiceManager.getInstance().getApiServices(activity)
        apiService.userInfo
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserBean> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: UserBean) {
                    // The UI and the stored data change only when result is 1 and message is
                    // "success"; any other response is dropped without a message.
                    if (t.result == 1 && "success" == t.message) {
                        //保存数据
                        UserInfo.saveUserInfo(activity, t.data)
                        //余额
                        LiveHelpApplication.getInstance().blance = t.data.balance
                        val portrait = t.data.portrait
                        // 显示头像
                        GlideUtils.showRoundImg(
                            portrait,
                            mContext,
                            requireView().findViewById(R.id.user_img_iv)
                        )
                        // Stores the raw isWork string, so "1" means on duty in the same way as
                        // for the switch below.
                        Config.IS_WORDING = t.data.isWork
                        requireView().findViewById<TextView>(R.id.user_name).text = t.data.helperName
                        // helperLevel is converted to Float for setStarMark, for example 4 becomes
                        // 4.0f.
                        requireView().findViewById<StarBar>(R.id.stars).setStarMark(t.data.helperLevel.toFloat())
                        //收藏
                        requireView().findViewById<TextView>(R.id.shoucang_count).text = "您被收藏的次数:" + t.data.fans.toString()
                        //是否在上班
                        requireView().findViewById<Switch>(R.id.working).isChecked = t.data.isWork == "1"
                        requireView().findViewById<TextView>(R.id.address_service).text = t.data.operationName
                        // The medal icon is visible only when medal is 1; every other value hides
                        // it and frees its layout space.
                        if (t.data.medal == 1) {
                            requireView().findViewById<ImageView>(R.id.xunzhang).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.xunzhang).visibility = View.GONE
                        }
                    }
                }

                // Errors and completion are ignored, so a failed fetch leaves the screen with its
                // previous values and shows nothing.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Returning true consumes every touch event, so the star bar's own touch handling never runs
     * and it only displays the level.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    override fun initLayout(): Int {
        return R.layout.fragment_me
    }

    /**
     * clear() rather than dispose() keeps the composite usable, so requests started after the view
     * is recreated can still be added and later cancelled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

}
