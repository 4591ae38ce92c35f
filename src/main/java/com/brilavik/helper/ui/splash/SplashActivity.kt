/*
 * Shows a splash screen for about half a second, then picks the next screen from stored login
 * state and closes itself. A user with a non-empty token whose stored examine value is 1 goes to
 * MainActivity; everyone else goes to LoginActivity. The presenter is created in getPresenter and
 * attached in initView. The many view callbacks here have no body, so the timer is the only thing
 * that runs.
 */
package com.brilavik.helper.ui.splash

import android.content.Intent
import android.os.CountDownTimer

import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.mvp.presenter.SplashPresenter
import com.brilavik.helper.mvp.view.SplashView
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.ui.main.MainActivity
import com.brilavik.helper.ui.me.LoginActivity
import com.brilavik.helper.utils.LogUtils
import com.brilavik.helper.utils.enums.TransferEnum

class SplashActivity : BaseActivity(), SplashView {
    override fun startMainActivity() {
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.NORMAL
    }

    override fun onReload() {
    }

    override fun initClick() {
    }

    override fun initToolBar() {
    }

    override fun initRefresh() {
    }

    override fun getPresenter() {
        splashPresenter = SplashPresenter()
        // The 1000 ms interval is longer than the 500 ms total, so the timer finishes after about
        // 500 ms.
        var countDownTimer = object : CountDownTimer(500, 1000) {
            override fun onFinish() {

                val token = UserInfo.getToken(mContext)
                val intent = Intent()
                // The stored user info is only checked when a token exists. Any examine value
                // other than 1 sends the user to login, the same as having no token.
                if (token.isNotEmpty()) {
                    var userInfo: UserBean.DataBean = UserInfo.getUserInfo(mContext)
                    if (userInfo.examine == 1) {
                        intent.setClass(mContext, MainActivity::class.java)

                    } else {
                        intent.setClass(mContext, LoginActivity::class.java)

                    }
                } else {
                    intent.setClass(mContext, LoginActivity::class.java)
                }
                startActivity(intent)
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish()

            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.e("SplashPresenter", millisUntilFinished.toString())
            }
        }
        countDownTimer.start()

    }

    override fun showContent() {
    }

    override fun showNetErrorView() {
    }

    override fun showEmptyView(msg: String) {
    }

    override fun showLoadingView() {
    }

    override fun hideProgress() {
    }

    override fun showProgress() {
    }

    override fun showDataSuccess(datas: Any) {
    }

    override fun showDataError(errorMessage: String, tag: Int) {
    }

    /**
     * The field is nullable and stays null until getPresenter assigns it.
     */
    private var splashPresenter: SplashPresenter? = null
    override fun initView() {

        // The !! throws if initView runs before getPresenter has created the presenter.
        splashPresenter!!.attachView(this, applicationContext)
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_splash
    }
}
