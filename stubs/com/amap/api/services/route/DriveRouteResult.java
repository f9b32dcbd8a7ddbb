// Stand-in for AMap search SDK com.amap.api.services.route.DriveRouteResult (not served).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Result of a drive route search: the paths found.
 */
public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths;

    public DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
