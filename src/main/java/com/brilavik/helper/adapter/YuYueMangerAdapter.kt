/*
 * Binds one appointment order row with its id, price, service content, phone and appointment date,
 * plus a nested five-column grid of the order's evaluation images. Each bind builds a fresh
 * GridLayoutManager and inner CommonAdapter over evaluateImg, replacing those a recycled row
 * carried, and then runs the row's click listener.
 */
package com.brilavik.helper.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.brilavik.helper.R
import com.brilavik.helper.mvp.model.YuYueOderList
import com.brilavik.helper.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class YuYueMangerAdapter(var context: Context, layoutId: Int, orderList: List<YuYueOderList.DataBean>) : CommonAdapter<YuYueOderList.DataBean> (context, layoutId, orderList) {
    override fun convert(holder: ViewHolder, t: YuYueOderList.DataBean, position: Int) {
        holder.setText(R.id.oder_id, t.orderId)
        // The price text is the yuan sign followed by the toString form of amountPayable.
        holder.setText(R.id.oder_price, "¥" + t.amountPayable.toString())
        holder.setText(R.id.tv_xuqiu, t.serviceContent)
        holder.setText(R.id.phone, t.customerPhone)

        val sdf = SimpleDateFormat("yyyy.MM.dd",Locale.CHINA)
        holder.setText(R.id.time, sdf.format(t.timeOfAppointment))
        val evaluateImg = t.evaluateImg
        val imgLists: RecyclerView = holder.getView(R.id.imgLists)

        // Five columns per row, so seven evaluation images fill one full row and two cells of a
        // second.
        val gridLayoutManager = GridLayoutManager(context, 5)
        imgLists.layoutManager = gridLayoutManager
        val adapter = object : CommonAdapter<String>(context, R.layout.item_img, evaluateImg) {
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                GlideUtils.showImg(t, context, holder.getView(R.id.img))
            }
        }
        imgLists.adapter = adapter
        // The screen's row listener sets the row's button actions; running it at each bind makes
        // them act, before any row tap, on the order this row now shows.
        holder.itemView.callOnClick()
    }
}
