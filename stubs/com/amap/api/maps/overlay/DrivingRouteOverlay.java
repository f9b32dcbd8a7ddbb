/*
 * Stand-in for the AMap demo class com.amap.api.maps.overlay.DrivingRouteOverlay (AMap sample
 * projects, in no served jar): draws a driving route of the search API on the map.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's demo overlay, this adds no marker per step and no traffic colours.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path,
                               LatLonPoint start, LatLonPoint target) {
        super(context, amap, start, target);
        this.drivePath = path;
    }

    /** One line from the start through every step's points to the end. */
    @Override
    public void drawRoute() {
        if (mAMap == null || drivePath == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        List<DriveStep> steps = drivePath.getSteps();
        if (steps != null) {
            for (DriveStep step : steps) {
                if (step.getPolyline() != null) {
                    points.addAll(CoordinateUtil.toLatLngList(step.getPolyline()));
                }
            }
        }
        points.add(endPoint);
        addLine(points, getDriveColor());
        addStartAndEndMarker();
    }
}
