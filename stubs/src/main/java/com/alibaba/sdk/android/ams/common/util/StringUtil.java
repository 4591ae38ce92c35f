// Stand-in for Aliyun AMS common (com.aliyun.ams): StringUtil.
package com.alibaba.sdk.android.ams.common.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
