package com.fenvilin.pt.delivery;

import com.pt365.common.bean.OpenAreaListBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 开通城市
 */
public interface OpenApiServer {

    /** 已开通的城市列表 */
    @GET("openArea/getOpenAreaList.do")
    Observable<OpenAreaListBean> getOpenAreaList();
}
