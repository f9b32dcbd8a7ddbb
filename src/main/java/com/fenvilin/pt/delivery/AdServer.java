package com.fenvilin.pt.delivery;

import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.CheckUpdateBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 广告服务 (AdvertInfoServer): advertisements and app updates.
 */
public interface AdServer {

    /** 广告列表 (advertType 4201 启动页, 4205 首页, 4216 我的订单, 4217 抢单, 4218 待完成) */
    @FormUrlEncoded
    @POST("appAdvertisement/queryAppAdvertisementInfo.do")
    Observable<ADListBean> getAdList(@Field("advertType") String advertType,
                                     @Field("systemType") String systemType,
                                     @Field("areaId") String areaId,
                                     @Field("userId") String userId);

    /** 检查更新 */
    @FormUrlEncoded
    @POST("appVersion/checkUpdate.do")
    Observable<CheckUpdateBean> checkUpdate(@Field("appType") String appType,
                                            @Field("versionName") String versionName,
                                            @Field("systemType") String systemType);
}
