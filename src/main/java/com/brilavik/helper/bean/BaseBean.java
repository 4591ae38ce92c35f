/*
 * Generic response wrapper: result code and message plus a payload of type T.
 */
package com.brilavik.helper.bean;

public class BaseBean<T> {
    public int result;
    public String message;
    public  T data;
}
