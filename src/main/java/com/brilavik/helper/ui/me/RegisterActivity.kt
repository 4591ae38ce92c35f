/*
 * Registers a new account from a phone number, a password and an SMS code, and runs a 60-second
 * countdown on the send-code button. Tapping send-code checks the phone, resets the shared
 * counter, starts a background thread that posts tick messages to TimeHandler, and requests the
 * code at the same time. The handler relabels the button on the main thread and re-enables it at
 * the end. register validates the fields in a fixed order, submits them and opens LoginActivity on
 * success. The counter and the button reference live in the companion object, so every instance of
 * this screen shares them.
 */
package com.brilavik.helper.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.sdk.android.man.MANServiceProvider
import com.brilavik.helper.R
import com.brilavik.helper.bean.CodeBean
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.LogUtils
import com.brilavik.helper.utils.Md5Utils
import com.brilavik.helper.utils.RegUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.Tools
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class RegisterActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private var mHandler: TimeHandler? = null
    /**
     * Mirrors the agreement checkbox and starts false, so register refuses to submit until the box
     * has been ticked.
     */
    private var read = false
    override fun initView() {
        mHandler = TimeHandler(this)
        // TimeHandler updates the countdown through this static field, not through its activity
        // reference.
        mSendCodeTv = findViewById(R.id.send_code_tv)
    }

    override fun getPresenter() {}
    override fun initData() {}
    override fun initClick() {
        findViewById<CheckBox>(R.id.show_password_register).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.read_cb).setOnCheckedChangeListener(this)
        findViewById<View>(R.id.send_code_tv).setOnClickListener(this)
        findViewById<View>(R.id.back).setOnClickListener(this)
        findViewById<View>(R.id.btn_register).setOnClickListener(this)
        Tools.forbbidInputSpace(findViewById(R.id.register_password))
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.show_password_register) {
            if (isChecked) {
                findViewById<EditText>(R.id.register_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.register_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        if (buttonView.id == R.id.read_cb) {
            read = isChecked
        }
    }

    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(R.id.back)) {
            finish()
        } else if (view == findViewById<TextView>(R.id.btn_register)) {
            register()
        } else if (view == findViewById<TextView>(R.id.send_code_tv)) {
            val regPhone = findViewById<EditText>(R.id.phone_et).text.toString()
            // The send-code path checks the number with RegUtils.isPhone, while register applies
            // Tools.isPhone separately.
            if (!RegUtils.isPhone(regPhone)) {
                ToastUtils.showToast(mContext, "请输入有效手机号")
            } else {
                // The counter is reset before the thread starts because each tick decrements it
                // before display: from 60, the first tick shows 59s and the sixtieth shows 0s.
                countDownTime = 60
                downTime()
                getCode()
            }
        }
    }

    private fun getCode() {
        val phoneNum = findViewById<EditText>(R.id.phone_et).text.toString()
        // A non-success response shows the server message and an error shows a fixed toast; either
        // way the countdown keeps running, since it was started before this call.
        ApiServiceManager.getInstance().getApiServices(this@RegisterActivity).getCode(phoneNum, "1")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CodeBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(codeBean: CodeBean) {
                    if (codeBean.message == "success") {
                        ToastUtils.showToast(this@RegisterActivity, "验证码发送成功")
                    } else {
                        ToastUtils.showToast(mContext, codeBean.message)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showToast(mContext, "验证码发送失败")
                }
                override fun onComplete() {}
            })
    }

    private fun register() {
        val regPhone = findViewById<EditText>(R.id.phone_et).text.toString()
        val regPassword = findViewById<EditText>(R.id.register_password).text.toString()
        val regCode = findViewById<EditText>(R.id.code_et).text.toString()
        // Checks run in order: empty phone, password and code, then the agreement box, then phone
        // and password format; the first failure shows its toast and returns before the dialog
        // appears.
        if (TextUtils.isEmpty(regPhone)) {
            ToastUtils.showToast(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(regPassword)) {
            ToastUtils.showToast(mContext, "请输入密码")
            return
        }
        if (TextUtils.isEmpty(regCode)) {
            ToastUtils.showToast(mContext, "请输入验证码")
            return
        }
        if (!read) {
            ToastUtils.showToast(mContext, "请阅读注册协议")
            return
        } else {
            if (!Tools.isPhone(regPhone)) {
                ToastUtils.showToast(mContext, "请输入正确的手机号")
                return
            }

            if(!Tools.checkLoginPassword(regPassword)){
                ToastUtils.showToast(mContext, "登录密码不规范哦(6到16位的字母加数字)")
                return
            }
        }
        val dialog = DialogUtils.createLoadingDialog(this)
        dialog.show()
        // The password is sent as the result of Md5Utils.decodeTo32, not as typed.
        ApiServiceManager.getInstance().getApiServices(this)
                .register(regPhone, Md5Utils.decodeTo32(regPassword), regCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserBean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(userBean: UserBean) {
                        if (userBean.result == 1 && "success" == userBean.message) {
                            // This reads userBean.data.helperName, so a success response must
                            // carry data; the new account is reported to the analytics service
                            // before switching to login.
                            MANServiceProvider.getService().manAnalytics.userRegister(userBean.data.helperName)
                            startActivity(Intent(mContext, LoginActivity::class.java))
                            finish()
                        } else {
                            ToastUtils.showToast(mContext, userBean.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.e("注册", e.message.toString())
                        dialog.dismiss()
                        ToastUtils.showToast(mContext, e.message)
                    }

                    // The dialog is dismissed here (or in onError), after onNext has handled the response.
                    override fun onComplete() {
                        dialog.dismiss()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null) {
            // Passing null removes every pending tick and redo message, so no queued update
            // reaches the button after destruction.
            mHandler!!.removeCallbacksAndMessages(null)
            // A countdown thread still running finds no handler, so it no longer ticks the shared counter.
            mHandler = null
        }
        // The static button is cleared only while it is still this instance's view, so a newer
        // RegisterActivity that has already stored its own button keeps it.
        if (mSendCodeTv == findViewById<TextView>(R.id.send_code_tv)) {
            mSendCodeTv = null
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    /**
     * i runs from 59 down to 0 and a CODE_ING goes out before each check, so 60 ticks are sent
     * with 59 one-second sleeps between them, followed by one CODE_REDO.
     */
    private fun downTime() {
        Thread(object : Runnable {
            override fun run() {
                var i = 59
                while (true) {
                    mHandler?.sendEmptyMessage(CODE_ING)
                    if (i <= 0) {
                        break
                    }
                    SystemClock.sleep(1000)
                    if (i == 0) {
                        break
                    }
                    i--
                }
                mHandler?.sendEmptyMessage(CODE_REDO)
            }
        }).start()
    }

    /**
     * Handler() binds to the looper of the constructing thread, here the one running initView, so
     * handleMessage runs there and can touch views. The WeakReference keeps queued messages from
     * holding the activity alive; once the activity has been collected, messages are ignored.
     */
    class TimeHandler(activity: RegisterActivity) : Handler() {
        private val weakReference: WeakReference<RegisterActivity>

        init {
            weakReference = WeakReference(activity)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (weakReference.get() != null) {
                when (msg.what) {
                    CODE_ING -> {
                        if (mSendCodeTv != null) {
                            mSendCodeTv!!.isEnabled = false
                        }
                        if (mSendCodeTv != null) {
                            // countDownTime drops only while the button reference exists, so ticks
                            // arriving after onDestroy leave the counter unchanged.
                            countDownTime--
                            mSendCodeTv!!.text = "$countDownTime" + "s"
                        }
                    }
                    CODE_REDO -> {
                        if (mSendCodeTv != null) {
                            mSendCodeTv!!.isEnabled = true
                        }
                        if (mSendCodeTv != null) {
                            // countDownTime keeps its last value here until the next send-code tap
                            // resets it.
                            mSendCodeTv!!.text = "重新发送"
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        private const val CODE_ING = 0x01
        private const val CODE_REDO = 0x02
        /**
         * onClick sets this to 60 and each CODE_ING lowers it by one.
         */
        private var countDownTime = 60

        @SuppressLint("StaticFieldLeak")
        private var mSendCodeTv: TextView? = null
    }
}
