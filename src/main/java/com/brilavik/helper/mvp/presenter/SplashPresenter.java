/*
 * Presenter for the splash screen: attachView just hands the view and context on to BasePresenter,
 * and startCountDown starts a short Android CountDownTimer that logs the remaining milliseconds on
 * each tick.
 */
package com.brilavik.helper.mvp.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.brilavik.helper.mvp.view.SplashView;
import com.brilavik.helper.ui.base.BasePresenter;
import com.brilavik.helper.utils.LogUtils;

public class SplashPresenter extends BasePresenter<SplashView> {

    @Override
    public void attachView(SplashView view, Context context) {
        super.attachView(view, context);
    }

    public void startCountDown() {
        // The timer runs for 500 ms in total with a 1000 ms tick interval, and only the local
        // variable holds it.
        CountDownTimer timer = new CountDownTimer(500L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Logged at error level under the tag SplashPresenter, so these lines show up even
                // under strict log filters.
                LogUtils.INSTANCE.e("SplashPresenter", String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }
}
