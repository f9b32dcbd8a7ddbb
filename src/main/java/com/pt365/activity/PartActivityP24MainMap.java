/*
 * Shows a delivery rider's position and one destination on an AMap map, draws a route between
 * them, and offers shortcuts for calling the customer and for external navigation. onCreate reads
 * the order flags from the launching intent and sets up the map and RouteSearch through
 * initMapView and configureMap. initLocationData then queues marker options, adds them to the map
 * in one batch and calls planRoute, whose asynchronous answer arrives in one of the four
 * on*RouteSearched callbacks. riderPoint and targetPoint are shared by route planning, distance
 * measuring and both navigation hand-offs. The "locate" broadcast receiver keeps riderPoint, the
 * rider marker and the distance text current.
 */
package com.pt365.activity;

import com.fenvilin.pt.delivery.ApiRequests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.RoutePara;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.pt365.common.bean.InsuranceBean;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.NavigationChooserDialog;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.RideRouteOverlay;
import com.fenvilin.pt.delivery.SenderWalkRouteOverlay;
import com.fenvilin.pt.delivery.DistanceMeasurer;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p2_map)
public class PartActivityP24MainMap extends BaseActivity implements View.OnClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener {

    //地址
    @ViewInject(R.id.order_p131_address)
    private TextView addressView;
    //地图控制器
    private AMap aMap;
    @ViewInject(R.id.map)
    private MapView mapView;
    private ImageButton locationButton;
    @ViewInject(R.id.btn_route_call)
    private ImageView callButton;
    //骑手当前位置标记点
    private Marker riderMarker = null;

    //广播接收者
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        // Runs for each "locate" broadcast and expects a parcelable AMapLocation under
        // "locationData".
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收骑手当前的位置
            AMapLocation locData = intent.getParcelableExtra("locationData");
            // Exact double comparison, so only a changed fix moves the marker, resets riderPoint
            // and triggers another distance measurement.
            if (riderPoint.getLatitude() != locData.getLatitude() ||
                    riderPoint.getLongitude() != locData.getLongitude()) {
                //设置标记点位置
                updateRiderMarker(locData.getLatitude(), locData.getLongitude());
                //更新原点坐标
                riderPoint.setLatitude(locData.getLatitude());
                riderPoint.setLongitude(locData.getLongitude());
                //更新距离
                DistanceMeasurer.measureDistance(PartActivityP24MainMap.this, 2, riderPoint,
                        targetPoint, "", new DistanceMeasurer.DistanceCallback2() {
                            @Override
                            public void onDistance(float km, String geometry) {
                                // The distance is formatted from the float kilometre value, so
                                // 1.5f becomes "1.5公里". The text is written into the info window
                                // only if getInfoWindow has already bound distanceView.
                                distance = String.format("%s公里", km);
                                if (distanceView != null) {
                                    distanceView.setText(distance);
                                }
                            }
                        });
            }
        }
    };
    private UiSettings uiSettings;
    /**
     * Starts as the sender coordinates and is replaced by the receiver coordinates for delivery
     * legs. Markers and routes use targetPoint instead, and this value is only checked before the
     * Baidu hand-off.
     */
    private LatLng target;
    /**
     * Each route overlay is kept so that the next result of the same mode can clear the previous
     * drawing first.
     */
    DrivingRouteOverlay driveOverlay = null;
    private SenderWalkRouteOverlay walkOverlay = null;
    private BusRouteOverlay busRouteOverlay = null;
    private RideRouteOverlay ridePathOverlay = null;
    /**
     * Created in configureMap, so initMapView must run before planRoute is first called.
     */
    private RouteSearch routeSearch;
    /**
     * Holds the shown distance text and starts as the "计算中..." placeholder. The drive, walk and
     * ride callbacks fill it from their path only while it is empty or still the placeholder, and
     * after that only broadcasts update it.
     */
    private String distance = "计算中...";
    //infoWindow 视图
    TextView distanceView;
    /**
     * Bound by bindInfoWindowViews each time the rider info window is inflated, so these fields
     * always point at the latest window.
     */
    TextView infoTipView;
    private String status;
    private String endName;
    private String startName;
    private boolean isHelpOrder;

    /**
     * Marker options are collected here by the add*Marker methods and updateRiderMarker, then
     * added together in initLocationData.
     */
    private ArrayList<MarkerOptions> markerOptionsList;

    /**
     * These initial coordinates are overwritten in initLocationData. Both points are reused by the
     * route query, DistanceMeasurer and the navigation intents.
     */
    private LatLonPoint riderPoint = new LatLonPoint(41.8307645101306, 123.32587569952011);
    private LatLonPoint targetPoint = new LatLonPoint(41.8307645101306, 123.32587569952011);
    private boolean isDmOrder;
    private boolean isToSender;
    private String orderId;
    private int stepIndex;
    private boolean isNearBuy;

    /**
     * The order of setup matters: the MapView is created first, then the receiver is registered,
     * then the map is configured before markers and the route query use aMap and routeSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // MapView needs its lifecycle forwarded, and onCreate must come before getMap in
        // initMapView.
        mapView.onCreate(savedInstanceState);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        isDmOrder = intent.getBooleanExtra("isDmOrder", false);
        isHelpOrder = intent.getBooleanExtra("isHelpOrder", false);
        isNearBuy = intent.getBooleanExtra("isNearBuy", false);
        stepIndex = intent.getIntExtra("stepIndex", 0);
        isToSender = intent.getBooleanExtra("isToSender", false);

        // Must exist before initLocationData, because the marker methods append to it.
        markerOptionsList = new ArrayList<>();
        locationButton = (ImageButton) findViewById(R.id.btn_location_turnToMap);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // Location updates arrive as broadcasts with this action; the receiver is unregistered in
        // onDestroy.
        filter.addAction("locate");
        registerReceiver(locationReceiver, filter);
        initMapView(intent);
        initLocationData(intent);
        setLocationButtonListener();

    }

    private void setLocationButtonListener() {
        locationButton.setOnClickListener(this);
    }

    /**
     * The null check keeps the map configured only once even if this is called again. The call
     * handler captures the intent, so the phone number is read when the button is clicked.
     */
    private void initMapView(final Intent intent) {
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            configureMap();
        }
        status = intent.getStringExtra("status");
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy orders dial straight away. Otherwise the order status decides: 1102 or 1201
                // first checks insurance, and 1205 and all other statuses dial directly.
                if (isDmOrder) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + intent.getStringExtra("phone")));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialIntent);
                } else {
                    if ("1102".equals(status) || "1201".equals(status)) {
                        checkInsuranceThenCall(intent.getStringExtra("phone"));
                    } else if ("1205".equals(status)) {
                        dialPhone(true, intent.getStringExtra("phone"));
                    } else {
                        dialPhone(false, intent.getStringExtra("phone"));
                    }
                }

            }
        });
    }

    //通过接口是否投保并提示信息
    private void checkInsuranceThenCall(final String number) {
        // Shows a loading indicator that onNext or onError dismisses. The request runs through
        // ApiRequests.applySchedulers before the observer receives it.
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getInsurance()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The emitted object is cast to InsuranceBean. An insurance value of "1" opens the
                // insurance action page instead of dialing; any other value dials the number.
                InsuranceBean bean = (InsuranceBean) o;
                dismissLoading();
                if (bean.insurance.equals("1")) {
                    ApiRequests.openActionUrl(PartActivityP24MainMap.this, "insurance", "骑士保险");
                } else {
                    dialPhone(true, number);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the error is shown and no call is placed.
                ApiRequests.showError(PartActivityP24MainMap.this, e);
                dismissLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //通过intent获取坐标数据并添加标记
    private void initLocationData(final Intent intent) {
        // Every coordinate extra defaults to 0.0 when missing, so a missing extra places a marker
        // at latitude 0, longitude 0.
        ImageView fab = (ImageView) findViewById(R.id.img_location_map_icon);

        double sendLat = intent.getDoubleExtra("sendLat", 0.0);
        double sendLon = intent.getDoubleExtra("sendLon", 0.0);
        double targetLat = intent.getDoubleExtra("targetLat", 0.0);
        double targetLon = intent.getDoubleExtra("targetLon", 0.0);
        double recLat = intent.getDoubleExtra("recLat", 0.0);
        double recLon = intent.getDoubleExtra("recLon", 0.0);
        double riderLat = intent.getDoubleExtra("riderLat", 0.0);
        double riderLon = intent.getDoubleExtra("riderLon", 0.0);

        // target is set from the sender coordinates here and overwritten with recLat and recLon in
        // the delivery branch.
        target = new LatLng(sendLat, sendLon);
        addressView.setText(intent.getStringExtra("address"));
        // The route origin always comes from AppConfig's current position, even in the delivery
        // branch, where the rider marker instead uses the riderLat and riderLon extras.
        riderPoint.setLatitude(AppConfig.latitude);
        riderPoint.setLongitude(AppConfig.longitude);
        targetPoint.setLatitude(targetLat);
        targetPoint.setLongitude(targetLon);

        // Pick-up legs choose their title, endpoint names and icon by order type, checked in this
        // order: help, buy, then ordinary sender.
        if (isToSender) {
            if (isHelpOrder) {
                initTitle_V2("帮忙位置");
                startName = "我的位置";
                endName = "帮忙位置";

                fab.setImageResource(R.drawable.icon_bang);
            } else {
                if (isDmOrder) {
                    initTitle_V2("购买地位置");
                    startName = "我的位置";
                    endName = "购买地位置";

                    fab.setImageResource(R.drawable.icon_gou);
                } else {
                    initTitle_V2("寄件人位置");
                    startName = "我的位置";
                    endName = "寄件人位置";

                    fab.setImageResource(R.drawable.icon_ji);
                }

            }
            // The target marker is queued before the rider marker, and each call moves the camera,
            // so the rider position is centred last before the batch add.
            addSenderMarker();
            updateRiderMarker(AppConfig.latitude, AppConfig.longitude);
            // 规划路线
            planRoute();

        } else {
            if (isDmOrder) {
                initTitle_V2("收货人位置");
                startName = "我的位置";
                endName = "收货人位置";

            } else {
                initTitle_V2("收件人位置");
                startName = "我的位置";
                endName = "收件人位置";
            }

            fab.setImageResource(R.drawable.icon_shou);

            // Delivery legs use the receiver marker and the same shared receiver icon for buy and
            // ordinary orders.
            addReceiverMarker();
            updateRiderMarker(riderLat, riderLon);
            // planRoute reads riderPoint and targetPoint, not target, so this assignment does not
            // affect the route.
            target = new LatLng(recLat, recLon);
            // 规划路线
            planRoute();
        }
        //添加标记并显示骑手标记的InfoWindow
        for (Marker marker : aMap.addMarkers(markerOptionsList, true)) {
            // Only updateRiderMarker sets a snippet, and it contains "距离", so this loop finds the
            // rider marker among the added ones. showInfoWindow then calls getInfoWindow, which
            // binds distanceView.
            String snippet = marker.getSnippet();
            if (snippet != null && snippet.contains("距离")) {
                riderMarker = marker;
                riderMarker.showInfoWindow();
                break;
            }

        }
    }


    /**
     * 设置一些amap的属性
     */
    private void configureMap() {
        // Negative margins push the AMap logo out of the visible area.
        uiSettings.setLogoLeftMargin(-200);    //设置logo位置
        uiSettings.setLogoBottomMargin(-200);
        // The zoom controls and the built-in location button and layer are turned off, because the
        // rider is drawn as an ordinary marker that broadcasts update.
        uiSettings.setZoomControlsEnabled(false);
        //定位按钮
        uiSettings.setMyLocationButtonEnabled(false);

        //定位图层显示模式
        aMap.setMyLocationEnabled(false);
        //定位模式类型
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(2));
        // This activity acts as its own map-loaded listener, info-window adapter and route
        // listener, so getInfoWindow and the route callbacks below are reached through these
        // registrations.
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    //添加寄件人标记
    private void addSenderMarker() {
        // The marker is placed at targetPoint, which initLocationData has already set from
        // targetLat and targetLon.
        LatLng lng = new LatLng(targetPoint.getLatitude(),
                targetPoint.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        //更新地图视野
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        markerOptions.position(lng);
        if (isHelpOrder) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bangbangposition));
        } else {
            if (isDmOrder) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_buy));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_sender));
            }
        }
        // Near-buy orders still move the camera to the target but do not add a target marker.
        if (!isNearBuy) {
            markerOptionsList.add(markerOptions);
        }
    }

    //添加收件人marker
    private void addReceiverMarker() {
        // Same steps as addSenderMarker but with the receiver icons, and this marker is always
        // queued.
        LatLng lng = new LatLng(targetPoint.getLatitude(),
                targetPoint.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        //更新地图视野
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        markerOptions.position(lng);
        if (isDmOrder) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_receiver));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_receiver));
        }
        markerOptionsList.add(markerOptions);
    }

    //更新当前位置
    private void updateRiderMarker(double lat, double lng) {
        // The first call only queues marker options, because riderMarker is assigned after the
        // batch add in initLocationData. Later calls move the existing marker directly.
        LatLng lng_ = new LatLng(lat, lng);
        if (riderMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            //更新地图视野
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng_));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

            markerOptions.position(lng_);
            // The snippet text is what getInfoWindow and initLocationData check for "距离" to
            // recognise the rider marker.
            if (isDmOrder) {
                markerOptions.snippet("距离购买地...公里");
            } else {
                markerOptions.snippet("距离收件人...公里");
            }
            // 添加Marker
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.wz_qishizuobiao));
            markerOptionsList.add(markerOptions);
        } else {
            riderMarker.setPosition(lng_);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive resume, pause, save and destroy from the activity so that it can
        // manage its rendering and state.
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops location broadcasts from touching markers or views while the
        // map is torn down.
        unregisterReceiver(locationReceiver);
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Reads the snippet from the marker's options. Only the rider marker has one containing
        // "距离", so it is the only marker that gets the custom layout.
        String snippet = marker.getOptions().getSnippet();
        //设置只有rider Marker自定义InfoWindow View,其他情况返回null,使用系统样式.
        if (snippet != null && snippet.contains("距离")) {
            Log.e("marker", marker.getObject() + "getInfoWindow: " + marker.getId());
            // A fresh view is inflated for each request, and bindInfoWindowViews replaces the
            // shared TextView fields with the new ones.
            View view = getLayoutInflater().inflate(R.layout.part_activity_p2_4_map_info_window, null);
            bindInfoWindowViews(view);
            return view;
        }
        return null;
    }

    private void bindInfoWindowViews(View v) {
        // Storing these views lets the receiver and the route callbacks update the visible
        // distance later.
        distanceView = (TextView) v.findViewById(R.id.part_activity_map_info);
        infoTipView = (TextView) v.findViewById(R.id.part_activity_map_info_tip);
        if (isToSender) {
            if (isDmOrder) {
                infoTipView.setText("距离购买地");
            } else {
                infoTipView.setText("距离寄件人");
            }
        } else {
            if (isDmOrder) {
                infoTipView.setText("距离收货人");

            } else {
                infoTipView.setText("距离收件人");
            }
        }
        // Shows the current distance string, which is "计算中..." until a route or a broadcast has
        // filled it.
        if (!TextUtils.isEmpty(distance)) {
            distanceView.setText(distance);
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapLoaded() {

    }

    // 路线规划
    private void planRoute() {
        // The transport setting chooses which preference holds the route mode: "1601" reads
        // carMapPlanning, and anything else reads otherMapPlanning.
        String transSelect = ConstantPrefs.getPrefString(this,"transSelect");
        String routeType;
        if("1601".equals(transSelect)){
            routeType = ConstantPrefs.getPrefString(this,"carMapPlanning");
        }else{
            routeType = ConstantPrefs.getPrefString(this,"otherMapPlanning");
        }
        // The route always runs from the rider's position to targetPoint, whichever leg is shown.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(riderPoint, targetPoint);
        switch (routeType) {
            // Mode "0" sends no query, so no route is drawn and the distance stays at its
            // placeholder until a broadcast arrives.
            case "0":
                break;
            case "1":
                //驾车模式
                RouteSearch.DriveRouteQuery drivequery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        2, null, null, null);// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                // The result arrives asynchronously in onDriveRouteSearched.
                routeSearch.calculateDriveRouteAsyn(drivequery);// 异步路径规划驾车模式查询
                break;
            case "2":
                // Transit search is limited to AppConfig.city; the result goes to
                // onBusRouteSearched.
                RouteSearch.BusRouteQuery transitquery = new RouteSearch.BusRouteQuery(fromAndTo,
                        0, AppConfig.city, 0);
                routeSearch.calculateBusRouteAsyn(transitquery);// 异步路径规划公交模式查询
                break;
            case "3":
                RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(fromAndTo);// 参数表示路径规划的起点和终点
                routeSearch.calculateWalkRouteAsyn(walkquery);
                break;
            case "4":
                RouteSearch.RideRouteQuery ridequery = new RouteSearch.RideRouteQuery(fromAndTo);// 参数表示路径规划的起点和终点
                routeSearch.calculateRideRouteAsyn(ridequery);
                break;
            default:
                // Unknown mode values fall back to a walking route.
                RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo);// 参数表示路径规划的起点和终点
                routeSearch.calculateWalkRouteAsyn(walkQuery);
        }
    }

    /**
     * 公交路线查询回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // Only a success code leads to drawing; null results or failure codes show the no-result
        // toast.
        if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn.
                    BusPath busPath = result.getPaths().get(0);
                    // The previous overlay is cleared before it is replaced, so repeated searches
                    // do not leave old polylines on the map.
                    if (busRouteOverlay != null) {
                        busRouteOverlay.clearOverlays();
                    }
                    busRouteOverlay = new BusRouteOverlay(
                            this, aMap, busPath, result.getStartPos(),
                            result.getTargetPos());
                    busRouteOverlay.clearOverlays();
                    busRouteOverlay.drawRoute();
                    // Bus routes zoom the camera to the drawn route and, unlike the other modes,
                    // do not set the distance text.
                    busRouteOverlay.zoomToFit();
                } else if (result.getPaths() == null) {
                    ToastUtils.showToast(this, R.string.no_result);
                }
            } else {
                ToastUtils.showToast(this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result);
        }
    }

    /**
     * 驾车路线查询回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (driveOverlay != null) {
                        driveOverlay.clearOverlays();
                    }
                    driveOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath, result.getStartPos(),
                            result.getTargetPos());
                    driveOverlay.clearOverlays();
                    driveOverlay.drawRoute();
                    // The route length fills the distance only while nothing better is known. For
                    // example, 2567 m becomes 2.57 and then "2.57公里".
                    if (TextUtils.isEmpty(distance) || "计算中...".equals(distance)) {
                        float m = drivePath.getDistance();
                        float km = metersToKilometers(m);
                        distance = String.format("%s公里", km);
                        if (distanceView != null) {
                            distanceView.setText(distance);
                        }
                    }
                } else if (result.getPaths() == null) {
                    ToastUtils.showToast(this, R.string.no_result);
                }
            } else {
                ToastUtils.showToast(this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result);
        }
    }

    /**
     * 步行路线查询回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    WalkPath walkPath = result.getPaths().get(0);
                    if (walkOverlay != null) {
                        walkOverlay.clearOverlays();
                    }
                    walkOverlay = new SenderWalkRouteOverlay(
                            this, aMap, walkPath, result.getStartPos(),
                            result.getTargetPos());
                    walkOverlay.clearOverlays();
                    walkOverlay.drawRoute();
                    // Walking results fill the distance the same way as driving, through
                    // metersToKilometers.
                    if (TextUtils.isEmpty(distance) || "计算中...".equals(distance)) {
                        float m = walkPath.getDistance();
                        float km = metersToKilometers(m);
                        distance = String.format("%s公里", km);
                        if (distanceView != null) {
                            distanceView.setText(distance);
                        }
                    }
                } else if (result.getPaths() == null) {
                    ToastUtils.showToast(this, R.string.no_result);
                }
            } else {
                ToastUtils.showToast(this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result);
        }
    }

    /**
     * 骑行路线查询回调
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        if (rCode == com.amap.api.services.core.AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    RidePath ridePath = result.getPaths().get(0);
                    if (ridePathOverlay != null) {
                        ridePathOverlay.clearOverlays();
                    }
                    ridePathOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            result.getStartPos(),
                            result.getTargetPos());
                    ridePathOverlay.clearOverlays();
                    ridePathOverlay.drawRoute();

                    // Riding results also use the route length only until a distance text has been
                    // set.
                    if (TextUtils.isEmpty(distance) || "计算中...".equals(distance)) {
                        float m = ridePath.getDistance();
                        float km = metersToKilometers(m);
                        distance = String.format("%s公里", km);
                        if (distanceView != null) {
                            distanceView.setText(distance);
                        }
                    }
                } else if (result.getPaths() == null) {
                    ToastUtils.showToast(this, R.string.no_result);
                }
            } else {
                ToastUtils.showToast(this, R.string.no_result);
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result);
        }
    }

    //执行拨打电话操作
    private void dialPhone(boolean rough, String number) {
        // Opens the dialer with a tel: URI; nothing is dialed until the user confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 选择地图进行路径规划
    @Override
    public void onClick(View v) {
        // Only the location button is handled here; it offers a choice of AMap or Baidu
        // navigation.
        if (v.getId() == R.id.btn_location_turnToMap) {
            NavigationChooserDialog navigationDialog = new NavigationChooserDialog(this);
            navigationDialog.show();
            navigationDialog.setListener(new NavigationChooserDialog.NavigationChoiceListener() {
                @Override
                public void onGaoDeChosen() {
                    //高德地图规划路线
                    try {
                        // AMap receives rider and target coordinates plus the display names chosen
                        // in initLocationData. Failures arrive as AMapException and are shown in
                        // an alert.
                        final RoutePara routePara = new RoutePara();
                        routePara.setStartPoint(new LatLng(riderPoint.getLatitude(),
                                riderPoint.getLongitude()));
                        routePara.setEndPoint(new LatLng(targetPoint.getLatitude(),
                                targetPoint.getLongitude()));
                        routePara.setStartName(startName);    //起点名称
                        routePara.setEndName(endName);

                        AMapUtils.openAMapDrivingRoute(routePara, PartActivityP24MainMap.this);
                    } catch (AMapException e) {
                        e.printStackTrace();
                        AlertUtils.showAlert(PartActivityP24MainMap.this,
                                e.getErrorMessage());
                    }
                }

                @Override
                public void onBaiDuChosen() {
                    //调用百度地图骑行导航
                    if (target == null) {
                        // Guards the Baidu hand-off against a missing target.
                        Toast.makeText(PartActivityP24MainMap.this, "数据错误!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    // The URI names both endpoints as "name:…|latlng:lat,lng", for example
                    // "origin=name:我的位置|latlng:30.5,114.3". It asks for riding mode, and
                    // coord_type=gcj02 declares that the coordinates use AMap's GCJ-02 system.
                    String uri = "baidumap://map/direction?" +
                            //开始位置 此处坐标格式为:"latlng:纬度,经度"
                            "origin=name:" + startName + "|latlng:" + riderPoint.getLatitude() + "," + riderPoint.getLongitude() +
                            //终点 格式同开始位置
                            "&destination=name:" + endName + "|latlng:" + targetPoint.getLatitude() + "," + targetPoint.getLongitude() +
                            "&mode=riding" +
                            "&coord_type=gcj02";
                    intent.setData(Uri.parse(uri));
                    try {
                        // If no installed app handles the baidumap scheme, startActivity throws
                        // and the user is told to check that Baidu Maps is installed.
                        startActivity(intent); //启动调用
                    } catch (Exception e) {
                        Toast.makeText(PartActivityP24MainMap.this, "请检查手机是否安装百度地图!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Converts metres to kilometres rounded half-up to two decimals. For example, 2567f becomes
     * 2.567f and then 2.57.
     */
    private float metersToKilometers(float m) {
        // The division happens in float before BigDecimal sees the value, so the rounding works on
        // the float's binary value.
        BigDecimal bigDecimal = new BigDecimal(m / 1000);
        return bigDecimal.setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
