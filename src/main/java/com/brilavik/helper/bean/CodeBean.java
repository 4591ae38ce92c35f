/*
 * The same result and message shape as BaseBean, with data fixed to String.
 */
package com.brilavik.helper.bean;

public class CodeBean {
    public int result;
    public String message;
    public String data;
}
