/*
 * Stand-in for the AMap demo helper com.amap.api.maps.overlay.AMapServicesUtil (convertToLatLng /
 * convertArrList), which ships with AMap's sample projects and is in no served jar. Only the two
 * conversions the app's route overlays call, under the names they call them by.
 */
package com.amap.api.maps.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class CoordinateUtil {

    /** Search-API point to map point. */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Converts every point of a step polyline, keeping their order. */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> points) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        for (LatLonPoint point : points) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }
}
