/*
 * Binds each comment to a row: a rounded avatar, a fixed anonymous name when isniming is 1 or the
 * username otherwise, a star rating, the date, the text and a grid of its images. The adapter is
 * also the touch listener of every row's StarBar, and it consumes each touch so the shown rating
 * cannot be changed. The image grid gets a new layout manager and adapter on every bind.
 */
package com.brilavik.helper.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.brilavik.helper.R
import com.brilavik.helper.mvp.model.CommentModel
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.widget.StarBar
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Des: 评论界面adapter
 */
class CommentMangerAdapter(var context: Context, layoutId: Int, commentList: List<CommentModel.DataBean>) :
    CommonAdapter<CommentModel.DataBean>(context, layoutId, commentList), View.OnTouchListener {

    override fun convert(holder: ViewHolder, t: CommentModel.DataBean, position: Int) {
        GlideUtils.showRoundImg(t.img, context, holder.getView<ImageView>(R.id.img_user_comment_manger))
        if (t.isniming == 1) {
            holder.setText(R.id.username, "匿名用户")
        } else {
            holder.setText(R.id.username, t.username)
        }
        holder.getView<StarBar>(R.id.star_comment_manger).setStarMark(t.evaluate_num)
        // create_time is shown as year-month-day, with a new formatter made on each bind.
        holder.setText(R.id.comment_time, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(t.create_time))
        holder.setText(R.id.content_comment, t.evaluate_content)
        holder.getView<StarBar>(R.id.star_comment_manger).setOnTouchListener(this)
        var mData = t.evaluateImg
        // With no images, the nested grid is emptied, since a recycled holder may still hold
        // another comment's.
        if (mData.size < 1) {
            holder.getView<RecyclerView>(R.id.img_lists).adapter = null
            return
        }
        // Five images fit per row, so seven images take two rows.
        holder.getView<RecyclerView>(R.id.img_lists).layoutManager = GridLayoutManager(context, 5)
        holder.getView<RecyclerView>(R.id.img_lists).adapter = object : CommonAdapter<String>(context, R.layout.item_img, mData) {
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                GlideUtils.showImg(t, context, holder.getView(R.id.img))
            }
        }
    }


    //禁止操作StarBar
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true marks every touch as handled, so the StarBar never reacts to it.
        return true
    }
}
