/*
 * Stand-in for the AMap demo class com.amap.api.maps.overlay.BusRouteOverlay (AMap sample
 * projects, in no served jar): draws a public-transport route of the search API on the map, the
 * walking legs in the walk colour and the bus legs in the bus colour.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's demo overlay, no station markers are added and railway and taxi legs are not
 * drawn.
 */
public class BusRouteOverlay extends RouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath path,
                           LatLonPoint start, LatLonPoint target) {
        super(context, amap, start, target);
        this.busPath = path;
    }

    /**
     * Each step may have a walking leg and bus legs; each leg is one line. A path with no steps is
     * drawn as a straight line from the start to the end.
     */
    @Override
    public void drawRoute() {
        if (mAMap == null || busPath == null) {
            return;
        }
        List<BusStep> steps = busPath.getSteps();
        if (steps == null || steps.isEmpty()) {
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(startPoint);
            points.add(endPoint);
            addLine(points, getBusColor());
        } else {
            for (BusStep step : steps) {
                RouteBusWalkItem walk = step.getWalk();
                if (walk != null && walk.getSteps() != null) {
                    List<LatLng> walkPoints = new ArrayList<LatLng>();
                    for (WalkStep walkStep : walk.getSteps()) {
                        if (walkStep.getPolyline() != null) {
                            walkPoints.addAll(CoordinateUtil.toLatLngList(walkStep.getPolyline()));
                        }
                    }
                    addLine(walkPoints, getWalkColor());
                }
                List<RouteBusLineItem> busLines = step.getBusLines();
                if (busLines != null) {
                    for (RouteBusLineItem busLine : busLines) {
                        if (busLine.getPolyline() != null) {
                            addLine(CoordinateUtil.toLatLngList(busLine.getPolyline()), getBusColor());
                        }
                    }
                }
            }
        }
        addStartAndEndMarker();
    }
}
