/*
 * Posts a location to the part-time server when a session is active. reportLocation is static and
 * returns early unless the user is logged in, the user, session and area IDs are non-empty, and
 * neither coordinate is zero. It then sends the fields, and on an errorcode of 100 it saves the
 * coordinates as the last uploaded position; on any other code it shows the server message.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observer;

import android.content.Context;

import com.pt365.common.BaseBean;
import com.pt365.common.http.HttpAddressValues;

import java.util.HashMap;
import io.reactivex.disposables.Disposable;

public class LocationReporter {

    private static LocationReporter instance;

    public static LocationReporter getInstance() {
        if (instance == null) {
            instance = new LocationReporter();
        }
        return instance;
    }

    public static void reportLocation(final Context context, final double lon, final double lat) {
        if (!LoginManager.isLoggedIn(context)) {
            return;
        }

        if (StringUtil.isEmpty(AppConfig.userId)
                ||StringUtil.isEmpty(AppConfig.sessionId)) {
            return;
        }

        if (StringUtil.isEmpty(AppConfig.areaId)) {
            return;
        }

        // A zero on either axis skips the report, so a point exactly on the equator or the prime
        // meridian is never sent.
        if (lon == 0 || lat == 0) {
            return;
        }

        // The count goes up before the request, so it tallies attempts rather than successful
        // uploads.
        AppConfig.locationUploadCount++;

        HashMap<String, String> map = new HashMap<>();
        map.put("emp_id", AppConfig.userId);
        map.put("area_id", AppConfig.areaId);
        map.put("emp_lon", lon+"");
        map.put("emp_lat", lat+"");
        map.put("emp_push_id",AppConfig.pushId);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer()
                .post(HttpAddressValues.UPLOAD_LOCATION, map))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to BaseBean, so an item of another type throws
                        // ClassCastException here.
                        handleResponse((BaseBean) o);
                    }

                    public void handleResponse(BaseBean commonBean) {
                        if (100 == commonBean.errorcode) {
                            // 如果请求成功，则更新上次上传的位置
                            ConstantPrefs.putPrefString(context, "lastLon", lon + "");
                            ConstantPrefs.putPrefString(context, "lastLat", lat + "");
                        } else {
                            ToastUtils.showToast(context, commonBean.message);
                        }
                    }

                    // Errors are dropped without a toast, and the saved last position stays
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
