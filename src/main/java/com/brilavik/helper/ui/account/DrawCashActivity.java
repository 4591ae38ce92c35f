/*
 * Lets the user withdraw balance to the bound bank card. It shows the cached card number and
 * balance, checks the typed amount, then opens a bottom password popup whose completion sends the
 * withdrawal request. While the popup is shown the activity window is dimmed, and the popup's
 * dismiss listener restores it. Every outcome, including a network error, is passed to
 * DrawCashResActivity as an integer "type" extra (1 success, 0 failure), and then this screen
 * finishes.
 */
package com.brilavik.helper.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.bean.BaseBean;
import com.brilavik.helper.bean.UserBean;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.utils.ScreenUtils;
import com.brilavik.helper.utils.ToastUtils;
import com.brilavik.helper.widget.ItemPasswordLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DrawCashActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mParent;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mBankNameTv;
    private EditText mDrawAmountEt;
    private TextView mDrawTv;
    private TextView mCurAmountTv;
    /**
     * Created anew on each withdraw tap in inputPwd; the close icon and input-complete callbacks
     * dismiss whichever instance was created last.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_draw;
    }

    @Override
    protected void initView() {
        // Used only as the anchor view the password popup is shown against.
        mParent=findViewById(R.id.parent_rl);
        mBack=findViewById(R.id.back_iv);
        mTitle=findViewById(R.id.title_tv);
        mBankNameTv=findViewById(R.id.bankName_tv);
        mDrawAmountEt=findViewById(R.id.je_et);
        mCurAmountTv=findViewById(R.id.current_mount_tv);
        mDrawTv=findViewById(R.id.charge_tv);
    }

    @Override
    protected void initData() {
        // The cached user record supplies both values shown here; the balance is shown as-is after
        // a yuan sign, with no formatting.
        UserBean.DataBean userBean = UserInfo.getUserInfo(this);

        String bankNumber = userBean.getBankNumber();
        mTitle.setText("资金提现");
        mBankNameTv.setText(bankNumber);
        mCurAmountTv.setText("可提现金额¥"+userBean.getBalance());
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mDrawTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.charge_tv:
                // Empty text and text that Double.parseDouble rejects show the same prompt: "12.5"
                // parses to 12.5 and opens the popup, while "abc" throws and ends at the break
                // inside the catch.
                String drawAmount = mDrawAmountEt.getText().toString();
                if (TextUtils.isEmpty(drawAmount)){
                    ToastUtils.showToast(mContext,"请输入提现金额");
                }else {
                    double amount;
                    try {
                        amount=Double.parseDouble(drawAmount);
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(mContext,"请输入提现金额");
                        // This break leaves the switch, so inputPwd is skipped for unparseable
                        // text.
                        break;
                    }
                    inputPwd(amount);
                }
                break;


        }
    }

    private void inputPwd(double amount) {

        View view = getLayoutInflater().inflate(R.layout.input_pwd_pop, null);
        ImageView closeIv=view.findViewById(R.id.back_iv);
        ItemPasswordLayout pwdEt=view.findViewById(R.id.pwd_et);

        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // Full width and half the screen height, e.g. 960 pixels on a 1920-pixel-tall screen after
        // the int cast.
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.5));
        mPopupWindow.setOutsideTouchable(true);
        // Focusable so the password layout can take keyboard input; the background drawable set
        // next lets outside taps dismiss it together with setOutsideTouchable.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置SoftInputMode属性
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the window to 40% before showing; the dismiss listener is the only place that
        // restores 1.0, so closing, an outside tap and input completion all undim it.
        setBackgroundAlpha(.4f);
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        pwdEt.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Dismissing first restores the window alpha before the request starts; the amount
                // comes from the tap that opened the popup, the password from the completed
                // layout.
                mPopupWindow.dismiss();
                drawCash(amount, pwdEt.getPassword());
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private void setBackgroundAlpha( float bgAlpha) {
        //首先获得当前activity的布局属性
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        //设置透明度数值
        lp.alpha = bgAlpha;
        //设置
        ((Activity)mContext).getWindow().setAttributes(lp);
    }



    /**
     * Sends the amount as its double string (12.5 becomes "12.5", 100 becomes "100.0"), the bank
     * number read from the cached user record at call time, and the entered password.
     */
    private void drawCash(double amount, String password) {
        UserBean.DataBean userInfo = UserInfo.getUserInfo(mContext);


        Map<String,Object> map=new HashMap<>();
        map.put("amount",String.valueOf(amount));
        map.put("bankCard",userInfo.getBankNumber());
        map.put("tixianPassword",password);
        // The request runs on a new thread and callbacks arrive on the main thread, so starting
        // the result screen and finishing happen on the UI thread.
        ApiServiceManager.getInstance().getApiServices(this).withdrawal(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> result) {

                        // Success needs both result code 1 and the message exactly "success"; any
                        // other combination is shown as a failure (type 0).
                        if (result.result==1&&"success".equals(result.message)){
                            Intent intent = new Intent();
                            intent.putExtra("type",1);
                            intent.setClass(mContext,DrawCashResActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("type",0);
                            intent.setClass(mContext,DrawCashResActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors lead to the same failure screen as a rejected
                        // withdrawal.
                        Intent intent = new Intent();
                        intent.putExtra("type",0);
                        intent.setClass(mContext,DrawCashResActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
