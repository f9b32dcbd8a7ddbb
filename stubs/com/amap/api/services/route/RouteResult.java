// Stand-in for AMap search SDK com.amap.api.services.route.RouteResult (not served): base of the route results.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/**
 * The start and target of a route search.
 */
public class RouteResult {
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    public RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
