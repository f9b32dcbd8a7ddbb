/*
 * Declares the form-encoded POST that sends a latitude/longitude pair and emits the parsed
 * RangeBean through an RxJava Observable.
 */
package com.fenvilin.pt.delivery;

import com.pt365.common.bean.RangeBean;
import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RangeServer {
   /**
    * The lat and lon doubles are sent as form fields in the request body, not in the query string.
    */
   @FormUrlEncoded
   @POST("range/getCityId.do")
   @NotNull
   Observable<RangeBean> getCityId(@Field("lat") double lat, @Field("lon") double lon);
}
