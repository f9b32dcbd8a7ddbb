// Stand-in for AMap search SDK com.amap.api.services.route.WalkStep (not served).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One leg of a walking path, as the points of its line.
 */
public class WalkStep {
    private List<LatLonPoint> polyline;

    public WalkStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
