/*
 * Builds a layout animation and schedules it on a RecyclerView so it plays on the next layout
 * pass.
 */
package com.brilavik.helper.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 列表条目依次淡入并从下方滑入
     */
    public static void setItemAnimation(RecyclerView recyclerView, Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Y starts at 0.5 of the item's own height and ends at 0, so a 100 px item rises 50 px.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(300);
        // A delay of 0.2 of the 300 ms duration starts each item 60 ms after the previous one.
        recyclerView.setLayoutAnimation(new LayoutAnimationController(set, 0.2f));
        recyclerView.scheduleLayoutAnimation();
    }
}
