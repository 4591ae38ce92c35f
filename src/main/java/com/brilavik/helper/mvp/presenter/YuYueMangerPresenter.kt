/*
 * Backs the order list screen. getOderLists fetches the order list, and getOder posts one orderId.
 * Both methods take the caller's context for the dialog, the API service and the toasts, rather
 * than the base presenter's. Each runs the request on an IO thread and handles the reply on the
 * main thread, then dismisses its loading dialog on either path.
 */
package com.brilavik.helper.mvp.presenter

import android.content.Context
import com.brilavik.helper.mvp.view.YuYueMangerView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class YuYueMangerPresenter :BasePresenter<YuYueMangerView>(){
    fun getOderLists(mContext: Context) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        ApiServiceManager.getInstance().getApiServices(mContext).getOderList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                                // Only the exact message "success" passes result.data to the view;
                                // any other message is toasted.
                                mView.getOderListSuccess(result.data)
                            } else {
                                ToastUtils.showToast(mContext, result.message)
                            }
                            loadingDialog.dismiss()
                        },
                        { e ->
                            loadingDialog.dismiss()
                            ToastUtils.showToast(mContext, e.message)
                        }
                )
    }

    fun getOder(mContext: Context, orderId: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = mutableMapOf<String, Any>()
        map["orderId"] = orderId
        ApiServiceManager.getInstance().getApiServices(mContext).getOder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                                // The view is told only that the call succeeded; no data is
                                // passed, and the list is not reloaded here.
                                mView.getOderSuccess()
                            } else {
                                // Unlike the other non-success branches, the server's message is
                                // not shown; a fixed text is used instead.
                                ToastUtils.showPaySuccessToast(false, mContext, "接单失败")
                            }
                            loadingDialog.dismiss()
                        },
                        { e ->
                            loadingDialog.dismiss()
                            // Network errors still toast the exception's own message, as in
                            // getOderLists.
                            ToastUtils.showToast(mContext, e.message)
                        }
                )
    }
}
