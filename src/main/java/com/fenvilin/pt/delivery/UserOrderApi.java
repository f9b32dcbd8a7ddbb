package com.fenvilin.pt.delivery;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.DesignateOrderBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户订单 (OrderAppServer): orders a user assigned to this rider directly.
 */
public interface UserOrderApi {

    /** 用户指派订单详情 */
    @FormUrlEncoded
    @POST("userOrder/getUserOrderDetail.do")
    Observable<DesignateOrderBean> getUserOrderDetail(@Field("empId") String empId,
                                                      @Field("orderId") String orderId);

    /** 接受用户指派 */
    @FormUrlEncoded
    @POST("userOrder/acceptUserOrder.do")
    Observable<BaseBean> acceptUserOrder(@Field("empId") String empId,
                                         @Field("orderId") String orderId);

    /** 拒绝用户指派 */
    @FormUrlEncoded
    @POST("userOrder/refuseUserOrder.do")
    Observable<BaseBean> refuseUserOrder(@Field("empId") String empId,
                                         @Field("orderId") String orderId);
}
