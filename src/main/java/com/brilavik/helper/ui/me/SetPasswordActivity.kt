/*
 * Resets a password from three inputs typed on this screen: a phone number, a verification code
 * sent to that number, and a new password. The get-code text requests a code with type "2", and a
 * successful response starts a 60-second countdown that blocks further taps. The confirm button
 * validates the three fields and posts them through findPwd. initView must run before changePwd,
 * because it fills apiService, which changePwd requires. A checkbox toggles plain-text display of
 * the new password, and an intent type of "wjma" changes the toolbar title.
 */
package com.brilavik.helper.ui.me

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.bean.CodeBean
import com.brilavik.helper.retrofit.ApiService
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.Md5Utils
import com.brilavik.helper.utils.ToastUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SetPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    override fun initLayout(): Int {
        return R.layout.activity_set_password
    }

    override fun initData() {
    }

    override fun initView() {
        // The caller passes the screen mode as the intent type
        type = intent.type
        if ("wjma" == type) {
            findViewById<TextView>(R.id.title_toolbar).text = "忘记密码"
        }
        // Cached for changePwd, while getCode fetches its own instance.
        apiService = ApiServiceManager.getInstance().getApiServices(this)
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code_tv).setOnClickListener(this)
        findViewById<Button>(R.id.sure_btn).setOnClickListener(this)
        findViewById<CheckBox>(R.id.show_new_password).setOnCheckedChangeListener(this)
    }

    override fun getPresenter() {
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.get_code_tv)) {
            getCode()
        } else if (v == findViewById<Button>(R.id.sure_btn)) {
            changePwd()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == findViewById<CheckBox>(R.id.show_new_password)) {
            // When checked, the password shows as typed; when unchecked, it is masked again.
            if (isChecked) {
                findViewById<EditText>(R.id.new_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.new_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Empty by default and replaced in initView with the intent's type.
     */
    var type: String = ""
    private fun getCode() {
        val phone = findViewById<EditText>(R.id.phone_et).text.toString()
        // Only emptiness is checked, so any non-empty text is sent as the phone number.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext, "请输入手机号")
        } else {
            ApiServiceManager.getInstance().getApiServices(this)
                .getCode(phone, "2")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CodeBean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: CodeBean) {
                        ToastUtils.showToast(mContext, "验证码发送成功")
                        // The countdown starts only on a successful response, so a failed request
                        // leaves the text tappable.
                        startCountDown()
                        Log.i("HttpLog", "=====onNext========")
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(mContext, "验证码发送失败")
                    }
                    override fun onComplete() {}
                })
        }
    }

    var apiService: ApiService? = null
    private fun changePwd() {
        val phone = findViewById<EditText>(R.id.phone_et).text.toString()
        val code = findViewById<EditText>(R.id.code_et).text.toString()
        val newPassword = findViewById<EditText>(R.id.new_password).text.toString()
        // Checks run in field order and stop at the first empty field, so with all three empty
        // only the phone prompt appears.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext, "请填手机号码")
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(mContext, "请获取验证码")
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(mContext, "请填写新密码")
        } else {
            val map: MutableMap<String, String> = HashMap()
            map["phone"] = phone
            map["code"] = code
            // Only the result of Md5Utils.decodeTo32 goes into the map; the new password as typed
            // is not sent.
            map["newpwd"] = Md5Utils.decodeTo32(newPassword)
            // apiService is set in initView; reaching this point without it ends in this exception
            // and no request is made.
            if (apiService == null) {
                throw NullPointerException()
            }
            apiService!!.findPwd(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CodeBean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: CodeBean) {
                        // Success is judged by the message alone. Any other message is shown as a
                        // toast and the screen stays open.
                        if ("success" == t.message) {
                            // finish only schedules closing, so the toast after it can still use
                            // this activity's context.
                            finish()
                            ToastUtils.showToast(mContext, "修改成功")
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
    }

    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // Runs 60000 ms in 1000 ms steps. With 59400 ms left, integer division gives 59 and the
        // label reads "重新发送59s".
        val mCountDown = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.get_code_tv).isClickable = false
                findViewById<TextView>(R.id.get_code_tv).text =
                    "重新发送" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                // Restores tapping once the full 60 seconds have passed and sets the label back to
                // the plain resend text.
                findViewById<TextView>(R.id.get_code_tv).isClickable = true
                findViewById<TextView>(R.id.get_code_tv).text = "重新发送"
            }
        }
        mCountDown.start()
    }
}
