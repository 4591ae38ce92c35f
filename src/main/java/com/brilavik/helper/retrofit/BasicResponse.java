package com.brilavik.helper.retrofit;

/**
 * 所有响应共有的部分，只用来检查 message
 */
public class BasicResponse {

    private int result;
    private String message;

    public String getMessage() {
        return message;
    }
}
