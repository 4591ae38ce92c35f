/*
 * Binds each MsgVo into a message-list row showing the time, the title with an unread marker, and
 * either a banner image or the text content. convert reads the entity from the adapter's own datas
 * by position and sizes the image view from the screen width. It then sets the marker and the
 * image/content visibility in both branches, because a recycled row keeps whatever the previous
 * item left.
 */
package com.brilavik.helper.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.bean.MsgVo
import com.brilavik.helper.utils.DpPxUtils
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.utils.ScreenUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class MsgListAdapter(var context: Context, layoutId: Int, datas: List<MsgVo>) : CommonAdapter<MsgVo>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, t: MsgVo?, position: Int) {
        if (holder != null) {
            val msg_time = holder.getView<TextView>(R.id.msg_time_tv)
            val msg_title_tv = holder.getView<TextView>(R.id.msg_title_tv)
            val msg_content = holder.getView<TextView>(R.id.msg_content_atv)

            val msg_img_iv = holder.getView<ImageView>(R.id.msg_img_iv)
            val entity = datas[position]
            //按屏幕宽度调整图片宽高
            val layoutParams = msg_img_iv.getLayoutParams()
            // Width is the screen width minus 26dp, and height is a fixed fraction of that width.
            // For example, on a 1080 px screen where dip2px gives 78, width is 1002 and height is
            // (1002 * 0.44036697247706424).toInt() = 441.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - DpPxUtils.dip2px(26F)
            layoutParams.height = (layoutParams.width * 0.44036697247706424).toInt()
            msg_img_iv.setLayoutParams(layoutParams)
            val time = entity.createTime
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            //消息时间
            msg_time.text = sdf.format(time)
            val img = entity.bannerUrl
            msg_title_tv.text = entity.title
            // Only the exact string "0" counts as unread; any other value clears the left
            // drawable.
            if (entity.isRead == "0") {
                //未读
                val attention_img = context.resources.getDrawable(R.mipmap.circle_img_left, null)
                setDrawableLeft(msg_title_tv, attention_img)
            } else {
                msg_title_tv.setCompoundDrawables(null, null, null, null)
            }

            // TextUtils.isEmpty treats null and "" alike, so a row shows either the banner or the
            // content, never both.
            if (!TextUtils.isEmpty(img)) {
                msg_img_iv.visibility = View.VISIBLE
                msg_content.visibility = View.GONE
                GlideUtils.showImg(img, mContext, msg_img_iv)
            } else {
                msg_img_iv.visibility = View.GONE
                msg_content.visibility = View.VISIBLE
                msg_content.text = entity.content
            }
        }
    }

    /**
     * textview设置Drawableleft
     */
    private fun setDrawableLeft(textView: TextView, drawable: Drawable) {
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // set to its minimum size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }
}
