/*
 * Single callback telling the implementing view that the login password change succeeded.
 */
package com.brilavik.helper.mvp.view

interface ChangeLoginPwdView {
    fun changeLoginPasswordSuccess()

}
