/*
 * Small helpers: phone and password checks, an input filter that strips spaces, starting an app
 * download, and opening an APK for install.
 */
package com.brilavik.helper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

public class Tools {

    public static boolean isPhone(String phone) {
        return RegUtils.isPhone(phone);
    }

    /**
     * 6到16位的字母加数字
     */
    public static boolean checkLoginPassword(String password) {
        // The lookaheads demand at least one digit and one letter, and only letters and digits are
        // allowed. So abc123 passes, while abcdef and abc_123 fail.
        return password.matches("^(?=.*\\d)(?=.*[a-zA-Z])[\\da-zA-Z]{6,16}$");
    }

    public static void forbbidInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the typed text unchanged; otherwise the spaces are removed
                // from what was typed or pasted.
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        // Appends to the existing filters instead of replacing them, so limits such as a length
        // filter keep working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    public static void upDataApp(Context context, String apkUrl) {
        ToastUtils.showToast(context, "正在下载新版本,下载完成后将自动安装");
        new UploadUtils(context).asyncDownloadObject(apkUrl);
    }

    public static void installApkFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // Needed when the context is not an Activity, because a non-Activity context cannot start
        // an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
