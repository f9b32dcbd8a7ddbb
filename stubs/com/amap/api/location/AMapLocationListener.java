// Stand-in for AMap location SDK com.amap.api.location.AMapLocationListener (not served; the served location 11.1.001 does not fit the callers).
package com.amap.api.location;

/**
 * Receives each position fix of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
