/*
 * Shows the courier's current position and the pickup, purchase, help and delivery points of the
 * orders passed in the intent as markers on an AMap map, then frames them all in view. On the
 * first onResume, each order is turned into PointInfo entries in pointList, and one marker is
 * added per entry, tagged with its list index. Tapping a marker that is still pending asks the
 * server for an estimated time, then plans a drive, walk or ride route from the current location.
 * The route callbacks draw the path and fill the info window's distance text. Once a route is
 * drawn, a button offers handing the trip to the AMap or Baidu map app.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.RoutePara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.pt365.common.bean.PointInfo;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.pt365.common.bean.RouteReferenceTimeBean;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.disposables.Disposable;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.fenvilin.pt.delivery.NavigationChooserDialog;
import com.fenvilin.pt.delivery.R;
import com.amap.api.maps.overlay.RideRouteOverlay;
import com.fenvilin.pt.delivery.SenderWalkRouteOverlay;
import com.fenvilin.pt.delivery.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 路线参考界面
 */
public class RouteReferenceActivity extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {
    private AMap aMap;
    private MapView mapView;
    //从接受到的订单中提取出来的标记点
    private ArrayList<PointInfo> pointList = new ArrayList<>();
    /**
     * Icon rows for up to five orders at once. Column 0 is used for sender points, 1 for purchase
     * points, 2 for receiver points and 3 for single-address "2903" orders; the row is chosen by
     * iconIndex.
     */
    private int[][] iconIds = new int[][]{
            {R.drawable.ic_map_marker_sender1, R.drawable.ic_route_buy1, R.drawable.ic_route_receiver1, R.drawable.bang_1},
            {R.drawable.ic_map_marker_sender2, R.drawable.ic_route_buy2, R.drawable.ic_route_receiver2, R.drawable.bang_2},
            {R.drawable.ic_map_marker_sender3, R.drawable.ic_route_buy3, R.drawable.ic_route_receiver3, R.drawable.bang_3},
            {R.drawable.ic_map_marker_sender4, R.drawable.ic_route_buy4, R.drawable.ic_route_receiver4, R.drawable.bang_4},
            {R.drawable.ic_map_marker_sender5, R.drawable.ic_route_buy5, R.drawable.ic_route_receiver5, R.drawable.bang_5}
    };
    /**
     * Row of iconIds for the order being converted. Every point of one order shares a row, and the
     * index advances once per order.
     */
    private int iconIndex = 0;
    private RouteSearch routeSearch;
    /**
     * Only the overlay of the most recent search per travel mode is kept, so the next search of
     * that mode can clear it first.
     */
    private DrivingRouteOverlay drivingOverlay = null;
    private RideRouteOverlay ridingOverlay = null;
    private SenderWalkRouteOverlay walkingOverlay = null;
    /**
     * Views of the most recently inflated route info window, reassigned in getInfoWindow, so that
     * the asynchronous callbacks can update the window already on screen.
     */
    private TextView distanceView, timeView;
    /**
     * Cached texts, so that an info window inflated again for the same marker shows the values
     * already fetched; onMarkerClick resets both.
     */
    private SpannableString distanceSpan;
    private String estimatedTimeText;
    private ImageButton turnToMapButton;
    /**
     * Target of the last successful time lookup, read by the navigation button; it stays null
     * until a lookup succeeds.
     */
    private PointInfo selectedPoint;
    /**
     * True while the one-time usage guide is the info window to show, instead of route details.
     */
    private boolean showingGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_reference);
        initTitle_V2("路线图");

        mapView = findViewById(R.id.mapView_routeReference);
        // The MapView must receive each lifecycle call from the activity; this one also hands over
        // the saved state.
        mapView.onCreate(savedInstanceState);

        turnToMapButton = findViewById(R.id.btn_routeReference_turnToMap);
        turnToMapButton.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The null check confines map setup, marker creation and framing to the first resume, so
        // returning to the screen does not add duplicate markers.
        mapView.onResume();

        // 地图的初始化工作
        if (aMap == null) {
            // aMap is assigned before configureMap, because that method registers listeners on the
            // field.
            aMap = mapView.getMap();
            configureMap(aMap.getUiSettings());
            // Bounds start with the current location, so the final camera covers the courier as
            // well as every order point.
            final LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(new LatLng(AppConfig.latitude, AppConfig.longitude));
            // The current-location marker gets index -1, which later makes marker clicks and info
            // windows ignore it.
            addMarker(null, true, -1);


            ArrayList<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> dataList = (ArrayList<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean>) getIntent().getSerializableExtra("dataList");
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    addOrderPoints(dataList.get(i));
                    // Wraps the row after five orders: with seven orders the rows used are 0, 1,
                    // 2, 3, 4, 0, 1.
                    if (++iconIndex == iconIds.length) {
                        iconIndex = 0;
                    }
                }
                // Markers are added only after every order is converted, so the loop index i
                // equals the point's position in pointList, which getInfoWindow and onMarkerClick
                // rely on.
                for (int i = 0; i < pointList.size(); i++) {
                    PointInfo info = pointList.get(i);
                    addMarker(info, false, i);
                    builder.include(new LatLng(info.latitude, info.longitude));
                }
            }

            // Framing is delayed by 500 ms and overrides the per-marker zoom set in addMarker; 300
            // is the padding around the bounds.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 300));
                }
            }, 500);
        }
    }

    /**
     * 从订单中提取方格点
     *
     * @param data
     */
    private void addOrderPoints(ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean data) {
        // Appends points for one order to pointList based on its flag. Unknown flags add nothing
        // but still consume an icon row in the caller. Coordinates arrive as strings, and
        // Double.valueOf throws on text that is not numeric.
        switch (data.orderFlag) {
            case "2903":
                // 只有一个办事地址
                PointInfo helpPoint = new PointInfo();
                // Single-address orders produce exactly one point, with index 1 as used by the
                // time lookup.
                helpPoint.orderId = data.orderId;
                helpPoint.isDmOrder = false;
                helpPoint.isToSender = true;
                helpPoint.latitude = Double.valueOf(data.senderAddressLat);
                helpPoint.longitude = Double.valueOf(data.senderAddressLon);
                helpPoint.address = data.senderAddressLarge;
                helpPoint.index = 1;
                helpPoint.isAppointmentOrder = data.orderFlag.equals("3805");
                // Only the listed dispatch codes keep the point active with the order's colour.
                // Any other status marks it passed with a gray icon, and onMarkerClick then
                // ignores taps on it.
                switch (data.dispatchStatus) {
                    case "1215":
                    case "1216":
                    case "1217":
                    case "1218":
                    case "1219":
                        helpPoint.hasPassed = false;
                        helpPoint.iconId = iconIds[iconIndex][3];
                        break;
                    default:
                        helpPoint.hasPassed = true;
                        helpPoint.iconId = R.drawable.bang_sx_1;
                        break;
                }
                pointList.add(helpPoint);
                break;
            case "3801":
            case "3802":
            case "3803":
            case "3804":
            case "3805":
            case "2901":
                // 发件地址
                PointInfo senderPoint = new PointInfo();
                senderPoint.orderId = data.orderId;
                senderPoint.isDmOrder = false;
                senderPoint.isToSender = true;
                // Sender and receiver coordinates are parsed from the order's string fields.
                senderPoint.latitude = Double.valueOf(data.senderAddressLat);
                senderPoint.longitude = Double.valueOf(data.senderAddressLon);
                senderPoint.address = data.senderAddressLarge;
                senderPoint.index = 1;
                senderPoint.isAppointmentOrder = data.orderFlag.equals("3805");
                // The sender point stays active only for the four listed dispatch codes; otherwise
                // it is marked passed and drawn gray.
                switch (data.dispatchStatus) {
                    case "1102":
                    case "1201":
                    case "1203":
                    case "1204":
                        senderPoint.hasPassed = false;
                        senderPoint.iconId = iconIds[iconIndex][0];
                        break;
                    default:
                        senderPoint.hasPassed = true;
                        senderPoint.iconId = R.drawable.ic_map_marker_sender_gray;
                        break;
                }
                pointList.add(senderPoint);
                // One point per receiver address. The lat, lon and address lists are read at the
                // same position, so they must have equal length.
                for (int i = 0; i < data.receiverAddressLat.size(); i++) {
                    PointInfo receiverPoint = new PointInfo();
                    receiverPoint.orderId = data.orderId;
                    receiverPoint.isDmOrder = false;
                    receiverPoint.isToSender = false;
                    receiverPoint.latitude = Double.valueOf(data.receiverAddressLat.get(i));
                    receiverPoint.longitude = Double.valueOf(data.receiverAddressLon.get(i));
                    receiverPoint.address = data.receiverAddressLarge.get(i);
                    // Receiver index is 1-based and goes to the server in fetchEstimatedTime to
                    // pick which stop the estimate is for.
                    receiverPoint.index = i + 1;
                    receiverPoint.isAppointmentOrder = data.orderFlag.equals("3805");
                    // Receivers before position data.index - 1 are drawn gray. With data.index 3,
                    // receivers 0 and 1 are gray and receiver 2 onward use the order colour. The
                    // passed flag is left as it is, so their taps are not filtered.
                    if (data.index - 1 > i) {//已送达
                        receiverPoint.iconId = R.drawable.ic_route_receive_gray;
                    } else {
                        receiverPoint.iconId = iconIds[iconIndex][2];
                    }
                    pointList.add(receiverPoint);
                }
                break;
            case "3806":
            case "3807":
            case "3808":
            case "2902":
                // Purchase-style orders yield a purchase point flagged as isDmOrder and a single
                // receiver from position 0 of the receiver lists.
                PointInfo buyPoint = new PointInfo();
                buyPoint.orderId = data.orderId;
                buyPoint.isDmOrder = true;
                buyPoint.isToSender = true;
                buyPoint.index = 1;
                buyPoint.latitude = Double.valueOf(data.senderAddressLat);
                buyPoint.longitude = Double.valueOf(data.senderAddressLon);
                buyPoint.address = data.senderAddressLarge;
                buyPoint.isAppointmentOrder = data.orderFlag.equals("3807");
                // The purchase point stays active for the three listed dispatch codes; otherwise
                // it is marked passed and gray.
                switch (data.dispatchStatus) {
                    case "1102":
                    case "2801":
                    case "2802":
                        buyPoint.hasPassed = false;
                        buyPoint.iconId = iconIds[iconIndex][1];
                        break;
                    default:
                        buyPoint.hasPassed = true;
                        buyPoint.iconId = R.drawable.ic_route_buy_gray;
                        break;
                }
                pointList.add(buyPoint);
                // The receiver of a purchase-style order always uses the coloured icon, whatever
                // the dispatch status.
                PointInfo receivePoint = new PointInfo();
                receivePoint.orderId = data.orderId;
                receivePoint.isDmOrder = true;
                receivePoint.isToSender = false;
                receivePoint.index = 1;
                // Only the first receiver entry is used; an empty list throws here.
                receivePoint.latitude = Double.valueOf(data.receiverAddressLat.get(0));
                receivePoint.longitude = Double.valueOf(data.receiverAddressLon.get(0));
                receivePoint.address = data.receiverAddressLarge.get(0);
                receivePoint.isAppointmentOrder = data.orderFlag.equals("3807");
                receivePoint.iconId = iconIds[iconIndex][2];
                pointList.add(receivePoint);
                break;
        }
    }

    /**
     * 添加一个marker
     *
     * @param markerInfo 标记点信息，当前位置时为null
     * @param draggable  为true时在当前位置添加marker
     * @param index      标记点在列表中的位置，当前位置为-1
     */
    private void addMarker(PointInfo markerInfo, boolean draggable, int index) {
        LatLng latLng = null;
        // A draggable marker is placed at the stored location and needs no PointInfo; otherwise
        // markerInfo must be non-null.
        if (draggable) {
            latLng = new LatLng(AppConfig.latitude, AppConfig.longitude);
        } else {
            latLng = new LatLng(markerInfo.latitude, markerInfo.longitude);
        }
        //marker参数
        MarkerOptions markerOptions = new MarkerOptions();
        // Each added marker recenters the camera at zoom 15; the delayed bounds animation in
        // onResume replaces this afterwards.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        markerOptions.position(latLng);
        if (draggable) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.wz_qishizuobiao));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(markerInfo.iconId));
        }
        Marker marker = aMap.addMarker(markerOptions);
        // Stores the pointList index on the marker; getInfoWindow and onMarkerClick cast it back
        // to int.
        marker.setObject(index);
        // The guide shows once per install, on the marker with index 1, the second point. The
        // preference is written before showing, so later launches skip it.
        if (index == 1 && !ConstantPrefs.getPrefBoolean(this, "hasShowInfoWindowGuide", false)) {
            showingGuide = true;
            ConstantPrefs.putPrefBoolean(this, "hasShowInfoWindowGuide", true);
            marker.showInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The guide layout wins while showingGuide is set; a marker click clears the flag so route
        // details can appear.
        if (showingGuide) {
            return LayoutInflater.from(this).inflate(R.layout.info_window_guide, mapView, false);
        } else {
            // The index stored by addMarker picks the PointInfo; the current-location marker's -1
            // yields null here.
            int index = (int) marker.getObject();
            if (index >= 0) {
                PointInfo info = pointList.get(index);
                View layout = LayoutInflater.from(this).inflate(R.layout.info_window_route_reference, mapView, false);
                // These views become the targets for the route and time callbacks that arrive
                // after this window is inflated.
                distanceView = layout.findViewById(R.id.txt_infoWindow_distance);
                timeView = layout.findViewById(R.id.txt_infoWindow_time);
                TextView addressView = layout.findViewById(R.id.txt_infoWindow_address);
                addressView.setText(info.address);
                // Reapplies results already fetched when the window is rebuilt; both fields are
                // null right after a click.
                if (distanceSpan != null) {
                    distanceView.setText(distanceSpan);
                }
                if (!TextUtils.isEmpty(estimatedTimeText)) {
                    timeView.setText(estimatedTimeText);
                }
                return layout;
            } else {
                return null;
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window, so no separate contents view is built.
        return null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // 1000 is the result code these callbacks treat as success; any other code, a null result
        // or null paths shows the no-result toast.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths()
                            .get(0);
                    // Clears the previous driving overlay before drawing the new one, so only the
                    // latest route stays on the map.
                    if (drivingOverlay != null) {
                        drivingOverlay.clearOverlays();
                    }
                    drivingOverlay = new DrivingRouteOverlay(this,
                            aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos());
                    drivingOverlay.clearOverlays();
                    drivingOverlay.drawRoute();
                    // distanceView is set only once a route info window has been inflated. Without
                    // one, the distance text is not built.
                    if (distanceView != null) {
                        String distance = toKilometers(drivePath.getDistance()) + "公里";
                        // Duration is in seconds and divided into whole minutes, so 754 s reads as
                        // 12 分钟; distance goes through toKilometers.
                        String duration = (drivePath.getDuration() / 60) + "分钟";
                        int textColor = ContextCompat.getColor(this, R.color.orangeFontColor);
                        distanceSpan = DensityUtils.highlightText("预计 " + distance + " 用时" + duration,
                                new String[]{distance, duration},
                                new int[]{textColor, textColor});
                        if (distanceView != null) {
                            distanceView.setText(distanceSpan);
                        }
                    }
                    // The navigation button is shown only after a route is drawn; planRoute hides
                    // it again for each new search.
                    turnToMapButton.setVisibility(View.VISIBLE);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
                }

            } else {
                ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
        }
        // Hides the loading indicator in every outcome of the search.
        dismissLoading();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Same flow as the driving callback, with the walking overlay type and walk
                    // path values.
                    final WalkPath walkPath = result.getPaths().get(0);
                    if (walkingOverlay != null) {
                        walkingOverlay.clearOverlays();
                    }
                    walkingOverlay = new SenderWalkRouteOverlay(this,
                            aMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    walkingOverlay.clearOverlays();
                    walkingOverlay.drawRoute();
                    if (distanceView != null) {
                        String distance = toKilometers(walkPath.getDistance()) + "公里";
                        String duration = (walkPath.getDuration() / 60) + "分钟";
                        int textColor = ContextCompat.getColor(this, R.color.orangeFontColor);
                        distanceSpan = DensityUtils.highlightText("预计 " + distance + " 用时" + duration,
                                new String[]{distance, duration},
                                new int[]{textColor, textColor});
                        if (distanceView != null) {
                            distanceView.setText(distanceSpan);
                        }
                    }
                    turnToMapButton.setVisibility(View.VISIBLE);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
                }

            } else {
                ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
        }
        dismissLoading();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Same flow as the driving callback, with the riding overlay and ride path
                    // values.
                    final RidePath ridePath = result.getPaths().get(0);
                    if (ridingOverlay != null) {
                        ridingOverlay.clearOverlays();
                    }
                    ridingOverlay = new RideRouteOverlay(this,
                            aMap, ridePath,
                            result.getStartPos(),
                            result.getTargetPos());
                    ridingOverlay.clearOverlays();
                    ridingOverlay.drawRoute();
                    if (distanceView != null) {
                        String distance = toKilometers(ridePath.getDistance()) + "公里";
                        String duration = (ridePath.getDuration() / 60) + "分钟";
                        int textColor = ContextCompat.getColor(this, R.color.orangeFontColor);
                        distanceSpan = DensityUtils.highlightText("预计 " + distance + " 用时" + duration,
                                new String[]{distance, duration},
                                new int[]{textColor, textColor});
                        if (distanceView != null) {
                            distanceView.setText(distanceSpan);
                        }
                    }
                    turnToMapButton.setVisibility(View.VISIBLE);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
                }

            } else {
                ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(RouteReferenceActivity.this, R.string.no_result);
        }
        dismissLoading();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the map view pauses along with the activity.
        mapView.onPause();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view keep its state with the activity's bundle, which onCreate passes back
        // to it.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view when the activity is destroyed.
        mapView.onDestroy();
    }

    /**
     * 设置地图相关属性
     *
     * @param uiSettings
     */
    private void configureMap(UiSettings uiSettings) {
        //设置logo的位置
        uiSettings.setLogoLeftMargin(-200);
        uiSettings.setLogoBottomMargin(-200);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // The built-in location layer and its button stay off; the current position comes from the
        // marker drawn at AppConfig coordinates.
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(2));
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        // A single RouteSearch, with this activity as listener, serves every planRoute call;
        // results arrive in the on*RouteSearched methods.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Marker taps go to onMarkerClick, which starts the time lookup and route planning.
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * 根据用户选择的交通工具规划路线
     *
     * @param currentLatLng
     * @param targetLatLng
     */
    private void planRoute(LatLonPoint currentLatLng, LatLonPoint targetLatLng) {
        // Hides the navigation button until the new search succeeds, so it never points at a stale
        // route.
        turnToMapButton.setVisibility(View.GONE);
        String mapPlanningType = null;
        // The transport setting "1601" selects the carMapPlanning preference; any other value
        // selects otherMapPlanning. The chosen value decides the route type.
        if ("1601".equals(ConstantPrefs.getPrefString(this, "transSelect"))) {
            mapPlanningType = ConstantPrefs.getPrefString(this, "carMapPlanning");
        } else {
            mapPlanningType = ConstantPrefs.getPrefString(this, "otherMapPlanning");
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(currentLatLng, targetLatLng);
        // "1" plans a drive route, "3" a walk route and "4" a ride route. Any other value starts
        // no search.
        switch (mapPlanningType) {
            case "1":
                // Drive query with mode 2 and no waypoints or avoid areas.
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        2, null, null, null);
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
                break;
            case "3":
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
                break;
            case "4":
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
                break;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The index stored in the marker's object decides the action; the current-location marker
        // carries -1.
        int index = (int) marker.getObject();
        if (index >= 0) {
            PointInfo marketInfo = pointList.get(index);
            // Passed points consume the tap without any action.
            if (marketInfo.hasPassed) {
                return true;
            }
            // Clears the cached results so the freshly shown window does not display the previous
            // point's distance or time.
            distanceSpan = null;
            estimatedTimeText = null;
            showingGuide = false;
            // Shows the window first, so getInfoWindow binds distanceView and timeView before any
            // result arrives.
            marker.showInfoWindow();
            showLoading();
            // Starts the chain: time lookup, then route search on success, then the route callback
            // drawing the path.
            fetchEstimatedTime(marketInfo);
            return true;
        } else {
            // Returning false leaves the tap on the current-location marker to the map's default
            // handling.
            return false;
        }
    }

    /**
     * Converts metres to kilometres rounded half-up to two decimals, e.g. 2346 m gives 2.346 and
     * then 2.35.
     */
    private float toKilometers(float meter) {
        BigDecimal b1 = new BigDecimal(meter / 1000f);
        return b1.setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    private void fetchEstimatedTime(final PointInfo marketInfo) {

        // Requests the estimate for the point's order and 1-based stop index, passing "1205" for
        // sender-side points and "1208" for receivers.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getRouteReferenceTime(marketInfo.orderId, String.valueOf(marketInfo.index),
                marketInfo.isToSender ? "1205" : "1208"))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        RouteReferenceTimeBean responseBean = (RouteReferenceTimeBean) o;
                        if (responseBean != null) {
                            // Only errorcode 100 counts as success; other codes just hide the
                            // loading indicator.
                            if (responseBean.errorcode == 100) {
                                if (timeView != null) {
                                    timeView.setText(responseBean.data.estimatedTime);
                                }
                                // Selection and route planning follow only a successful lookup, so
                                // the navigation button works only on a point whose time was
                                // fetched.
                                selectedPoint = marketInfo;
                                planRoute(new LatLonPoint(AppConfig.latitude, AppConfig.longitude),
                                        new LatLonPoint(marketInfo.latitude, marketInfo.longitude));
                            }
                        } else {
                            ToastUtils.showToast(RouteReferenceActivity.this, "获取数据错误，请重试");
                        }
                        // Hides the loading indicator after any response; the route callback
                        // dismisses it again when the search ends.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures hide the loading indicator and show the shared
                        // error message.
                        dismissLoading();
                        ApiRequests.showError(RouteReferenceActivity.this, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_routeReference_turnToMap:
                // Nothing happens until a time lookup has succeeded and set selectedPoint.
                if (selectedPoint == null) {
                    return;
                }
                // Endpoints are captured into final locals for the listener, so choosing an app
                // uses the point selected when the dialog opened.
                final LatLng start = new LatLng(AppConfig.latitude, AppConfig.longitude);
                final LatLng end = new LatLng(selectedPoint.latitude, selectedPoint.longitude);
                final String endAddress = selectedPoint.address;
                NavigationChooserDialog navigationChooserDialog = new NavigationChooserDialog(this);
                navigationChooserDialog.show();
                // The listener is attached right after show(); each choice launches a different
                // external map app.
                navigationChooserDialog.setListener(new NavigationChooserDialog.NavigationChoiceListener() {
                    @Override
                    public void onGaoDeChosen() {
                        try {
                            RoutePara routePara = new RoutePara();
                            routePara.setStartPoint(start);
                            routePara.setEndPoint(end);
                            routePara.setStartName("我的位置");
                            routePara.setEndName(endAddress);
                            // Opens the AMap app's driving route; an AMapException is caught and
                            // shown as a toast asking whether the app is installed.
                            AMapUtils.openAMapDrivingRoute(routePara, RouteReferenceActivity.this);
                        } catch (AMapException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(RouteReferenceActivity.this, "打开高德地图失败，请检测手机是否安装高德地图");
                        }

                    }

                    @Override
                    public void onBaiDuChosen() {
                        Intent intent = new Intent();
                        // Builds a Baidu map direction URI with named origin and destination,
                        // riding mode and gcj02 coordinates.
                        intent.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|latlng:"
                                + start.latitude + "," + start.longitude
                                + "&destination=name:" + endAddress + "|latlng:"
                                + end.latitude + "," + end.longitude
                                + "&mode=riding&coord_type=gcj02"));
                        // startActivity throws if no app handles the URI; the exception becomes a
                        // toast instead of a crash.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showToast(RouteReferenceActivity.this, "打开百度地图失败，请检查手机是否安装百度地图");
                        }
                    }
                });
                break;
        }
    }
}
