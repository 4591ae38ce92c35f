/*
 * Shows each string of the list in its row's tv text view as it is, with one row per entry.
 */
package com.brilavik.helper.adapter

import android.content.Context

import com.brilavik.helper.R
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Des:选择政治面貌
 */
class ChoosePoliticalStatusAdapter(context: Context, layoutId: Int, datas: List<String>) : CommonAdapter<String>(context, layoutId, datas) {

    override fun convert(holder: ViewHolder, t: String, position: Int) {
        holder.setText(R.id.tv, t)
    }

}
