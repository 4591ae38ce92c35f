/*
 * Binds AccountBean rows of an account history. An accountChanges value of 2 shows the withdrawal
 * icon and label, and any other value shows the service-fee ones; each row then shows the creation
 * time and a signed changesMoney.
 */
package com.brilavik.helper.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.bean.AccountBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AccountAdapter extends CommonAdapter<AccountBean> {

    private Context context;
    private ArrayList<AccountBean> datas;

    public AccountAdapter(Context context, int layoutId, ArrayList<AccountBean> mDatas) {
        super(context, layoutId, mDatas);
        this.context = context;
        // The same list is handed to the base adapter, which lets convert index it by position.
        datas = mDatas;
    }

    @Override
    protected void convert(ViewHolder holder, AccountBean item, int position) {
        if (holder != null) {
            // The row data is read from datas by position rather than from the item argument, so
            // both must come from one list.
            AccountBean dataBean = datas.get(position);
            int accountChanges = dataBean.accountChanges;
            ImageView leftIconIv = holder.getView(R.id.left_icon_iv);
            leftIconIv.setBackgroundResource(accountChanges == 2 ? R.mipmap.account_draw_iv : R.mipmap.service_fee_icon);
            TextView accountTypeTv = holder.getView(R.id.account_type_tv);
            accountTypeTv.setText(accountChanges == 2 ? "提现" : "服务费");
            long createTime = dataBean.createTime;
            // Month-day, then two spaces, then 24-hour time; Locale.US keeps the digits ASCII.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd  HH:mm", Locale.US);
            TextView accountTimeTv = holder.getView(R.id.account_time_tv);
            accountTimeTv.setText(format.format(new Date(createTime)));
            TextView accountNumTv = holder.getView(R.id.account_num_tv);
            // Only accountChanges 1 gets "+"; 2 and any other value get "-", so a value of 3 shows
            // the service-fee label with a minus amount.
            accountNumTv.setText((accountChanges == 1 ? "+" : "-") + dataBean.changesMoney);
        }

    }

}
