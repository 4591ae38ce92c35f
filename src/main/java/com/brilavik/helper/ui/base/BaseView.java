/*
 * Callbacks a presenter uses to switch screen states, deliver data typed T, reload and toggle
 * progress.
 */
package com.brilavik.helper.ui.base;

public interface BaseView<T>{

    void showContent();
    void showEmptyView(String emptyText);
    void showDataError(String error,int code);
    void showNetErrorView();
    void showLoadingView();
    void showDataSuccess(T data);
    void onReload();
    void showProgress();
    void hideProgress();

}
