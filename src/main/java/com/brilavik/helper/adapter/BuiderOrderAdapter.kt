/*
 * Binds each supplement entry to one row: its description after a label, its cost after a ¥ sign,
 * and a paid or unpaid badge chosen by supplementPayState.
 */
package com.brilavik.helper.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.brilavik.helper.R
import com.brilavik.helper.mvp.model.OrderDetailModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Des:补单
 */
class BuiderOrderAdapter(val context: Context, layoutId: Int, supplementList: List<OrderDetailModel.DataBean.SupplementList>) : CommonAdapter<OrderDetailModel.DataBean.SupplementList>(context, layoutId, supplementList) {

    override fun convert(holder: ViewHolder, t: OrderDetailModel.DataBean.SupplementList, position: Int) {

        holder.setText(R.id.budan_intro, "补单说明： " + t.supplementContent)
        // The cost is joined as it is, with no number formatting, so the value's own string form
        // appears after the sign.
        holder.setText(R.id.tv_budan_money, "¥" + t.supplimentCost)

        // State 1 shows pay_ed and any other value shows no_payed. Each branch hides the other
        // view, since a recycled holder may still show it.
        if (t.supplementPayState == 1) {
            holder.getView<TextView>(R.id.pay_ed).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.no_payed).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.no_payed).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.pay_ed).visibility = View.GONE
        }
    }

}
