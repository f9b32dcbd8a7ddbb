/*
 * Shows an on-map delivery route for the orders passed in the intent, starting from the courier's
 * stored position. onCreate gives each order a target point, then calculateNearest orders the list
 * greedily: from the current point it picks the closest remaining order, one asynchronous distance
 * request at a time. When the order is fixed, calculateRouteAndDrawMaker adds a marker per stop
 * and asks RouteSearch for each leg. Ride results come back through onRideRouteSearched and are
 * drawn as overlays. The map and route searcher are created in onResume, so drawing depends on the
 * distance chain finishing after that.
 */
package com.pt365.activity;

import com.fenvilin.pt.delivery.AppConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.pt365.common.AppSession;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.amap.api.maps.overlay.RideRouteOverlay;
import com.pt365.utils.ComputeRouteUtil;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.StatusBarUtil;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that orders a courier's received orders by nearest-next distance and draws markers and
 * ride legs for them on an AMap view.
 */
@Deprecated
public class GuideRouteActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    private String TAG = getClass().getName();

    /**
     * Orders from the intent; calculateNearest reorders this list in place with swaps, so after
     * sorting its order is the visiting order.
     */
    private ArrayList<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> dataList;

    private MapView mapView_guideRoute;
    private AMap aMap;
    /**
     * Makes onResume fetch the map and run setUpMap only once per activity instance, though
     * onResume runs on every return to the screen.
     */
    private boolean hasInit = false;
    /**
     * Marker options collected by addMaker and added to the map together at the end of
     * calculateRouteAndDrawMaker.
     */
    private ArrayList<MarkerOptions> markerList;
    /**
     * Courier start point taken from AppConfig once in onCreate; it is the origin of the first
     * nearest search and of the first route leg.
     */
    private LatLonPoint empPoint;
    private RouteSearch mRouteSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_route);

        initTitle_V2("指示路线");

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setMarshmallowDarkIcon(getWindow());

        markerList = new ArrayList<>();

        dataList = (ArrayList<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean>) getIntent().getSerializableExtra("dataList");

        mapView_guideRoute = (MapView) findViewById(R.id.mapView_guideRoute);
        // The MapView must get each lifecycle call in step with the activity, which the onResume,
        // onPause, onSaveInstanceState and onDestroy overrides do.
        mapView_guideRoute.onCreate(savedInstanceState);

        empPoint = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);

        for (int i = 0; i < dataList.size(); i++) {

            ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean = dataList.get(i);

            // Every order needs its calculatePoint before sorting, because distance requests read
            // it for both the start and candidate points.
            getPoint(bean);
        }

        // Starts the sort from the courier's position (-1), scanning from index 0 with no best
        // distance yet (-1) and no best index (-1).
        calculateNearest(-1, 0, -1, -1);

    }

    /**
     * One step of an asynchronous selection sort: measures from the point at comparePosition (or
     * the courier) to the order at position, keeps the shortest so far, and continues in the
     * callback. After a full scan it swaps the winner into comparePosition+1 and starts the next
     * round. With three orders: rounds run at -1, 0 and 1, and the one at 1 reaches size-2 and
     * triggers drawing.
     */
    private void calculateNearest(final int comparePosition, final int position, final double nearestDistance, final int nearestIndex) {

        LatLonPoint startPoint;

        if (comparePosition == -1) {
            startPoint = empPoint;
        } else {
            startPoint = dataList.get(comparePosition).calculatePoint;
        }

        ComputeRouteUtil.computeDistance(this, 2, startPoint, dataList.get(position).calculatePoint, "", new ComputeRouteUtil.CalculateDistanceCallback() {
            @Override
            public void onDistanceCalculate(float distanceStr, String distance) {

                // Copies are needed because the parameters are final and captured; the next
                // recursive call receives the updated best values.
                double currentDistanceTmp = nearestDistance;
                int nearestIndexTmp = nearestIndex;
                // A nearestDistance of -1 marks a fresh round, so the first candidate is always
                // taken as the current best.
                if (distanceStr < nearestDistance || nearestDistance == -1) {
                    currentDistanceTmp = distanceStr;
                    nearestIndexTmp = position;
                }

                int currentPosition = position + 1;

                if (currentPosition < dataList.size()) {
                    calculateNearest(comparePosition, currentPosition, currentDistanceTmp, nearestIndexTmp);
                } else {

                    //替换第comparePosition+1个元素为当前最近点所在位置元素
                    if (comparePosition + 1 != nearestIndexTmp) {
                        Collections.swap(dataList, comparePosition + 1, nearestIndexTmp);
                    }

                    // Once comparePosition reaches size-2, slot size-1 has just been filled and
                    // the order is final; with a single order this is true at once, since -1 >=
                    // -1.
                    if (comparePosition >= dataList.size() - 2) {
                        calculateRouteAndDrawMaker();

                        Log.d(TAG, "onDistanceCalculate: " + String.valueOf(dataList));
                    } else {
                        calculateNearest(comparePosition + 1, comparePosition + 2, -1, -1);
                    }
                }

            }
        });

    }

    /**
     * Sets the point each order is routed to: the sender address while dispatchStatus is in the
     * listed pickup group for its orderFlag, otherwise the first receiver address. isToSender
     * records which was chosen for the marker icon. orderFlag values not listed leave
     * calculatePoint and both flags untouched.
     */
    private void getPoint(ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean) {

        switch (bean.orderFlag) {
            case "3801":
            case "3802":
            case "3803":
            case "3804":
            case "3805":
                switch (bean.dispatchStatus) {
                    case "1102":
                    case "1201":
                    case "1203":
                    case "1204":
                        bean.calculatePoint = new LatLonPoint(bean.senderAddressLat, bean.senderAddressLon);
                        bean.isToSender = true;
                        break;
                    default:
                        bean.calculatePoint = new LatLonPoint(bean.receiverAddressLat.get(0), bean.receiverAddressLon.get(0));
                        bean.isToSender = false;
                        break;
                }
                break;
            case "3806":
            case "3807":
            case "3808":
                switch (bean.dispatchStatus) {
                    case "1102":
                    case "2801":
                    case "2802":
                        bean.calculatePoint = new LatLonPoint(bean.senderAddressLat, bean.senderAddressLon);
                        bean.isToSender = true;
                        break;
                    default:
                        bean.calculatePoint = new LatLonPoint(bean.receiverAddressLat.get(0), bean.receiverAddressLon.get(0));
                        bean.isToSender = false;
                        break;
                }
                // Marks the second orderFlag group so addMaker can give its pickup stops a
                // different icon.
                bean.isDmOrder = true;
                break;
        }

    }

    /**
     * Adds the courier marker first, then walks the sorted list. Index -1 requests the leg from
     * the courier to the first order, and each later index requests the leg to the next order, so
     * n orders give n legs and n+1 markers.
     */
    private void calculateRouteAndDrawMaker() {

        addMaker(null, true);

        for (int i = -1; i < dataList.size(); i++) {

            if (i >= 0)
                addMaker(dataList.get(i), false);

            if (i == -1) {
                calculateRoute(empPoint, dataList.get(i + 1).calculatePoint);

            } else if (i < dataList.size() - 1) {
                calculateRoute(dataList.get(i).calculatePoint, dataList.get(i + 1).calculatePoint);
            }

        }

        // All markers go to the map in one call after the loop instead of one by one.
        aMap.addMarkers(markerList, true);

    }

    /**
     * Builds a marker for the courier (bean ignored) or for an order's calculatePoint, and
     * recenters the camera at zoom 15 on it. Since it runs for every stop, the view ends on the
     * last one added.
     */
    private void addMaker(ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean, boolean isEmp) {

        LatLng latLng;

        if (isEmp) {
            latLng = new LatLng(empPoint.getLatitude(), empPoint.getLongitude());
        } else {
            latLng = new LatLng(bean.calculatePoint.getLatitude(), bean.calculatePoint.getLongitude());
        }

        MarkerOptions markerOption = new MarkerOptions();

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        markerOption.position(latLng);

        // Icons: courier start icon, then for orders a buy icon for flagged pickups, a sender icon
        // for other pickups, and a receiver icon for deliveries.
        if (isEmp) {
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.wz_qishizuobiao));
        } else {

            if (bean.isToSender) {
                if (bean.isDmOrder) {
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_buy));
                } else {
                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_sender));
                }
            } else {
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_receiver));
            }

        }

        markerList.add(markerOption);

    }

    /**
     * Reads the vehicle choice and the stored planning mode for that vehicle, then starts one
     * async query. Mode "1" is drive, "3" walk, "4" ride; any other value sends no query and draws
     * no leg.
     */
    private void calculateRoute(LatLonPoint fromPoint, LatLonPoint toPoint) {

        //是否选择汽车作为交通工具
        boolean isCar = "1601".equals(ConstantPrefs.getPrefString(GuideRouteActivity.this,
                "transSelect"));

        //通过读取本地存储的地图规划方式进行地图路线规划
        String trafficPanning;

        if (isCar) {
            trafficPanning = ConstantPrefs.getPrefString(GuideRouteActivity.this,
                    "carMapPlanning");
        } else {
            trafficPanning = ConstantPrefs.getPrefString(GuideRouteActivity.this,
                    "otherMapPlanning");
        }

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);

        switch (trafficPanning) {
            case "1": {
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                        null, null);// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                // Results arrive in onDriveRouteSearched, whose body is empty, so this mode draws
                // no line.
                mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
                break;
            }
            case "3":
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);

                mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
                break;
            case "4":
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                // Each ride leg is answered separately in onRideRouteSearched, in whatever order
                // the results return.
                mRouteSearch.calculateRideRouteAsyn(rideRouteQuery);// 异步路径规划骑行模式查询
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView_guideRoute.onResume();

        // The map object and RouteSearch exist only after this first resume, and the drawing and
        // route methods use both.
        if (!hasInit) {
            hasInit = true;
            aMap = mapView_guideRoute.getMap();
            setUpMap(aMap.getUiSettings());
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap(UiSettings mUiSettings) {

        // Negative logo margins move the AMap logo outward from its usual spot near the
        // bottom-left corner.
        mUiSettings.setLogoLeftMargin(-200);
        mUiSettings.setLogoBottomMargin(-200);    //高德logo到底部的距离（像素px）

        mUiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮

        mUiSettings.setMyLocationButtonEnabled(false);// 隐藏定位按钮

        aMap.setMyLocationEnabled(false);// 不显示定位点

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);

        // The listener and adapter below are the empty or null-returning overrides further down;
        // null from both adapter methods leaves AMap's default info window in place.
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(empPoint.getLatitude(), empPoint.getLongitude())));   //地图移动到当前经纬度

        mRouteSearch = new RouteSearch(this);

        // Registers this activity for all four route result callbacks; only ride results draw
        // anything.
        mRouteSearch.setRouteSearchListener(GuideRouteActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView_guideRoute.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView_guideRoute.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView_guideRoute.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * A code of 1000 is AMap's success code. With at least one path, the first path becomes an
     * overlay for this leg. Each leg makes its own overlay, so calling clearOverlays on the new
     * one does not remove legs already drawn. An empty result shows a no-result toast, and any
     * other code goes to the AMap error toast.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final RidePath ridePath = result.getPaths()
                            .get(0);
                    RideRouteOverlay rideOverlay = new RideRouteOverlay(this, aMap,
                            ridePath, result.getStartPos(),
                            result.getTargetPos());
                    rideOverlay.clearOverlays();
                    rideOverlay.drawRoute();
                } else {
                    ToastUtils.showToast(this, R.string.no_result);
                }

            } else {
                ToastUtils.showToast(this, R.string.no_result);
            }
        } else {
            ToastUtils.showAMapError(errorCode);
        }
    }

}
