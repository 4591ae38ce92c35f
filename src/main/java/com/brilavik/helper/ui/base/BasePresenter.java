/*
 * Holds the view and context passed to attachView; both remain null until that call.
 */
package com.brilavik.helper.ui.base;

import android.content.Context;

public class BasePresenter<V> {

    protected V mView;
    protected Context context;

    public void attachView(V view, Context context) {
        this.mView = view;
        this.context = context;
    }
}
