/*
 * Loads the evaluation list for a CommentMangerView on the io scheduler and handles the reply on
 * the main thread, with a loading dialog shown for the duration of the call.
 */
package com.brilavik.helper.mvp.presenter

import android.content.Context

import com.brilavik.helper.mvp.view.CommentMangerView
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BasePresenter
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentMangetPresenter : BasePresenter<CommentMangerView>(){

    /**
     * 获取评价列表
     */
    fun getCommentList(mContext: Context) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog?.show()
        val apiServices = ApiServiceManager.getInstance().getApiServices(mContext)
        apiServices.getCommentList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        val commentList = it.data
                        // The view is called only with a non-empty list; an empty one just shows a
                        // toast saying there are no evaluations yet.
                        if (commentList.isNotEmpty()) {
                            mView.getCommentListSuccess(commentList)
                        }else{
                            ToastUtils.showToast(mContext, "当前还没有评价，多接点单攒点人气吧")}
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    loadingDialog?.dismiss()
                }) {
                    loadingDialog?.dismiss()
                    ToastUtils.showToast(mContext, it.message)
                }
    }
}
