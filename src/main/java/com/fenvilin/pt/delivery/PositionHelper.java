package com.fenvilin.pt.delivery;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 前台定位服务 (PositionService) 的定位助手：持续定位，更新当前坐标并上报位置
 */
public class PositionHelper implements AMapLocationListener {
    /**
     * Milliseconds between fixes in continuous mode: one fix every 5 s.
     */
    private static final long INTERVAL = 5000;
    private static PositionHelper instance;

    private Context context;
    private AMapLocationClient locationClient;

    public static synchronized PositionHelper getInstance() {
        if (instance == null) {
            instance = new PositionHelper();
        }
        return instance;
    }

    /** Starts continuous locating; a second init restarts it with the new context. */
    public void init(Context context) {
        // Stops and destroys any earlier client first, so repeated inits never leave two clients
        // reporting.
        stop();
        // The application context keeps the singleton from holding an activity or service after it
        // ends.
        this.context = context.getApplicationContext();
        try {
            // If creation fails, locating stays off; any earlier client has already been stopped.
            locationClient = new AMapLocationClient(this.context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(INTERVAL);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Failed fixes (non-zero error code) are dropped, so the last good coordinates stay in
        // AppConfig.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        AppConfig.latitude = location.getLatitude();
        AppConfig.longitude = location.getLongitude();
        // Longitude is passed before latitude.
        LocationReporter.reportLocation(context, location.getLongitude(), location.getLatitude());
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stopLocation();
            // The nulled client makes stop safe to call twice and makes init build a fresh one.
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
