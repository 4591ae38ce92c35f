/*
 * Loads one order's detail for the detail screen. getOrderDetail shows a loading dialog, posts the
 * orderId on an IO thread and handles the reply on the main thread. Only the exact message
 * "success" passes result.data to the view; any other message is shown as a toast. A network error
 * toasts its message, and the dialog is dismissed on every path.
 */
package com.brilavik.helper.mvp.presenter

import android.content.Context
import com.brilavik.helper.mvp.view.OederDetailView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderDetailPresenter : BasePresenter<OederDetailView>() {
    fun getOrderDetail(context: Context, orderId: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog.show()
        val map = mutableMapOf<String, Any>()
        map["orderId"] = orderId
        ApiServiceManager.getInstance().getApiServices(context).getOrderDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.message == "success") {
                                // result.data goes to the view as received, with no null check
                                // here.
                                mView.getOrderDetailSuccess(result.data)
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
