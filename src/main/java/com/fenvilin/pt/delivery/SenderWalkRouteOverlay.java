/*
 * Draws a walking route from an AMap WalkPath as a single textured polyline and frames the camera
 * on up to three points. drawRoute rebuilds the options, chains the start point, every step's
 * points and the end point, and adds the line through the base class without placing any markers.
 * zoomToBounds works from the points it is given rather than the stored ones, so the two-argument
 * constructor is enough for camera moves.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;
import com.amap.api.maps.overlay.CoordinateUtil;

/**
 * 路线
 */
public class SenderWalkRouteOverlay extends SenderRouteOverlay {
    private WalkPath walkPath;
    private PolylineOptions routeOptions;
    private BitmapDescriptor textureIcon = null;

    /**
     * Leaves walkPath and both points null; zoomToFit then returns early, and drawRoute fails at
     * getSteps, printing the error without drawing anything.
     */
    public SenderWalkRouteOverlay(Context context, AMap amap) {
        super(context);
        this.mAMap = amap;
    }

    public SenderWalkRouteOverlay(Context context, AMap amap, WalkPath walkPath,
                                  LatLonPoint start, LatLonPoint end) {
        super(context);
        this.mAMap = amap;
        this.walkPath = walkPath;
        this.startPoint = CoordinateUtil.toLatLng(start);
        this.endPoint = CoordinateUtil.toLatLng(end);
    }

    /**
     * 路线设置边界
     */
    public void zoomToBounds(LatLng startPoint, LatLng endPoint, LatLng endPoint2) {
        // The parameters shadow the stored startPoint and endPoint, so only the arguments are
        // framed; 50 is the padding in pixels, and the move is animated.
        if (mAMap == null) {
            return;
        }
        try {
            LatLngBounds bounds = buildBounds(startPoint, endPoint, endPoint2);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Includes pointEnd1, pointStart and pointEnd2 when set; the builder needs at least one point, so nulls fail
     * and are caught by the caller.
     */
    protected LatLngBounds buildBounds(LatLng pointStart, LatLng pointEnd1, LatLng pointEnd2) {
        // This overload takes three points, and the inherited no-argument buildBounds still serves
        // zoomToFit. For example, a start of (30.0, 120.0), a pointEnd1 of (30.2, 120.1) and no
        // pointEnd2 give a south-west corner of (30.0, 120.0) and a north-east corner of (30.2,
        // 120.1).
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(pointEnd1);
        b.include(pointStart);
        if (pointEnd2 != null) {
            b.include(pointEnd2);
        }
        return b.build();
    }

    /**
     * Fresh options on each call keep a second drawRoute from extending the first line; an error
     * partway along the path is printed, and nothing is added.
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
            drawPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds both boundary points only when one step's last point differs from the next step's
     * first; every step needs at least one point.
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
     * The width comes from getLineWidth, which is 40 in the base class.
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
