/*
 * Presenter contract for cancelling subscriptions and checking network availability.
 */
package com.brilavik.helper.ui.base;

import android.content.Context;

public interface BasePresenterI {
    //取消订阅
    void unsubcrible();
    //检测网络
    boolean checkNetWork(Context context);
}
