/*
 * Shows a fixed screen with the title "审核资料" and a back button that closes it. It keeps no state
 * and does no work beyond setting the layout and the title.
 */
package com.brilavik.helper.ui.me

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.brilavik.helper.R

import kotlinx.android.synthetic.main.activity_wait_audit.*

class WaitAuditActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_audit)
        back.setOnClickListener(this)
        title_toolbar.text = "审核资料"
    }

    override fun onClick(v: View?) {
        when {
            v == back -> {
                finish()
            }
        }
    }
}
