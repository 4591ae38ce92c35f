/*
 * Retrofit response converter that reads each body as text and first checks its message field for
 * a missing or expired token. If it finds one, it clears the saved token and opens the login
 * screen. It then parses the same text again with Gson into the type Retrofit asked for.
 */
package com.brilavik.helper.retrofit;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.ui.me.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverterPro<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private Context context;

    GsonResponseBodyConverterPro(Gson gson, Type type, Context context) {
        this.type = type;
        this.gson = gson;
        this.context = context;
    }

    @Override
    public T convert(ResponseBody value) throws IOException { //拦截响应数据
        // A ResponseBody can be consumed only once, so it is buffered into a String that both Gson
        // passes read.
        String response = value.string(); //获取原始响应数据

        BasicResponse basicResponse = gson.fromJson(response, BasicResponse.class); //一般响应数据解析
        String msg = basicResponse.getMessage();
        if ("tokenIsNull".equals(msg) || "tokenTimeOut".equals(msg)) {//获取的token不合法,清空token,跳转重新登录
            // The token is emptied before LoginActivity starts, so later requests no longer send
            // the rejected value.
            UserInfo.saveToken(context, "");
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        // This runs even after the redirect, so the caller still receives the parsed response
        // carrying the token error.
        return gson.fromJson(response, type); //继续解析
    }
}
