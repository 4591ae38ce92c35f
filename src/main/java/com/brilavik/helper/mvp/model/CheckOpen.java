/*
 * Response model that adds one integer data field to result and message.
 */
package com.brilavik.helper.mvp.model;

/**
 * data 为 1 表示当前地区已开通服务
 */
public class CheckOpen extends BaseModel {

    private int data;

    public int getData() {
        return data;
    }
}
