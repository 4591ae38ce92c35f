/*
 * Lists OpenedAddress.DataBean items, writing each item's localName into the tv_opened_address
 * view of the given item layout.
 */
package com.brilavik.helper.adapter

import android.content.Context

import com.brilavik.helper.R
import com.brilavik.helper.mvp.model.OpenedAddress
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class OpendAddressAdapter(var mContext: Context, var item_text: Int, var list: List<OpenedAddress.DataBean>) : CommonAdapter<OpenedAddress.DataBean>(mContext, item_text, list) {
    override fun convert(holder: ViewHolder, t: OpenedAddress.DataBean, position: Int) {
        holder.setText(R.id.tv_opened_address, t.localName)
    }
}
