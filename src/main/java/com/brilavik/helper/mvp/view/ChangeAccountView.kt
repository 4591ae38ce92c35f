/*
 * Callbacks a view implements to hear phone-code and card-info change results.
 */
package com.brilavik.helper.mvp.view

interface ChangeAccountView {
    fun sendPhoneCodeSuccess()
    fun sendPhoneCodeFail()
    fun changeCardInfoSuccess()

}
