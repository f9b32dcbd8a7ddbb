/*
 * Computes a distance in kilometres between two points and reports it through a callback. Type 1
 * measures a straight line and reports at once; any other type starts an AMap route search and
 * reports later. The grab-order variant repeats the same logic but also hands back the order id,
 * so concurrent requests can be told apart by id and tag. For route searches the travel mode comes
 * from stored preferences, and each handler takes the first returned path and converts its metres
 * with scaleDistance. Both public methods return an empty string in every case, so the distance
 * only arrives through the callback.
 */
package com.pt365.utils;

import android.content.Context;

import com.fenvilin.pt.delivery.ConstantPrefs;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算订单距离工具类
 */

public class ComputeRouteUtil {

    /**
     * Receives kilometres rounded to two decimals, plus the caller's tag unchanged.
     */
    public interface CalculateDistanceCallback {
        void onDistanceCalculate(float distance, String tag);
    }

    /**
     * Same as CalculateDistanceCallback, with the order id passed back first.
     */
    public interface CalculateGrabOrderDistanceCallback {
        void onDistanceCalculate(String orderId, float distance, String tag);
    }

    /**
     * 计算距离(类型为1：直线距离；其他：路线规划)
     *
     * @param context           上下文
     * @param type              类型
     * @param fromPoint         起始经纬坐标
     * @param toPoint           结束经纬坐标
     * @param distanceTag       distance标记
     * @param callback          计算距离回调
     * @return 空字符串
     */
    public static String computeDistance(Context context, int type, LatLonPoint fromPoint, LatLonPoint toPoint, final String distanceTag, final CalculateDistanceCallback callback) {
        // The LatLng copies are used only by the straight-line branch; the route search takes the
        // original LatLonPoints.
        LatLng fromLatLng = new LatLng(fromPoint.getLatitude(), fromPoint.getLongitude());
        LatLng toLatLng = new LatLng(toPoint.getLatitude(), toPoint.getLongitude());

        final float distance;
        // Type 1 answers synchronously before the method returns. Any other type answers later
        // from the route search listener, or not at all if the search yields no path.
        if (type == 1) {
            //直线距离
            distance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
            // Converts metres to kilometres with two decimals: 1234.5 m gives 1.2345 × 100 =
            // 123.45, which rounds to 123, is cast to float and divided by 100 to give 1.23. The
            // float cast matters, because integer division by 100 would drop the decimals.
            float f = (float) Math.round(distance / 1000 * 100) / 100;
            callback.onDistanceCalculate(f, distanceTag);
        } else {
            //路线规划
            RouteSearch mRouteSearch = new RouteSearch(context);
            // A new RouteSearch is created per call, so each request has its own listener bound to
            // this call's tag and callback.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
            // 初始化RouteSearch对象并设置监听
            mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                // Bus results are ignored, because the switch below never requests a bus route.
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    // Skips a missing or empty result, as the other handlers do.
                    if (driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    // Only the first path is used, even when the search returns several
                    // alternatives.
                    DrivePath path = driveRouteResult.getPaths().get(0);
                    float distancedriving = scaleDistance(path.getDistance());
                    callback.onDistanceCalculate(distancedriving, distanceTag);
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                    if (walkRouteResult == null || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    float distanceWalk = scaleDistance(walkPath.getDistance());
                    callback.onDistanceCalculate(distanceWalk, distanceTag);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                    if (rideRouteResult == null || rideRouteResult.getPaths() == null || rideRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    float distanceCycling = scaleDistance(ridePath.getDistance());
                    callback.onDistanceCalculate(distanceCycling, distanceTag);
                }
            });
            String planning;
            // A transSelect value of "1601" selects the carMapPlanning setting; any other value
            // uses otherMapPlanning.
            if ("1601".equals(ConstantPrefs.getPrefString(context, "transSelect"))) {
                planning = ConstantPrefs.getPrefString(context, "carMapPlanning");
            } else {
                planning = ConstantPrefs.getPrefString(context, "otherMapPlanning");
            }
            // Mode "1" drives, "3" walks, and "4" or any other value rides, so riding is the
            // fallback.
            switch (planning) {
                case "1"://驾车
                    // The null arguments leave out waypoints, avoid areas and an avoid road.
                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                    mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);//异步路径规划驾车模式查询
                    break;
                case "3"://步行
                    RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(fromAndTo);
                    mRouteSearch.calculateWalkRouteAsyn(walkquery);
                    break;
                case "4"://骑行（电动车）
                    // Mode "4" and the default branch build identical ride queries.
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(query);
                    break;
                default:
                    RouteSearch.RideRouteQuery defaultQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(defaultQuery);
            }
        }
        return "";
    }


    /**
     * 计算抢单距离(类型为1：直线距离；其他：路线规划)
     *
     * @param context      上下文
     * @param orderId      订单Id
     * @param type         类型
     * @param fromPoint    起点
     * @param toPoint      终点
     * @param distanceTag  异步得到的距离标记
     * @param callback     计算距离回调
     * @return 空字符串
     */
    public static String computeGrabOrderDistance(Context context, final String orderId, int type, LatLonPoint fromPoint, LatLonPoint toPoint, final String distanceTag, final CalculateGrabOrderDistanceCallback callback) {
        // Follows the same flow as computeDistance. orderId is captured by the listener so that
        // each asynchronous answer names its order.
        LatLng fromLatLng = new LatLng(fromPoint.getLatitude(), fromPoint.getLongitude());
        LatLng toLatLng = new LatLng(toPoint.getLatitude(), toPoint.getLongitude());
        final float distance;
        if (type == 1) {
            //直线距离
            distance = AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
            // Same two-decimal rounding as computeDistance: 2506 m gives 250.6, which rounds to
            // 251, then 2.51.
            float f = (float) Math.round(distance / 1000 * 100) / 100;
            callback.onDistanceCalculate(orderId, f, distanceTag);
        } else {
            //路线规划
            RouteSearch mRouteSearch = new RouteSearch(context);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
            // 初始化RouteSearch对象并设置监听
            mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    // A null result or an empty path list ends the handler silently, so the
                    // callback never fires for that request.
                    if (driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    DrivePath path = driveRouteResult.getPaths().get(0);
                    float distancedriving = scaleDistance(path.getDistance());
                    callback.onDistanceCalculate(orderId, distancedriving, distanceTag);
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                    if (walkRouteResult == null || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    float distanceWalk = scaleDistance(walkPath.getDistance());
                    callback.onDistanceCalculate(orderId, distanceWalk, distanceTag);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                    if (rideRouteResult == null || rideRouteResult.getPaths() == null || rideRouteResult.getPaths().isEmpty()) {
                        return;
                    }
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    float distanceCycling = scaleDistance(ridePath.getDistance());
                    callback.onDistanceCalculate(orderId, distanceCycling, distanceTag);
                }
            });
            String planning;
            // The travel mode is chosen by the same preference rules as in computeDistance.
            if ("1601".equals(ConstantPrefs.getPrefString(context, "transSelect"))) {
                planning = ConstantPrefs.getPrefString(context, "carMapPlanning");
            } else {
                planning = ConstantPrefs.getPrefString(context, "otherMapPlanning");
            }
            switch (planning) {
                case "1"://驾车
                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
                    mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);//异步路径规划驾车模式查询
                    break;
                case "3"://步行
                    RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(fromAndTo);
                    mRouteSearch.calculateWalkRouteAsyn(walkquery);
                    break;
                case "4"://骑行（电动车）
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(query);
                    break;
                default:
                    RouteSearch.RideRouteQuery defaultQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(defaultQuery);
                    break;
            }

        }
        return "";
    }

    /**
     * 米转换为公里，保留两位小数
     *
     * @param distance （米）
     * @return （公里）
     */
    private static float scaleDistance(float distance) {
        // Builds the BigDecimal from the float's exact binary value, then rounds HALF_UP to two
        // places: 2346 m gives 2.346, which becomes 2.35.
        BigDecimal bigDecimal = new BigDecimal(distance / 1000);
        BigDecimal resultBigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return resultBigDecimal.floatValue();
    }
}
