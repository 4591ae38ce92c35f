/*
 * Lets the user file a supplementary charge for an order. The order number comes from the "itemID"
 * intent extra, and the user types a service description and a price. Tapping send checks that
 * both fields are filled, then posts all three values to the supplementOrder API. The request runs
 * on a new thread and its result arrives on the main thread. On success the screen closes;
 * otherwise the server's message or the error's message is shown as a toast.
 */
package com.brilavik.helper.ui.me;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.helper.R;
import com.brilavik.helper.bean.BaseBean;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SupplementActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar t_supplement;
    private TextView tv_order_num;
    private String itemID;
    private EditText et_service_des;
    private EditText et_supplement_price;

    @Override
    protected int initLayout() {
        return R.layout.activity_supplement;
    }

    @Override
    protected void getPresenter() {

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // Can be null when the extra is absent; then the order label keeps its layout text and
        // orderNumber is sent as null.
        itemID = getIntent().getStringExtra("itemID");

        t_supplement = findViewById(R.id.toolbar_supplement);
        t_supplement.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_order_num = findViewById(R.id.tv_order_num);

        TextView tv_send = findViewById(R.id.tv_send);
        //服务内容
        et_service_des = findViewById(R.id.et_service_des);
        //补单价格
        et_supplement_price = findViewById(R.id.et_supplement_price);

        // The activity itself handles the click and dispatches on the view id in onClick.
        tv_send.setOnClickListener(this);

        if (!StringUtil.isEmpty(itemID)) {
            tv_order_num.setText("订单编号：" + itemID);
        }


    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {
        // Only the send button is routed here; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_send:
                summitMsg();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void summitMsg() {

        String serviceDesc = et_service_des.getText().toString();
        String supplementPrice = et_supplement_price.getText().toString();

        // The checks run in order, so with both fields empty only the description prompt appears;
        // the price is sent as the typed string, with no parsing.
        if (StringUtil.isEmpty(serviceDesc)) {
            Toast.makeText(mContext, "请填写服务说明", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(supplementPrice)) {
            Toast.makeText(mContext, "请填写补单价格", Toast.LENGTH_SHORT).show();
            return;
        }

        // The server receives orderNumber, content and price as the body keys.
        Map<String, Object> map = new HashMap<>();
        map.put("orderNumber", itemID);
        map.put("content", serviceDesc);
        map.put("price", supplementPrice);
        // Runs the call off the main thread and delivers the result on it, so the toasts and
        // finish() run on the UI thread.
        ApiServiceManager.getInstance().getApiServices(this).supplementOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        // Success needs both result == 1 and the message exactly "success"; for
                        // example, result 1 with any other message shows that message and keeps
                        // the screen open.
                        if (value.result == 1 && "success".equals(value.message)) {
                            ToastUtils.showToast(mContext, "补单成功");
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, value.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures land here, and the screen stays open so the
                        // user can resend.
                        ToastUtils.showToast(SupplementActivity.this, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
