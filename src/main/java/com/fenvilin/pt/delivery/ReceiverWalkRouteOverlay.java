/*
 * Turns an AMap walking path into one textured polyline plus start and end markers. drawRoute
 * rebuilds the options and adds the start point, then every step's points in order, then the end
 * point. It then adds the markers and the line through the base class. The join helpers add both
 * ends of a gap between two consecutive steps when those ends differ.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;
import com.amap.api.maps.overlay.CoordinateUtil;

public class ReceiverWalkRouteOverlay extends ReceiverRouteOverlay {
    private WalkPath walkPath;
    private PolylineOptions routeOptions;
    private BitmapDescriptor textureIcon = null;

    /**
     * Start and end arrive as service-side LatLonPoint values and are converted to map LatLng
     * values for the base class.
     */
    public ReceiverWalkRouteOverlay(Context context, AMap amap, WalkPath walkPath,
                                    LatLonPoint start, LatLonPoint end) {
        super(context);
        this.mAMap = amap;
        this.walkPath = walkPath;
        startPoint = CoordinateUtil.toLatLng(start);
        endPoint = CoordinateUtil.toLatLng(end);
    }

    /**
     * A failure partway through, such as a null path, is printed and skips addMarkers and the
     * polyline, so nothing is drawn.
     */
    public void drawRoute() {
        initOptions();
        try {
            List<WalkStep> walkPaths = walkPath.getSteps();
            routeOptions.add(startPoint);
            for (int i = 0; i < walkPaths.size(); i++) {
                WalkStep walkStep = walkPaths.get(i);
                CoordinateUtil.toLatLng(walkStep.getPolyline().get(0));
                addStepPolyline(walkStep);
            }
            routeOptions.add(endPoint);
            addMarkers();
            drawPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the last point of the first step with the first point of the second and adds both
     * only when they differ; each step needs a non-empty polyline.
     */
    private void addStepJoin(WalkStep walkStep1, WalkStep walkStep2) {
        LatLonPoint latLngPoint1 = lastPoint(walkStep1);
        LatLonPoint latLngPoint2 = firstPoint(walkStep2);
        if (!latLngPoint1.equals(latLngPoint2)) {
            addConnector(latLngPoint1, latLngPoint2);
        }
    }

    private LatLonPoint lastPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(walkStep.getPolyline().size() - 1);
    }

    private LatLonPoint firstPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(0);
    }

    private void addConnector(LatLonPoint latLonPoint1, LatLonPoint latLonPoint2) {
        addLine(CoordinateUtil.toLatLng(latLonPoint1),
                CoordinateUtil.toLatLng(latLonPoint2));
    }

    private void addLine(LatLng point1, LatLng point2) {
        routeOptions.add(point1, point2);
    }

    private void addStepPolyline(WalkStep walkStep) {
        List<LatLng> latLongs = CoordinateUtil.toLatLngList(walkStep.getPolyline());
        routeOptions.addAll(latLongs);
    }

    /**
     * Creates fresh options on each call, so a repeated drawRoute does not append to the previous
     * route; the width comes from getLineWidth, which is 20 here.
     */
    private void initOptions() {
        routeOptions = null;
        routeOptions = new PolylineOptions();
        routeOptions.setCustomTexture(BitmapDescriptorFactory
                .fromResource(R.drawable.map_alr)).width(getLineWidth());
    }

    private void drawPolyline() {
        addPolyline(routeOptions);
    }
}
