// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient (not served; no positioning device here): reports the position given by settings.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the position set by the system properties courier.lat / courier.lon (degrees) and the
 * address set by courier.province, courier.city, courier.cityCode, courier.adCode,
 * courier.district, courier.street, courier.streetNum and courier.aoiName; each has a default
 * in central Beijing. The first fix comes right after startLocation, then one per option
 * interval unless the option asks for a single fix. Fixes reach the listener on the main thread.
 */
public class AMapLocationClient {
    private static final String DEFAULT_LAT = "39.904200";
    private static final String DEFAULT_LON = "116.407400";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The fix as the settings give it now.
     */
    static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        // The SDK client locates the device. This stub reads each fix from system properties
        // instead, with a fixed 30 m accuracy. A latitude or longitude property that is not a
        // number makes parseDouble throw.
        location.setLatitude(Double.parseDouble(System.getProperty("courier.lat", DEFAULT_LAT)));
        location.setLongitude(Double.parseDouble(System.getProperty("courier.lon", DEFAULT_LON)));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.setProvince(System.getProperty("courier.province", "北京市"));
        location.setCity(System.getProperty("courier.city", "北京市"));
        location.setCityCode(System.getProperty("courier.cityCode", "010"));
        location.setAdCode(System.getProperty("courier.adCode", "110101"));
        location.setDistrict(System.getProperty("courier.district", "东城区"));
        location.setStreet(System.getProperty("courier.street", "东长安街"));
        location.setStreetNum(System.getProperty("courier.streetNum", "1号"));
        location.setAoiName(System.getProperty("courier.aoiName", ""));
        return location;
    }
}
