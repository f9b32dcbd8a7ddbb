package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;
import com.pt365.common.bean.SqADListBean;
import com.pt365.common.bean.SqEmpDayInfoBean;
import com.pt365.common.bean.SqOrderDetailBean;
import com.pt365.common.bean.SqOrderListBean;
import com.pt365.common.bean.SqReceivedOrderListBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 社区 (community) interfaces. They all go through the proxy ShopEmployeeController/toShopEmployee.do,
 * which forwards the call to the community server method named by "interfaceName"
 * (for example "riderPageController/adInfo"), like the xUtils posts to the same address.
 */
public interface SheQuServer {

    /** 无参数 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<SqOrderListBean> queryList(@Field("interfaceName") String interfaceName);

    /** 无参数，返回原始json */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<JSONObject> requestPlain(@Field("interfaceName") String interfaceName);

    /** 上班下班 (empStatus 7000 上班, 7001 下班) */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<JSONObject> changeStatus(@Field("interfaceName") String interfaceName,
                                        @Field("empStatus") String empStatus);

    /** 广告 (advertType 6900 首页, 6903 抢单, 6904 待完成) */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<SqADListBean> queryAds(@Field("interfaceName") String interfaceName,
                                      @Field("advertType") String advertType,
                                      @Field("areaId") String areaId);

    /** 分页 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<SqReceivedOrderListBean> getPagedList(@Field("interfaceName") String interfaceName,
                                                     @Field("start") String start,
                                                     @Field("pageSize") String pageSize);

    /** 带区域 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<SqEmpDayInfoBean> requestWithArea(@Field("interfaceName") String interfaceName,
                                                 @Field("areaId") String areaId);

    /** 带订单号 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<SqOrderDetailBean> setUrlParams(@Field("interfaceName") String interfaceName,
                                               @Field("orderId") String orderId);

    /** 带订单号，返回原始json */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<JSONObject> params(@Field("interfaceName") String interfaceName,
                                  @Field("orderId") String orderId);

    /** 订单操作 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<JSONObject> setOpeParams(@Field("interfaceName") String interfaceName,
                                        @Field("orderId") String orderId,
                                        @Field("opeStatus") String opeStatus);

    /** 是否社区骑士 */
    @FormUrlEncoded
    @POST("ShopEmployeeController/toShopEmployee.do")
    Observable<JSONObject> checkDEmployee(@Field("interfaceName") String interfaceName,
                                          @Field("paotuiEmpId") String paotuiEmpId);
}
