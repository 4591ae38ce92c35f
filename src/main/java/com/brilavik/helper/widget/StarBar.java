/*
 * Draws five stars in a row, filling as many orange as the rounded mark and the rest grey. Setting
 * a mark clamps it to 0 to 5 and redraws.
 */
package com.brilavik.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只读的五星评分
 */
public class StarBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(5, mark));
        invalidate();
    }

    public void setStarMark(int mark) {
        setStarMark((float) mark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 18dp per star; at density 2 that is 36 by 180 pixels.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star size fits both the height and a fifth of the width, so the stars stay square.
        float size = Math.min(getHeight(), getWidth() / 5f);
        for (int i = 0; i < 5; i++) {
            star.reset();
            for (int j = 0; j < 10; j++) {
                // Ten points, 36 degrees apart starting from the top, alternate between outer
                // radius size/2 and inner radius size/5. Each star is shifted right by one size.
                double angle = Math.PI * j / 5 - Math.PI / 2;
                float r = j % 2 == 0 ? size / 2 : size / 5;
                float x = size * i + size / 2 + (float) (r * Math.cos(angle));
                float y = size / 2 + (float) (r * Math.sin(angle));
                if (j == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // Math.round(3.5f) is 4, so a 3.5 mark fills four stars and 3.4 fills three.
            paint.setColor(i < Math.round(starMark) ? 0xFFFFA500 : 0xFFDDDDDD);
            canvas.drawPath(star, paint);
        }
    }
}
