/*
 * Collects a reason text and sends it to one of two order endpoints, chosen by the launching
 * Intent's type: "qx" calls helpCancelOrder, and anything else, including null, posts refuceOder.
 * initData reads type and orderId, initToolBar sets the labels and wires the back button,
 * initClick wires the submit button, and every click goes through onClick. A loading dialog covers
 * each request and is dismissed on every response and error path. Only the "qx" path hands a
 * result back to the caller.
 */
package com.brilavik.helper.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.helper.R
import com.brilavik.helper.bean.BaseBean
import com.brilavik.helper.mvp.model.BaseModel
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class RefuceActivity : BaseActivity(), View.OnClickListener {
    private var type: String? = null
    private var orderId: String? = null
    override fun initData() {
        // The mode comes from the Intent's type field, not from an extra.
        type = this.intent.type
        orderId = this.intent.getStringExtra("orderId")
    }

    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(R.id.back)) {
            finish()
        } else if (view == findViewById<TextView>(R.id.commit_refuce_reason)) {
            val text = findViewById<EditText>(R.id.refuce_reson).getText().toString().trim()
            // The reason is trimmed first, so surrounding spaces don't count: "  abcdefg  " trims
            // to 7 characters and is rejected, while 8 characters pass and the request goes out.
            if (text.length < 8) {
                ToastUtils.showToast(this@RefuceActivity, "拒绝理由太简单了，多写点吧！")
                return
            }
            val dialog = DialogUtils.createLoadingDialog(mContext)
            dialog.show()
            // The literal is compared against type, so a null type safely falls to the else
            // branch.
            if ("qx" == type) {
                //帮帮同意
                ApiServiceManager.getInstance().getApiServices(this@RefuceActivity).helpCancelOrder(orderId, text)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<String?>> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(baseBean: BaseBean<String?>) {
                            dialog.dismiss()
                            // Success needs both result 1 and message "success"; any other
                            // response only shows the server message and keeps the screen open, so
                            // the user can edit the reason and send again.
                            if (baseBean.result == 1 && "success" == baseBean.message) {
                                ToastUtils.showToast(this@RefuceActivity, "取消成功")
                                val intent = Intent()
                                // Returns the caller's int extra "p", or -1 when the caller did not supply it.
                                intent.putExtra("p", this@RefuceActivity.intent.getIntExtra("p",-1))
                                // setResult has to come before finish for the caller to receive
                                // RESULT_OK together with "p".
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                ToastUtils.showToast(this@RefuceActivity, baseBean.message)
                            }
                        }

                        override fun onError(e: Throwable) {
                            dialog.dismiss()
                            ToastUtils.showToast(this@RefuceActivity, e.message)
                        }

                        override fun onComplete() {}
                    })
            } else {
                val map: MutableMap<String, Any?> = HashMap()
                map["refuseText"] = text
                // This path needs orderId to have been supplied as an extra; the !! throws when it
                // was not.
                map["orderId"] = orderId!!
                //帮帮拒绝
                ApiServiceManager.getInstance().getApiServices(mContext).refuceOder(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<BaseModel> { baseModel ->
                        if ("success" == baseModel.message) {
                            ToastUtils.showToast(this@RefuceActivity, "提交成功")
                            finish()
                        } else {
                            ToastUtils.showToast(mContext, baseModel.message)
                        }
                        dialog.dismiss()
                    }, Consumer<Throwable> { throwable ->
                        dialog.dismiss()
                        ToastUtils.showToast(mContext, throwable.message)
                    })
            }
        }
    }

    override fun initClick() {
        findViewById<View>(R.id.commit_refuce_reason).setOnClickListener(this)
    }

    override fun initView() {}
    override fun getPresenter() {}
    override fun initToolBar() {
        super.initToolBar()
        // Both labels depend on type, so initData must already have run when this is called for
        // the right mode to be shown.
        findViewById<TextView>(R.id.title_toolbar).text = if ("qx" == type) "订单取消" else "拒绝理由"
        findViewById<TextView>(R.id.reason_tv).text = if ("qx" == type) "订单取消理由" else "拒绝理由"
        findViewById<View>(R.id.back).setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_refuce
    }
}
