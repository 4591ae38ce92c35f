/*
 * Submits a login-password change for a ChangeLoginPwdView. The old, new and confirmation
 * passwords each go through Md5Utils.decodeTo32 before being sent, and the view hears back only on
 * a "success" reply. The loading dialog is shown first and dismissed in both callbacks; other
 * replies and errors become toasts.
 */
package com.brilavik.helper.mvp.presenter

import com.brilavik.helper.mvp.view.ChangeLoginPwdView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.Md5Utils
import com.brilavik.helper.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ChangeLoginPasswordPresenter : BasePresenter<ChangeLoginPwdView>() {

    fun changeLoginPassword(oldLoginPwd: String, new_login_password: String, sure_password: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog?.show()

        val map : MutableMap<String, Any> = HashMap()
        val encodeOldloginPwd = Md5Utils.decodeTo32(oldLoginPwd)
        // The !! throws NullPointerException, and no request is sent, if decodeTo32 returns null
        // for any of the three inputs.
        map["oLoginPassWord"] = encodeOldloginPwd!!
        val encodeNewloginPwd = Md5Utils.decodeTo32(new_login_password)
        map["loginPassWord"] = encodeNewloginPwd!!
        val encodeSurePwd = Md5Utils.decodeTo32(sure_password)
        // The confirmation is encoded and sent as given; whether it matches the new password is
        // not checked here.
        map["confirm"] = encodeSurePwd!!
        ApiServiceManager.getInstance().getApiServices(context).changeLoginPassword(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success"){
                        mView.changeLoginPasswordSuccess()
                    }else{
                        ToastUtils.showToast(context, it.message)
                    }
                    loadingDialog?.dismiss()

                }, {
                    loadingDialog?.dismiss()
                    ToastUtils.showToast(context, it.message)
                })
    }
}
