/*
 * Shows the route for a pending delivery order on an AMap map and lets the courier grab the order.
 * onCreate reads the sender and receiver positions from the launching intent and the courier
 * position from AppConfig, then builds the address rows, the three markers and the map bounds, and
 * starts an asynchronous route search from sender to receiver. Distance from the courier to the
 * sender is measured at start and again whenever a "locate" broadcast reports a new position;
 * results reach the screen through distanceText, which the info window adapter binds. The grab
 * button posts the order id and, on success, opens SqOrderStepActivity.
 */
package com.pt365.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.pt365.common.view.ImaginaryLine;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.ApiManager;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.RideRouteOverlay;
import com.fenvilin.pt.delivery.SenderWalkRouteOverlay;
import com.fenvilin.pt.delivery.DistanceMeasurer;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.DensityUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SqOrderRouteActivity extends BaseActivity
    implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener,
        RouteSearch.OnRouteSearchListener {
  private MapView mapView;
  private AMap aMap;
  private UiSettings uiSettings;
  private RouteSearch routeSearch;
  private LinearLayout addressLayout;
  /**
   * Set in addRouteMarkers to the marker whose snippet contains "距离"; locationReceiver moves it,
   * so that receiver relies on addRouteMarkers having run during onCreate.
   */
  private Marker distanceMarker = null;
  private LatLngBounds bounds;
  /**
   * Bound only when getInfoWindow inflates the distance window, so it stays null until the map
   * first shows that window and each distance callback must check it.
   */
  private TextView distanceText;
  /**
   * Placeholder shown in the info window until the first distance result replaces it with text
   * like "2.5公里".
   */
  private String distance = "计算中...";
  private String orderId;
  /**
   * These starting coordinates are overwritten: senderPoint and currentPoint in onCreate,
   * receiverPoint in addAddressItems.
   */
  private LatLonPoint senderPoint = new LatLonPoint(41.805072, 123.331973);
  private LatLonPoint currentPoint = new LatLonPoint(41.8307645101306, 123.32587569952011);
  private LatLonPoint receiverPoint = new LatLonPoint(41.8307645101306, 123.32587569952011);
  /**
   * Kept as a field, unlike the other overlays, so a later bus result can clear the previous bus
   * overlay before drawing.
   */
  private BusRouteOverlay busRouteOverlay;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_route);
    initTitle_V2("查看路线");
    Intent intent = getIntent();
    orderId = intent.getStringExtra("order_id");
    // Missing extras fall back to 0.0, which puts the sender point at latitude and longitude zero.
    senderPoint.setLatitude(intent.getDoubleExtra("sendLat", 0.00));
    senderPoint.setLongitude(intent.getDoubleExtra("sendLon", 0.00));
    currentPoint.setLatitude(AppConfig.latitude);
    currentPoint.setLongitude(AppConfig.longitude);
    // initViews must run before addAddressItems because that method adds markers to aMap and
    // searches through routeSearch, both created in initMap.
    initViews();
    mapView.onCreate(savedInstanceState);
    addAddressItems(intent);
    this.bindListeners();
    // The result may arrive before or after the info window exists; storing it in distance lets
    // getInfoWindow show it later, and the null check covers the case where the window is not yet
    // inflated. String.format on a float 2.5 yields "2.5公里".
    DistanceMeasurer.measureDistance(
        this,
        2,
        currentPoint,
        senderPoint,
        "",
        new DistanceMeasurer.DistanceCallback2() {
          @Override
          public void onDistance(float distanceInKm, String requestId) {
            distance = String.format("%s公里", distanceInKm);
            if (distanceText != null) {
              distanceText.setText(distance);
            }
          }
        });
    IntentFilter filter = new IntentFilter();
    filter.addAction("locate");
    // Registered here and unregistered in both finish and onDestroy, whichever runs first.
    registerReceiver(locationReceiver, filter);
  }

  // 位置变化时更新当前位置标记并重新计算与寄件人的距离
  private BroadcastReceiver locationReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // The receiver expects the sending broadcast to carry an AMapLocation under
          // "locationData".
          AMapLocation aMapLocation =
              (AMapLocation) intent.getParcelableExtra("locationData");
          // Exact double comparison, so any change in either coordinate triggers a marker move and
          // a new distance request; an identical fix is ignored.
          if (currentPoint.getLatitude() != aMapLocation.getLatitude()
              || currentPoint.getLongitude() != aMapLocation.getLongitude()) {
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            distanceMarker.setPosition(latLng);
            currentPoint.setLatitude(aMapLocation.getLatitude());
            currentPoint.setLongitude(aMapLocation.getLongitude());
            // Only the courier position changes here; the sender stays fixed, so the distance is
            // always courier-to-sender.
            final LatLonPoint latLonPoint = senderPoint;
            DistanceMeasurer.measureDistance(
                SqOrderRouteActivity.this,
                2,
                currentPoint,
                latLonPoint,
                "",
                new DistanceMeasurer.DistanceCallback2() {
                  @Override
                  public void onDistance(float distance, String requestId) {
                    SqOrderRouteActivity.this.distance = String.format("%s公里", distance);
                    if (distanceText != null) {
                      distanceText.setText(SqOrderRouteActivity.this.distance);
                    }
                  }
                });
          }
        }
      };

  private void initViews() {
    addressLayout = findViewById(R.id.layout_orderRoute_address);
    mapView = findViewById(R.id.mapView_orderRoute);
    // Guard keeps the map and its settings from being set up twice if initViews is called again.
    if (aMap == null) {
      aMap = mapView.getMap();
      uiSettings = aMap.getUiSettings();
      this.initMap();
    }
  }

  private void initMap() {
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必需设置。
    aMap.setMyLocationEnabled(false); // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    // Because the location layer is disabled on the line above, the courier position shown on the
    // map comes from the markers that this class places, not from the map's own location dot.
    aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(2));
    aMap.setOnMapLoadedListener(this);
    aMap.setInfoWindowAdapter(this);
    // 初始化routeSearch 对象
    routeSearch = new RouteSearch(this);
    routeSearch.setRouteSearchListener(this);
  }

  /**
   * Adds a sender row and a receiver row to the address panel, builds the camera bounds, then
   * places the markers and starts the route search; the search runs only after receiverPoint has
   * been filled in.
   */
  private void addAddressItems(Intent intent) {
    View senderItem =
        LayoutInflater.from(this).inflate(R.layout.item_address_info_map, addressLayout, false);
    ImageView senderIcon = senderItem.findViewById(R.id.img_addressInfoItem);
    TextView senderAddress = senderItem.findViewById(R.id.txt_addressInfoItem_address);
    ImaginaryLine sendImaginaryLine1 = senderItem.findViewById(R.id.line_addressInfoItem_1);
    ImaginaryLine sendImaginaryLine2 = senderItem.findViewById(R.id.line_addressInfoItem_2);
    // The sender row hides its top dashed line and the receiver row hides its bottom one, so the
    // remaining lines join the two rows.
    sendImaginaryLine1.setVisibility(View.GONE);
    senderIcon.setImageResource(R.mipmap.icon_shang);
    senderAddress.setText(intent.getStringExtra("senderAddress"));
    sendImaginaryLine2.setLineColor(Color.parseColor("#4ab2ff"));
    addressLayout.addView(senderItem);
    // The bounds cover the courier, sender and receiver positions and are used later by
    // zoomToFitRoute.
    LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
    boundBuilder.include(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
    boundBuilder.include(new LatLng(senderPoint.getLatitude(), senderPoint.getLongitude()));
    boundBuilder.include(
        new LatLng(
            DensityUtils.toDouble(intent.getStringExtra("receiverLat")),
            DensityUtils.toDouble(intent.getStringExtra("receiverLon"))));
    receiverPoint.setLatitude(DensityUtils.toDouble(intent.getStringExtra("receiverLat")));
    receiverPoint.setLongitude(DensityUtils.toDouble(intent.getStringExtra("receiverLon")));
    View receiverItem =
        LayoutInflater.from(this).inflate(R.layout.item_address_info_map, addressLayout, false);
    ImageView receiverIcon = receiverItem.findViewById(R.id.img_addressInfoItem);
    TextView receiverAddress = receiverItem.findViewById(R.id.txt_addressInfoItem_address);
    ImaginaryLine receiverImaginaryLine2 = receiverItem.findViewById(R.id.line_addressInfoItem_2);
    ImaginaryLine receiverImaginaryLine = receiverItem.findViewById(R.id.line_addressInfoItem_1);
    receiverIcon.setImageResource(R.drawable.icon_shou);
    receiverAddress.setText(intent.getStringExtra("receiverAddress"));
    receiverImaginaryLine.setLineColor(Color.parseColor("#ff854a"));
    receiverImaginaryLine2.setLineColor(Color.parseColor("#ff854a"));
    receiverImaginaryLine2.setVisibility(View.GONE);
    addressLayout.addView(receiverItem);
    bounds = boundBuilder.build();

    this.addRouteMarkers(intent);
    // The route is planned from sender to receiver; the courier's own position is not part of the
    // route.
    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(senderPoint, receiverPoint);
    this.searchRoute(fromAndTo);
  }

  /**
   * Builds three markers in order: courier position, sender and receiver. Each camera move
   * replaces the previous one, so before the markers are added the camera ends centred on the
   * receiver at zoom 15.
   */
  private void addRouteMarkers(Intent intent) {
    ArrayList<MarkerOptions> markerOptionsArray = new ArrayList<>();
    LatLng llStart = new LatLng(AppConfig.latitude, AppConfig.longitude);
    MarkerOptions startMarkerOpt = new MarkerOptions();
    aMap.moveCamera(CameraUpdateFactory.changeLatLng(llStart));
    aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
    startMarkerOpt.position(llStart);
    // Only this marker gets a snippet, and its "距离" text is how both the loop below and
    // getInfoWindow recognise the distance marker.
    startMarkerOpt.snippet("距离收件人...公里");
    startMarkerOpt.icon(BitmapDescriptorFactory.fromResource(R.mipmap.wz_qishizuobiao));
    markerOptionsArray.add(startMarkerOpt);
    LatLng llEnd = new LatLng(senderPoint.getLatitude(), senderPoint.getLongitude());
    MarkerOptions endMarkerOpt = new MarkerOptions();
    aMap.moveCamera(CameraUpdateFactory.changeLatLng(llEnd));
    aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
    endMarkerOpt.position(llEnd);
    endMarkerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_sender1));
    markerOptionsArray.add(endMarkerOpt);
    llEnd =
        new LatLng(
            DensityUtils.toDouble(intent.getStringExtra("receiverLat")),
            DensityUtils.toDouble(intent.getStringExtra("receiverLon")));
    endMarkerOpt = new MarkerOptions();
    aMap.moveCamera(CameraUpdateFactory.changeLatLng(llEnd));
    aMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
    endMarkerOpt.position(llEnd);
    endMarkerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_receiver4));
    markerOptionsArray.add(endMarkerOpt);
    // Stops at the first marker whose snippet has "距离"; showInfoWindow makes the map call
    // getInfoWindow, which binds distanceText.
    for (Marker marker : aMap.addMarkers(markerOptionsArray, true)) {
      String snippet = marker.getSnippet();
      if (snippet != null && snippet.contains("距离")) {
        distanceMarker = marker;
        distanceMarker.showInfoWindow();
        break;
      }
    }
  }

  /**
   * Route type comes from a stored preference, chosen by the "transSelect" preference: "0" draws
   * nothing, "1" drive, "2" bus, "3" walk, "4" ride, and any other value falls back to walking.
   */
  private void searchRoute(RouteSearch.FromAndTo fromAndTo) {
    String mapPlanning;
    if ("1601".equals(ConstantPrefs.getPrefString(this, "transSelect"))) { // 如果是小轿车
      mapPlanning = ConstantPrefs.getPrefString(this, "carMapPlanning");
    } else { // 其他车辆
      mapPlanning = ConstantPrefs.getPrefString(this, "otherMapPlanning");
    }
    switch (mapPlanning) {
      case "0": // 不规划路线
        break;
      case "2":
        RouteSearch.BusRouteQuery busRouteQuery =
            new RouteSearch.BusRouteQuery(fromAndTo, 0, AppConfig.city, 0);
        routeSearch.calculateBusRouteAsyn(busRouteQuery);
        break;
      case "1":
        RouteSearch.DriveRouteQuery driveRouteQuery =
            new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, null);
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        break;
      case "3":
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(query);// 步行线路规划
        break;
      case "4":
        RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);//骑行路线规划
        break;
      default:
        query = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(query);
        break;
    }
  }

  private void bindListeners() {
    findViewById(R.id.btn_orderRoute_grabOrder).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Only the grab button is bound to this listener in bindListeners; other ids are ignored.
    switch (v.getId()) {
      case R.id.btn_orderRoute_grabOrder:
        grabOrder();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // MapView needs the activity lifecycle forwarded to it; onResume, onPause, onSaveInstanceState
    // and onDestroy each pass their call on.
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
  public void onMapLoaded() {
  }

  /**
   * Returning a custom view only for the distance marker; for the sender and receiver markers both
   * adapter methods return null, so the map falls back to its default window.
   */
  @Override
  public View getInfoWindow(Marker marker) {
    String snippet = marker.getOptions().getSnippet();
    if (snippet != null && snippet.contains("距离")) {
      Log.e("marker", marker.getObject() + "getInfoWindow: " + marker.getId());
      // A fresh view is inflated on each call and distanceText is rebound to it, so later distance
      // updates go to the window currently on screen.
      View view = getLayoutInflater().inflate(R.layout.part_activity_p2_4_map_info_window, null);
      distanceText = view.findViewById(R.id.part_activity_map_info);
      TextView title = view.findViewById(R.id.part_activity_map_info_tip);
      title.setText("距离寄件人");
      if (!TextUtils.isEmpty(distance)) {
        distanceText.setText(distance);
      }
      return view;
    }
    return null;
  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }

  @Override
  public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
    // Only rCode 1000 is treated as success; any other code, a null result or null paths shows the
    // no-result toast.
    if (rCode == 1000) {
      if (busRouteResult != null && busRouteResult.getPaths() != null) {
        // The first path is drawn; an empty path list draws nothing and shows no message.
        if (busRouteResult.getPaths().size() > 0) {
          final BusPath busPath = busRouteResult.getPaths().get(0);
          if (busRouteOverlay != null) {
            busRouteOverlay.clearOverlays();
          }
          busRouteOverlay = new BusRouteOverlay(this,
              aMap,
              busPath,
              busRouteResult.getStartPos(),
              busRouteResult.getTargetPos());
          // Clears the newly created overlay before drawing so that drawRoute starts from an empty
          // overlay.
          busRouteOverlay.clearOverlays();
          busRouteOverlay.drawRoute();
        } else if (busRouteResult.getPaths() == null) {
          ToastUtils.showToast(this, R.string.no_result);
        }
      } else {
        ToastUtils.showToast(this, R.string.no_result);
      }
    } else {
      ToastUtils.showToast(this, R.string.no_result);
    }
  }

  @Override
  public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    if (rCode == 1000) {
      if (result != null && result.getPaths() != null) {
        if (result.getPaths().size() > 0) {
          final DrivePath drivePath = result.getPaths().get(0);
          DrivingRouteOverlay drivingRouteOverlay =
              new DrivingRouteOverlay(
                  SqOrderRouteActivity.this,
                  aMap,
                  drivePath,
                  result.getStartPos(),
                  result.getTargetPos());
          drivingRouteOverlay.drawRoute();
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

  @Override
  public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    if (rCode == 1000) {
      if (result != null && result.getPaths() != null) {
        if (result.getPaths().size() > 0) {
          final WalkPath walkPath = result.getPaths().get(0);
          SenderWalkRouteOverlay walkRouteOverlay =
              new SenderWalkRouteOverlay(
                  this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
          walkRouteOverlay.drawRoute();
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

  @Override
  public void onRideRouteSearched(RideRouteResult result, int rCode) {
    if (rCode == 1000) {
      if (result != null && result.getPaths() != null) {
        if (result.getPaths().size() > 0) {
          final RidePath ridePath = result.getPaths().get(0);
          RideRouteOverlay rideRouteOverlay =
              new RideRouteOverlay(
                  this, aMap, ridePath, result.getStartPos(), result.getTargetPos());
          rideRouteOverlay.drawRoute();
          // Ride is the only route type that refits the camera to the stored bounds after drawing.
          this.zoomToFitRoute();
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
   * Fits the camera to the bounds with 30 dp on the left, right and bottom, and a top margin of
   * 120 dp plus 42 dp per address row; with the two rows from addAddressItems that is 120 + 84 =
   * 204 dp.
   */
  private void zoomToFitRoute() {
    try {
      int padding = (int) DensityUtils.dp2px(this, 30.0f);
      int paddingTop = (int) (DensityUtils.dp2px(this, 120.0f)
          + addressLayout.getChildCount() * DensityUtils.dp2px(this, 42.0f));
      aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, paddingTop, padding));
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private void grabOrder() {
    // The loading indicator shown here is dismissed in handleResponse or onError, whichever the
    // request reaches.
    this.showLoading(false);
    ApiRequests.applySchedulers(
            ApiManager.INSTANCE.getSheQuServer()
                .params("employeeOpeController/empGrabOrder", orderId))
        .subscribe(
            new Observer() {
              @Override
              public void onSubscribe(Disposable d) {
              }

              @Override
              public void onNext(Object o) {
                handleResponse((JSONObject) o);
              }

              public void handleResponse(JSONObject resp) {
                // Only errorcode "100" opens the order steps screen; the server message is shown
                // as a toast in both branches. The next screen receives the id under "orderID",
                // while this screen reads it from "order_id".
                if ("100".equals(resp.getString("errorcode"))) {
                  Intent intent = new Intent(SqOrderRouteActivity.this, SqOrderStepActivity.class);
                  intent.putExtra("orderID", orderId);
                  startActivity(intent);
                  ToastUtils.showToast(SqOrderRouteActivity.this, resp.getString("message"));
                } else {
                  ToastUtils.showToast(SqOrderRouteActivity.this, resp.getString("message"));
                }
                dismissLoading();
              }

              @Override
              public void onError(Throwable throwable) {
                // Network or parsing errors go to ApiRequests.showError, and the loading indicator
                // is dismissed as on a normal response.
                ApiRequests.showError(SqOrderRouteActivity.this, throwable);
                dismissLoading();
              }

              @Override
              public void onComplete() {
              }
            });
  }

  @Override
  public void finish() {
    // finish and onDestroy both unregister the receiver; the second call throws because the
    // receiver is no longer registered, and the empty catch absorbs it.
    try {
      unregisterReceiver(locationReceiver);
    } catch (Exception e) {
    }
    super.finish();
  }

  @Override
  protected void onDestroy() {
    try {
      unregisterReceiver(locationReceiver);
    } catch (Exception e) {
    }
    // The map is destroyed before super.onDestroy, after the receiver is removed, so no location
    // broadcast can move a marker on a destroyed map.
    mapView.onDestroy();
    super.onDestroy();
  }
}
