/*
 * Base class for drawing a route between two points on an AMap; it holds the map, the start and
 * end points, their markers and the polylines it has added. A subclass sets mAMap, startPoint and
 * endPoint, then calls addMarkers and addPolyline. clearOverlays later removes the recorded
 * polylines and releases the cached bitmaps. zoomToFit animates the camera to the box around both
 * points, and setVisible3 shows or hides the markers together.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRouteOverlay {
    protected AMap mAMap;// 路线所在高德地图
    protected List<Marker> markers;
    protected List<Polyline> polylines;
    protected LatLng startPoint;
    protected Marker startMarker;
    protected LatLng endPoint;
    protected Marker endMarker;
    protected boolean visible = true;
    private Context mContext;

    private Bitmap cachedBitmap1;
    private Bitmap cachedBitmap2;
    private Bitmap cachedBitmap3;
    private Bitmap cachedBitmap4;
    private Bitmap cachedBitmap5;

    public ReceiverRouteOverlay(Context context) {
        markers = new ArrayList<>();
        polylines = new ArrayList<>();
        mContext = context;
    }

    public void clearOverlays() {
        for (Polyline line : polylines) {
            line.remove();
        }
        recycleBitmaps();
    }

    /**
     * Each non-null bitmap is recycled and then nulled, so a second call finds nothing to free.
     */
    private void recycleBitmaps() {
        if (cachedBitmap1 != null) {
            cachedBitmap1.recycle();
            cachedBitmap1 = null;
        }
        if (cachedBitmap2 != null) {
            cachedBitmap2.recycle();
            cachedBitmap2 = null;
        }
        if (cachedBitmap3 != null) {
            cachedBitmap3.recycle();
            cachedBitmap3 = null;
        }
        if (cachedBitmap4 != null) {
            cachedBitmap4.recycle();
            cachedBitmap4 = null;
        }
        if (cachedBitmap5 != null) {
            cachedBitmap5.recycle();
            cachedBitmap5 = null;
        }
    }

    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.icon_jijianrenweizhi_qishiweizhi);
    }

    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_receiver);
    }

    /**
     * Needs mAMap, startPoint and endPoint set first; the returned markers are kept so that
     * setVisible3 can toggle them.
     */
    protected void addMarkers() {
        startMarker = mAMap.addMarker(new MarkerOptions()
                .position(startPoint).icon(getStartIcon()).title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(getEndIcon()).title("终点"));
    }

    /**
     * A null endPoint makes buildBounds throw a NullPointerException, which the catch prints
     * instead of moving the camera.
     */
    public void zoomToFit() {
        if (startPoint == null) {
            return;
        }
        if (mAMap == null) {
            return;
        }
        try {
            LatLngBounds bounds = buildBounds();
            // The 200 is the padding in pixels kept between the bounds and the map edge.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The box spans both points: a start of (30.0, 120.0) and an end of (30.1, 120.2) give a
     * south-west corner of (30.0, 120.0) and a north-east corner of (30.1, 120.2).
     */
    protected LatLngBounds buildBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return b.build();
    }

    /**
     * 设置标记是否可见
     */
    public void setVisible3(boolean visible) {
        // Stores the flag first, then applies it to every entry in markers and to the start and
        // end markers. A failure is printed, and the markers after it keep their old state.
        try {
            this.visible = visible;
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setVisible(visible);
                }
            }
            if (startMarker != null) {
                startMarker.setVisible(visible);
            }
            if (endMarker != null) {
                endMarker.setVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null options are ignored; each returned polyline is recorded so that clearOverlays can
     * remove it.
     */
    protected void addPolyline(PolylineOptions opts) {
        if (opts == null) {
            return;
        }
        Polyline polyline = mAMap.addPolyline(opts);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    protected int getPrimaryColor() {
        return Color.parseColor("#6db74d");
    }

    protected int getSecondaryColor() {
        return Color.parseColor("#537edc");
    }

    /**
     * Returns the same colour as getSecondaryColor.
     */
    protected int getTertiaryColor() {
        return Color.parseColor("#537edc");
    }

    /**
     * Subclasses pass this value to PolylineOptions.width.
     */
    protected float getLineWidth() {
        return 20;
    }
}
