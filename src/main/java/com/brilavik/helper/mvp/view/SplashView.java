/*
 * View contract for the splash screen, adding a main-activity navigation call.
 */
package com.brilavik.helper.mvp.view;

import com.brilavik.helper.ui.base.BaseView;

public interface SplashView extends BaseView {
    void startMainActivity();
}
