package com.fenvilin.pt.delivery;

import com.pt365.common.bean.WorkStatusBean;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.AppealResultBean;
import com.pt365.common.bean.ChangeWorkStatusBaen;
import com.pt365.common.bean.CheckActiveBean;
import com.pt365.common.bean.CheckAppendMoneyBean;
import com.pt365.common.bean.DesignateOrderBean;
import com.pt365.common.bean.DispatchBean;
import com.pt365.common.bean.EmpDayInfoBean;
import com.pt365.common.bean.GrabOrderBean;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.bean.InsuranceBean;
import com.pt365.common.bean.LoginBean;
import com.pt365.common.bean.MessageListBean;
import com.pt365.common.bean.MyNewTaskListBean;
import com.pt365.common.bean.MyTaskListBean;
import com.pt365.common.bean.OnlineCheckFlagBean;
import com.pt365.common.bean.OpenTaskInfoBean;
import com.pt365.common.bean.OrderListBean;
import com.pt365.common.bean.OrderStepCodeBean;
import com.pt365.common.bean.PhoneNeedCheckBean;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.pt365.common.bean.ReportReasonListBean;
import com.pt365.common.bean.RouteReferenceTimeBean;
import com.pt365.common.bean.ShareOrderBean;
import com.pt365.common.bean.UpdateOrderStatusBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 骑士接口 (PartTimeAppServer): account, work status, orders, tasks and appeals of the rider.
 * Every call is a form POST; HttpParamInterceptor adds time, sType and sign to each body.
 */
public interface OrderApi {

    // ---------------- 账号 ----------------

    /** 登录 */
    @FormUrlEncoded
    @POST("mEmployee/login.do")
    Observable<LoginBean> login(@Field("app_code") String appCode,
                                @Field("m_app_id") String mAppId,
                                @Field("m_equ_id") String mEquId,
                                @Field("system_type") String systemType,
                                @Field("emp_name") String empName,
                                @Field("emp_password") String empPassword,
                                @Field("login_type") String loginType,
                                @Field("session_code") String sessionCode,
                                @Field("emp_push_id") String empPushId,
                                @Field("area_id") String areaId,
                                @Field("lat") String lat,
                                @Field("lon") String lon,
                                @Field("districtId") String districtId);

    /** 校验账号密码（更换手机号第一步） */
    @FormUrlEncoded
    @POST("mEmployee/checkEmpCorrect.do")
    Observable<BaseBean> login(@Field("emp_name") String empName,
                               @Field("emp_password") String empPassword);

    /** 发送验证码 */
    @FormUrlEncoded
    @POST("mEmployee/sendShortMessage.do")
    Observable<BaseBean> getVerifyCode(@Field("user_phone") String userPhone);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("mEmployee/updatePassword.do")
    Observable<BaseBean> updatePassword(@Field("empId") String empId,
                                        @Field("empPwd") String empPwd,
                                        @Field("user_phone") String userPhone,
                                        @Field("identifying_code") String identifyingCode);

    /** 校验验证码（注册、忘记密码） */
    @FormUrlEncoded
    @POST("mEmployee/checkVerifyCode.do")
    Observable<BaseBean> checkVerifyCode(@Field("user_phone") String userPhone,
                                         @Field("identifying_code") String identifyingCode);

    /** 新手机号发送验证码 */
    @FormUrlEncoded
    @POST("mEmployee/checkNewPhone.do")
    Observable<BaseBean> sendVerifyCode(@Field("new_phone") String newPhone);

    /** 更换手机号 */
    @FormUrlEncoded
    @POST("mEmployee/chargePhone.do")
    Observable<BaseBean> changePhone(@Field("emp_phone") String empPhone,
                                     @Field("charge_phone") String chargePhone,
                                     @Field("identifying_code") String identifyingCode);

    /** 忘记密码：重置密码 */
    @FormUrlEncoded
    @POST("mEmployee/resetPassword.do")
    Observable<BaseBean> resetPassword(@Field("user_phone") String userPhone,
                                       @Field("empPwd") String empPwd);

    /** 注册：设置密码并选择接单城市 */
    @FormUrlEncoded
    @POST("mEmployee/setPasswordAndCity.do")
    Observable<BaseBean> setPasswordAndCity(@Field("user_phone") String userPhone,
                                            @Field("empPwd") String empPwd,
                                            @Field("areaId") String areaId);

    /** 是否需要验证手机号 */
    @GET("mEmployee/getUserBanner.do")
    Observable<HttpResult<PhoneNeedCheckBean>> getUserBanner();

    /** 上传位置等：地址由调用方给出 */
    @FormUrlEncoded
    @POST
    Observable<BaseBean> post(@Url String url, @FieldMap Map<String, String> params);

    // ---------------- 上下班、交通工具 ----------------

    /** 修改交通工具 */
    @FormUrlEncoded
    @POST("employeeWork/updateEmpTransport.do")
    Observable<BaseBean> submitTraffic(@Field("empId") String empId,
                                       @Field("empTransport") String empTransport,
                                       @Field("carBrand") String carBrand,
                                       @Field("carColor") String carColor,
                                       @Field("carNumber") String carNumber);

    /** 上下班 (1901 上班, 1900 下班) */
    @FormUrlEncoded
    @POST("employeeWork/changeWorkStatus.do")
    Observable<ChangeWorkStatusBaen> changeWorkStatus(@Field("workStatus") String workStatus,
                                                      @Field("empTransport") String empTransport,
                                                      @Field("carBrand") String carBrand,
                                                      @Field("carColor") String carColor,
                                                      @Field("carNumber") String carNumber);

    /** 当前上下班状态 */
    @GET("employeeWork/getWorkStatus.do")
    Observable<WorkStatusBean> getWorkStatus();

    /** 上班前检查 */
    @FormUrlEncoded
    @POST("employeeWork/startWork.do")
    Observable<HttpResult<String>> startWork(@Field("empId") String empId);

    /** 是否需要人脸识别 */
    @FormUrlEncoded
    @POST("employeeWork/checkOnlineFlag.do")
    Observable<OnlineCheckFlagBean> checkOnlineFlag(@Field("empId") String empId);

    /** 指派开关 (2100 接受指派, 2101 拒绝指派) */
    @FormUrlEncoded
    @POST("employeeWork/setDesignate.do")
    Observable<BaseBean> setDesignate(@Field("empId") String empId,
                                      @Field("designate") String designate,
                                      @Field("designateNote") String designateNote);

    /** 今日数据 */
    @GET("employeeWork/getEmpDayInfo.do")
    Observable<EmpDayInfoBean> getEmpDayInfo();

    /** 骑士保险 */
    @GET("employeeWork/getInsurance.do")
    Observable<InsuranceBean> getInsurance();

    /** 消息列表 */
    @FormUrlEncoded
    @POST("mEmpMessage/queryMessageList.do")
    Observable<MessageListBean> getMessageList(@Field("empId") String empId,
                                               @Field("start") String start,
                                               @Field("pageSize") String pageSize,
                                               @Field("messageType") String messageType,
                                               @Field("direction") String direction,
                                               @Field("date") String date);

    /** 消息标记已读 (ids joined with ",") */
    @FormUrlEncoded
    @POST("mEmpMessage/markRead.do")
    Observable<String> markRead(@Field("messageIds") String messageIds);

    /** 实名认证：提交姓名和身份证号 */
    @FormUrlEncoded
    @POST("mEmployee/submitAuditInfo.do")
    Observable<OnlineCheckFlagBean> submitAuditInfo(@Field("empId") String empId,
                                                    @Field("realName") String realName,
                                                    @Field("idCard") String idCard);

    /** 活动状态 */
    @GET("mEmpActivRule/getActiveStatus.do")
    Observable<CheckActiveBean> getActiveStatus();

    // ---------------- 任务 ----------------

    /** 我的任务 */
    @GET("mEmpTask/getMyTaskList.do")
    Observable<MyNewTaskListBean> getMyTaskList();

    /** 领取任务 */
    @FormUrlEncoded
    @POST("mEmpTask/receiveTask.do")
    Observable<BaseBean> requestReceiveTask(@Field("taskId") String taskId);

    /** 领取奖励 */
    @FormUrlEncoded
    @POST("mEmpTask/receiveAward.do")
    Observable<BaseBean> requestReceiveAward(@Field("taskId") String taskId);

    /** 超级任务 */
    @GET("mEmpTask/checkSuperTask.do")
    Observable<OpenTaskInfoBean> checkSuperTask();

    /** 任务列表（旧） */
    @GET("mEmpActivRule/getTaskList.do")
    Observable<MyTaskListBean> getTaskList();

    /** 开始任务（旧） */
    @FormUrlEncoded
    @POST("mEmpActivRule/startTask.do")
    Observable<BaseBean> startTask(@Field("taskId") String taskId);

    /** 完成任务（旧） */
    @FormUrlEncoded
    @POST("mEmpActivRule/finishTask.do")
    Observable<BaseBean> finishTask(@Field("taskId") String taskId);

    // ---------------- 订单 ----------------

    /** 抢单列表 */
    @FormUrlEncoded
    @POST("dispatchOrderTempController/queryOrderList.do")
    Observable<OrderListBean> getOrderList(@Field("areaId") String areaId,
                                           @Field("cityCode") String cityCode,
                                           @Field("lon") String lon,
                                           @Field("lat") String lat,
                                           @Field("orderType") String orderType,
                                           @Field("filterType") String filterType);

    /** 抢单 (the path contains "grabOrder", so HttpParamInterceptor adds the tap headers) */
    @FormUrlEncoded
    @POST("dispatchOrderTempController/grabOrder.do")
    Observable<GrabOrderBean> grabOrder(@Field("orderId") String orderId,
                                        @Field("lat") String lat,
                                        @Field("lon") String lon);

    /** 待完成订单 */
    @GET("receivedOrderListController/queryReceivedOrderList.do")
    Observable<ReceivedOrderListBean> getReceivedOrderList();

    /** 指派订单详情 */
    @FormUrlEncoded
    @POST("dispatchOrderController/queryDesignateOrderDetail.do")
    Observable<DesignateOrderBean> getOrderDetail(@Field("orderId") String orderId);

    /** 接受指派 */
    @FormUrlEncoded
    @POST("dispatchOrderController/acceptDesignateOrder.do")
    Observable<BaseBean> acceptOrder(@Field("orderId") String orderId,
                                     @Field("lon") double lon,
                                     @Field("lat") double lat);

    /** 拒绝指派 */
    @FormUrlEncoded
    @POST("dispatchOrderController/refuseDesignateOrder.do")
    Observable<BaseBean> refuseOrder(@Field("orderId") String orderId);

    /** 未读的指派订单 */
    @GET("dispatchOrderController/getDispatchInfo.do")
    Observable<DispatchBean> getDispatchInfo();

    /** 已读指派订单 */
    @FormUrlEncoded
    @POST("dispatchOrderController/readDispatchInfo.do")
    Observable<BaseBean> buildParams(@Field("orderId") String orderId);

    /** 取消订单 */
    @FormUrlEncoded
    @POST("dispatchOrderController/cancelOrder.do")
    Observable<BaseBean> cancelOrder(@Field("orderId") String orderId,
                                     @Field("isConfirm") String isConfirm);

    /** 订单状态是否可继续 */
    @FormUrlEncoded
    @POST("dispatchOrderController/checkOrderStatus.do")
    Observable<BaseBean> checkStatus(@Field("orderId") String orderId,
                                     @Field("dispatchStatus") String dispatchStatus,
                                     @Field("platformType") String platformType,
                                     @Field("appType") String appType);

    /** 到达当前步骤前的状态检查 */
    @FormUrlEncoded
    @POST("dispatchOrderController/getOrderStatus.do")
    Observable<BaseBean> getOrderStatus(@Field("orderId") String orderId,
                                        @Field("orderStatus") String orderStatus,
                                        @Field("lat") String lat,
                                        @Field("lon") String lon);

    /** 订单步骤操作 */
    @FormUrlEncoded
    @POST("orderOpe/processOperation.do")
    Observable<UpdateOrderStatusBean> updateOrderStatus(@Field("empId") String empId,
                                                        @Field("orderId") String orderId,
                                                        @Field("stepIndex") String stepIndex,
                                                        @Field("lon") String lon,
                                                        @Field("lat") String lat,
                                                        @Field("code") String code,
                                                        @Field("type") String type,
                                                        @Field("empPayAmount") String empPayAmount,
                                                        @Field("img1") String img1,
                                                        @Field("img2") String img2,
                                                        @Field("note") String note);

    /** 路线参考时间 */
    @FormUrlEncoded
    @POST("dispatchOrderController/getRouteReferenceTime.do")
    Observable<RouteReferenceTimeBean> getRouteReferenceTime(@Field("orderId") String orderId,
                                                             @Field("index") String index,
                                                             @Field("dispatchStatus") String dispatchStatus);

    /** 加价：询问用户 */
    @FormUrlEncoded
    @POST("dispatchOrderController/submitAppendMoney.do")
    Observable<BaseBean> submitAppendMoney(@Field("orderId") String orderId,
                                           @Field("price") String price);

    /** 加价：用户是否同意 */
    @FormUrlEncoded
    @POST("dispatchOrderController/checkAppendMoney.do")
    Observable<CheckAppendMoneyBean> checkAppendMoney(@Field("orderId") String orderId);

    /** 用户不同意加价时取消订单 */
    @FormUrlEncoded
    @POST("dispatchOrderController/cancelOrderByUser.do")
    Observable<BaseBean> cancelOrderByUser(@Field("orderId") String orderId);

    /** 分享订单 */
    @FormUrlEncoded
    @POST("dispatchOrderController/createShareOrder.do")
    Observable<ShareOrderBean> createShareOrderRequest(@Field("transactionId") String transactionId,
                                                       @Field("thirdPartyType") String thirdPartyType,
                                                       @Field("nickName") String nickName,
                                                       @Field("headImg") String headImg,
                                                       @Field("orderId") String orderId,
                                                       @Field("appSource") String appSource,
                                                       @Field("empType") String empType);

    // ---------------- 社区订单 ----------------

    /** 社区订单取件码 */
    @FormUrlEncoded
    @POST("employeeOpeController/fetchStepCode.do")
    Observable<OrderStepCodeBean> fetchStepCode(@Field("orderId") String orderId);

    /** 社区订单上报位置 */
    @FormUrlEncoded
    @POST("employeeOpeController/uploadStatusLocation.do")
    Observable<BaseBean> uploadStatusLocation(@Field("orderId") String orderId,
                                              @Field("dispatchStatus") String dispatchStatus,
                                              @Field("lon") String lon,
                                              @Field("lat") String lat);

    /** 社区订单取消 */
    @FormUrlEncoded
    @POST("employeeOpeController/cancelOrder.do")
    Observable<BaseBean> cancelOrder(@Field("orderId") String orderId);

    /** 社区订单催单 */
    @FormUrlEncoded
    @POST("employeeOpeController/urgeOrder.do")
    Observable<BaseBean> urgeOrder(@Field("orderId") String orderId);

    // ---------------- 申诉 ----------------

    /** 异常上报原因 */
    @FormUrlEncoded
    @POST("mEmpAppeal/getReportReasons.do")
    Observable<ReportReasonListBean> getReportReasons(@Field("orderFlag") String orderFlag,
                                                      @Field("orderStatus") String orderStatus,
                                                      @Field("childrenLogId") String childrenLogId);

    /** 申诉结果 */
    @FormUrlEncoded
    @POST("mEmpAppeal/getAppealResults.do")
    Observable<AppealResultBean> getAppealResults(@Field("orderId") String orderId,
                                                  @Field("orderStatus") String orderStatus);

    /** 提交申诉 */
    @FormUrlEncoded
    @POST("mEmpAppeal/submitAppeal.do")
    Observable<BaseBean> submitAppeal(@Field("id") String id,
                                      @Field("orderId") String orderId,
                                      @Field("orderStatus") String orderStatus,
                                      @Field("orderFlag") String orderFlag,
                                      @Field("appealType") String appealType,
                                      @Field("appealContent") String appealContent,
                                      @Field("editCategory") String editCategory,
                                      @Field("childrenLogId") String childrenLogId,
                                      @Field("empPicture1") String empPicture1,
                                      @Field("empPicture2") String empPicture2,
                                      @Field("empPicture3") String empPicture3,
                                      @Field("empPicture4") String empPicture4,
                                      @Field("empPicture5") String empPicture5);

    /** 修改申诉 */
    @FormUrlEncoded
    @POST("mEmpAppeal/updateAppeal.do")
    Observable<BaseBean> updateAppeal(@Field("id") String id,
                                      @Field("orderId") String orderId,
                                      @Field("orderStatus") String orderStatus,
                                      @Field("orderFlag") String orderFlag,
                                      @Field("appealType") String appealType,
                                      @Field("appealContent") String appealContent,
                                      @Field("editCategory") String editCategory,
                                      @Field("childrenLogId") String childrenLogId,
                                      @Field("empPicture1") String empPicture1,
                                      @Field("empPicture2") String empPicture2,
                                      @Field("empPicture3") String empPicture3,
                                      @Field("empPicture4") String empPicture4,
                                      @Field("empPicture5") String empPicture5);

    // ---------------- 广告 ----------------

    /** 广告点击 */
    @FormUrlEncoded
    @POST("appAdvertisement/advertClick.do")
    Observable<String> getAdvert(@Field("empId") String empId,
                                 @Field("advertId") String advertId);

    /** 广告点击上报 */
    @FormUrlEncoded
    @POST("appAdvertisement/advertClickReport.do")
    Observable<String> getAdClickReport(@Field("empId") String empId,
                                        @Field("advertId") String advertId);
}
