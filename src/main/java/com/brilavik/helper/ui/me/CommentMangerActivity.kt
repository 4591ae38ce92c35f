/*
 * Fetches the comment list through a presenter and shows it in a vertical list, with a toolbar
 * back button that closes the screen. getPresenter creates the presenter and attaches this
 * activity as its view, initData asks it for the list, and the presenter hands the result back
 * through getCommentListSuccess.
 */
package com.brilavik.helper.ui.me

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.brilavik.helper.R
import com.brilavik.helper.adapter.CommentMangerAdapter
import com.brilavik.helper.mvp.model.CommentModel
import com.brilavik.helper.mvp.presenter.CommentMangetPresenter
import com.brilavik.helper.mvp.view.CommentMangerView
import com.brilavik.helper.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_comment_manger.*

class CommentMangerActivity : BaseActivity(), View.OnClickListener ,CommentMangerView{

    // Created in getPresenter; initData reads it, so getPresenter has to run first or the lateinit
    // access throws.
    private lateinit var commentMangetPresenter: CommentMangetPresenter

    override fun initClick() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_comment_manger
    }

    // Each call builds a new layout manager and adapter, so a repeated delivery replaces the whole
    // list rather than merging into it.
    override fun getCommentListSuccess(commentList: MutableList<CommentModel.DataBean>) {
        comment_list.layoutManager = LinearLayoutManager(mContext)
        comment_list.adapter = CommentMangerAdapter(mContext,R.layout.item_comment_manger,commentList)
    }

    override fun onClick(v: View?) {
        if (v == back){
            finish()
        }
    }


    override fun initView() {

    }

    override fun getPresenter() {
        commentMangetPresenter = CommentMangetPresenter()
        commentMangetPresenter.attachView(this,this)
    }

    override fun initData() {
        commentMangetPresenter.getCommentList(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        back.setOnClickListener(this)
        title_toolbar.text = "评价管理"
    }

}
