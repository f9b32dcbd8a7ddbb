package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pt365.activity.DesignateOrderActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP24MainMap;
import com.pt365.activity.RouteReferenceActivity;
import com.pt365.activity.SqOrderRouteActivity;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.pt365.fragment.RiderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maps and routes: the route reference map of the pending stops, the order map of a step screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private StandInServer server;
    private RiderFragment rider;
    private ActivityController<PartActivityP111Main> mainController;

    @Before
    public void signInOnDuty() {
        // The server is kept so a test can stop it and see the network error path.
        server = TestBackend.start();
        ToastUtils.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(PartActivityLogin.class).setup();
        TestBackend.startLocationService();
        Intent intent = TestBackend.signIn(PartActivityP111Main.class);
        // blockingFirst waits for each reply, so the duty state and the grabbed order exist before
        // the main screen loads its lists.
        ApiManager.INSTANCE.getPartTimeServer().changeWorkStatus("1901", "1600", "", "", "").blockingFirst();
        // a second pending order: the open order of the grab list
        ApiManager.INSTANCE.getPartTimeServer().grabOrder("D202401010001", "39.9", "116.4").blockingFirst();
        mainController = Robolectric.buildActivity(PartActivityP111Main.class, intent).setup();
        PartActivityP111Main main = mainController.get();
        TestBackend.run(3000);
        // The rider fragment is found by type. If none is attached, rider stays null and the next
        // loop fails at once.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RiderFragment) rider = (RiderFragment) f;
        }
        // The tab is matched by title prefix, so any text after 待完成 in the title does not matter.
        for (int i = 0; i < rider.pageTitles.size(); i++) {
            if (rider.pageTitles.get(i).startsWith("待完成")) rider.tabLayout.setCurrentTab(i);
        }
        TestBackend.run(2000);
        // external apps are not installed: an intent only they would answer fails, as on such a phone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** 待完成 → 路线参考, the first pending order cancelled (1105) on the list. */
    private RouteReferenceActivity openRouteReference() {
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        List<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> orders = ((OrderListAdapter2) pending.getAdapter()).getDataList();
        // There are two orders: one from the seed and the one grabbed in setup.
        assertEquals(2, orders.size());
        // The status changes only in the adapter's list, not on the server. The route screen,
        // opened from this list, therefore leaves the order out.
        orders.get(0).dispatchStatus = "1105";
        rider.receivedOrderFragment.getView().findViewById(R.id.btn_receiveOrder_guideRoute).performClick();
        Intent intent = TestBackend.awaitStarted(RouteReferenceActivity.class, 3000);
        return Robolectric.buildActivity(RouteReferenceActivity.class, intent).setup().get();
    }

    private static List<Marker> markers(View map) {
        return MapMarkers.of(((MapView) map).getMap());
    }

    /** A tap on the n-th marker (from 1), as the map does it; returns the info window shown. */
    private static View tap(RouteReferenceActivity map, int n) throws ReflectiveOperationException {
        // n counts from 1. The 1500 ms wait lets the route estimate reply fill the info window
        // before it is read.
        View window = MapMarkers.tap(map, n);
        TestBackend.run(1500);
        return window;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Minutes of the route shown in the info window ("预计 1.23公里 用时4分钟"). */
    private static int routeMinutes(View window) {
        // The pattern must match the whole text. The assertion message prints the actual text when
        // the wording changes.
        Matcher m = Pattern.compile("预计 [0-9.]+公里 用时(\\d+)分钟").matcher(text(window, R.id.txt_infoWindow_distance));
        assertTrue(text(window, R.id.txt_infoWindow_distance), m.matches());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void routeReferenceMarksEveryStopOfThePendingOrdersAndATapShowsTheEstimateAndRoute() throws Exception {
        RouteReferenceActivity map = openRouteReference();
        List<Marker> markers = markers(map.findViewById(R.id.mapView_routeReference));
        // the rider, then the grabbed order's sender and receiver; the cancelled order has none
        assertEquals(3, markers.size());
        // Marker order is the rider first, then each stop in order; index 2 is the receiver.
        assertEquals(new LatLng(AppConfig.latitude, AppConfig.longitude), markers.get(0).getPosition());
        assertEquals(new LatLng(39.909, 116.397), markers.get(1).getPosition());
        assertEquals(new LatLng(39.915, 116.410), markers.get(2).getPosition());

        View window = tap(map, 3);
        assertEquals("北京市东城区王府井大街88号", text(window, R.id.txt_infoWindow_address));
        assertTrue(text(window, R.id.txt_infoWindow_time), text(window, R.id.txt_infoWindow_time).matches("预计\\d\\d:\\d\\d到达（约\\d+分钟）"));
        int ride = routeMinutes(window); // the seeded rider rides (otherMapPlanning 4)
        assertEquals(View.VISIBLE, map.findViewById(R.id.btn_routeReference_turnToMap).getVisibility());

        // Each tap requests a fresh estimate with the preferences current at that moment. So ride,
        // walk and drive come from three modes, expected in the order drive < ride < walk.
        ConstantPrefs.putPrefObject(map, "otherMapPlanning", "3");
        int walk = routeMinutes(tap(map, 3));
        ConstantPrefs.putPrefObject(map, "transSelect", "1601");
        ConstantPrefs.putPrefObject(map, "carMapPlanning", "1");
        int drive = routeMinutes(tap(map, 3));
        assertTrue(ride + " " + walk + " " + drive, drive < ride && ride < walk);
    }

    @Test
    public void navigationWithoutTheMapAppsAndAFailedEstimateShowTheirMessages() throws Exception {
        RouteReferenceActivity map = openRouteReference();
        tap(map, 2);
        String[][] choices = {{"高德地图", "打开高德地图失败，请检测手机是否安装高德地图"}, {"百度地图", "打开百度地图失败，请检查手机是否安装百度地图"}};
        // The chooser is reopened for every choice, and each failed launch must show that app's
        // own message.
        for (String[] choice : choices) {
            map.findViewById(R.id.btn_routeReference_turnToMap).performClick();
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue(chooser instanceof NavigationChooserDialog && chooser.isShowing());
            View button = choice[0].equals("高德地图") ? chooser.findViewById(R.id.btn_chooseMap_gaoDe) : chooser.findViewById(R.id.btn_chooseMap_baiDu);
            assertEquals(choice[0], ((TextView) button).getText().toString());
            button.performClick();
            TestBackend.run(100);
            assertEquals(choice[1], TestBackend.toast());
        }

        // Once the server is down, a tap's estimate request fails, and the info window shows the
        // network error instead of a route.
        server.stop();
        tap(map, 2);
        assertEquals("网络错误，请重试", TestBackend.toast());
    }

    @Test
    public void aStepScreensRouteOpensTheOrderMapWithItsMarkers() {
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        // The row for position 1, the second pending order, is built detached from the list only
        // to click its jump button.
        pending.getAdapter().getView(1, null, pending).findViewById(R.id.btn_orderList_jump).performClick();
        OrderStepActivity step = Robolectric.buildActivity(OrderStepActivity.class, TestBackend.awaitStarted(OrderStepActivity.class, 3000)).setup().get();
        TestBackend.run(1000);
        step.findViewById(R.id.btn_orderStep_route).performClick();
        PartActivityP24MainMap map = Robolectric.buildActivity(PartActivityP24MainMap.class,
                TestBackend.awaitStarted(PartActivityP24MainMap.class, 3000)).setup().get();
        TestBackend.run(500);
        assertEquals("寄件人位置", text(map.getWindow().getDecorView(), R.id.title_main_text));
        List<Marker> markers = markers(map.findViewById(R.id.map));
        // the sender and the rider, then the ends of the route drawn between them
        LatLng sender = new LatLng(39.909, 116.397), rider = new LatLng(AppConfig.latitude, AppConfig.longitude);
        // The last two markers are the drawn route's start and end, so they repeat the rider's and
        // the sender's positions.
        assertEquals(4, markers.size());
        assertEquals(sender, markers.get(0).getPosition());
        assertEquals(rider, markers.get(1).getPosition());
        assertEquals("起点", markers.get(2).getTitle());
        assertEquals(rider, markers.get(2).getPosition());
        assertEquals(sender, markers.get(3).getPosition());

        // the rider's marker follows the location service's fixes
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(39.92);
        fix.setLongitude(116.41);
        // This is the same action and extra the location service broadcasts. The map's receiver
        // moves only the rider's marker, at index 1.
        map.sendBroadcast(new Intent("locate").putExtra("locationData", fix));
        TestBackend.run(500);
        assertEquals(new LatLng(39.92, 116.41), markers(map.findViewById(R.id.map)).get(1).getPosition());

        map.findViewById(R.id.btn_location_turnToMap).performClick();
        // This screen's message for a missing Baidu app differs from the route reference's.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_chooseMap_baiDu).performClick();
        assertEquals("请检查手机是否安装百度地图!", TestBackend.toast());

        // on the way to the sender a call first checks the rider's insurance: without it, its page opens
        map.findViewById(R.id.btn_route_call).performClick();
        assertEquals("骑士保险", TestBackend.awaitStarted(WebViewActivity.class, 3000).getStringExtra("title"));
    }

    @Test
    public void theCommunityOrderRouteShowsItsAddressesMarkersAndRoute() {
        // the intent the community grab list's route icon builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SqOrderRouteActivity.class)
                .putExtra("order_id", "S202401010001").putExtra("sendLat", 39.915).putExtra("sendLon", 116.404)
                .putExtra("senderAddress", "北京市东城区景山前街4号").putExtra("receiverLat", "39.925").putExtra("receiverLon", "116.397")
                .putExtra("receiverAddress", "北京市西城区文津街1号");
        // sendLat and sendLon are doubles, while receiverLat and receiverLon are strings, matching
        // how the activity reads them. Android returns a default for an extra read with a getter
        // of the wrong type.
        SqOrderRouteActivity route = Robolectric.buildActivity(SqOrderRouteActivity.class, intent).setup().get();
        TestBackend.run(500);
        LinearLayout addresses = route.findViewById(R.id.layout_orderRoute_address);
        assertEquals("北京市东城区景山前街4号", text(addresses.getChildAt(0), R.id.txt_addressInfoItem_address));
        assertEquals("北京市西城区文津街1号", text(addresses.getChildAt(1), R.id.txt_addressInfoItem_address));
        List<Marker> markers = markers(route.findViewById(R.id.mapView_orderRoute));
        // the rider, the sender, the receiver, then the ends of the route from the sender to the receiver
        assertEquals(5, markers.size());
        assertEquals(new LatLng(AppConfig.latitude, AppConfig.longitude), markers.get(0).getPosition());
        assertEquals(new LatLng(39.915, 116.404), markers.get(1).getPosition());
        assertEquals(new LatLng(39.925, 116.397), markers.get(2).getPosition());
        // The route's end markers sit exactly on the sender and receiver markers.
        assertEquals(markers.get(1).getPosition(), markers.get(3).getPosition());
        assertEquals(markers.get(2).getPosition(), markers.get(4).getPosition());
    }

    @Test
    public void aDesignatedOfferTogglesBetweenItsDetailAndItsRoute() {
        // the push of a designated offer (4026); the offer shows on the next screen resume
        PushNotifier.getInstance().handlePush(mainController.get(), "{\"message\":{\"pushFlg\":\"4026\",\"orderId\":\"Z202401010001\"}}".getBytes());
        // The offer is opened on resume, so the screen is paused and resumed after the push.
        mainController.pause().resume();
        DesignateOrderActivity offer = Robolectric.buildActivity(DesignateOrderActivity.class,
                TestBackend.awaitStarted(DesignateOrderActivity.class, 3000)).setup().get();
        TestBackend.run(1000);
        View map = offer.findViewById(R.id.map_designateOrder);
        // The offer opens on its detail, with the map hidden until the route button is pressed.
        assertEquals(View.GONE, map.getVisibility());

        offer.findViewById(R.id.btn_designateOrder_route).performClick();
        TestBackend.run(1000);
        assertEquals(View.VISIBLE, map.getVisibility());
        List<Marker> markers = markers(map);
        // the rider, the sender, the receiver, then the ends of the route from the sender to the receiver
        assertEquals(5, markers.size());
        assertEquals(new LatLng(AppConfig.latitude, AppConfig.longitude), markers.get(0).getPosition());
        assertEquals(new LatLng(39.905, 116.42), markers.get(1).getPosition());
        assertEquals(new LatLng(39.91, 116.44), markers.get(2).getPosition());
        assertEquals(markers.get(1).getPosition(), markers.get(3).getPosition());
        assertEquals(markers.get(2).getPosition(), markers.get(4).getPosition());

        offer.findViewById(R.id.btn_designateOrder_detail).performClick();
        TestBackend.run(100);
        // The detail button hides the map again and keeps the same map view.
        assertEquals(View.GONE, map.getVisibility());
    }
}
