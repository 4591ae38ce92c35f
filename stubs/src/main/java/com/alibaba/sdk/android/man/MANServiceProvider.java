// Stand-in for Aliyun mobile analytics (com.aliyun.ams MAN SDK): MANServiceProvider.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
