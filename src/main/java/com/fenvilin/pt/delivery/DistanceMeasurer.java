/*
 * Measures the distance between two coordinates and reports it through a callback, either as a
 * straight line or along a route from the AMap route search service. When distancePower is 1, the
 * callback fires synchronously before the method returns. Otherwise a new RouteSearch is created,
 * its listener is registered, and one drive, walk or ride query starts asynchronously. The
 * callback then fires later, or never if the search fails or returns no paths. Stored preferences
 * choose the travel mode: "transSelect" decides which planning preference is read, and that value
 * picks the query type. Both public methods return "" whatever happens, so the distance only ever
 * arrives through the callback.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

public class DistanceMeasurer {

    /**
     * Receives a distance together with the caller's tag, so one listener can tell concurrent
     * measurements apart; distanceLength is passed back unchanged.
     */
    public interface DistanceCallback {
        void onTaggedDistance(String tag, float distance, String distanceLength);
    }

    /**
     * Same as DistanceCallback but without the tag.
     */
    public interface DistanceCallback2 {
        void onDistance(float distance, String distanceLength);
    }

    /*
    *  检测工具
    * */
    public static String measureDistanceWithTag(final Context context, final String tag, int distancePower,
                                                  LatLonPoint latLonPointFrom,
                                                  LatLonPoint latLonPointTo,
                                                  final String distanceLength,
                                                  final DistanceCallback taggedCallback) {
        // Each LatLonPoint is converted to a LatLng because AMapUtils.calculateLineDistance takes
        // LatLng; the original points are kept for the route query.
        LatLng latLngFrom = new LatLng(latLonPointFrom.getLatitude(), latLonPointFrom.getLongitude());
        LatLng latLngTo = new LatLng(latLonPointTo.getLatitude(), latLonPointTo.getLongitude());
        // 直线距离
        if (distancePower == 1){
            float distance = AMapUtils.calculateLineDistance(latLngFrom, latLngTo);
            // The straight-line distance stays in meters, rounded to two decimals: 1234.567 gives
            // round(123456.7) = 123457, then 1234.57.
            distance = Math.round(distance * 100) / 100f;
            taggedCallback.onTaggedDistance(tag, distance,  distanceLength);
        }
        // 三方检测
        else {
            // A new RouteSearch per call keeps concurrent calls from sharing a listener, since
            // each listener captures its own tag and callback.
            RouteSearch routeSearch = new RouteSearch(context);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPointFrom, latLonPointTo);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                // Bus queries are never started here, so this callback does nothing.
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    // Takes the first path only; failed or empty results are skipped.
                    if (i != AMapException.CODE_AMAP_SUCCESS || driveRouteResult == null
                            || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    float distancecheck = drivePath.getDistance();
                    // Route distances under 10 meters are raised to 10, so a zero-length route
                    // reports 10.
                    if (distancecheck < 10){
                        distancecheck = 10;
                    }
                    taggedCallback.onTaggedDistance(tag, distancecheck,  distanceLength);
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                    // Same filter as the drive case: a non-success code, a null result or an empty
                    // path list drops the callback without any report.
                    if (i != AMapException.CODE_AMAP_SUCCESS || walkRouteResult == null
                            || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    float distancecheck = walkPath.getDistance();
                    // Same 10-meter floor as the drive result.
                    if (distancecheck < 10){
                        distancecheck = 10;
                    }
                    taggedCallback.onTaggedDistance(tag, distancecheck,  distanceLength);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                    if (i != AMapException.CODE_AMAP_SUCCESS || rideRouteResult == null
                            || rideRouteResult.getPaths() == null || rideRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    float distancecheck = ridePath.getDistance();
                    if (distancecheck < 10){
                        distancecheck = 10;
                    }
                    taggedCallback.onTaggedDistance(tag, distancecheck,  distanceLength);
                }
            });

            String mapPlanning;
            // If "transSelect" equals "1601", "carMapPlanning" is read; any other value, including
            // a missing one, reads "otherMapPlanning".
            String TransSelect = ConstantPrefs.getPrefString(
                    context, "transSelect");
            if ("1601".equals(TransSelect)) {
                mapPlanning = ConstantPrefs.getPrefString(
                        context, "carMapPlanning");
            } else {
                mapPlanning = ConstantPrefs.getPrefString(
                        context, "otherMapPlanning");
            }
            // 0: 驾车, 1: 步行, 其余: 骑行
            int mapPlanInt;
            // A switch on a String needs a non-null value, so the chosen planning preference must
            // be set before this runs.
            switch (mapPlanning) {
                case "1":
                    mapPlanInt = 0;
                    break;
                case "3":
                    mapPlanInt = 1;
                    break;
                default:
                    mapPlanInt = -1;
                    break;
            }

            switch (mapPlanInt) {
                case 0: {
                    // The drive query passes mode argument 2 and leaves the three optional route
                    // arguments null.
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                    routeSearch.calculateDriveRouteAsyn(query);
                    break;
                }
                case 1: {
                    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                    routeSearch.calculateWalkRouteAsyn(query);
                    break;
                }
                default: {
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    routeSearch.calculateRideRouteAsyn(query);
                    break;
                }
            }
        }
        // Returns right away; in route mode the search is still running at this point.
        return "";
    }


    public static String measureDistance(final Context context, int distancePower,
                                         LatLonPoint latLonPointFrom,
                                         LatLonPoint latLonPointTo,
                                         final String distanceLength,
                                         final DistanceCallback2 taggedCallback) {
        LatLng latLngFrom = new LatLng(latLonPointFrom.getLatitude(), latLonPointFrom.getLongitude());
        LatLng latLngTo = new LatLng(latLonPointTo.getLatitude(), latLonPointTo.getLongitude());
        // 直线距离
        if (distancePower == 1){
            float distance = AMapUtils.calculateLineDistance(latLngFrom, latLngTo);
            // Unlike measureDistanceWithTag, the straight-line value here is in kilometers with
            // two decimals: 1234.567 m gives 1.234567 * 100 = 123.4567, rounded to 123, then 1.23.
            distance = Math.round(distance / 1000 * 100) / 100f;
            taggedCallback.onDistance(distance,  distanceLength);
        }
        // 三方检测
        else {
            // A separate RouteSearch and listener per call, as in measureDistanceWithTag.
            RouteSearch routeSearch = new RouteSearch(context);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPointFrom, latLonPointTo);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    if (i != AMapException.CODE_AMAP_SUCCESS || driveRouteResult == null
                            || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    // The raw path distance goes through DensityUtils.roundDistance instead of the
                    // 10-meter floor used by measureDistanceWithTag.
                    float distancecheck = DensityUtils.roundDistance(drivePath.getDistance());
                    taggedCallback.onDistance(distancecheck,  distanceLength);
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                    if (i != AMapException.CODE_AMAP_SUCCESS || walkRouteResult == null
                            || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    float distancecheck = DensityUtils.roundDistance(walkPath.getDistance());
                    taggedCallback.onDistance(distancecheck,  distanceLength);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                    if (i != AMapException.CODE_AMAP_SUCCESS || rideRouteResult == null
                            || rideRouteResult.getPaths() == null || rideRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    float distancecheck = DensityUtils.roundDistance(ridePath.getDistance());
                    taggedCallback.onDistance(distancecheck,  distanceLength);
                }
            });

            String mapPlanning;
            String TransSelect = ConstantPrefs.getPrefString(
                    context, "transSelect");
            if ("1601".equals(TransSelect)) {
                mapPlanning = ConstantPrefs.getPrefString(
                        context, "carMapPlanning");
            } else {
                mapPlanning = ConstantPrefs.getPrefString(
                        context, "otherMapPlanning");
            }
            // 0: 驾车, 1: 步行, 2 及其余: 骑行
            int mapPlanInt;
            // "4" maps to ride explicitly, which starts the same query as the default branch, so
            // every value except "1" and "3" ends in a ride search.
            switch (mapPlanning) {
                case "1":
                    mapPlanInt = 0;
                    break;
                case "3":
                    mapPlanInt = 1;
                    break;
                case "4":
                    mapPlanInt = 2;
                    break;
                default:
                    mapPlanInt = -1;
                    break;
            }

            switch (mapPlanInt) {
                case 2: {
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    routeSearch.calculateRideRouteAsyn(query);
                    break;
                }
                case 0: {
                    // Same drive query arguments as in measureDistanceWithTag.
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                    routeSearch.calculateDriveRouteAsyn(query);
                    break;
                }
                case 1: {
                    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
                    routeSearch.calculateWalkRouteAsyn(query);
                    break;
                }
                default: {
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    routeSearch.calculateRideRouteAsyn(query);
                    break;
                }
            }
        }
        // Returns "" at once, the same as measureDistanceWithTag.
        return "";
    }

}
