/*
 * Shows short toasts and does nothing when the context is null. The payment variant prefixes the
 * text with a check mark on success or a cross otherwise.
 */
package com.brilavik.helper.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showPaySuccessToast(boolean success, Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, (success ? "✓ " : "✗ ") + text, Toast.LENGTH_SHORT).show();
    }
}
