/*
 * One pushed message; every field is a String except createTime, a long, so isRead holds text, not
 * a boolean.
 */
package com.brilavik.helper.bean;

public class MsgVo {

    public String id;
    public String title;     // 标题
    public long createTime;   // 创建时间
    public String content;   // 推送内容

    public String status;
    public String bannerUrl;
    public String version;
    public String infoId;
    public String isRead;     //是否阅读
}
