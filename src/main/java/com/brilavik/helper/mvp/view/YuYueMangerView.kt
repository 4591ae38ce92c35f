/*
 * Callbacks for a loaded order list and for a success that carries no data.
 */
package com.brilavik.helper.mvp.view

import com.brilavik.helper.mvp.model.YuYueOderList

interface YuYueMangerView {
    fun getOderListSuccess(data: List<YuYueOderList.DataBean>)

    fun getOderSuccess()
}
