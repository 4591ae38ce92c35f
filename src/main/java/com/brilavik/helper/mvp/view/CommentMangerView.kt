/*
 * Single callback that hands a loaded comment list to the implementing view.
 */
package com.brilavik.helper.mvp.view

import com.brilavik.helper.mvp.model.CommentModel

interface CommentMangerView {
    fun getCommentListSuccess(commentList: MutableList<CommentModel.DataBean>)

}
