// Stand-in for AMap search SDK com.amap.api.services.route.RouteBusLineItem (not served).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The ride on one bus line within a bus step, as the points of its line.
 */
public class RouteBusLineItem {
    private List<LatLonPoint> polyline;

    public RouteBusLineItem(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
