package com.fenvilin.pt.delivery;

import com.pt365.common.bean.RangeBean;
import io.reactivex.Observable;
import org.jetbrains.annotations.NotNull;

/**
 * Looks up a city id for a coordinate, sent as "lat" and "lon".
 */
public interface RangeServer {
   @fae
   @fao("range/getCityId.do")
   @NotNull
   Observable<RangeBean> getCityId(@fac("lat") double lat, @fac("lon") double lon);
}
