/*
 * Retrofit declaration of the helper app's backend calls. Each method names a path relative to the
 * client's base URL and sends its arguments as URL query parameters through @Query or @QueryMap.
 * Every call is a POST except the version check, which is a GET. Each returns an RxJava Observable
 * of the decoded body, which is either a generic BaseBean wrapper around the payload type or a
 * dedicated model class. Retrofit throws when a @QueryMap holds a null value, so callers must
 * leave missing fields out of the map rather than map them to null.
 */
package com.brilavik.helper.retrofit;

import com.brilavik.helper.bean.AcceptOrderBean;
import com.brilavik.helper.bean.AccountBean;
import com.brilavik.helper.bean.BaseBean;
import com.brilavik.helper.bean.CodeBean;
import com.brilavik.helper.bean.MsgVo;
import com.brilavik.helper.bean.NewsBean;
import com.brilavik.helper.bean.RenZhengBean;
import com.brilavik.helper.bean.UserBean;
import com.brilavik.helper.mvp.model.BaseModel;
import com.brilavik.helper.mvp.model.CheckOpen;
import com.brilavik.helper.mvp.model.CommentModel;
import com.brilavik.helper.mvp.model.OpenedAddress;
import com.brilavik.helper.mvp.model.OrderDetailModel;
import com.brilavik.helper.mvp.model.SkillLabelModel;
import com.brilavik.helper.mvp.model.UpDataBean;
import com.brilavik.helper.mvp.model.YuYueOderList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Calling a method here only builds the request. Nothing is sent until the returned Observable is
 * subscribed, and each new subscription sends the request again, so resubscribing on retry repeats
 * server-side actions such as withdrawals or order changes.
 */
public interface ApiService {

    //获取帮手订单列表
    @POST("service/order/getAllHelperOrder")
    Observable<BaseBean<ArrayList<AcceptOrderBean>>> getAllHelperOrder(@QueryMap Map<String, Object> params);

    //获取账户列表
    @POST("service/helperAccount/queryHelperAccountDetail")
    Observable<BaseBean<ArrayList<AccountBean>>> getAccountList(@QueryMap Map<String, Integer> params);

    /**
     * Posts to the same path as getAccountList, and the two differ only in the map's value type.
     * Use this one when a parameter is not an Integer, for example a String id.
     */
    @POST("service/helperAccount/queryHelperAccountDetail")
    Observable<BaseBean<ArrayList<AccountBean>>> queryHelperAccountDetail(@QueryMap Map<String, Object> params);

    //提现
    @POST("service/helperAccount/tiXian")
    Observable<BaseBean<String>> withdrawal(@QueryMap Map<String, Object> params);

    //申领帮手码
    @POST("shop/api/gadHelper/searchGadMapHelper")
    Observable<BaseBean> commitHelper(@QueryMap Map<String, Object> params);

    //确认到达
    @POST("service/order/arrive")
    Observable<BaseBean<String>> sureArrive(@Query("orderId") String orderId);

    /**
     * Only orderId is sent, as a query parameter, so the POST body is empty. If orderId is null,
     * Retrofit leaves the parameter out of the URL instead of rejecting the call.
     */
    @POST("service/order/robOrder")
    Observable<BaseBean<String>> robOrder(@Query("orderId") String orderId);

    /**
     * The account figure comes back as a String payload inside BaseBean, so callers must parse it
     * themselves if they need a number. A null helperId is dropped from the query.
     */
    @POST("service/helperAccount/queryHelperAccount")
    Observable<BaseBean<String>> getHelperAccountNum(@Query("helperId") String helperId);

    //同意退单
    @POST("service/order/helpCancelOrder")
    Observable<BaseBean<String>> helpCancelOrder(@Query("orderId") String orderId,
                                                 @Query("describe") String describe);

    /**
     * Takes the same parameter map shape and returns the same list type as getAllHelperOrder, but
     * it posts to service/order/getAllOrder instead.
     */
    @POST("service/order/getAllOrder")
    Observable<BaseBean<ArrayList<AcceptOrderBean>>> getAllOrder(@QueryMap Map<String, Object> params);

    //认证
    @POST("service/api/HelperAutonym/insertSelective")
    Observable<RenZhengBean> confirm(@QueryMap Map<String, Object> params);

    //检测当前地址是否开通该服务
    @POST("service/api/region/searchRegionAPI")
    Observable<CheckOpen> checkCurrentAddress(@QueryMap Map<String, Object> params);

    //获取消息列表
    @POST("service/messageInfo/searchMessageById")
    Observable<BaseBean<ArrayList<MsgVo>>> getMsgList(@QueryMap Map<String, String> params);

    //获取单个帮手信息
    @POST("service/helper/selectHelperByHelperId")
    Observable<UserBean> getUserInfo();

    //获取已开通服务类型
    @POST("service/helper/searchHelperService")
    Observable<OpenedAddress> getOpenedAddress();

    //获取订单详情
    @POST("service/order/getOrderDetail1")
    Observable<OrderDetailModel> getOrderDetail(@QueryMap Map<String, Object> params);

    //拒绝订单
    @POST("service/order/refuseOrder")
    Observable<BaseModel> refuceOder(@QueryMap Map<String, Object> params);

    //接单
    @POST("service/order/getOrder")
    Observable<BaseModel> getOder(@QueryMap Map<String, Object> params);


    //服务地址设置
    @POST("service/helper/updateOSupplier")
    Observable<BaseModel> setServiceAddress(@QueryMap Map<String, Object> params);

    //补单
    @POST("service/supplementOrder/insert")
    Observable<BaseBean<String>> supplementOrder(@QueryMap Map<String, Object> params);

    //接激活单
    @POST("service/order/getAssignMyOrder")
    Observable<YuYueOderList> getOderList();

    //修改帮手系统信息
    @POST("service/helper/updateHelper")
    Observable<BaseModel> updateHelper(@QueryMap Map<String, String> params);

    //获取头条图片
    @POST("api/news/index")
    Observable<NewsBean> getPicture(@QueryMap Map<String, String> params);

    //获取验证码
    @POST("service/helperRegister/sendCode")
    Observable<CodeBean> getCode(@Query("phone") String phone, @Query("type") String type);

    //注册
    @POST("service/helperRegister/addHelper")
    Observable<UserBean> register(@Query("phone") String phone, @Query("password") String pwd, @Query("code") String verifyCode);

    //登录
    @POST("service/login/")
    Observable<UserBean> login(@Query("phone") String phone, @Query("password") String pwd);

    //消息设置
    @POST("service/helper/IsWork")
    Observable<BaseModel> setWording(@QueryMap Map<String, Object> params);

    //设置银行卡信息
    @POST("service/helper/sysBankNumber")
    Observable<BaseModel> setBankNumber(@QueryMap Map<String, Object> params);

    //设置交易密码
    @POST("service/helper/sysTXpassword")
    Observable<CodeBean> setTcPwd(@QueryMap Map<String, String> params);

    //忘记登录密码
    @POST("service/helperRegister/findPwd")
    Observable<CodeBean> findPwd(@QueryMap Map<String, String> params);

    //忘记交易密码
    @POST("service/helperRegister/findTXPwd")
    Observable<CodeBean> findTxPwd(@QueryMap Map<String, String> params);

    /**
     * Sends String-valued parameters and receives a String payload, so numeric message ids must be
     * converted to text before they go into the map.
     */
    @POST("service/messageInfo/updateMessageIsRead")
    Observable<BaseBean<String>> updateMessageIsRead(@QueryMap Map<String, String> params);

    /**
     * Despite its name, this posts to service/helper/findPayPwd with an Object-valued map and
     * returns a String payload. Search by that path when matching it to server behaviour.
     */
    @POST("service/helper/findPayPwd")
    Observable<BaseBean<String>> checkCode(@QueryMap Map<String, Object> param);

    //修改登录密码
    @POST("service/helper/updateLoginpassword")
    Observable<BaseModel> changeLoginPassword(@QueryMap Map<String, Object> param);

    //获取评价列表
    @POST("service/order/helpEvaluationManage")
    Observable<CommentModel> getCommentList();

    //获取技能标签
    @POST("service/skillManagementController/queryMySkillManage")
    Observable<SkillLabelModel> getSkillList();

    //添加技能标签
    @POST("service/skillManagementController/addOrDeleteSkillManage")
    Observable<BaseModel> addSkillLabel(@QueryMap Map<String, Object> params);

    //检查版本更新
    @GET("personally/appsVM/appsUpdateCheck")
    Observable<UpDataBean> checkVersion(@QueryMap Map<String, Object> param);
}
