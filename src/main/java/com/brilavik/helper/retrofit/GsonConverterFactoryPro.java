/*
 * Retrofit converter factory that hands each response body type to GsonResponseBodyConverterPro,
 * along with one shared Gson instance and the context the factory was created with.
 */
package com.brilavik.helper.retrofit;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 GsonResponseBodyConverterPro 解析响应
 */
public class GsonConverterFactoryPro extends Converter.Factory {

    private final Gson gson = new Gson();
    private final Context context;

    /**
     * Private, so instances come only from create.
     */
    private GsonConverterFactoryPro(Context context) {
        this.context = context;
    }

    public static GsonConverterFactoryPro create(Context context) {
        return new GsonConverterFactoryPro(context);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only responses are converted here; request bodies fall through to other factories
        // because requestBodyConverter is not overridden.
        return new GsonResponseBodyConverterPro<>(gson, type, context);
    }
}
