// Stand-in for Aliyun mobile analytics (com.aliyun.ams MAN SDK): MANService.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
