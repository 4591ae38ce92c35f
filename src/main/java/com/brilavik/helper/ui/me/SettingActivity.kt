/*
 * Settings screen that sends taps on its rows to other screens, clears the cache, logs the user
 * out and checks for app updates. initView loads the stored user record into the userInfo field,
 * which the address branch of onClick then reads, so initView must run before any click. An update
 * check posts the installed versionName to the server and shows one of two upgrade dialogs.
 * Confirming either dialog starts the download or asks for storage permission under request code
 * 1001, and onRequestPermissionsResult handles a denial of that code.
 */
package com.brilavik.helper.ui.me

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.view.View

import com.alibaba.sdk.android.man.MANServiceProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.brilavik.helper.R
import com.brilavik.helper.application.LiveHelpApplication
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.account.WebActivity
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.DataClean
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.Tools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

import java.util.HashMap

class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var userInfo: UserBean.DataBean
    override fun onClick(v: View?) {
        when {
            v == login_password_setting -> startActivity(Intent(mContext, ChangeLoginPasswordActivity::class.java))
            v == pay_password -> {
                // This local shadows the field and re-reads the stored record, so the pay-password
                // branch sees the current txpdStatus.
                val userInfo = UserInfo.getUserInfo(mContext)
                val txpdStatus = userInfo.txpdStatus
                // A txpdStatus of 1 opens the change screen, and any other value opens
                // SendCodeActivity.
                startActivity(Intent(mContext, if (1 == txpdStatus) ChangePayPasswordActivity::class.java else SendCodeActivity::class.java))
            }
            v == receive_goods_address -> {
                // A null bankNumber opens the account-info form, and any non-null value opens the
                // account manager.
                if (userInfo.bankNumber == null) {
                    startActivity(Intent(mContext, ChangeAccountInfoActivity::class.java))
                } else {
                    startActivity(Intent(mContext, AccountMangerActivity::class.java))
                }
            }
            v == clear_memory -> {
                DialogUtils.showDialog(mContext, "是否要清理缓存?", "取消", "清理", object : DialogUtils.OnDialogClickListener {
                    override fun onConfirmClick() {
                        DataClean.clearAllCache(mContext)
                        // Re-reads the cache size so the label shows the size left after clearing.
                        show_memory.text = DataClean.getTotalCacheSize(mContext)
                    }

                    override fun onCancleClick() {
                    }
                })
            }
            v == service_xieyi -> {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.type = "about_us"
                intent.putExtra("", "")
                startActivity(intent)
            }
            v == quick_account_bound -> {
                startActivity(Intent(mContext, SkillLabelActivity::class.java))
            }
            v == user_info_manger -> {
                startActivity(Intent(mContext, PersonInfoActivity::class.java))
            }
            v == login_out -> {
                LiveHelpApplication.pushService.unbindAccount(object : CommonCallback {
                    override fun onSuccess(responseDes: String?) {
                    }

                    override fun onFailed(errorCode: String?, errorDes: String?) {
                    }

                })
                // Overwrites the analytics user account, alongside the push-account unbind above
                // whose result is not awaited.
                MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "")
                UserInfo.saveToken(this, "")
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return to this or any earlier screen.
                startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
            v == check_version -> {
                // Reads the installed package's versionName, which is the value sent as
                // clientVersion.
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = packageInfo.versionName
                checkVersion(versionName)
            }
            v == back -> {
                finish()
            }
        }
    }

    private fun checkVersion(versionName: String) {
        // The loading dialog is dismissed on every outcome: in the forced-update branch, at the
        // end of the success consumer, or in the error consumer.
        val loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        map["clientVersion"] = versionName
        map["appsFlag"] = "2"
        ApiServiceManager.getInstance().getApiServices(this)
                .checkVersion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { data ->
                    if (data.message == "success") {
                        // An isUpdate other than 1 shows no dialog, and the method only dismisses
                        // the loading dialog.
                        if (data.data.isUpdate == 1) {
                            // A forceUpdate of 1 picks the stronger warning text, but both dialogs
                            // offer the same two buttons and the same confirm action.
                            if (data.data.forceUpdate == 1) {
                                DialogUtils.showDialog(this, "当前版本已不再进行维护,可能会出现闪退等现象,是否更新为最新版本?", "稍后再说", "立即升级", object : DialogUtils.OnDialogClickListener {
                                    override fun onConfirmClick() {
                                        if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            // Granting the permission does not start the download
                                            // by itself; the user has to confirm the dialog again
                                            // after the grant.
                                            ActivityCompat.requestPermissions(this@SettingActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
                                        } else {
                                            Tools.upDataApp(this@SettingActivity, data.data.apkUrl)
                                        }
                                    }

                                    override fun onCancleClick() {}
                                })
                                loadingDialog.dismiss()
                                // Returns early because the loading dialog was already dismissed
                                // just above, so the dismiss at the end of the consumer is
                                // skipped.
                                return@Consumer
                            } else {
                                DialogUtils.showDialog(this, "发现新版本,是否升级?", "稍后再说", "立即升级", object : DialogUtils.OnDialogClickListener {
                                    override fun onConfirmClick() {
                                        if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@SettingActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
                                        } else {
                                            Tools.upDataApp(this@SettingActivity, data.data.apkUrl)
                                        }
                                    }

                                    override fun onCancleClick() {}
                                })
                            }
                        }
                    } else {
                        // Any message other than "success" is shown to the user as a toast.
                        ToastUtils.showToast(this, data.message)
                    }
                    loadingDialog.dismiss()
                }, Consumer { throwable -> loadingDialog.dismiss(); ToastUtils.showToast(mContext, throwable.message) })
    }

    private fun checkSavePermission() {
        val storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // Only the first result is checked because a single permission was requested; an empty
            // result array, as on a cancelled request, shows no toast.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "请前往设置中心打开存储权限，否则无法正常下载更新app哦")
            }
        }
    }

    override fun initView() {
        userInfo = UserInfo.getUserInfo(this)
        // A helperType of 1 hides the address and pay-password rows, so for those users the
        // matching onClick branches cannot be reached.
        if (userInfo.helperType == 1) {
            receive_goods_address.visibility = View.GONE
            pay_password.visibility = View.GONE
        } else {
            receive_goods_address.visibility = View.VISIBLE
            pay_password.visibility = View.VISIBLE
        }
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        // Shows the installed versionName in the version label.
        current_version_name.text = "当前版本:$versionName"
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "设置"
        // The back listener is set here, not in initClick, because the back view belongs to the
        // toolbar.
        back.setOnClickListener(this)
    }

    override fun getPresenter() {

    }

    override fun initData() {
        // Fills the cache-size label when the screen opens; the clear-cache dialog refreshes it
        // later.
        show_memory.text = DataClean.getTotalCacheSize(mContext)
    }

    /**
     * Each of these rows is handled by its own branch in onClick.
     */
    override fun initClick() {
        login_password_setting.setOnClickListener(this)
        pay_password.setOnClickListener(this)
        receive_goods_address.setOnClickListener(this)
        clear_memory.setOnClickListener(this)
        quick_account_bound.setOnClickListener(this)
        user_info_manger.setOnClickListener(this)
        service_xieyi.setOnClickListener(this)
        login_out.setOnClickListener(this)
        check_version.setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }
}
