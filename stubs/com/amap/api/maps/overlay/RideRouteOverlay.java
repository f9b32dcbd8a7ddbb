/*
 * Stand-in for the AMap demo class com.amap.api.maps.overlay.RideRouteOverlay (AMap sample
 * projects, in no served jar): draws a cycling route of the search API on the map.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's demo overlay, this adds no marker for each step.
 */
public class RideRouteOverlay extends RouteOverlay {
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap amap, RidePath path,
                            LatLonPoint start, LatLonPoint target) {
        super(context, amap, start, target);
        this.ridePath = path;
    }

    /** One line from the start through every step's points to the end. */
    @Override
    public void drawRoute() {
        if (mAMap == null || ridePath == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        List<RideStep> steps = ridePath.getSteps();
        if (steps != null) {
            for (RideStep step : steps) {
                if (step.getPolyline() != null) {
                    points.addAll(CoordinateUtil.toLatLngList(step.getPolyline()));
                }
            }
        }
        points.add(endPoint);
        addLine(points, getWalkColor());
        addStartAndEndMarker();
    }
}
