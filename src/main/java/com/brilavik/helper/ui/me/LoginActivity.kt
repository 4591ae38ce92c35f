/*
 * Logs a helper in with a phone number and password, checking both locally before the hashed
 * password goes to the login API. On a successful reply it registers the account with the
 * analytics and push services, stores the token and user data, and opens the next screen according
 * to the account's examine status. The loading dialog is created just before the request and
 * dismissed on each outcome. The screen also offers a show-password toggle and its own back-key
 * handling, where a second press within two seconds ends the process.
 */
package com.brilavik.helper.ui.me

import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import com.alibaba.sdk.android.man.MANServiceProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.brilavik.helper.R
import com.brilavik.helper.application.LiveHelpApplication
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.ui.main.MainActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.Md5Utils
import com.brilavik.helper.utils.MyDialog
import com.brilavik.helper.utils.RegUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.Tools

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    // Assigned only in login() right before the request, so the observer callbacks always find it
    // set.
    lateinit var loadingDialog: MyDialog
    // Registers this activity as the listener for every control; onClick and onCheckedChanged then
    // tell the sources apart by comparing view references.
    override fun initClick() {
        show_password.setOnCheckedChangeListener(this)
        login_to_register.setOnClickListener(this)
        login_forget_password.setOnClickListener(this)
        tv_login.setOnClickListener(this)

        //禁止输入空格
        Tools.forbbidInputSpace(login_password)
    }

    override fun initLayout(): Int {
        return R.layout.activity_login
    }

    override fun getPresenter() {

    }

    override fun initData() {

    }


    override fun onClick(v: View?) {
        if (v == login_to_register) {
            startActivity(Intent(mContext, RegisterActivity::class.java))
        } else if (v == login_forget_password) {
            var intent = Intent(mContext, SetPasswordActivity::class.java)
            // The type field carries a fixed marker string here rather than a MIME type.
            intent.type = "wjma"
            startActivity(intent)
        } else if (v == tv_login) {
            login()
        }
    }

    override fun initView() {

    }

    // The checks run in order and stop at the first failure. For example, an invalid phone with an
    // empty password shows only the phone message, and the request goes out only when both checks
    // pass.
    private fun login() {
        var phone = login_account.text.toString()
        var pwd = login_password.text.toString()
        if (!RegUtils.isPhone(phone)) {
            ToastUtils.showToast(mContext, "请输入有效手机号")
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(mContext, "请输入密码")
        } else {
            loadingDialog = DialogUtils.createLoadingDialog(this)
            loadingDialog.show()
            // The password is sent as the Md5Utils.decodeTo32 result, not as typed. The call runs
            // on a new thread and its callbacks come back on the main thread, where touching views
            // and dialogs is allowed.
            ApiServiceManager.getInstance().getApiServices(mContext).login(phone, Md5Utils.decodeTo32(pwd))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<UserBean> {
                        override fun onComplete() {
                            loadingDialog.dismiss()
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: UserBean) {
                            loadingDialog.dismiss()
                            // Success needs both result 1 and the exact message "success"; any
                            // other reply shows the server's message and keeps this screen open.
                            if (t.result == 1 && "success" == t.message) {
                                //更新统计分析的用户账号
                                val manService = MANServiceProvider.getService()
                                val data = t.data
                                manService.getMANAnalytics().updateUserAccount(data.helperName, data.helperId)
                                //阿里云推送的绑定账号
                                LiveHelpApplication.pushService.bindAccount(data.helperId, object : CommonCallback {
                                    override fun onSuccess(s: String?) {

                                    }

                                    override fun onFailed(s: String?, s1: String?) {

                                    }
                                })
                                // Token and user data are saved before navigating, so the next
                                // screen can read them.
                                UserInfo.saveToken(mContext, data.token)
                                UserInfo.saveUserInfo(mContext, data)
                                // Status 0 or 2 leads to certification, 3 to the waiting-for-audit
                                // screen and 1 to the main screen. Any other value starts nothing,
                                // but finish() still closes this screen.
                                when (data.examine) {
                                    0, 2 -> {
                                        val intent = Intent(mContext, CertificationActivity::class.java)
                                        startActivity(intent)
                                    }
                                    3 -> {
                                        val intent = Intent(mContext, WaitAuditActivity::class.java)
                                        startActivity(intent)
                                    }
                                    1 -> {
                                        val intent = Intent(mContext, MainActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                                finish()
                            } else {
                                ToastUtils.showToast(mContext, t.message)
                            }
                        }

                        // Network or parsing failures end here; the dialog is dismissed and the
                        // exception message is shown, with no retry.
                        override fun onError(e: Throwable) {
                            loadingDialog.dismiss()
                            ToastUtils.showToast(mContext, e.message)
                        }
                    })
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            //显示密码
            login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            //不显示密码
            login_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    // Time of the last back press in milliseconds. It starts at 0, so the first press always
    // counts as more than 2000 ms ago.
    private var exitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A stored user with examine 1 only closes this screen. Otherwise two presses within 2000
        // ms end the process: a press at 10000 shows the toast and stores 10000, and a press at
        // 11500 gives 1500 ms, which is not over 2000, so System.exit runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val userInfo = UserInfo.getUserInfo(mContext)
            if (userInfo.examine == 1) {
                finish()
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(mContext, "再按一次退程序", Toast.LENGTH_SHORT).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    System.exit(0)
                }
            }
            return false
        }
        // Keys other than back keep the base class behaviour.
        return super.onKeyDown(keyCode, event)
    }
}
