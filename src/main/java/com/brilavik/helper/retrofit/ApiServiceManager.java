/*
 * Lazily created singleton that builds Retrofit API service proxies: each call wraps the shared
 * OkHttp client with an interceptor that adds a token header, then creates a Retrofit instance
 * with that client, the custom Gson converter and the RxJava 2 call adapter.
 */
package com.brilavik.helper.retrofit;

import android.content.Context;

import com.brilavik.helper.application.Config;
import com.brilavik.helper.application.LiveHelpApplication;
import com.brilavik.helper.application.UserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 接口地址取系统属性 helper.baseUrl，没有时用 Config.BASEURL；每个请求带上 token 请求头
 */
public class ApiServiceManager {

    private static ApiServiceManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiServiceManager getInstance() {
        if (instance == null) {
            instance = new ApiServiceManager();
        }
        return instance;
    }

    public ApiService getApiServices(Context context) {
        // A null context falls back to the application context, which is itself null before the
        // application's onCreate has run.
        final Context ctx = context != null ? context : LiveHelpApplication.getContext();
        // newBuilder shares the base client's connection pool and dispatcher, so building a new
        // client per call still reuses connections.
        OkHttpClient tokenClient = client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read on every request, not once per service, so a token
                        // stored after login applies to later calls on an existing service.
                        Request request = chain.request().newBuilder()
                                .header("token", UserInfo.getToken(ctx))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("helper.baseUrl", Config.BASEURL))
                .client(tokenClient)
                .addConverterFactory(GsonConverterFactoryPro.create(ctx))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
