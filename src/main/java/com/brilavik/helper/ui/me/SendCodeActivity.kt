/*
 * Lets the signed-in helper request a verification code for the phone number stored in UserInfo,
 * then submit that code for checking. Clicks on the get-code text, the next button and the back
 * icon all go through onClick, which finds the tapped view by comparing it with findViewById
 * results. A successful send starts a 60-second CountDownTimer that relabels the get-code text
 * each second and blocks taps until it ends. A check whose response carries result 1 and message
 * "success" opens ChangePayPasswordActivity. TimeHandler and the companion fields form a separate
 * countdown keyed on message codes, with static state shared by every instance.
 */
package com.brilavik.helper.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.BaseBean
import com.brilavik.helper.bean.CodeBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.HashMap

class SendCodeActivity : BaseActivity(), View.OnClickListener {
    override fun getPresenter() {}

    /**
     * Created in initView with this activity, but handleMessage works on the companion fields
     * rather than on this instance.
     */
    private lateinit var mHandler: TimeHandler

    override fun initData() {
        val userInfo = UserInfo.getUserInfo(mContext)
        findViewById<TextView>(R.id.phone_num_tv).text = userInfo.helperPhone
    }

    override fun initView() {
        // Stored in the companion so the nested TimeHandler, which has no outer reference, can
        // reach the view.
        mGetCodeTv = findViewById(R.id.get_code_tv)
        mHandler = TimeHandler(this)
    }

    override fun initClick() {
        findViewById<TextView>(R.id.get_code_tv).setOnClickListener(this)
        findViewById<Button>(R.id.next).setOnClickListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "获取验证码"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    private fun getCode() {
        val apiService = ApiServiceManager.getInstance().getApiServices(this)
        val userInfo = UserInfo.getUserInfo(mContext)
        // Sends the phone number saved in UserInfo, not one typed on this screen, with request
        // type "3". The call runs on a new thread and its results arrive on the main thread.
        apiService.getCode(userInfo.helperPhone, "3")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CodeBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: CodeBean) {
                    ToastUtils.showToast(mContext, "验证码发送成功")
                    // The countdown starts only after a successful response, so a failed send
                    // leaves the get-code text tappable.
                    startCountDown()
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showToast(mContext, "验证码发送失败")
                }

                override fun onComplete() {

                }
            })
    }

    private fun checkCode(code: String) {
        val map: MutableMap<String, Any> = HashMap()
        // The code is the only entry in the request map; no phone number is sent with it.
        map["code"] = code
        val apiService = ApiServiceManager.getInstance().getApiServices(this)
        apiService.checkCode(map).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String?>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseBean<String?>) {
                    // Both conditions must hold. A response with result 1 but another message, or
                    // "success" with another result, falls to the else branch and shows the
                    // server's message.
                    if (t.result == 1 && "success" == t.message) {
                        val intent = Intent()
                        intent.setClass(mContext, ChangePayPasswordActivity::class.java)
                        // This activity is not finished, so going back from the next screen
                        // returns here.
                        startActivity(intent)
                    } else {
                        ToastUtils.showToast(mContext, t.message)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showToast(mContext, e.message)
                }

                override fun onComplete() {

                }
            })
    }

    override fun initLayout(): Int {
        return R.layout.activity_send_code
    }

    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.next)) {
            val code = findViewById<EditText>(R.id.code_et).text.toString()
            // Only emptiness is checked; any non-empty text is sent for checking.
            if (code.isNotEmpty()) {
                checkCode(code)
            } else {
                ToastUtils.showToast(this, "请输入验证码")
            }
        } else if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.get_code_tv)) {
            getCode()
            // downTime runs as soon as getCode returns, before the response arrives and whatever
            // its outcome.
            downTime()
        }
    }

    // Starts one background thread per countdown second, each of which only sleeps
    private fun downTime() {
        // Runs 61 times, from 60 down to 0 inclusive.
        for (i in 60 downTo 0) {
            Thread {
                SystemClock.sleep(1000)
            }.start()
        }
    }

    /**
     * Handles two message codes. codeIng disables mGetCodeTv and shows the decremented counter,
     * while codeRedo resets the counter to 60 and re-enables the view with the resend label. The
     * weak reference to the activity is kept but never read here.
     */
    class TimeHandler(activity: SendCodeActivity) : Handler() {
        private val weakReference: WeakReference<SendCodeActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                codeIng -> {
                    if (mGetCodeTv != null) {
                        mGetCodeTv!!.isEnabled = false
                    }
                    if (mGetCodeTv != null) {
                        // The counter is decremented before it is shown, so the first codeIng
                        // message after a reset displays "59s".
                        downTime--
                        mGetCodeTv!!.text = "$downTime" + "s"
                    }
                }
                codeRedo -> {
                    // Resetting here lets the next codeIng sequence count down from 60 again.
                    downTime = 60
                    if (mGetCodeTv != null) {
                        mGetCodeTv!!.isEnabled = true
                    }
                    if (mGetCodeTv != null) {
                        mGetCodeTv!!.text = "重新发送"
                    }
                }
                else -> {
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // Runs 60000 ms in 1000 ms steps. A tick with millisUntilFinished at 59400 shows 59,
        // because integer division drops the remainder.
        val mCountDown = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Set on every tick, so the view stays untappable until onFinish restores it.
                findViewById<TextView>(R.id.get_code_tv).isClickable = false
                findViewById<TextView>(R.id.get_code_tv).text =
                    "重新发送" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.get_code_tv).isClickable = true
                findViewById<TextView>(R.id.get_code_tv).text = "重新发送"

            }
        }
        mCountDown.start()

    }

    /**
     * Static state shared by TimeHandler and every instance of this activity. downTime is the
     * handler's own counter and is separate from the CountDownTimer in startCountDown.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var mGetCodeTv: TextView? = null
        private const val codeIng = 1
        private const val codeRedo = 2
        private var downTime = 60
    }
}
