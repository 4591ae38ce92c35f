/*
 * Shows a dialog that spins a loading animation on its R.id.img image each time it is shown. The
 * animation is loaded once in the constructor, and the image is looked up in onCreate.
 */
package com.brilavik.helper.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brilavik.helper.R;

public class MyDialog extends Dialog {

    private Animation loadingAnimation;
    private ImageView view;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = findViewById(R.id.img);
    }

    @Override
    public void show() {
        // super.show() has to run first, because on the first display it triggers onCreate, which
        // is what fills view.
        super.show();
        // view stays null if the content layout has no R.id.img, and then the dialog shows without
        // animating.
        if (view != null) {
            view.startAnimation(loadingAnimation);
        }
    }
}
