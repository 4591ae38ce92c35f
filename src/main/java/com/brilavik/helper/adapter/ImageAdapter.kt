/*
 * Shows a grid of picture entries for upload. An entry equal to "1" shows the up_pic resource with
 * its delete button hidden, and any other entry is loaded through ImageLoadUtils with delete
 * shown. Delete taps pass the row position to the CancleClick set through setCancleClick.
 */
package com.brilavik.helper.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.brilavik.helper.R
import com.brilavik.helper.utils.ImageLoadUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ImageAdapter(var context: Context, layoutId: Int, datas: List<String>) :
        CommonAdapter<String>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder, t: String?, position: Int) {

        var imageview_img = holder.getView(R.id.iv_uploadpic_img) as ImageView
        var ivdel = holder.getView(R.id.iv_del) as ImageView
        // A new listener is set on each bind and holds the position of that bind. If no
        // CancleClick is registered, a tap does nothing.
        ivdel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (cancleClick != null) {
                    cancleClick!!.cancle(position)
                }
            }
        })
        if (getDatas()[position] == "1") {
            Glide.with(context).load(R.mipmap.up_pic).into(imageview_img)
            ivdel.visibility = View.GONE
        } else {
            ImageLoadUtils.setImageForError(context, imageview_img, getDatas()[position])
            ivdel.visibility = View.VISIBLE
        }

    }

    fun setCancleClick(cancleClick: CancleClick) {
        this.cancleClick = cancleClick
    }

    interface CancleClick {
        fun cancle(position: Int)
    }

    private var cancleClick: CancleClick? = null

}
