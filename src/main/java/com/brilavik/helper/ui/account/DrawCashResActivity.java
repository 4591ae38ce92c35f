/*
 * Shows a withdrawal outcome chosen by the integer "type" extra: 0 shows the failure icon and
 * text, 1 the success ones, and any other value shows the pending-approval state. That includes
 * the -1 default used when the extra is missing. The back icon and the action button both just
 * finish the screen.
 */
package com.brilavik.helper.ui.account;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.ui.base.BaseActivity;

public class DrawCashResActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ImageView mDrawResIV;
    private TextView mDrawResTv;
    private TextView mDrawDoTV;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_draw_cash;
    }

    @Override
    protected void initView() {
        mBack=findViewById(R.id.back_iv);
        mTitle=findViewById(R.id.title_tv);
        mDrawResIV=findViewById(R.id.draw_res_iv);
        mDrawResTv=findViewById(R.id.draw_res_tv);
        mDrawDoTV=findViewById(R.id.draw_res_do_tv);
    }

    @Override
    protected void initData() {
        mTitle.setText("提现");
        Intent intent = getIntent();
        // A missing extra gives -1, which showView treats as pending.
        int drawResult = intent.getIntExtra("type",-1);
        showView(drawResult);
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mDrawDoTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.draw_res_do_tv:
                finish();
                break;

        }
    }

    /**
     * 0失败、1成功、其他处理中
     * @param drawResult
     */
    private void showView(int drawResult) {
        // Icon and text use a three-way choice (0, 1, anything else), but the button colour and
        // background below test only for 2: value 2 gets blue, while 0, 1, -1 and every other
        // value get orange with the yellow shape.
        mDrawResIV.setBackgroundResource(drawResult==0?R.mipmap.pay_fail:drawResult==1?R.mipmap.draw_success:R.mipmap.draw_approving);
        mDrawResTv.setText(drawResult==0?"提现失败":drawResult==1?"提现成功":"提现申请已经交~");
        mDrawDoTV.setTextColor(ContextCompat.getColor(
                mContext,drawResult==2?R.color.blue:R.color.orange));

        mDrawDoTV.setBackgroundResource(drawResult==2?R.drawable.shape_blue_rect_round:R.drawable.shape_yellow_rect_round);


    }


}
