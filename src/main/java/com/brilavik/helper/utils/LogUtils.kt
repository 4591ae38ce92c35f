/*
 * Logs at error level, writing the text null for a null message.
 */
package com.brilavik.helper.utils

import android.util.Log

object LogUtils {

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
