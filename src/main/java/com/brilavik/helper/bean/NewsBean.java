package com.brilavik.helper.bean;

/**
 * api/news/index 的响应，目前没有页面使用
 */
public class NewsBean {

    private int result;
    private String message;
}
