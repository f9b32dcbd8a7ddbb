/*
 * Runs the community rider's screens under Robolectric against TestBackend. The tests cover the
 * home page and duty switch; grabbing from the list, from a route map and by push; an order's
 * steps through completion, sharing and the wallet; the order history by date; and the cooperating
 * shops. Before each test the rider signs in with location permission granted and the location
 * service running, then the 社区 tab is opened and its fragment is kept in sheQu. Helpers switch the
 * fragment's pager, ask the page to load, call TestBackend.run so the answers arrive, and lay
 * lists out so their rows exist as children.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.CommunityKnightsOrderListActivity;
import com.pt365.activity.CommunityKnightsWalletActivity;
import com.pt365.activity.CommunityKnightsWalletDetalActivity;
import com.pt365.activity.CooperativeShopsActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.SqOrderCompleteActivity;
import com.pt365.activity.SqOrderRouteActivity;
import com.pt365.activity.SqOrderStepActivity;
import com.pt365.fragment.SheQuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community (社区) rider: home page and duty, grabbing, order steps, history, shops, wallet. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private PartActivityP111Main main;
    private SheQuFragment sheQu;

    /** Signs the seeded community rider in (the location service has its first fix) and opens 社区. */
    @Before
    public void signInAsCommunityRider() {
        TestBackend.start();
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        PartActivityLogin login = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
        TestBackend.startLocationService();
        ((EditText) login.findViewById(R.id.edt_login_userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_signIn).performClick();
        // Login starts the main screen by itself. The test waits up to 10 s for that intent,
        // builds the screen and gives its startup requests 3 s.
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.awaitStarted(PartActivityP111Main.class, 10000)).setup().get();
        TestBackend.run(3000);
        // The community entry must be showing for this account before it is tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_shequ).getVisibility());
        main.findViewById(R.id.img_shequnight).performClick();
        TestBackend.run(2000);
        // The fragment is found by type among the attached ones. If none matches, sheQu stays null
        // and each test fails at its first use.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SheQuFragment) sheQu = (SheQuFragment) f;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 3 s for an intent of cls, builds the screen and gives its first requests 1.5 s
     * to answer.
     */
    private static <T extends Activity> T follow(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, TestBackend.awaitStarted(cls, 3000)).setup().get();
        TestBackend.run(1500);
        return a;
    }

    /**
     * Taps the home page work switch once; the home test shows that one tap followed by a run
     * turns duty on.
     */
    private void goOnDuty() {
        sheQu.homePageFragment.getView().findViewById(R.id.btn_homepage_workControl).performClick();
        TestBackend.run(1000);
    }

    /**
     * Page 1 of the pager is the grab list, and refreshIfStale asks it to load. The list is then
     * laid out at 1080 by 6000 so RecyclerView binds every row as a child.
     */
    private RecyclerView grabList() {
        sheQu.viewPager.setCurrentItem(1);
        sheQu.grabOrderFragment.refreshIfStale();
        TestBackend.run(2000);
        RecyclerView list = sheQu.grabOrderFragment.getView().findViewById(R.id.list_grabOrder);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Order rows of the grab list (the ad header has no grab button). */
    private static int grabRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_orderList_receive) != null) rows++;
        }
        return rows;
    }

    /**
     * Page 2 is the pending list. Only its adapter count and adapter views are read, so it is not
     * laid out.
     */
    private ListView pendingList() {
        sheQu.viewPager.setCurrentItem(2);
        sheQu.receivedOrderFragment.autoRefresh();
        TestBackend.run(2000);
        return sheQu.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
    }

    @Test
    public void homePageShowsTheDayAndTheWorkSwitchIgnoresARepeatTap() {
        View home = sheQu.homePageFragment.getView();
        assertEquals("已合作商家（2)", text(home, R.id.tv_huozuo_num));
        assertEquals("1单", text(home, R.id.txt_homepage_dayOrder));
        View work = home.findViewById(R.id.btn_homepage_workControl);
        assertFalse(work.isSelected());
        work.performClick();
        // The second tap comes before any run, while the first request is still out, and does not
        // toggle the switch back; after the run the switch is on.
        work.performClick(); // while the first request runs
        TestBackend.run(1500);
        assertTrue(work.isSelected());
        work.performClick();
        TestBackend.run(1500);
        assertFalse(work.isSelected());
    }

    @Test
    public void grabbingNeedsAPositionAndMovesTheOrderToThePendingList() {
        goOnDuty();
        // With latitude 0 the grab page answers with the waiting-for-position toast. The real
        // value is put back so the rest of the test can grab.
        double lat = AppConfig.latitude;
        AppConfig.latitude = 0;
        sheQu.viewPager.setCurrentItem(1);
        sheQu.grabOrderFragment.refreshIfStale();
        TestBackend.run(500);
        assertEquals("获取定位中，请稍后", TestBackend.toast());
        AppConfig.latitude = lat;

        RecyclerView list = grabList();
        assertEquals(2, grabRows(list));
        // The pending count is taken first so the grab can be checked as exactly one more order.
        // Opening the pending page moves the pager, so grabList is called again before the grab.
        int pending = pendingList().getAdapter().getCount();
        list = grabList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View grab = list.getChildAt(i).findViewById(R.id.btn_orderList_receive);
            if (grab != null) {
                grab.performClick();
                break;
            }
        }
        // Grabbing first shows a count dialog. Its counter button sends the grab, and the step
        // screen then starts with the new order's id.
        Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(count instanceof ReceiveOrderCountDialog);
        count.findViewById(R.id.btn_dialog_counter).performClick();
        Intent step = TestBackend.awaitStarted(SqOrderStepActivity.class, 5000);
        assertTrue(step.getStringExtra("orderID").startsWith("S20240102"));
        assertEquals("抢单成功", TestBackend.toast());
        // The grabbed order leaves the grab list and joins the pending list.
        assertEquals(1, grabRows(grabList()));
        assertEquals(pending + 1, pendingList().getAdapter().getCount());
    }

    @Test
    public void anOrderIsGrabbedFromItsRouteMapOnce() {
        goOnDuty();
        RecyclerView list = grabList();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Uses the first row that has a route button, which skips the ad header.
            View route = list.getChildAt(i).findViewById(R.id.btn_orderListItem_route);
            if (route != null) {
                route.performClick();
                break;
            }
        }
        SqOrderRouteActivity map = follow(SqOrderRouteActivity.class);
        map.findViewById(R.id.btn_orderRoute_grabOrder).performClick();
        TestBackend.awaitStarted(SqOrderStepActivity.class, 3000);
        assertEquals("抢单成功", TestBackend.toast());
        // A second grab of the same order from the map that is still open is refused with
        // 手慢了，订单已被抢走.
        map.findViewById(R.id.btn_orderRoute_grabOrder).performClick();
        TestBackend.run(1000);
        assertEquals("手慢了，订单已被抢走", TestBackend.toast());
    }

    @Test
    public void pushesOfNewCommunityOrdersReachTheGrabList() {
        goOnDuty();
        assertEquals(2, grabRows(grabList()));
        // The order is a JSON string inside the push's data field, so its quotes are escaped
        // twice: once for the inner JSON string and once for Java.
        String order = "{\\\"orderId\\\":\\\"S202401020009\\\",\\\"senderAddress\\\":\\\"北京市东城区东直门内大街1号\\\",\\\"senderAddressDetail\\\":\\\"\\\","
                + "\\\"senderAddressLat\\\":39.94,\\\"senderAddressLon\\\":116.42,\\\"receiverAddress\\\":\\\"北京市东城区簋街20号\\\",\\\"receiverAddressDetail\\\":\\\"\\\",\\\"totalCost\\\":\\\"6.00\\\"}";
        PushNotifier.getInstance().handlePush(main, ("{\"message\":{\"pushFlg\":\"4028\",\"data\":\"" + order + "\"}}").getBytes());
        TestBackend.run(500);
        RecyclerView list = sheQu.grabOrderFragment.getView().findViewById(R.id.list_grabOrder);
        // grabList already measured the list, so a new layout is enough to bind the pushed row.
        list.layout(0, 0, 1080, 6000);
        assertEquals(3, grabRows(list));
    }

    @Test
    public void eachConfirmAdvancesTheOrderAndTheLastOpensTheCompleteScreen() {
        ListView pending = pendingList();
        int row = -1;
        for (int i = 0; i < pending.getAdapter().getCount(); i++) {
            // The loop keeps the last row whose status is 待到达. If no row matches, row stays -1 and
            // getView fails.
            if (text(pending.getAdapter().getView(i, null, pending), R.id.txt_orderList_status).equals("待到达")) row = i;
        }
        pending.getAdapter().getView(row, null, pending).findViewById(R.id.btn_orderList_jump).performClick();
        SqOrderStepActivity step = follow(SqOrderStepActivity.class);
        String[] buttons = {"到达寄件位置", "确认取件", "致电收货人", "确认送达"};
        // Each tap on the one confirm button moves the order a step and renames the button to the
        // next step.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(buttons[i], text(step.getWindow().getDecorView(), R.id.btn_orderStep_confirm));
            step.findViewById(R.id.btn_orderStep_confirm).performClick();
            TestBackend.run(1500);
            // The third step, calling the receiver, leaves a dial intent as the next started
            // activity.
            if (i == 2) assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
        SqOrderCompleteActivity done = follow(SqOrderCompleteActivity.class);
        assertTrue(step.isFinishing());
        assertEquals("5.00元", text(done.getWindow().getDecorView(), R.id.txt_orderComplete_income));

        // The package is installed in the shadow package manager before the share dialog is opened
        // and its button pressed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        done.findViewById(R.id.btn_orderComplete_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        TestBackend.run(2000);
        assertEquals("分享成功", TestBackend.toast());

        // the order's pay is in the community wallet
        main.findViewById(R.id.ly_my_balance).performClick();
        CommunityKnightsWalletActivity wallet = follow(CommunityKnightsWalletActivity.class);
        assertEquals("61.00", text(wallet.getWindow().getDecorView(), R.id.allmoney));
        wallet.findViewById(R.id.moneyinfo).performClick();
        assertEquals("余额说明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_tipDialog_title));
        wallet.findViewById(R.id.btn_title_right).performClick();
        // The title bar's right button opens the wallet records.
        CommunityKnightsWalletDetalActivity records = follow(CommunityKnightsWalletDetalActivity.class);
        assertEquals(3, ((ListView) records.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theStartDateReloadsTheOrderHistory() {
        main.findViewById(R.id.ly_my_order).performClick();
        CommunityKnightsOrderListActivity history = follow(CommunityKnightsOrderListActivity.class);
        View screen = history.getWindow().getDecorView();
        ListView list = history.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1单", text(screen, R.id.part_activity_p2_4_1_myorder_taskDay));

        // The view with this literal id opens a date picker; the cast of the latest dialog checks
        // that.
        history.findViewById(2131297423).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Three days before now in milliseconds: 3 × 86 400 000 = 259 200 000, computed in long
        // arithmetic because of the L suffix.
        picker.setTime(new Date(System.currentTimeMillis() - 3 * 86400000L));
        picker.findViewById(R.id.btn_datePicker_confirm).performClick();
        TestBackend.run(1500);
        // The earlier start date brings five orders instead of three, and the day figures change
        // to 2单 and 11.00元.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("2单", text(screen, R.id.part_activity_p2_4_1_myorder_taskDay));
        assertEquals("11.00元", text(screen, R.id.part_activity_p2_4_1_myorder_incomeDay));
    }

    @Test
    public void aRefusedRuleEditHidesTheShopsEditButton() {
        main.findViewById(R.id.ly_my_shop).performClick();
        CooperativeShopsActivity shops = follow(CooperativeShopsActivity.class);
        assertEquals("共3家", text(shops.getWindow().getDecorView(), R.id.shop_count));
        ListView list = shops.findViewById(R.id.listview);
        // The second shop's row has its edit button hidden from the start.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.btn_update).getVisibility());
        View edit = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_update);
        // After the first tap is answered, the edit button is still showing; after the second tap
        // is answered, the row hides it.
        edit.performClick();
        TestBackend.run(1000);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        TestBackend.run(1000);
        assertEquals(View.GONE, edit.getVisibility());
    }
}
