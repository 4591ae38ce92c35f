/*
 * Lets the user set a first payment password or change an existing one, choosing the mode from the
 * txpdStatus in the stored user info. initData caches that status, and show swaps the toolbar
 * title and which of two input sections is visible. The save button branches on the same cached
 * value, so its request matches the visible form. Each path checks its fields locally, posts a
 * string map through ApiService on a new thread, and toasts the server message or error on the
 * main thread.
 */
package com.brilavik.helper.ui.me

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.CodeBean
import com.brilavik.helper.retrofit.ApiService
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.Tools

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChangePayPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {
    /**
     * Both checkboxes share this listener and are told apart by comparing the sender with the view
     * found by id. Each one unmasks only its own confirmation field, and unchecking it restores
     * the dot mask.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == findViewById<CheckBox>(R.id.show_pay_password_set)) {
            if (isChecked) {
                //选择状态 显示明文--设置为可见的密码
                findViewById<EditText>(R.id.sure_pay_password_set).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                //默认状态显示密码
                findViewById<EditText>(R.id.sure_pay_password_set).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        } else if (buttonView == findViewById<CheckBox>(R.id.show_pay_password_change)) {
            if (isChecked) {
                //选择状态 显示明文--设置为可见的密码
                findViewById<EditText>(R.id.sure_pay_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                //默认状态显示密码
                findViewById<EditText>(R.id.sure_pay_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }


    /**
     * Set in initData. setPwd and changePwd use it with !!, so they need initData to have run
     * first.
     */
    private var apiService: ApiService? = null
    /**
     * Only 1 counts as a password already set; null, 0 or any other value selects the set form.
     * Example: status 0 makes show(false), and save then calls setPwd.
     */
    private var txPwdStatus: Int? = null
    private var code = ""

    override fun initView() {

    }

    /**
     * Needs the layout in place, because show looks up the toolbar and both sections by id.
     */
    override fun initData() {
        apiService = ApiServiceManager.getInstance().getApiServices(this)
        val userInfo = UserInfo.getUserInfo(mContext)
        txPwdStatus = userInfo.txpdStatus
        show(txPwdStatus != null && 1 == txPwdStatus)
    }

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_change_pay_password
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.save_tv)) {
            // This is the negation of the test in initData, so save sends a change only when the
            // status is 1. The set_pwd_tv button below takes the set path whatever the status.
            if (txPwdStatus == null || 1 != txPwdStatus) {
                setPwd()
            } else {
                changePwd()
            }
        } else if (v == findViewById<TextView>(R.id.set_pwd_tv)) {
            setPwd()
        }
    }

    override fun initClick() {
        findViewById<CheckBox>(R.id.show_pay_password_change).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.show_pay_password_set).setOnCheckedChangeListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.save_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.set_pwd_tv).setOnClickListener(this)
        // All five password inputs in both sections go through Tools.forbbidInputSpace.
        Tools.forbbidInputSpace(findViewById<EditText>(R.id.old_pwd_et))
        Tools.forbbidInputSpace(findViewById<EditText>(R.id.new_pwd_et))
        Tools.forbbidInputSpace(findViewById<EditText>(R.id.sure_pay_password))
        Tools.forbbidInputSpace(findViewById<EditText>(R.id.pay_et))
        Tools.forbbidInputSpace(findViewById<EditText>(R.id.sure_pay_password_set))
    }

    /**
     * true hides the set form in top_ll and shows the change form in bottom_ll with the change
     * title; false does the reverse.
     */
    private fun show(b: Boolean) {
        if (b) {
            findViewById<TextView>(R.id.title_toolbar).text = "修改支付密码"
            findViewById<LinearLayout>(R.id.top_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.title_toolbar).text = "设置支付密码"
            findViewById<LinearLayout>(R.id.top_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_ll).visibility = View.GONE
        }
    }

    /**
     * Emptiness is checked before matching, so a filled first field with an empty confirmation
     * reports a mismatch. Only the new password is sent, under tixianPassword; the confirmation is
     * checked here and not sent.
     */
    private fun setPwd() {
        val newPwd = findViewById<EditText>(R.id.pay_et).text.toString()
        val rePwd = findViewById<EditText>(R.id.sure_pay_password_set).text.toString()
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(mContext, "请输入密码")
            return
        } else if (newPwd != rePwd) {
            ToastUtils.showToast(mContext, "两次输入的密码不一致")
            return
        }
        val data = mutableMapOf<String, String>()
        data["tixianPassword"] = newPwd
        apiService!!.run {
            // The server message is toasted whether or not it reports success. Neither txPwdStatus
            // nor the visible section changes afterwards, so another save still takes the set
            // path.
            setTcPwd(data).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CodeBean> {
                    override fun onNext(t: CodeBean) {
                        ToastUtils.showToast(mContext, t.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(mContext, e.message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
        }
    }

    /**
     * Checks the old password, then the new one, then that the confirmation equals the new one,
     * stopping at the first failure. Example: old a, new b, confirm c passes the first two checks
     * and toasts the mismatch without sending a request.
     */
    private fun changePwd() {
        val oldPwd = findViewById<EditText>(R.id.old_pwd_et).text.toString()
        val newPwd = findViewById<EditText>(R.id.new_pwd_et).text.toString()
        val rePwd = findViewById<EditText>(R.id.sure_pay_password).text.toString()
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(mContext, "请输入旧密码")
            return
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(mContext, "请输入新密")
            return
        } else if (rePwd != newPwd) {
            ToastUtils.showToast(mContext, "两次输入的密码不一致")
            return
        }
        // Unlike setPwd, the confirmation is sent too, under confirm, beside the old password
        // under otixianPassword.
        val data = mutableMapOf<String, String>()
        data["otixianPassword"] = oldPwd
        data["tixianPassword"] = newPwd
        data["confirm"] = rePwd
        apiService!!.run {
            findTxPwd(data).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CodeBean> {
                    override fun onNext(t: CodeBean) {
                        ToastUtils.showToast(mContext, t.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(mContext, e.message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
        }
    }

}
