/*
 * Binds each AcceptOrderBean into a row of the accept-order list: the row position, service name,
 * payable amount to two decimals, creation time as HH:mm, two address lines and the order id. How
 * the two address lines are filled depends on the bean's type, and for some types a long address
 * is split across both lines by measured text width instead of being ellipsized. Tapping the row
 * opens AcceptOrderDetail for a result with request code 10, carrying the bean and position.
 * Tapping the rob button passes the position to whatever RobOrderListener was set.
 */
package com.brilavik.helper.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.bean.AcceptOrderBean;
import com.brilavik.helper.ui.acceptorder.AcceptOrderDetail;
import com.brilavik.helper.utils.ScreenUtils;
import com.brilavik.helper.utils.SizeUtils;
import com.brilavik.helper.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AcceptOrderAdapter extends CommonAdapter<AcceptOrderBean> {

    /**
     * Kept next to the base adapter's context because the row click casts it to Activity for
     * startActivityForResult, so the adapter must be built with an Activity.
     */
    private Context context;
    /**
     * Null until setRobOrderListener is called; rob taps are ignored while it is null.
     */
    private RobOrderListener robOrderListener;

    public void setRobOrderListener(RobOrderListener listener) {
        robOrderListener = listener;
    }

    public AcceptOrderAdapter(Context context, int layoutId, List<AcceptOrderBean> mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(ViewHolder holder, AcceptOrderBean acceptOrderBean, int position) {
        if (holder != null) {
            int type = acceptOrderBean.type;
            TextView orderNoTv = holder.getView(R.id.order_no_tv);//订单编号
            orderNoTv.setText(String.valueOf(position));

            TextView bbTypeTv = holder.getView(R.id.bb_type_tv);//保洁钟点工
            bbTypeTv.setText(acceptOrderBean.serviceProjectName);

            TextView bbPriceTv = holder.getView(R.id.bb_price_tv);//价格
            DecimalFormat df = new DecimalFormat("0.00");
            bbPriceTv.setText(df.format(acceptOrderBean.amountPayable) + "元");

            TextView bbTime1Tv = holder.getView(R.id.bb_time1_tv);//下午4:00
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            String createTime = sdf.format(new Date(acceptOrderBean.createOrderTime));
            bbTime1Tv.setText(createTime);

            TextView bbAddress0Tv = holder.getView(R.id.bb_address0_tv);//从杭州市滨江区
            TextView bbAddress1Tv = holder.getView(R.id.bb_address1_tv);//到杭州市西湖区

            // Types 1 and 5 bind the same way: address2 becomes the "from" line and address1 the
            // "to" line, each limited to one line with an end ellipsis.
            if (type == 1) {
                setTextViewOneLine(bbAddress0Tv);
                bbAddress0Tv.setText(getAddress(0, acceptOrderBean.address2));
                setTextViewOneLine(bbAddress1Tv);
                bbAddress1Tv.setText(getAddress(1, acceptOrderBean.address1));
            } else if (type == 5) {
                setTextViewOneLine(bbAddress0Tv);
                bbAddress0Tv.setText(getAddress(0, acceptOrderBean.address2));
                setTextViewOneLine(bbAddress1Tv);
                bbAddress1Tv.setText(getAddress(1, acceptOrderBean.address1));
            } else if (type == 6) {
                // For type 6 both addresses are shown as given when address1 is set; otherwise
                // address2 alone is split over the two lines.
                if (!TextUtils.isEmpty(acceptOrderBean.address1)) {
                    bbAddress0Tv.setText(acceptOrderBean.address1);
                    bbAddress1Tv.setText(acceptOrderBean.address2);
                } else {
                    // Ellipsize is cleared because getAddressArr has already cut the text to fit,
                    // and rows are reused, so an earlier type 1 or 5 binding may have set it.
                    bbAddress0Tv.setEllipsize(null);
                    String[] strArr = getAddressArr(acceptOrderBean.address2);
                    bbAddress0Tv.setText(strArr[0]);
                    bbAddress1Tv.setText(strArr[1]);
                }
            } else {
                // Every other type splits address1 across the two lines.
                bbAddress0Tv.setEllipsize(null);
                String[] strArr = getAddressArr(acceptOrderBean.address1);
                bbAddress0Tv.setText(strArr[0]);
                bbAddress1Tv.setText(strArr[1]);
            }

            TextView orderBhTv = holder.getView(R.id.order_bh_tv);//订单编号：12345677
            orderBhTv.setText("订单编号:" + acceptOrderBean.orderId);

            TextView robOrderTv = holder.getView(R.id.rob_order_tv);//抢单
            RelativeLayout itemLL = holder.getView(R.id.item_rl);
            // One listener per bind captures this position; onClick tells the row tap from the rob
            // button by view id.
            ViewClickListener listener = new ViewClickListener(position);
            robOrderTv.setOnClickListener(listener);
            itemLL.setOnClickListener(listener);
        }
    }

    private String getAddress(int type, String address) {
        // Type 0 gives the "从 " prefix and any other value gives "到 ", so getAddress(1, "西湖区")
        // returns "到 西湖区".
        return (type == 0 ? "从" : "到") + " " + address;
    }

    private void setTextViewOneLine(TextView textView) {
        /* 由于textView.ellipsize(TextUtils.TruncateAt.END)只能在单行的情况下才能生效，故添加如下逻辑*/
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Width in pixels at 15sp, set as 15 × scaledDensity (45px at a scaledDensity of 3); the split
     * in getAddressArr assumes the address TextView draws at this size.
     */
    private float getTextW(String str) {
        // 创建画笔
        TextPaint textPaint = new TextPaint();
        // 设置字体大小把dp设置为统一单位sp
        textPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
        // 获取文字宽度和高度
        return textPaint.measureText(str);
    }

    //获取 订单地址的TextView的可用宽度
    private int getTextViewW() {
        // Available width is the screen width less 106dp of other row content, converted to
        // pixels.
        int screenW = ScreenUtils.getScreenWidth(context);
        return screenW - SizeUtils.dip2px(context, 106);
    }

    //替换文本显示，避免出现系统自带的...
    private String[] getAddressArr(String address) {
        // Both entries are always non-null: an empty or null address gives two empty strings, and
        // text that fits stays whole on the first line.
        String[] strArr = new String[2];
        if (!TextUtils.isEmpty(address)) {
            float textW = getTextW(address);
            float viewW = getTextViewW();
            if (textW <= viewW) {
                strArr[0] = address;
                strArr[1] = "";
            } else {
                int nameLen = address.length();
                // Scales the character count by the fraction of the width that fits, assuming
                // equal-width characters: 20 characters measuring 400px in a 300px view give 15,
                // so count is 14, chars 0–13 go on the first line and 14–19 on the second.
                float len = nameLen * (viewW / textW);
                //系统显示会有…在显示，故减1
                int count = (int) len - 1;
                strArr[0] = address.substring(0, count);
                strArr[1] = address.substring(count, nameLen);
            }
        } else {
            strArr[0] = "";
            strArr[1] = "";
        }
        return strArr;
    }

    private void showRobResDialog(boolean isSuccess) {
        String info = "抢单失败";
        if (isSuccess) {
            info = "抢单成功";
        }
        // The toast's look follows isSuccess, and the message is the matching success or failure
        // text.
        ToastUtils.showPaySuccessToast(isSuccess, mContext, info);
    }

    private class ViewClickListener implements View.OnClickListener {
        private int position;

        ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_rl:
                    Intent intent = new Intent();
                    intent.setClass(context, AcceptOrderDetail.class);
                    // The bean is read from the base adapter's mDatas by the captured position, so
                    // the list must not change between bind and tap without a rebind.
                    intent.putExtra("bean", mDatas.get(position));
                    intent.putExtra("p", position);
                    ((Activity) context).startActivityForResult(intent, 10);
                    break;
                case R.id.rob_order_tv:
                    if (robOrderListener != null) {
                        robOrderListener.rob(position);
                    }
                    break;
            }
        }
    }

    public interface RobOrderListener {
        void rob(int position);
    }
}
