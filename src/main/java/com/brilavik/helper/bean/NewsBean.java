package com.brilavik.helper.bean;

import com.brilavik.helper.mvp.model.BaseModel;

/**
 * api/news/index 的响应，目前没有页面使用
 */
public class NewsBean extends BaseModel {
}
