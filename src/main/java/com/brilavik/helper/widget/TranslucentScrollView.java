/*
 * Stretches a chosen header view while the user drags down with the scroll already at the top, and
 * restores its layout height on release or cancel. The first such move records the start point,
 * the view's current height and its layout-params height. Later moves set the height to that start
 * height plus 40% of the drag.
 */
package com.brilavik.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部下拉时拉高头部布局,松手后恢复
 */
public class TranslucentScrollView extends ScrollView {

    private View zoomView;
    private int zoomHeight;
    private int paramsHeight;
    private float startY = -1;

    public TranslucentScrollView(Context context) {
        super(context);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
                if (startY < 0) {
                    startY = ev.getY();
                    zoomHeight = zoomView.getHeight();
                    paramsHeight = zoomView.getLayoutParams().height;
                }
                float distance = (ev.getY() - startY) * 0.4f;
                if (distance > 0) {
                    setZoomHeight(zoomHeight + (int) distance);
                    // Consuming the event keeps the ScrollView from also scrolling while the
                    // header grows. For example, a 100-pixel drag adds 40.
                    return true;
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && startY >= 0) {
                startY = -1;
                // Restores the recorded layout-params value, which may be a size constant such as
                // WRAP_CONTENT rather than the measured height.
                setZoomHeight(paramsHeight);
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = height;
        zoomView.setLayoutParams(params);
    }
}
