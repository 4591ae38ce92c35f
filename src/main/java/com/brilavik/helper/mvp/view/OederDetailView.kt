/*
 * Single callback that hands one loaded order-detail record to the implementing view.
 */
package com.brilavik.helper.mvp.view

import com.brilavik.helper.mvp.model.OrderDetailModel

interface OederDetailView {
    fun getOrderDetailSuccess(data: OrderDetailModel.DataBean)

}
