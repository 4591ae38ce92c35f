/*
 * Unchecked exception whose message joins a server error code and reason, with a fixed "Server
 * error" cause attached.
 */
package com.brilavik.helper.retrofit;

/**
 * Server Response fail exception
 */

public class ServerResponseException extends RuntimeException {
        public ServerResponseException(int code, String reason) {
            super("服务器响应失败，错误码：" + code + "，错误原因" +
                    reason, new Throwable("Server error"));
        }
    }
