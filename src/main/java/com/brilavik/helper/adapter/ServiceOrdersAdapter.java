/*
 * Shows service orders in a RecyclerView and inflates one of three row layouts from each KindTag's
 * kind. Tapping any row opens ServiceOrderDeatilActivity with no extras. Each row's
 * service_order_besigned_cancel view also gets a listener, which starts SupplementActivity with an
 * empty "itemID" extra only when the row's kind is 2; for other kinds the tap does nothing.
 */
package com.brilavik.helper.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilavik.helper.R;
import com.brilavik.helper.test.KindTag;
import com.brilavik.helper.ui.me.ServiceOrderDeatilActivity;
import com.brilavik.helper.ui.me.SupplementActivity;

import java.util.ArrayList;

/**
 * Chooses the row layout from each KindTag's getKind value: 1 is awaiting signing, 2 is in
 * progress, and any other value uses the finished layout.
 */
public class ServiceOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show up only after a notify call.
     */
    private ArrayList<KindTag> kindTags;

    /* 待签服务*/
    private static final int SERVICE_ORDERS_TOBEDOING = 1;
    /* 进行中的服务*/
    private static final int SERVICE_ORDERS_ING = 2;
    /* 完成订单*/
    private static final int SERVICE_ORDERS_FINISH = 3;

    public ServiceOrdersAdapter(Context context, ArrayList<KindTag> kindTags) {
        this.context = context;
        this.kindTags = kindTags;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SERVICE_ORDERS_TOBEDOING) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_tobedoing, null);
            return new OrderTobeDoingHolder(view);
        } else if (viewType == SERVICE_ORDERS_ING) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_ing, null);
            return new OrderIngHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_order_finish, null);
            return new OrderFinishHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Set again on every bind, replacing whatever listener a reused holder carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceOrderDeatilActivity.class);
                context.startActivity(intent);
            }
        });

        // Kept in a final local for the listener below; it records the kind of the position bound
        // here.
        final int itemViewType = getItemViewType(position);

        // Each of the three row layouts must contain this id, otherwise findViewById returns null
        // and setting the listener throws NullPointerException.
        holder.itemView.findViewById(R.id.service_order_besigned_cancel)//服务中的补单
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only SERVICE_ORDERS_ING has a case; taps on rows of other kinds fall
                        // through and do nothing.
                        switch (itemViewType) {
                            case SERVICE_ORDERS_ING:
                                //跳转到补单填写页面
                                Intent intent = new Intent(context, SupplementActivity.class);
                                intent.putExtra("itemID", "");
                                context.startActivity(intent);
                                break;
                        }
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        // The raw getKind value is used as the view type, so it must stay in step with the
        // constants above.
        return kindTags.get(position).getKind();
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that getItemViewType indexes, so every position
        // passed in is valid for it.
        return kindTags.size();
    }


    /**
     * Holds no view references; it only wraps the inflated row so that the three layouts are typed
     * apart.
     */
    public class OrderTobeDoingHolder extends RecyclerView.ViewHolder {


        public OrderTobeDoingHolder(View itemView) {
            super(itemView);
        }
    }

    public class OrderIngHolder extends RecyclerView.ViewHolder {


        public OrderIngHolder(View itemView) {
            super(itemView);

        }
    }

    public class OrderFinishHolder extends RecyclerView.ViewHolder {


        public OrderFinishHolder(View itemView) {
            super(itemView);

        }
    }
}
