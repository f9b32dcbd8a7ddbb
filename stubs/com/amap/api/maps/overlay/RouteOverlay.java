/*
 * Stand-in for the AMap demo base class com.amap.api.maps.overlay.RouteOverlay (AMap sample
 * projects, in no served jar): keeps the markers and polylines one route overlay put on the map so
 * that they can be removed again, and fits the camera to the route. The demo's addToMap /
 * removeFromMap / zoomToSpan are named drawRoute / clearOverlays / zoomToFit here, the names the
 * app calls.
 */
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    protected final List<Marker> markers = new ArrayList<Marker>();
    protected final List<Polyline> polylines = new ArrayList<Polyline>();
    /** Every point drawn, for zoomToFit. */
    protected final List<LatLng> routePoints = new ArrayList<LatLng>();

    protected RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint target) {
        this.mContext = context;
        this.mAMap = amap;
        this.startPoint = CoordinateUtil.toLatLng(start);
        this.endPoint = CoordinateUtil.toLatLng(target);
    }

    /** Draws the start and end markers and the route line of the path. */
    public abstract void drawRoute();

    /** Removes every marker and line this overlay added. */
    public void clearOverlays() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline line : polylines) {
            line.remove();
        }
        polylines.clear();
        routePoints.clear();
    }

    /** Moves the camera so that the start, the end and every drawn point are in view. */
    public void zoomToFit() {
        if (mAMap == null || startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(startPoint);
        b.include(endPoint);
        for (LatLng point : routePoints) {
            b.include(point);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    /**
     * AMap's demo uses its own start and end icons; here they are default green and red pins.
     */
    protected void addStartAndEndMarker() {
        Marker start = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .title("起点"));
        if (start != null) {
            markers.add(start);
        }
        Marker end = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .title("终点"));
        if (end != null) {
            markers.add(end);
        }
    }

    /** Adds one line through the given points. */
    protected void addLine(List<LatLng> points, int color) {
        if (points == null || points.isEmpty()) {
            return;
        }
        routePoints.addAll(points);
        Polyline line = mAMap.addPolyline(new PolylineOptions().addAll(points)
                .color(color).width(getRouteWidth()));
        if (line != null) {
            polylines.add(line);
        }
    }

    protected float getRouteWidth() {
        return 18f;
    }

    protected int getDriveColor() {
        return Color.parseColor("#537edc");
    }

    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }

    protected int getBusColor() {
        return Color.parseColor("#537edc");
    }
}
