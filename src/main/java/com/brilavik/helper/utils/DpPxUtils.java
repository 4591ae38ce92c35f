/*
 * Converts dp to whole pixels using system density: 3dp at 1.5 gives 5.
 */
package com.brilavik.helper.utils;

import android.content.res.Resources;

public class DpPxUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
