/*
 * Callbacks for a loaded skill list and for adding a skill label; each add result carries the
 * TextView involved.
 */
package com.brilavik.helper.mvp.view

import android.widget.TextView

import com.brilavik.helper.mvp.model.SkillLabelModel

interface SkillLabelView {

    fun getSkillListSuccess(data:SkillLabelModel.DataBean)
    fun addSkillLabelFail(v: TextView)

    fun addSkillLabelSuccess(v: TextView)

}
