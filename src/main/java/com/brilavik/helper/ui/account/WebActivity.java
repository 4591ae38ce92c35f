/*
 * Shows one of several web pages in a ProgressWebView. The page and the title are picked from the
 * launching Intent's type, which is set with setType and is not an extra. "account" and "about_us"
 * load fixed pages with fixed titles. "msg" loads a notice page whose query carries the "id"
 * extra. Any other type loads nothing and takes its title from the "title" extra.
 */
package com.brilavik.helper.ui.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.mvp.view.ProgressWebView;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.utils.LogUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ProgressWebView mWebView;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.actitivty_draw_detail;
    }

    @Override
    protected void initView() {
        mBack=findViewById(R.id.back_iv);
        mTitle=findViewById(R.id.title_tv);
        mWebView=findViewById(R.id.webView);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        String type = intent.getType();
        WebView webView = mWebView.getWebView();
        // For "msg" or any unknown type the title is the "title" extra, which is null when absent.
        String title="account".equals(type)?"资金说明":"about_us".equals(type)?"关于我们": intent.getStringExtra("title");

        mTitle.setText(title);

        if ("account".equals(type)) {

            webView.loadUrl("https://www.app-portal.example/AppHome/helpwork/capitalExplain.html");

        }else if ("about_us".equals(type)) {

            webView.loadUrl("https://www.app-portal.example/AppHome/helpwork/aboutUs.html");

        }else if ("msg".equals(type)) {
            String id = intent.getStringExtra("id");
            LogUtils.INSTANCE.e("H5",id);
            // A missing "id" extra puts the literal text null into the query.
            String url="https://www.app-portal.example/AppHome/activityInform.html?infoId="+id;
            LogUtils.INSTANCE.e("H5",url);

            webView.loadUrl(url);

        }
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
