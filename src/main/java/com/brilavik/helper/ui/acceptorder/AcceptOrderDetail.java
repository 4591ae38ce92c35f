/*
 * Shows the details of one order offered for acceptance and lets the user claim it. initData reads
 * the AcceptOrderBean and list position from the launching intent and fills the views that
 * initView looked up, so it needs initView to have run first. The order's type decides the address
 * labels, icons and rows, the service-type rows and whether the service notes show. Tapping the
 * claim button sends the order id to the server; on success the position goes back to the caller
 * as the activity result and the screen closes.
 */
package com.brilavik.helper.ui.acceptorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.application.Config;
import com.brilavik.helper.bean.AcceptOrderBean;
import com.brilavik.helper.bean.BaseBean;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.utils.GlideUtils;
import com.brilavik.helper.utils.ScreenUtils;
import com.brilavik.helper.utils.SizeUtils;
import com.brilavik.helper.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 抢单接单详情
 */
public class AcceptOrderDetail extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout mTopRl;
    private TextView mTimeTv;
    private TextView mOrderNoTv;

    private RelativeLayout mArriveAddressRl;//到达地址
    private ImageView mSendAddressIv;//送达地址Icon
    private TextView mSendAddress0Tv;//送达地址0
    private TextView mArriveAddress0Tv;//到达地址0
    private ImageView mArriveAddressIv;//到达地址Icon;
    private TextView mSendAddressTv;//送达地址
    private TextView mArriveAddressTv;//到达地址

    private LinearLayout mServiceLl;
    private LinearLayout mServiceIntroLl;//服务说明
    private LinearLayout mCommentImgLl;//评价图片

    private TextView mServiceIntroEt;//服务说明（订单备注）

    private TextView mServiceFeeEt;//费用

    private TextView mCommitTv;

    private int mScreenH;
    private int mScreenW;

    /**
     * Order shown on this screen; rob() reads its orderId, and initData reads everything else from
     * it.
     */
    private AcceptOrderBean mBean;
    private int type;
    /**
     * Index passed in under "p" (-1 when absent), handed back unchanged in the success result so
     * the caller can identify the claimed item.
     */
    private int position;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_accept_order;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back_iv);
        mTitle = findViewById(R.id.title_tv);
        mTopRl = findViewById(R.id.top_bg_rl);
        mTimeTv = findViewById(R.id.service_time_tv);
        mOrderNoTv = findViewById(R.id.service_no_tv);
        mArriveAddressRl = findViewById(R.id.arrive_address_rl);
        mSendAddressIv = findViewById(R.id.send_address_icon_iv);
        mSendAddress0Tv = findViewById(R.id.send_address0_tv);
        mArriveAddress0Tv = findViewById(R.id.arrive_address0_tv);
        mArriveAddressIv = findViewById(R.id.arrive_address_icon_iv);
        mSendAddressTv = findViewById(R.id.send_address_tv);
        mArriveAddressTv = findViewById(R.id.arrive_address_tv);
        mServiceLl = findViewById(R.id.service_ll);
        mServiceIntroLl = findViewById(R.id.service_intro_rl);
        mCommentImgLl = findViewById(R.id.img_ll);
        mServiceIntroEt = findViewById(R.id.service_intro_et);
        mServiceFeeEt = findViewById(R.id.service_fee_tv);
        mCommitTv = findViewById(R.id.rob_order_tv);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // The intent must carry a "bean" extra: the next line reads its type at once and would
        // throw if the bean were null.
        mBean = (AcceptOrderBean) getIntent().getSerializableExtra("bean");
        type = mBean.type;
        position = getIntent().getIntExtra("p", -1);
        // Screen size is cached here because showServiceTimeAndNo and showServiceIntroImg size
        // views from it, so these lines must run before those calls.
        mScreenH = ScreenUtils.getScreenHeight(mContext);
        mScreenW = ScreenUtils.getScreenWidth(mContext);
        mTitle.setText("接单中心");
        showServiceTimeAndNo(mBean.createOrderTime, mBean.orderId);
        showOrderAddress(type, mBean.address1, mBean.address2);
        // Type picks the service rows: type 3 adds a brand row, type 5 adds a weight row, and
        // every other type shows only the service type.
        if (type == 3) {
            showServiceType(new String[]{"服务类型", "品牌型号"}, new String[]{mBean.serviceProjectName, mBean.brand});
        } else if (type == 5) {
            // A null or empty weight becomes "", so the weight row still appears but is blank.
            showServiceType(new String[]{"服务类型", "重量"}, new String[]{mBean.serviceProjectName, !TextUtils.isEmpty(mBean.cargoWeight) ? mBean.cargoWeight : ""});
        } else {
            showServiceType(new String[]{"服务类型"}, new String[]{mBean.serviceProjectName});
        }
        mServiceIntroEt.setText(mBean.serviceContent);
        showServiceIntroImg(type, mBean.evaluateImg);
        // Always two decimals, e.g. 12.5 shows as "¥12.50" and 0 as "¥0.00".
        mServiceFeeEt.setText("¥" + new DecimalFormat("0.00").format(mBean.amountPayable));
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.rob_order_tv:
                rob();
                break;
            default:
                break;
        }

    }

    /*服务时间、订单号*/
    private void showServiceTimeAndNo(long time, String no) {
        //动态设置顶部背景大小、设置相关marginTop
        ViewGroup.LayoutParams topParam = mTopRl.getLayoutParams();
        // Height is a fixed fraction of the screen height, e.g. a 2000 px screen gives a band of
        // about 288 px; the margins below scale the same way.
        topParam.height = (int) (mScreenH * 0.1442115768463074);
        mTopRl.setLayoutParams(topParam);
        //时间设置marginTop、marginleft
        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) mTimeTv.getLayoutParams();
        timeParam.topMargin = (int) (mScreenH * 0.054890219560878244);
        timeParam.leftMargin = (int) (mScreenW * 0.37037037037037035);
        mTimeTv.setLayoutParams(timeParam);
        //时间格式设定为HH:mm
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        // Only the hour and minute of the epoch-millisecond time are shown, in the device time
        // zone, after a fixed "今天-" prefix, e.g. "服务时间:今天-14:30".
        mTimeTv.setText(setTextSpan("服务时间:" + "今天-" + sdf.format(new Date(time))));
        //订单号设置marginBottom
        RelativeLayout.LayoutParams orderNoParam = (RelativeLayout.LayoutParams) mOrderNoTv.getLayoutParams();
        orderNoParam.bottomMargin = (int) (mScreenH * 0.00998003992015968);
        mOrderNoTv.setLayoutParams(orderNoParam);
        mOrderNoTv.setText("订单号:" + no);
    }

    /**
     * 设置字体样式
     *
     * @param targetStr TextView上的文本
     */
    private SpannableString setTextSpan(String targetStr) {
        SpannableString sp = new SpannableString(targetStr);
        ForegroundColorSpan colorSpanR = new ForegroundColorSpan(Color.parseColor("#000000"));
        // The prefix "服务时间:" is five characters, so index 5 starts the black span at the time text
        // and runs to the end.
        sp.setSpan(colorSpanR, 5, targetStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    /*地址信息*/
    private void showOrderAddress(int type, String address1, String address2) {
        // The second address row is hidden for types 2–4, and for type 6 only when address1 is
        // empty; every other case shows it.
        mArriveAddressRl.setVisibility((type == 2 ||
                type == 3 ||
                type == 4 ||
                (type == 6 && TextUtils.isEmpty(address1))) ? View.GONE : View.VISIBLE);
        // Label by type: 1 gets "出发地址", 2–4 get "服务地址:", 5 gets "取件地址:", and any other type, 6
        // included, gets "送货地址:".
        mSendAddress0Tv.setText(
                type == 1 ? "出发地址" :
                        (type == 2 ||
                                type == 3 ||
                                type == 4 ? "服务地址:" :
                                (type == 5 ? "取件地址:" : "送货地址:")));
        mArriveAddress0Tv.setText(
                type == 1 ? "到达地址:" :
                        (type == 5 ? "送件地址:" : "购买地址"));
        mSendAddressIv.setBackgroundResource(
                (type == 1) ? R.mipmap.send_address_car_iv :
                        ((type == 2 ||
                                type == 3 ||
                                type == 4) ? R.mipmap.arrive_address_icon_iv : R.mipmap.send_address_iv
                        ));
        mArriveAddressIv.setBackgroundResource(type == 1 ?
                R.mipmap.arrive_address_icon_iv : R.mipmap.send_address_car_iv);

        // Types 1, 5 and 6 put address2 in the first row and address1 in the second; the rest show
        // only address1, in the first row.
        if (type == 1) {
            mSendAddressTv.setText(address2);
            mArriveAddressTv.setText(address1);
        } else if (type == 5) {
            mSendAddressTv.setText(address2);
            mArriveAddressTv.setText(address1);
        } else if (type == 6) {
            mSendAddressTv.setText(address2);
            // With an empty address1 the second row is already gone, so its text is left as it
            // was.
            if (!TextUtils.isEmpty(address1)) {
                mArriveAddressTv.setText(address1);
            }
        } else {
            mSendAddressTv.setText(address1);
        }
    }

    /*动态生成服务类型*/
    private void showServiceType(String[] title, String[] info) {
        // Clearing first keeps a repeat call from stacking rows; title and info are parallel
        // arrays, and info must be at least as long as title.
        mServiceLl.removeAllViews();
        for (int i = 0; i < title.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.accept_order_type, null);
            RelativeLayout serviceTypeRl = view.findViewById(R.id.service_type_rl);
            TextView titleTv = view.findViewById(R.id.service_type_left_tv);
            TextView infoTv = view.findViewById(R.id.service_type_right_tv);
            titleTv.setText(title[i]);
            infoTv.setText(info[i]);
            mServiceLl.addView(serviceTypeRl);
        }
        int child = mServiceLl.getChildCount();
        for (int i = 0; i < child; i++) {
            RelativeLayout rl = (RelativeLayout) mServiceLl.getChildAt(i);
            // Every row built above is shown, whatever the type: the brand (type 3) and weight
            // (type 5) rows included.
            rl.setVisibility(View.VISIBLE);
        }
    }

    /*服务说明部分动态图片*/
    private void showServiceIntroImg(int type, List<String> commentImgList) {
        //RECEIVER_ORDER_TYPE[1]、[2]类订单不显示服务说明
        boolean hideServiceIntro = type == Config.RECEIVER_ORDER_TYPE[1] || type == Config.RECEIVER_ORDER_TYPE[2];
        //订单备注可见性
        mServiceIntroLl.setVisibility(hideServiceIntro ? View.GONE : View.VISIBLE);
        // The image row is hidden when the list is null or empty; the other branch leaves its
        // visibility as the layout set it.
        if (commentImgList != null && commentImgList.size() > 0) {
            mCommentImgLl.removeAllViews();
            mCommentImgLl.setOrientation(LinearLayout.HORIZONTAL);
            for (String url : commentImgList) {
                // Empty URLs are skipped, so the row can hold fewer images than the list has
                // entries.
                if (!TextUtils.isEmpty(url)) {
                    ImageView imageView = new ImageView(mContext);
                    // The view is added before its params are read because addView gives it
                    // default LinearLayout.LayoutParams; read earlier, the params would be null
                    // and the cast would fail.
                    mCommentImgLl.addView(imageView);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Square thumbnails about a fifth of the usable width, e.g. 1080 px width at a
                    // density where 60 dp is 180 px gives (1080 − 180) / 5 = 180 px.
                    params.width = params.height = (mScreenW - SizeUtils.dip2px(mContext, 60)) / 5;
                    params.topMargin = SizeUtils.dip2px(mContext, 5);
                    params.bottomMargin = SizeUtils.dip2px(mContext, 5);
                    params.rightMargin = SizeUtils.dip2px(mContext, 10);
                    imageView.setLayoutParams(params);
                    GlideUtils.INSTANCE.showImg(url, mContext, imageView);
                }
            }
        } else {
            mCommentImgLl.setVisibility(View.GONE);
        }
    }

    private void rob() {
        ApiServiceManager.getInstance().getApiServices(this)
                .robOrder(mBean.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> beanBaseBean) {
                        // A claim succeeds only when result is 1 and the message is exactly
                        // "success"; anything else shows the server's message and leaves the
                        // screen open.
                        if (beanBaseBean.result == 1 && Objects.equals("success", beanBaseBean.message)) {
                            showRobResDialog(true);
                            // The button is disabled before finishing, so a further tap on this
                            // screen cannot send the same claim again.
                            mCommitTv.setEnabled(false);
                            Intent intent = new Intent();
                            intent.putExtra("p", position);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, beanBaseBean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and shown, and the button stays enabled so the user can
                        // tap again.
                        Log.i("HttpLog", "=============throwable=" + e.toString());
                        ToastUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showRobResDialog(boolean isSuccess) {
        // Only ever called with true here, so the "抢单失败" text is never shown by this screen.
        ToastUtils.showPaySuccessToast(isSuccess, mContext, isSuccess ? "抢单成功" : "抢单失败");
    }
}
