/*
 * Shows a dispatched order as a map screen where the courier accepts or refuses it before a
 * countdown runs out. onCreate reads the PendingOrder extra, sets up the map and two broadcast
 * receivers, then fetches the order details. On success renderUI fills the views, measures
 * distances, starts the countdown and calls handleRoute, which places markers and queues route
 * searches; their callbacks draw overlays or fall back to straight-line distance. The location and
 * sender points are shared mutable objects: location broadcasts update the first and remeasure
 * against the second, and every finish removes the order from PendingOrderManager.
 */
package com.pt365.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.Group
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.pt365.common.BaseBean
import com.pt365.common.bean.DesignateOrderBean
import com.pt365.common.view.ShapeTextView
import com.pt365.common.view.TagView
import com.fenvilin.pt.delivery.ApiManager
import io.reactivex.Observer
import com.fenvilin.pt.delivery.AppConfig
import com.fenvilin.pt.delivery.BaseActivity
import com.amap.api.maps.overlay.BusRouteOverlay
import com.fenvilin.pt.delivery.DensityUtils
import io.reactivex.functions.Consumer
import com.fenvilin.pt.delivery.PendingOrderManager
import io.reactivex.disposables.Disposable
import com.fenvilin.pt.delivery.DistanceMeasurer
import com.amap.api.maps.overlay.DrivingRouteOverlay
import com.fenvilin.pt.delivery.PrefKeys
import com.fenvilin.pt.delivery.ConstantPrefs
import com.fenvilin.pt.delivery.R
import com.amap.api.maps.overlay.RideRouteOverlay
import com.fenvilin.pt.delivery.SenderWalkRouteOverlay
import com.fenvilin.pt.delivery.ToastUtils
import com.fenvilin.pt.delivery.ApiRequests

/**
 * The activity is its own click listener, info-window adapter, map-load listener and route-search
 * listener, so all of those callbacks arrive on this instance and share its fields.
 */
class DesignateOrderActivity :
        BaseActivity(),
        View.OnClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener,
        RouteSearch.OnRouteSearchListener {



    /**
     * Disposed in onDestroy if it is not already disposed; that check sits inside a try block.
     */
    private lateinit var disposable: Disposable
    /**
     * Set only when getOrderData gets a success response; handleRoute checks isInitialized because
     * the route button can be pressed before the request returns.
     */
    private lateinit var orderData: DesignateOrderBean.DesignateOrderDataBean
    /**
     * The order passed in the "data" extra; its orderType picks the server API, its orderId
     * matches cancel broadcasts, and finish removes it from PendingOrderManager.
     */
    private lateinit var dialogData: PendingOrderManager.PendingOrder
    private lateinit var aMap: AMap
    private var bounds: LatLngBounds? = null
    private lateinit var mRouteSearch: RouteSearch
    /**
     * Set true once any route search returns a path; handleRoute then returns early, so pressing
     * the route button again adds no more markers or queries.
     */
    private var hasRouteSuc = false

    /**
     * Text for the info window, overwritten with "<km>公里" by the measurement callbacks;
     * getInfoWindow reads it whenever the window is rebuilt, so a value computed before the window
     * exists still appears.
     */
    private var distance = "计算中..."



    /**
     * Assigned only when getInfoWindow inflates the window, which is why writers test
     * isInitialized before touching it.
     */
    private lateinit var tvDistanceInfo: TextView
    /**
     * The marker whose snippet contains "距离", chosen in handleMarkers; the location receiver moves
     * it to each new fix.
     */
    private lateinit var locationMarker: Marker
    /**
     * The courier's position, mutated in place: onCreate overwrites the initial value from
     * AppConfig and the location receiver updates it on each new fix.
     */
    private val locationLatLonPoint = LatLonPoint(41.8307645101306, 123.32587569952011)
    /**
     * Stays at 0.0 until handleRoute copies the sender coordinates in; the location receiver
     * treats latitude 0.0 as "sender not known yet".
     */
    private val senderLatLonPoint = LatLonPoint(0.0, 0.0)
    /**
     * Handles "locate" broadcasts and does nothing until both the sender point and the info-window
     * text view are ready.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //寄件人坐标和距离信息窗口都已就绪
            if (senderLatLonPoint.latitude != 0.0 && this@DesignateOrderActivity::tvDistanceInfo.isInitialized) {
                // 刷新定位点
                val newLoc: AMapLocation = intent.getParcelableExtra<AMapLocation>("locationData") ?: return
                //上次定位值
                val lastLat = locationLatLonPoint.latitude
                // Skips the marker move and remeasurement when the fix equals the stored point, so
                // repeated identical fixes cost nothing.
                if (lastLat != newLoc.latitude || locationLatLonPoint.longitude != newLoc.longitude) {
                    val destLatLng = LatLng(newLoc.latitude, newLoc.longitude)
                    locationMarker.position = destLatLng
                    locationLatLonPoint.latitude = newLoc.latitude
                    locationLatLonPoint.longitude = newLoc.longitude

                    // Same measurement call as in handleRoute: mode 2, an empty tag, courier point
                    // to sender point.
                    DistanceMeasurer.measureDistance(
                            this@DesignateOrderActivity,
                            2,
                            locationLatLonPoint,
                            senderLatLonPoint,
                            "",
                            object : DistanceMeasurer.DistanceCallback2 {
                                override fun onDistance(distance: Float, tag: String?) {
                                    // %s formats the Float by its string form, so a distance of
                                    // 3.5 becomes "3.5公里"; the result is stored for later
                                    // info-window rebuilds and written to the visible window.
                                    this@DesignateOrderActivity.distance = String.format(
                                            "%s公里",
                                            distance
                                    )
                                    tvDistanceInfo.text = this@DesignateOrderActivity.distance
                                }
                            })


                }
            }
        }
    }

    /**
     * Handles "cancelDesignate" broadcasts and closes this screen only when the broadcast orderId
     * equals this order's id; other ids are ignored.
     */
    private val cancelOrderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            //orderId String
            if (intent.getStringExtra("orderId") == dialogData.orderId) {
                // Goes through the overridden finish, so the cancelled order is also removed from
                // PendingOrderManager.
                this@DesignateOrderActivity.finish()
            }
        }

    }

    /**
     * Order matters: the MapView gets onCreate before initMap reads its map, and the receivers and
     * RouteSearch exist before getOrderData can trigger renderUI and handleRoute.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_designate_order)
        // The order arrives as a Serializable extra under "data" and is cast to PendingOrder.
        val ser = intent.getSerializableExtra("data")
        if (ser != null) {
            dialogData = ser as PendingOrderManager.PendingOrder
        } else {
            finish()
        }

        // Starts from the app-wide stored position; later "locate" broadcasts replace it.
        locationLatLonPoint.latitude = AppConfig.latitude
        locationLatLonPoint.longitude = AppConfig.longitude



        // Clears the decor padding and sizes the window to full width and content height.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // AMap's MapView needs the host's lifecycle forwarded to it; onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        findViewById<MapView>(R.id.map_designateOrder).onCreate(savedInstanceState)


        bindListener()
        initMap()
        val f = IntentFilter()
        f.addAction("locate")
        registerAppReceiver(receiver, f)

        val f1 = IntentFilter()
        f1.addAction("cancelDesignate")
        registerAppReceiver(cancelOrderReceiver, f1)
        getOrderData()


    }

    /**
     * From Android 13 a runtime-registered receiver takes an export flag; RECEIVER_NOT_EXPORTED
     * keeps other apps from sending these actions, and older versions use the plain overload.
     */
    private fun registerAppReceiver(r: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(r, filter)
        }
    }

    private fun bindListener() {
        findViewById<ImageButton>(R.id.btn_designateOrder_detail).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_designateOrder_route).setOnClickListener(this)
        findViewById<ShapeTextView>(R.id.btn_designateOrder_negative).setOnClickListener(this)
        findViewById<ShapeTextView>(R.id.btn_designateOrder_accept).setOnClickListener(this)
    }

    /**
     * Detail hides the map group; route runs handleRoute and then shows it. Accept and refuse
     * disable the pressed button to block double submission; their error handlers enable it again.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_designateOrder_detail -> {
                findViewById<Group>(R.id.group_designateOrder_map).visibility = View.GONE
            }

            R.id.btn_designateOrder_route -> {
                handleRoute()
                findViewById<Group>(R.id.group_designateOrder_map).visibility = View.VISIBLE
            }

            R.id.btn_designateOrder_negative -> {
                v.isEnabled = false
                negativeOrder()
            }

            R.id.btn_designateOrder_accept -> {
                v.isEnabled = false
                acceptOrder()
            }
        }
    }


    /**
     * Turns off the zoom and my-location controls and built-in location display. It registers this
     * activity as the info-window adapter, so getInfoWindow builds the distance bubble, and
     * creates the RouteSearch that calculateRoute needs.
     */
    private fun initMap() {

        val mapView = findViewById<MapView>(R.id.map_designateOrder)
        aMap = mapView.map
        val uiSetting = aMap.uiSettings
        uiSetting.isZoomControlsEnabled = false
        uiSetting.isMyLocationButtonEnabled = false
        aMap.isMyLocationEnabled = false
        aMap.myLocationStyle = MyLocationStyle().myLocationType(2)
        aMap.setOnMapLoadedListener(this)
        aMap.setInfoWindowAdapter(this)

        mRouteSearch = RouteSearch(this)
        mRouteSearch.setRouteSearchListener(this)

    }

    override fun onMapLoaded() {

    }



    /**
     * orderType 0 loads through partTimeServer; any other type uses managerServer with the user
     * id. Only errorcode 100 with non-null data renders the screen; any other code, null data or a
     * network error closes it.
     */
    private fun getOrderData() {
        val op = if (dialogData.orderType == 0) {
            ApiManager.INSTANCE.partTimeServer.getOrderDetail(dialogData.orderId)
        } else {
            ApiManager.INSTANCE.managerServer.getUserOrderDetail(AppConfig.userId, dialogData.orderId)
        }
        ApiRequests.applySchedulers(op)
                .subscribe(object : Observer<DesignateOrderBean> {
                    override fun onNext(data: DesignateOrderBean) {
                        if (data.errorcode == 100) {
                            if (data.data == null) {
                                finish()
                                return
                            }
                            orderData = data.data
                            renderUI()
                        } else {
                            finish()
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        finish()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

    //渲染ui
    private fun renderUI() {
        //时间
        findViewById<TextView>(R.id.tv_designateOrder_countTime).text = DensityUtils.formatTime(orderData.limitTime)
        // Dispatch cost and extra cost are shown as the server sends them.
        findViewById<TextView>(R.id.tv_designateOrder_cost).text = orderData.costDispatch
        findViewById<TextView>(R.id.tv_designateOrder_costEx).text = orderData.costEx
        //取货地址
        findViewById<TextView>(R.id.tv_designateOrder_sendAddress).text = orderData.sendAddr
        findViewById<TextView>(R.id.tv_designateOrder_goods).text = orderData.goodsInfo//物品
        findViewById<TextView>(R.id.tv_designateOrder_remark).text = orderData.orderNote//备注
        // With no refuse message the button shows a plain label. Otherwise the message goes on a
        // second line between dashes, and that dashed part is passed to buildSpannable with 10sp
        // converted to pixels.
        if (TextUtils.isEmpty(orderData.refuseMessage)) {
            findViewById<ShapeTextView>(R.id.btn_designateOrder_negative).text = "拒绝此单"
        } else {
            findViewById<ShapeTextView>(R.id.btn_designateOrder_negative).text = DensityUtils.buildSpannable(
                    "拒绝此单\n—" + orderData.refuseMessage + "—",
                    "—" + orderData.refuseMessage + "—",
                    DensityUtils.sp2px(this, 10f).toInt()
            )
        }
        // The subsidy tag grid is filled only when the list has entries; an empty list leaves the
        // view unchanged.
        findViewById<TextView>(R.id.tv_designateOrder_payWay).text = orderData.payWayInfo
        if (orderData.lCostSubsidy.size > 0) {
            findViewById<TagView>(R.id.grid_designateOrder_subsidy).setSubsidies(orderData.lCostSubsidy)
        }

        //收货地址,可由一个或多个地址组成
        val receiverDistanceText = if (orderData.transPort == "1600") {
            "骑行距离\n%s公里".format(orderData.lAddrRece[0].distance)
        } else {
            "驾车距离\n%s公里".format(orderData.lAddrRece[0].distance)
        }
        // The label uses the first receive address's distance, so lAddrRece must not be empty;
        // transPort "1600" gets the riding label and anything else the driving label.
        findViewById<TextView>(R.id.tv_designateOrder_receiveDistance).text = receiverDistanceText
        // Adds one address row per receive address, in list order, each with a 5dp top margin,
        // under the same container passed as parent for inflation.
        orderData.lAddrRece.forEach {
            val receiverView = LayoutInflater.from(this@DesignateOrderActivity).inflate(R.layout.item_order_list_receiver_address, findViewById<LinearLayout>(R.id.layout_designateOrder_receiverAddress), false)
            receiverView.findViewById<TextView>(R.id.txt_receiverAddress_item).text = it.receAddr
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.topMargin = DensityUtils.dp2px(this@DesignateOrderActivity , 5f).toInt()
            receiverView.layoutParams = lp
            findViewById<LinearLayout>(R.id.layout_designateOrder_receiverAddress).addView(receiverView)
        }

        // Mode 1 is labelled as straight-line distance in computeDistance, and the stored mode
        // defaults to 1. Another stored mode (say 2) queues mode 1 first and then mode 2, so a
        // straight-line value shows while the other is computed; both write the same TextView, so
        // whichever callback arrives last stays.
        var currentDistanceMode = ConstantPrefs.getPrefInt(this@DesignateOrderActivity, PrefKeys.computeTypeKey, 1)
        //默认计算直线距离
        if (currentDistanceMode != 1) {
            computeDistance(1)
        }
        computeDistance(currentDistanceMode)

        //倒计时
        val millis = orderData.limitTime * 1000L

        object : CountDownTimer(millis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {

                findViewById<TextView>(R.id.tv_designateOrder_countTime).text = DensityUtils.formatTime((millisUntilFinished / 1000).toInt())

            }

            override fun onFinish() {
                finish()
            }

        }.start()
        // The route is drawn as soon as data arrives, without waiting for the route button.
        handleRoute()
    }

    //============接单
    @SuppressLint("CheckResult")
    private fun acceptOrder() {
        // Type 0 also sends the courier's stored longitude and latitude. Any non-null response
        // toasts its message, and the screen closes whatever the response says. A network error
        // only re-enables the accept button so the courier can retry.
        showLoading()
        val op = if (dialogData.orderType == 0) {
            ApiManager.INSTANCE.partTimeServer.acceptOrder(dialogData.orderId, AppConfig.longitude, AppConfig.latitude)
        } else {
            ApiManager.INSTANCE.managerServer.acceptUserOrder(AppConfig.userId, dialogData.orderId)
        }
        ApiRequests.applySchedulers(op)
                .subscribe(
                        Consumer<BaseBean?> {
                            dismissLoading()
                            it?.let {
                                ToastUtils.showToast(applicationContext, it.message)
                            }
                            finish()
                        },
                        Consumer<Throwable> {
                            dismissLoading()
                            findViewById<ShapeTextView>(R.id.btn_designateOrder_accept).isEnabled = true
                        }
                )
    }

    //=====拒绝此单
    @SuppressLint("CheckResult")
    private fun negativeOrder() {
        // Same flow as acceptOrder without the toast: any response closes the screen, and an error
        // re-enables the refuse button.
        showLoading()
        val op = if (dialogData.orderType == 0) {
            ApiManager.INSTANCE.partTimeServer.refuseOrder(dialogData.orderId)
        } else {
            ApiManager.INSTANCE.managerServer.refuseUserOrder(AppConfig.userId, dialogData.orderId)
        }
        ApiRequests.applySchedulers(op)
                .subscribe(
                        Consumer<BaseBean?> {
                            dismissLoading()
                            finish()
                        },
                        Consumer<Throwable> {
                            dismissLoading()
                            findViewById<ShapeTextView>(R.id.btn_designateOrder_negative).isEnabled = true
                        }
                )
    }


    //===========路线规划
    private fun handleRoute() {

        // Needs loaded order data and stops once a route has been drawn. The route button and
        // renderUI can both call this, and the guard stops a second drawing after success.
        if (hasRouteSuc || !this::orderData.isInitialized) return

        // Writing the sender coordinates makes latitude non-zero, which enables remeasuring in the
        // location receiver from now on.
        senderLatLonPoint.latitude = orderData.sendLat
        senderLatLonPoint.longitude = orderData.sendLon

        // The callback may run before the info window exists, so it stores the text in distance
        // either way.
        DistanceMeasurer.measureDistance(
                this@DesignateOrderActivity,
                2,
                locationLatLonPoint,
                senderLatLonPoint,
                "",
                object : DistanceMeasurer.DistanceCallback2 {
                    override fun onDistance(distance: Float, tag: String?) {
                        this@DesignateOrderActivity.distance = String.format(
                                "%s公里",
                                distance
                        )
                        // The info window may not be drawn yet; getInfoWindow shows the stored distance then.
                        if (this@DesignateOrderActivity::tvDistanceInfo.isInitialized)
                            tvDistanceInfo.text = this@DesignateOrderActivity.distance
                    }
                })

        // The first receive address is the end of the first leg, which starts at the sender.
        val receiverLat = orderData.lAddrRece[0].receLat
        val receiverLon = orderData.lAddrRece[0].receLon
        val receiverLatLonPoint = LatLonPoint(receiverLat, receiverLon)
        handleMarkers(senderLatLonPoint)
        val fromAndTo = RouteSearch.FromAndTo(
                senderLatLonPoint,
                receiverLatLonPoint
        )
        // The bounds cover only the courier's position and the sender.
        val boundsBuilder = LatLngBounds.builder()
        boundsBuilder.include(LatLng(locationLatLonPoint.latitude, locationLatLonPoint.longitude))
        boundsBuilder.include(LatLng(senderLatLonPoint.latitude, senderLatLonPoint.longitude))


        bounds = boundsBuilder.build()
        // Queues the sender to first-receiver leg; results come back asynchronously through the
        // on…RouteSearched callbacks.
        calculateRoute(fromAndTo)

        //一个收货地址，有可能有多个地址组成，地址的顺序构成收货路线
        if (orderData.lAddrRece.size > 1) {
            // Queues one leg per consecutive pair of receive addresses. With 3 addresses, i = 0
            // queries 0→1, i = 1 queries 1→2 and then breaks because 1 == 3 - 2, before i + 1
            // could reach index 3.
            for (i in 0 until orderData.lAddrRece.size) {
                val startPoint = i.let { pos ->
                    val lat = orderData.lAddrRece[pos].receLat
                    val lon = orderData.lAddrRece[pos].receLon
                    LatLonPoint(lat, lon)
                }
                val endPoint = i.inc().let { pos ->
                    val lat = orderData.lAddrRece[pos].receLat
                    val lon = orderData.lAddrRece[pos].receLon
                    LatLonPoint(lat, lon)
                }
                calculateRoute(RouteSearch.FromAndTo(startPoint, endPoint))
                if (i == orderData.lAddrRece.size - 2) break
            }
        }

    }




    /**
     * Adds all markers in one addMarkers call: the courier's position (the only one given a
     * snippet), the sender, then every receive address. Each options block calls moveCamera while
     * the list is built, so the centre moves to each point in turn at zoom 15 before any marker is
     * added.
     */
    private fun handleMarkers(senderLatLonPoint: LatLonPoint) {
        var markerList: MutableList<Marker>? = null
        run {
            //当前位置
            val latLng = LatLng(locationLatLonPoint.latitude, locationLatLonPoint.longitude)

            markerList = aMap.addMarkers(
                    ArrayList<MarkerOptions>()
                            .apply {
                                add(MarkerOptions().apply {
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
                                    position(latLng)
                                    snippet("距离收件人...公里")
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.wz_qishizuobiao))
                                })
                            }
                            .apply {
                                val pointLatLng =
                                        LatLng(senderLatLonPoint.latitude, senderLatLonPoint.longitude)
                                add(MarkerOptions().apply {
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(pointLatLng))
                                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
                                    position(pointLatLng)
                                    icon(
                                            BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_sender1)
                                    )
                                })
                            }
                            .apply {
                                orderData.lAddrRece.forEach {
                                    val latLng = LatLng(
                                            it.receLat,
                                            it.receLon
                                    )
                                    add(
                                            MarkerOptions()
                                                    .apply {
                                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                                                        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
                                                        position(latLng)
                                                        icon(
                                                                BitmapDescriptorFactory.fromResource(R.drawable.ic_route_receiver4)
                                                        )
                                                    }
                                    )
                                }

                            }, true
            )
        }
        // Finds the marker whose snippet contains "距离", keeps it as locationMarker and shows its
        // info window, which makes AMap call getInfoWindow. return@forEach only moves on to the
        // next marker.
        markerList?.forEach {
            if (it.snippet != null && it.snippet.contains("距离")) {
                locationMarker = it
                it.showInfoWindow()
                return@forEach
            }
        }

    }


    /**
     * The planner comes from stored prefs: transSelect "1601" reads carMapPlanning, anything else
     * reads otherMapPlanning. "0" queries nothing, "1" drive, "2" bus, "3" walk and "4" ride; any
     * other value, including a missing one, falls through to a walking query. Example: transSelect
     * "1601" with carMapPlanning "1" sends a drive query.
     */
    private fun calculateRoute(fromAndTo: RouteSearch.FromAndTo) {
        val mapKey =
                if ("1601" == ConstantPrefs.getPrefString(this@DesignateOrderActivity, "transSelect")) {
                    ConstantPrefs.getPrefString(this@DesignateOrderActivity, "carMapPlanning")
                } else {
                    ConstantPrefs.getPrefString(this@DesignateOrderActivity, "otherMapPlanning")
                }
        when (mapKey) {
            "0" -> {
                return
            }

            "1" -> {
                val query = RouteSearch.DriveRouteQuery(
                        fromAndTo,
                        2,
                        null,
                        null,
                        null
                )

                mRouteSearch.calculateDriveRouteAsyn(query)
                return
            }

            "2" -> {
                // The bus query needs a city code, taken from AppConfig.busCityCode.
                val query = RouteSearch.BusRouteQuery(fromAndTo, 0, AppConfig.busCityCode, 0)
                mRouteSearch.calculateBusRouteAsyn(query)
                return
            }

            "3" -> {
                val query = RouteSearch.WalkRouteQuery(fromAndTo)

                mRouteSearch.calculateWalkRouteAsyn(query)
                return
            }

            "4" -> {
                val query = RouteSearch.RideRouteQuery(fromAndTo)
                mRouteSearch.calculateRideRouteAsyn(query)
                return
            }
        }

        val query = RouteSearch.WalkRouteQuery(fromAndTo)

        mRouteSearch.calculateWalkRouteAsyn(query)
        return
    }


    /**
     * Only error code 1000 with at least one path counts as success: it draws the first path and
     * sets hasRouteSuc. Another code or a null result or path list shows a no-result toast and
     * refreshes the sender distance in straight-line mode 1. An empty path list leaves the map as
     * it is.
     */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    val drivePath = result.paths[0]
                    hasRouteSuc = true
                    val drivingRouteOverlay = DrivingRouteOverlay(
                            this,
                            aMap,
                            drivePath,
                            result.startPos,
                            result.targetPos
                    )
                    drivingRouteOverlay.drawRoute()

                } else if (result.paths == null) {
                    ToastUtils.showToast(this, R.string.no_result)
                    computeDistance(1)
                }


            } else {
                ToastUtils.showToast(this, R.string.no_result)
                computeDistance(1)
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result)
            computeDistance(1)
        }

    }

    /**
     * Same outcome rules as the drive callback; the bus overlay clears its overlays before drawing
     * the first path.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    val busPath = result.paths[0]
                    hasRouteSuc = true
                    val drivingRouteOverlay = BusRouteOverlay(
                            this,
                            aMap,
                            busPath,
                            result.startPos,
                            result.targetPos
                    )
                    drivingRouteOverlay.clearOverlays()
                    drivingRouteOverlay.drawRoute()

                } else if (result.paths == null) {
                    ToastUtils.showToast(this, R.string.no_result)
                    computeDistance(1)
                }


            } else {
                ToastUtils.showToast(this, R.string.no_result)
                computeDistance(1)
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result)
            computeDistance(1)
        }
    }

    /**
     * Same outcome rules as the drive callback, drawing the first riding path.
     */
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    val ridePath = result.paths[0]
                    hasRouteSuc = true
                    val rideRouteOverlay = RideRouteOverlay(
                            this,
                            aMap,
                            ridePath,
                            result.startPos,
                            result.targetPos
                    )
                    rideRouteOverlay.drawRoute()

                } else if (result.paths == null) {
                    ToastUtils.showToast(this, R.string.no_result)
                    computeDistance(1)
                }


            } else {
                ToastUtils.showToast(this, R.string.no_result)
                computeDistance(1)
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result)
            computeDistance(1)
        }

    }

    /**
     * Same outcome rules as the drive callback, drawing the first walking path with
     * SenderWalkRouteOverlay.
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        if (errorCode == 1000) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    val walkPath = result.paths[0]
                    hasRouteSuc = true
                    val walkRouteOverlay = SenderWalkRouteOverlay(
                            this,
                            aMap,
                            walkPath,
                            result.startPos,
                            result.targetPos
                    )
                    walkRouteOverlay.drawRoute()

                } else if (result.paths == null) {
                    ToastUtils.showToast(this, R.string.no_result)
                    computeDistance(1)
                }


            } else {
                ToastUtils.showToast(this, R.string.no_result)
                computeDistance(1)
            }
        } else {
            ToastUtils.showToast(this, R.string.no_result)
            computeDistance(1)
        }
    }

    /**
     * Measures from the courier's current point to the sender. The result is tagged with the
     * orderId, and mode picks both the measurement and its label.
     */
    private fun computeDistance(mode: Int) {
        // New point objects are built here, so later in-place updates to locationLatLonPoint by
        // the location receiver cannot change the points handed to the measurer. orderData must
        // already be loaded; callers run only after getOrderData succeeds.
        val driverPoint = LatLonPoint(
                locationLatLonPoint.latitude,
                locationLatLonPoint.longitude
        )

        val senderPoint = LatLonPoint(
                orderData.sendLat,
                orderData.sendLon
        )


        DistanceMeasurer.measureDistanceWithTag(
                this@DesignateOrderActivity,
                orderData.orderId,
                mode,
                driverPoint,
                senderPoint,
                "",
                object : DistanceMeasurer.DistanceCallback {
                    // Mode 1 gets the straight-line label and every other mode the actual-distance
                    // label; the number is formatted by formatKm.
                    override fun onTaggedDistance(orderId: String?, distance: Float, tag: String?) {
                        if (mode == 1) {
                            findViewById<TextView>(R.id.tv_designateOrder_sendDistance).text = "直线距离\n${DensityUtils.formatKm(distance)}公里"
                        } else {
                            findViewById<TextView>(R.id.tv_designateOrder_sendDistance).text = "实际距离\n${DensityUtils.formatKm(distance)}公里"
                        }

                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Resumes map rendering together with the activity.
        findViewById<MapView>(R.id.map_designateOrder).onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses map rendering together with the activity.
        findViewById<MapView>(R.id.map_designateOrder).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView keep its own state in the same bundle.
        findViewById<MapView>(R.id.map_designateOrder).onSaveInstanceState(outState)
    }

    /**
     * Every close path (countdown end, cancel broadcast, accept or refuse response, failed load)
     * passes through here, so the order is removed from PendingOrderManager whichever way the
     * screen closes.
     */
    override fun finish() {
        super.finish()

        PendingOrderManager.getInstance().removeOrder(this@DesignateOrderActivity, dialogData)
    }

    /**
     * Each teardown step has its own try block, so an exception in one, such as unregistering a
     * receiver, does not skip the rest; the map is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        try {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        } catch (e: Exception) {

        }
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {

        }
        try {
            unregisterReceiver(cancelOrderReceiver)
        } catch (e: Exception) {

        }
        try {
            findViewById<MapView>(R.id.map_designateOrder).onDestroy()
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    /**
     * Only the location marker has a snippet with "距离", so only it gets the custom bubble; other
     * markers return null. Each call inflates a fresh view and rebinds tvDistanceInfo to it, so
     * later distance updates reach the bubble on screen, and any distance already stored is filled
     * in at once.
     */
    override fun getInfoWindow(marker: Marker): View? {
        val option = marker.options

        val snippet = option.snippet


        return if (snippet == null) {
            null
        } else {
            if (snippet.contains("距离")) {
                val view = layoutInflater.inflate(R.layout.part_activity_p2_4_map_info_window, null)
                tvDistanceInfo = view.findViewById(R.id.part_activity_map_info)
                val msgWidget = view.findViewById<TextView>(R.id.part_activity_map_info_tip)
                //定位信息
                msgWidget.text = "距离寄件人"
                if (!TextUtils.isEmpty(distance)) {
                    tvDistanceInfo.text = distance
                }
                view
            } else {
                null
            }
        }

    }


    /**
     * Returning null here means AMap supplies no custom contents; getInfoWindow decides the whole
     * window instead.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * The back key does nothing, so the screen closes only by accept, refuse, countdown end, a
     * failed load or a matching cancel broadcast.
     */
    override fun onBackPressed() {
    }
}
