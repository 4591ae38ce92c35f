// Stand-in for Aliyun mobile analytics (com.aliyun.ams MAN SDK): MANAnalytics, records what it is told.
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    private String userNick;
    private String userId;
    private String registeredNick;

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    public void userRegister(String userNick) {
        registeredNick = userNick;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegisteredNick() {
        return registeredNick;
    }
}
