// Stand-in for Aliyun push (com.aliyun.ams push SDK): CloudPushService, records the bound account.
package com.alibaba.sdk.android.push;

public class CloudPushService {
    private String account;

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess("success");
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        callback.onSuccess("success");
    }

    public String getAccount() {
        return account;
    }
}
