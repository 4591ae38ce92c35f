/*
 * Fetches the helper's skill list and adds or removes single skill labels through the same
 * addSkillLabel request. Every method uses the base presenter's context, so attachView must have
 * run first. Each call opens its own loading dialog, which both the reply path and the error path
 * dismiss. After a successful change, both changing methods call getSkillListData, so the view is
 * refreshed from the server's list.
 */
package com.brilavik.helper.mvp.presenter

import android.widget.TextView
import com.brilavik.helper.mvp.view.SkillLabelView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SkillLabelPresenter  : BasePresenter<SkillLabelView>() {
    /**
     * The view gets result.data only when the message is exactly "success"; any other message
     * becomes a toast.
     */
    fun getSkillListData() {
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog.show()
        val  apiSercie = ApiServiceManager.getInstance().getApiServices(context)
                apiSercie.getSkillList() .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                                mView.getSkillListSuccess(result.data)
                            } else {
                                ToastUtils.showToast(context, result.message)
                            }
                            loadingDialog.dismiss()
                        },
                        { e ->
                            loadingDialog.dismiss()
                            ToastUtils.showToast(context, e.message)
                        }
                )
    }

    /**
     * type is sent as given. The view gets back the same TextView on success or on a non-success
     * reply, so it can update that label, but a network error only toasts and reaches neither
     * callback.
     */
    fun delOrAdd(id :String,type : Int,view :TextView) {
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog.show()
        val map = mutableMapOf<String, Any>()
        map["type"] = type
        map["serveId"] = id
        ApiServiceManager.getInstance().getApiServices(context).addSkillLabel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                                mView.addSkillLabelSuccess(view)
                                // The reload opens a second loading dialog while this one is still
                                // showing; this one is dismissed just after.
                                getSkillListData()
                            } else {
                                mView.addSkillLabelFail(view)
                                ToastUtils.showToast(context, result.message)
                            }
                            loadingDialog.dismiss()
                        },
                        { e ->
                            loadingDialog.dismiss()
                            ToastUtils.showToast(context, e.message)
                        }
                )
    }

    /**
     * Sends the same request as delOrAdd with type fixed at 0 and no view callback, so the
     * reloaded list is the only sign of success.
     */
    fun delSkillLabel(serveCatyId :String ) {
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog.show()
        val map = mutableMapOf<String, Any>()
        map["type"] = 0
        map["serveId"] = serveCatyId
        ApiServiceManager.getInstance().getApiServices(context).addSkillLabel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                               getSkillListData()
                            } else {
                                ToastUtils.showToast(context, result.message)
                            }
                            loadingDialog.dismiss()
                        },
                        { e ->
                            loadingDialog.dismiss()
                            ToastUtils.showToast(context, e.message)
                        }
                )
    }


    }
