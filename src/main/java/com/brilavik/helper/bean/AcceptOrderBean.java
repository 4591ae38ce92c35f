/*
 * One order's fields as public values; Java serialization needs every field type, including the
 * List behind evaluateImg, to stay serializable.
 */
package com.brilavik.helper.bean;

import java.io.Serializable;
import java.util.List;

public class AcceptOrderBean implements Serializable {
    public String address1;
    public String serviceContent;  //描述
    public double amountPayable;  //价格
    public String orderId;   //订单编号
    public String serviceProjectName;  //项目名称
    public int type;  //订单类型
    public long createOrderTime;  //创建一个时间
    public int orderState;  //订单状态
    public String cargoWeight;  //重量
    public String brand;  //品牌
    public String address2;  //汉子地址
    public String userPortrait; //用户头像
    public List<String> evaluateImg;
}
