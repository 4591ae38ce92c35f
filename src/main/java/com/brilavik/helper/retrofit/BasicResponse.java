package com.brilavik.helper.retrofit;

import com.brilavik.helper.mvp.model.BaseModel;

/**
 * 所有响应共有的部分，只用来检查 message
 */
public class BasicResponse extends BaseModel {
}
