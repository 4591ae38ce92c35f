/*
 * Shows the located district, tells whether service is open there, and lists the open areas in a
 * three-column grid from which the user picks one. initData fires the location check and the
 * area-list request together, each with its own loading dialog, so their replies can arrive in
 * either order. A reply counts as successful only when its message equals "success"; any other
 * message, or a request error, is toasted and its dialog dismissed. Tapping an area sends its
 * adcode to the server and closes the screen once the server accepts it.
 */
package com.brilavik.helper.ui.me

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.adapter.OpendAddressAdapter
import com.brilavik.helper.application.Config
import com.brilavik.helper.mvp.model.BaseModel
import com.brilavik.helper.mvp.model.CheckOpen
import com.brilavik.helper.mvp.model.OpenedAddress
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.AnimUtils
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChooseAddressActivity : BaseActivity(), View.OnClickListener {
    override fun initView() {
        findViewById<TextView>(R.id.current_address).text = Config.DISTRICT
    }

    override fun initData() {
        checkLocationOpen()
        getOpendAddress()
    }

    @SuppressLint("SetTextI18n")
    private fun checkLocationOpen() {
        val loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()

        val map = mutableMapOf<String, Any>()
        if (Config.ADCODE == null) {
            ToastUtils.showToast(this, "当前定位失败或您未打开定位权限")
            loadingDialog.dismiss()
            return
        } else {
            map["adcode"] = Config.ADCODE
        }
        ApiServiceManager.getInstance().getApiServices(this).checkCurrentAddress(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<CheckOpen> {
                override fun accept(data: CheckOpen) {
                    if (data.message == "success") {
                        // Only data 1 means the located area is open; 0 or any other value gets
                        // the not-open text.
                        if (data.data == 1) {
                            findViewById<TextView>(R.id.open_intro).text = "当前定位地区已开通服务"
                        } else {
                            findViewById<TextView>(R.id.open_intro).text = "当前定位地区还没有开通服务\n 抱歉给您带来不便"

                        }
                    } else {
                        ToastUtils.showToast(this@ChooseAddressActivity, data.message)
                    }
                    loadingDialog.dismiss()

                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(this@ChooseAddressActivity, t.message)
                }

            })
    }

    private fun getOpendAddress() {
        val loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()
        val apiServices = ApiServiceManager.getInstance().getApiServices(this)
        apiServices.openedAddress.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<OpenedAddress> {
                override fun accept(data: OpenedAddress) {
                    if (data.message == "success") {
                        val list = data.data
                        // An empty list leaves the grid without a layout manager or adapter and
                        // only shows a toast.
                        if (list.size > 0) {
                            initOpenedAddress(list)
                        } else {
                            ToastUtils.showToast(this@ChooseAddressActivity, "暂时没有查询到已开通的地区，请稍后重试")
                        }
                    } else {
                        ToastUtils.showToast(this@ChooseAddressActivity, data.message)
                    }
                    loadingDialog.dismiss()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(this@ChooseAddressActivity, t.message)
                }
            })
    }

    /**
     * Clicks index straight into the same list given to the adapter, so a position maps to the
     * item shown in that cell. Changing this list elsewhere would shift which adcode is sent.
     * Example: with three columns, tapping the first cell of the second row is position 3 and
     * sends list[3].adcode.
     */
    private fun initOpenedAddress(list: MutableList<OpenedAddress.DataBean>) {
        findViewById<RecyclerView>(R.id.opened_address).layoutManager =
            GridLayoutManager(mContext, 3)
        val adapter = OpendAddressAdapter(mContext, R.layout.item_only_text, list)
        findViewById<RecyclerView>(R.id.opened_address).adapter = adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                setServiceAddress(mContext, list[position].adcode)
            }

            override fun onItemLongClick(
                view: View?, holder: RecyclerView.ViewHolder?, position: Int
            ): Boolean {
                // Returning false leaves long presses unhandled.
                return false
            }

        })
        AnimUtils.setItemAnimation(findViewById(R.id.opened_address), mContext)
    }

    /**
     * context comes from the item click and is used only for the success toast. The dialog is
     * dismissed in both branches, after finish() on success, so the screen closes only once the
     * server accepts the area.
     */
    private fun setServiceAddress(context: Context, adcode: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()
        val map = mutableMapOf<String, Any>()
        map["adcode"] = adcode
        ApiServiceManager.getInstance().getApiServices(this).setServiceAddress(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseModel> {
                override fun accept(data: BaseModel) {
                    if (data.message == "success") {
                        ToastUtils.showToast(context, "设置成功")
                        finish()
                    } else {
                        ToastUtils.showToast(this@ChooseAddressActivity, data.message)
                    }
                    loadingDialog.dismiss()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(this@ChooseAddressActivity, t.message)
                }

            })

    }


    override fun getPresenter() {
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back_choose_address).setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_choose_address
    }

    /**
     * Only the back arrow is registered in initClick, so no other view reaches this handler.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.back_choose_address)) {
            finish()
        }
    }
}
