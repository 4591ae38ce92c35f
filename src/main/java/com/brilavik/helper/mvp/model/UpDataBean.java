/*
 * Update check response whose DataBean tells whether a newer version exists, whether it must be
 * installed, and where to fetch it.
 */
package com.brilavik.helper.mvp.model;

public class UpDataBean extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isUpdate 为 1 有新版本，forceUpdate 为 1 强制更新
     */
    public static class DataBean {

        private int isUpdate;
        private int forceUpdate;
        /**
         * Address of the installer package to download.
         */
        private String apkUrl;

        public int getIsUpdate() {
            return isUpdate;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
