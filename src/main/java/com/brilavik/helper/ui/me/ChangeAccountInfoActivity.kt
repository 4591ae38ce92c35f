/*
 * Lets the user change the bound bank account: it checks the account name, card number and SMS
 * code, then passes them to AchangeAccountPresenter. The send button asks the presenter to text a
 * code to the phone number stored for the logged-in user. The presenter reports back through the
 * ChangeAccountView callbacks. A code that was sent starts a 60-second countdown on the button, a
 * failed send makes it tappable again, and a successful commit opens SettingActivity.
 */
package com.brilavik.helper.ui.me

import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.bean.UserBean
import com.brilavik.helper.mvp.presenter.AchangeAccountPresenter
import com.brilavik.helper.mvp.view.ChangeAccountView
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_change_account_info.*

/**
 * 修改绑定账户
 *
 */
class ChangeAccountInfoActivity : BaseActivity(), View.OnClickListener, ChangeAccountView{
    // Called by the presenter once the new account info is accepted. finish() is not called, so
    // this screen stays in the back stack under SettingActivity.
    override fun changeCardInfoSuccess() {
        startActivity(Intent(this,SettingActivity::class.java))
    }

    // Puts back the plain label and makes the button tappable, so the user can ask for a code
    // again.
    override fun sendPhoneCodeFail() {
        send_phone_code.text = "重新发送"
        send_phone_code.isClickable = true
    }

    override fun sendPhoneCodeSuccess() {
        startCountDown()
    }

    // Loaded in initView from stored user info. Only helperPhone is read, when a code is
    // requested.
    private lateinit var userInfo: UserBean.DataBean

    private lateinit var achangeAccountPresenter: AchangeAccountPresenter

    // Null until the first code is sent. It is kept so onDestroy can stop the countdown.
    private var countDownTimer: CountDownTimer? = null


    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Runs 60 s with a tick each second; the label shows whole seconds left, e.g. millisUntilFinished = 59000
        // gives "重新发送59s". Tapping is blocked until onFinish.
        countDownTimer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                send_phone_code.isClickable = false
                send_phone_code.text = "重新发送" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                send_phone_code.isClickable = true
                send_phone_code.text = "重新发送"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so onTick and onFinish never write to the views of a destroyed
        // activity.
        countDownTimer?.cancel()
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            change_info -> {
                val cardName: String = card_name.text.toString().trim()
                val cardNumber: String = card_number.text.toString().trim()
                // The code is used as typed, while name and number are trimmed. A name of only
                // spaces therefore counts as empty.
                val phoneCode: String = phone_code.text.toString()
                // Fields are checked in order: name, card number, code. The first empty one shows
                // a toast and stops the submit.
                if (cardName.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入账户名")
                    return
                }
                if (cardNumber.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入银行卡账号")
                    return
                }
                if (phoneCode.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入验证码")
                    return
                }
                achangeAccountPresenter.commitInfo(this, cardName, cardNumber, phoneCode)
            }

            send_phone_code -> {
                // The code goes to the stored phone of the logged-in user, not to any number typed
                // on this screen.
                val helperPhone = userInfo.helperPhone
                achangeAccountPresenter.sendPhoneCode(this, helperPhone)
            }
        }
    }

    override fun getPresenter() {
        achangeAccountPresenter = AchangeAccountPresenter()
        achangeAccountPresenter.attachView(this, this)
    }

    override fun initView() {
        // The !! throws if no user info is stored, so this screen needs a logged-in user.
        userInfo = UserInfo.getUserInfo(this)!!
    }

    override fun initData() {

    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "修改账户信息"
        // The back listener is set here together with the toolbar, not in initClick.
        back.setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_change_account_info
    }

    override fun initClick() {
        change_info.setOnClickListener(this)
        send_phone_code.setOnClickListener(this)

    }

}
