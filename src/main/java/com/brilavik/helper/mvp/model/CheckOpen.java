package com.brilavik.helper.mvp.model;

/**
 * data 为 1 表示当前地区已开通服务
 */
public class CheckOpen {

    private int result;
    private String message;
    private int data;

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
