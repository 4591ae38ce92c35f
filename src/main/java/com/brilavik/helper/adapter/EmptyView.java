/*
 * Inflates an empty-state layout with the given image resource and text, and appends it to a
 * LinearLayout parent that also holds the list. showEmpty then switches between the two by item
 * count, making one visible and hiding the other.
 */
package com.brilavik.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EmptyView {
    /**
     * The parent must also hold the list's SmartRefreshLayout, because showEmpty only looks at
     * direct children.
     */
    private LinearLayout mParent;

    public EmptyView(Context context, LinearLayout parentView, int resId, String text) {
        mParent = parentView;
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        RelativeLayout emptyLayout = emptyView.findViewById(R.id.empty_ll);
        ImageView emptyIv = emptyView.findViewById(R.id.empty_iv);
        TextView emptyTv = emptyView.findViewById(R.id.empty_tv);
        emptyIv.setBackgroundResource(resId);
        emptyTv.setText(text);
        emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Sized MATCH_PARENT both ways so that it takes the list's place when shown.
        mParent.addView(emptyLayout);
    }

    /* 显示或隐藏空信息展示 count==0 显示空view ， 否则显示数据列表*/
    public void showEmpty(int count) {
        int childCount = mParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every direct child is cast to ViewGroup, so a plain View child in the parent would
            // throw ClassCastException.
            ViewGroup group = (ViewGroup) mParent.getChildAt(i);
            if (group instanceof SmartRefreshLayout) {
                // A count of zero hides each SmartRefreshLayout child and shows each
                // RelativeLayout child; any other count does the reverse, and other child types
                // are left alone.
                group.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            } else if (group instanceof RelativeLayout) {
                group.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
