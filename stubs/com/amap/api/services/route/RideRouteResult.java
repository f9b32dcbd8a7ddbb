// Stand-in for AMap search SDK com.amap.api.services.route.RideRouteResult (not served).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Result of a ride route search: the paths found.
 */
public class RideRouteResult extends RouteResult {
    private List<RidePath> paths;

    public RideRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<RidePath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<RidePath> getPaths() {
        return paths;
    }
}
