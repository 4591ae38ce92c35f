/*
 * Holds only a response's result code and message, with no data payload.
 */
package com.brilavik.helper.bean;

public class RenZhengBean {
   public String message;
    public int result;
}
