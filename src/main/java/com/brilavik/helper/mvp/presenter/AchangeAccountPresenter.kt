/*
 * Sends the bank-card change and its SMS verification-code request for a ChangeAccountView. Each
 * method shows a loading dialog, runs the API call on the io scheduler and handles the reply on
 * the main thread. It dismisses the dialog in both the success and the error callbacks. A reply
 * counts as success only when its message equals "success"; any other message is shown as a toast.
 */
package com.brilavik.helper.mvp.presenter

import android.content.Context

import com.brilavik.helper.mvp.view.ChangeAccountView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class AchangeAccountPresenter : BasePresenter<ChangeAccountView>() {


    /**
     * 提交银行卡数据
     */
    fun commitInfo(mContext: Context, card_name: String, card_number: String, phone_code: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog?.show()
        val map: MutableMap<String, Any> = HashMap()
        map["helperName"] = card_name
        map["bankNumber"] = card_number
        map["code"] = phone_code
        ApiServiceManager.getInstance().getApiServices(mContext).setBankNumber(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({data ->
                    if (data.message == "success") {
                        // Only a success reply notifies the view; a failed reply or a stream error
                        // just shows a toast.
                        mView.changeCardInfoSuccess()
                    }else{
                        ToastUtils.showToast(mContext, data.message)
                    }
                    loadingDialog?.dismiss()
                }, { t ->
                    loadingDialog?.dismiss()
                    ToastUtils.showToast(mContext, t.message)
                })
    }

    /**
     * 发送验证码
     */
    fun sendPhoneCode(mContext: Context, helperPhone: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog?.show()
        ApiServiceManager.getInstance().getApiServices(mContext).getCode(helperPhone, "4").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success"){
                        mView.sendPhoneCodeSuccess()
                    }else{
                        ToastUtils.showToast(mContext, it.message)
                        // A non-success reply calls sendPhoneCodeFail after the toast, while a
                        // stream error only shows a toast.
                        mView.sendPhoneCodeFail()
                    }
                    loadingDialog?.dismiss()
                },
                        {
                            loadingDialog?.dismiss()
                            ToastUtils.showToast(mContext, it.message)
                        }
                )
    }
}
