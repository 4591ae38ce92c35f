/*
 * Displays the stored helper's name and a masked bank card number, and handles two taps: one opens
 * the account-edit screen and the other closes this screen.
 */
package com.brilavik.helper.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.helper.R
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.ui.base.BaseActivity

class AccountMangerActivity : BaseActivity(), View.OnClickListener {

    override fun getPresenter() {}

    override fun initLayout(): Int = R.layout.activity_account_manger

    override fun initView() {}

    override fun initClick() {
        findViewById<TextView>(R.id.change_account_info).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val context = this
        // User info is read from storage each time initData runs; the card number is masked only
        // when it is non-null, otherwise the layout's own text stays.
        val userInfo = UserInfo.getUserInfo(context)
        findViewById<TextView>(R.id.card_name).text = userInfo.helperName
        val cardNum = userInfo.bankNumber
        if (null != cardNum) {
            // Show only the first and last four digits of the card number
            val pre = cardNum.substring(0, 4)
            val last = cardNum.substring(cardNum.length - 4, cardNum.length)
            // The star count is fixed at sixteen whatever the card length, so "6222001234567890"
            // shows as "6222", sixteen stars, then "7890".
            findViewById<TextView>(R.id.card_number).text = pre + "****************" + last
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "账户管理"
    }

    override fun onClick(v: View?) {
        // Taps are matched by view identity, looking each view up again on every click.
        if (v == findViewById<TextView>(R.id.change_account_info)) {
            var intent = Intent(mContext, ChangeAccountInfoActivity::class.java)
            startActivity(intent)
        } else if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        }
    }
}
