/*
 * Lets a logged-in user change the login password. The old, new and confirm fields are checked
 * locally and then sent to ChangeLoginPasswordPresenter. When the presenter reports success, the
 * saved token is blanked and the login screen opens, so the user must sign in again. A check box
 * switches the confirm field between hidden and plain text.
 */
package com.brilavik.helper.ui.me

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.mvp.presenter.ChangeLoginPasswordPresenter
import com.brilavik.helper.mvp.view.ChangeLoginPwdView
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.Tools
import kotlinx.android.synthetic.main.activity_change_login_password.*

/**
 * 修改登录密码
 *
 */
class ChangeLoginPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, ChangeLoginPwdView{
    override fun changeLoginPasswordSuccess() {
        ToastUtils.showToast(this, "请重新登录")
        // Saving an empty token drops the session. LoginActivity is started without finishing this
        // screen.
        UserInfo.saveToken(this, "")
        startActivity(Intent(this, LoginActivity::class.java))
    }

    private lateinit var changeLoginPasswordPresenter: ChangeLoginPasswordPresenter

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            change -> {
                // These locals share names with the synthetic view properties. Below this line in
                // the branch, the names mean the trimmed strings, not the EditTexts.
                val old_login_pwd = old_login_pwd.text.toString().trim()
                val new_login_password = new_login_password.text.toString().trim()
                val sure_password = sure_password.text.toString().trim()
                if (old_login_pwd.isEmpty()){
                    ToastUtils.showToast(this,"您还没有输入旧的密码")
                    return
                }
                if (new_login_password.isEmpty()){
                    ToastUtils.showToast(this,"您还没有输入新的密码")
                    return
                }
                if (sure_password.isEmpty()){
                    ToastUtils.showToast(this,"您还没有输入确认密码")
                    return
                }

                // Both values are trimmed first, so "abc123 " and "abc123" count as equal.
                if (new_login_password != sure_password) {
                    ToastUtils.showToast(this, "新密码与确认密码不一致")
                    return
                }
                // Runs only after the empty and match checks pass. The format rule itself is in
                // Tools.checkLoginPassword; this branch only shows the toast.
                if (!Tools.checkLoginPassword(new_login_password)) {
                    ToastUtils.showToast(this, "您的新密码不规范哦!6到16位的字母加数字")
                    return
                }
                // The confirm value is sent as well, even though it has already been checked
                // against the new password.
                changeLoginPasswordPresenter.changeLoginPassword(old_login_pwd, new_login_password,sure_password)

            }
        }
    }

    // Only the confirm field is switched. The old and new fields keep whatever input type the
    // layout gives them.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        if (isChecked){
            sure_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else {
            sure_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun getPresenter() {
        changeLoginPasswordPresenter = ChangeLoginPasswordPresenter()
        changeLoginPasswordPresenter.attachView(this,this)
    }

    override fun initView() {}

    override fun initData() {}

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "修改登录密码"
    }

    override fun initLayout(): Int {return R.layout.activity_change_login_password}

    override fun initClick() {

        // The check box drives onCheckedChanged, and the back and change buttons go through
        // onClick.
        show_password_change.setOnCheckedChangeListener(this)
        back.setOnClickListener(this)
        change.setOnClickListener(this)

    }

}
