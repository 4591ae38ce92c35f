// Stand-in for com.smarttop jd-address library: LogUtil.
package com.smarttop.library.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
