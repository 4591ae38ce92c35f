/*
 * Base activity whose onCreate runs a fixed sequence of hooks: subclasses supply the layout and
 * create their presenter, then bind views, load data and set click handlers, with optional
 * toolbar, refresh and permission steps. It also wires a back view to finish the activity and
 * shows a toast when a network loss event arrives.
 */
package com.brilavik.helper.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brilavik.helper.R;
import com.brilavik.helper.application.Config;
import com.brilavik.helper.eventbus.NetState;
import com.brilavik.helper.utils.ToastUtils;
import com.brilavik.helper.utils.enums.TransferEnum;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so every later hook can find views, and the presenter is created
        // before initView and initData so both can use it.
        setContentView(initLayout());
        mContext = this;
        getPresenter();
        initView();
        initData();
        initToolBar();
        initClick();
        initRefresh();
        requestPermissions();
    }

    protected abstract void getPresenter();

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initClick();

    /**
     * Binds only when the layout contains a view with id back; otherwise nothing happens.
     */
    protected void initToolBar() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void initRefresh() {
    }

    protected void requestPermissions() {
    }

    protected TransferEnum setTransferTag() {
        return TransferEnum.RIGHT;
    }

    /**
     * 网络断开时提示，只有注册了EventBus的页面才会收到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetStateChanged(NetState state) {
        Integer code = state.getMessage();
        // A null code or any other code matches none of the Config values, so no toast is shown.
        if (Config.WIFI_NO.equals(code) || Config.MOBILE_NO.equals(code) || Config.NO_CONNECT.equals(code)) {
            ToastUtils.showToast(this, "网络连接已断开，请检查网络");
        }
    }
}
