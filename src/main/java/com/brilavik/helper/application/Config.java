/*
 * Holds app-wide settings as static fields: server and web page addresses, request codes,
 * network-state codes, and values such as location, city and TOKEN that other code assigns while
 * running. UserInfo writes TOKEN each time it saves or reads the stored token, so after either
 * call TOKEN matches the stored value.
 */
package com.brilavik.helper.application;

public class Config {
    public static double LAT;    //纬度
    public static double LON;     //经度
    public static final int PHOTO_CODE = 4;  //相机

    /**
     * Null until a UserInfo token call runs; a read with nothing stored sets it to an empty
     * string.
     */
    public static  String  TOKEN;//存储token

    /**
     * Must stay declared above BASEURL: static fields are initialized in textual order, so below
     * it BASEURL would see the default false. BASEURL is final and fixed at class load, so later
     * changes here would not reach it.
     */
    private static boolean IS_RELEAS = true;    //true为生产 false 为测试
    public static String CITY = "";            //定位城市
    public static String CARRIER = "";          //运营商
    public static String ADDRESS = "";            //详细市
    public static boolean IS_DEBUG = true;               //true为Log开启 false为关闭
    public static String ADCODE = "";                     //编码
    public static boolean IS_CATCH = true;             //是否需要异常捕获

    public static final String BASEURL = IS_RELEAS ? "https://api.service.example/" : "http://192.168.1.80/";
    /**
     * The five network codes 0 to 4 are distinct Integer objects; compare them with equals.
     */
    public static final Integer WIFI_NO = 1;             //没有WIFI
    public static final Integer MOBILE_NO = 3;             // 没有连接移动网络
    public static final Integer NO_CONNECT = 4;             // 没有连接任何网络
    public static final Integer WIFI_OK = 0;             // 有WIFI网
    public static final Integer MOBILE_OK = 2;             // 有移动网
    public static final String API_OK = "success";             //成功后API返回码


    public final static int[] RECEIVER_ORDER_TYPE = {0, 1, 2, 3, 4, 5}; //全部订单 抽奖红包 5公告
    public static final int DOMESTIVHELPACTIVITY_PHOTOCODE = 1001;

    public static String IS_WORDING;   // 是否财务审核 1不用 2开启
    /**
     * h5.api
     */
    private static final String H5_BASE_URL = "https://www.service.example/AppHome/";
    /**
     * 资金说明
     */
    public static final String H5_CAPITAL_EXPLAIN = H5_BASE_URL + "helpwork/capitalExplain.html";

    /**
     * 关于我们
     */
    public static final String H5_ABOUT_US = H5_BASE_URL + "helpwork/aboutUs.html";

    /**
     * 活动信息
     */
    public static final String H5_ACTIVITY_INFO = H5_BASE_URL + "activityInform.html";



    public static String DISTRICT ;
}
