package com.brilavik.helper.utils.enums;

/**
 * 界面切换动画:NORMAL 无动画,RIGHT 从右侧滑入
 */
public enum TransferEnum {
    NORMAL, RIGHT
}
