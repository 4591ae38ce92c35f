/*
 * Application subclass that publishes itself through a static field in onCreate, so getInstance
 * and getContext return null before that runs, and that also creates the push service and starts
 * the analytics service there.
 */
package com.brilavik.helper.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;

public class LiveHelpApplication extends Application {

    private static LiveHelpApplication instance;
    public static CloudPushService pushService;
    /**
     * Held in memory only: it starts at 0.0 and is lost when the process ends.
     */
    private double balance;

    public static LiveHelpApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //阿里云推送
        pushService = new CloudPushService();
        //统计分析
        MANServiceProvider.getService();
    }

    public double getBlance() {
        return balance;
    }

    public void setBlance(double balance) {
        this.balance = balance;
    }
}
