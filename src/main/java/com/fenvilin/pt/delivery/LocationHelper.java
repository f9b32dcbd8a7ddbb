/*
 * Obtains the device location once for a callback, using a low-power, coarse provider chosen by
 * criteria. requestLocation first delivers the last known fix if there is one. It then asks for a
 * single fresh update, whose listener passes the fix on and unregisters itself, so the callback
 * can fire twice per request.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
    private AgentConfig host;
    private LocationManager locationManager;
    private LocationListener locationListener;
    LocationCallback callback;

    public LocationHelper(AgentConfig host, LocationCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    public void requestLocation() {
        try {
            // A listener from an earlier request is removed first, so repeated calls do not leave
            // earlier listeners registered.
            if (locationManager != null) {
            /*
             * 移除定位监听者
             */
                locationManager.removeUpdates(locationListener);
            }

            /* 获取到LocationManager对象 */
            locationManager = (LocationManager) host.getApplication().getSystemService(Context.LOCATION_SERVICE);

            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null && callback != null) {
                        callback.onLocation(location);
                    }
                    Logger2.debug(location);
                    // Unregistering after the first fix makes this a one-shot listener even if the
                    // provider keeps reporting.
                    locationManager.removeUpdates(locationListener); // no update any more
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Logger2.debug(provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Logger2.debug(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Logger2.debug(provider);
                }
            };

            String bestProvider = getBestProvider(host.getApplication());
            Logger2.debug("provider:", bestProvider);
            Location location = locationManager.getLastKnownLocation(bestProvider);

            // The cached fix, which may be stale, is delivered right away, before the fresh update
            // below arrives.
            if (location != null && callback != null) {
                callback.onLocation(location);
            }

            // A null looper makes the update arrive on the calling thread's looper. Any exception
            // in this method is caught and dropped, so the callback then never fires.
            locationManager.requestSingleUpdate(bestProvider, locationListener, null);
        } catch (Exception e) {
        }
    }

    private String getBestProvider(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        /*设置是否需要方位信息*/
        criteria.setBearingRequired(false);
        /*设置是否允许运营商收费*/
        criteria.setCostAllowed(true);

        // Only enabled providers are considered, so the result can be null when none is enabled.
        return mLocationManager.getBestProvider(criteria, true);
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }
}
