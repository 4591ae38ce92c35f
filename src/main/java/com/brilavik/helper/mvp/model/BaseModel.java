/*
 * Result code and message fields that response models inherit by subclassing.
 */
package com.brilavik.helper.mvp.model;

public class BaseModel {

    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
