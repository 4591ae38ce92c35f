/*
 * Persists the login token and the user profile in the "USER_INFO" preferences: the token under
 * "TOKEN", the profile as Gson JSON under "user". Token calls also copy the value into
 * Config.TOKEN. Each call stands alone, so saves and reads may come in any order.
 */
package com.brilavik.helper.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilavik.helper.bean.UserBean;

/**
 * Every method reopens the private "USER_INFO" preferences (MODE_PRIVATE) and reassigns sp, so sp only
 * holds the last one opened.
 */
public class UserInfo {

    private static SharedPreferences sp;
    private static UserBean.DataBean userInfo;

    /**
     * token
     *
     * @param context
     * @param token
     */
    public static void saveToken(Context context, String token) {
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("TOKEN", token);
        // Set before apply so Config.TOKEN is current while the write is still pending; apply
        // saves in the background and reports no failure.
        Config.TOKEN = token;
        edit.apply();
    }
    public static String getToken(Context context) {
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // An absent key yields "", so after this read Config.TOKEN is "" rather than null.
        String token = sp.getString("TOKEN", "");
        return  Config.TOKEN = token;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, UserBean.DataBean userInfo) {
        // Gson writes DataBean's fields under their own names, so renaming a field there leaves
        // its previously stored value unread.
        String s = new Gson().toJson(userInfo);
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user", s);
        edit.apply();
    }

    /**
     * 获取用户信息
     */
    public static UserBean.DataBean getUserInfo(Context context) {
        sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        // Nothing stored gives a fresh empty DataBean instead of null; stored text that is not
        // valid JSON makes fromJson throw.
        if (TextUtils.isEmpty(user)) {
            return new UserBean.DataBean();
        } else {
            return new Gson().fromJson(user, UserBean.DataBean.class);
        }
    }



}
