package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt365.activity.DesignateOrderActivity;
import com.pt365.activity.EvaluateActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import org.robolectric.android.controller.ActivityController;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityLogin;
import com.pt365.fragment.RiderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertTrue;

/** Areas C, D, E: grabbing, pending orders, order steps, designated offers, my orders and evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private ActivityController<PartActivityP111Main> mainController;
    private PartActivityP111Main main;
    private RiderFragment rider;

    @Before
    public void signInOnDuty() {
        TestBackend.start();
        // the app's toast helper keeps one toast and a handler between tests
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.reset();
        // The login screen is built once before signing in.
        Robolectric.buildActivity(PartActivityLogin.class).setup();
        TestBackend.startLocationService();
        Intent intent = TestBackend.signIn(PartActivityP111Main.class);
        // on duty, as the home page's work button does after the transport is chosen
        ApiManager.INSTANCE.getPartTimeServer().changeWorkStatus("1901", "1600", "", "", "").blockingFirst();
        mainController = Robolectric.buildActivity(PartActivityP111Main.class, intent).setup();
        main = mainController.get();
        TestBackend.run(3000);
        // rider stays null if the main screen shows no RiderFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RiderFragment) rider = (RiderFragment) f;
        }
    }

    private void openTab(String title) {
        for (int i = 0; i < rider.pageTitles.size(); i++) {
            // Titles are matched by prefix. If several match, the last one is selected.
            if (rider.pageTitles.get(i).startsWith(title)) rider.tabLayout.setCurrentTab(i);
        }
        TestBackend.run(2000);
    }

    /** The text of the app's last toast (ToastUtils shows it in its own view). */
    private static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Null when no toast was shown. The text lives in ToastUtils' own view, not in the toast's
        // text.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /** The first order row of the grab list (the ad header has no grab button). */
    private View firstGrabRow() {
        RecyclerView list = rider.grabOrderFragment.getView().findViewById(R.id.list_grabOrder);
        // Measured tall so that every row is laid out, not just one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_orderList_receive) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no order in the grab list");
    }

    /** Taps the first row's grab button and confirms in the countdown dialog. */
    private void grabFirst() {
        firstGrabRow().findViewById(R.id.btn_orderList_receive).performClick();
        // The grab button must open the countdown dialog, and the grab is sent only on its
        // confirm.
        Dialog count = ShadowDialog.getLatestDialog();
        assertTrue(count instanceof ReceiveOrderCountDialog && count.isShowing());
        count.findViewById(R.id.btn_dialog_counter).performClick();
    }

    @Test
    public void grabbingMovesTheOrderToThePendingListAndASecondGrabIsRefused() {
        openTab("抢单");
        String sender = ((TextView) firstGrabRow().findViewById(R.id.txt_orderList_sendAddress)).getText().toString();
        grabFirst();
        Intent step = TestBackend.awaitStarted(OrderStepActivity.class, 5000);
        assertEquals("D202401010001", step.getStringExtra("orderID"));
        assertEquals("抢单成功", lastToast());

        // The same first row is grabbed again, and the server refuses it.
        grabFirst();
        TestBackend.run(1500);
        assertEquals("手慢了，订单已被抢走", lastToast());

        openTab("待完成");
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        // The order already pending plus the grabbed one, which is row 1.
        assertEquals(2, pending.getAdapter().getCount());
        View grabbed = pending.getAdapter().getView(1, null, pending);
        assertEquals(sender, ((TextView) grabbed.findViewById(R.id.txt_orderList_sendAddress)).getText().toString());
        assertEquals("前往取件地", ((TextView) grabbed.findViewById(R.id.txt_orderList_status)).getText().toString());
    }

    @Test
    public void aFilterChoiceReloadsTheGrabListWithThatKindOnly() {
        openTab("抢单");
        TextView filterButton = rider.grabOrderFragment.getView().findViewById(R.id.btn_grabOrder_filter);
        RecyclerView list = rider.grabOrderFragment.getView().findViewById(R.id.list_grabOrder);
        filterButton.performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.btn_orderFilter_dmOrder).performClick();
        TestBackend.run(1500);
        assertFalse(filter.isShowing());
        assertEquals("代买订单", filterButton.getText().toString());
        assertEquals(1 + 1, list.getAdapter().getItemCount()); // the ad header and the one 代买 order
        assertEquals("北京市朝阳区望京街10号", ((TextView) firstGrabRow().findViewById(R.id.txt_orderList_sendAddress)).getText().toString());

        filterButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_orderFilter_generalOrder).performClick();
        TestBackend.run(1500);
        // The ad header and the two general orders.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        assertEquals("北京市东城区东长安街1号", ((TextView) firstGrabRow().findViewById(R.id.txt_orderList_sendAddress)).getText().toString());
    }

    /** Opens the pending order in the given row of the 待完成 list; returns its step screen. */
    private OrderStepActivity openPending(int row) {
        openTab("待完成");
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        // getView builds the row outside any layout, just to tap its jump button.
        pending.getAdapter().getView(row, null, pending).findViewById(R.id.btn_orderList_jump).performClick();
        Intent intent = TestBackend.awaitStarted(OrderStepActivity.class, 3000);
        OrderStepActivity step = Robolectric.buildActivity(OrderStepActivity.class, intent).setup().get();
        TestBackend.run(1000);
        return step;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void advancingTheStepsFinishesTheOrderAndMyOrdersShowsIt() {
        OrderStepActivity step = openPending(0);
        assertEquals("北京市朝阳区建国路93号", text(step, R.id.tv_orderStep_sender));
        assertEquals("前往取件地", text(step, R.id.tv_orderStep_status));
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        assertEquals("已到达取件地", text(step, R.id.tv_orderStep_status));
        OrderStepsTest.pickUpAndDeliver(step, "112233"); // the order's code, with and without a photo in OrderStepsTest
        assertEquals("已完成", text(step, R.id.tv_orderStep_status));
        assertEquals("订单已完成", lastToast());

        PartActivityP241MyOrder mine = Robolectric.buildActivity(PartActivityP241MyOrder.class).setup().get();
        TestBackend.run(1500);
        // The one order finished today, with the 9.00元 income it earned in the steps.
        assertEquals("1单", text(mine, R.id.part_activity_p2_4_1_myorder_taskDay));
        assertEquals("9.00元", text(mine, R.id.part_activity_p2_4_1_myorder_incomeDay));
        ListView list = mine.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已完成", text2(row, R.id.part_adapter_p241_myorder_status));

        // the day's income records
        mine.findViewById(R.id.btn_title_right).performClick();
        Intent day = TestBackend.awaitStarted(PartActivityP242MyOrderDetal.class, 3000);
        PartActivityP242MyOrderDetal records = Robolectric.buildActivity(PartActivityP242MyOrderDetal.class, day).setup().get();
        TestBackend.run(1500);
        ListView income = records.findViewById(R.id.listview);
        assertEquals(1, income.getAdapter().getCount());
        assertEquals("+9.00", text2(income.getAdapter().getView(0, null, income), R.id.textView50));

        // rating it: a star is required
        row.findViewById(R.id.evaluateBtn).performClick();
        Intent rate = TestBackend.awaitStarted(EvaluateActivity.class, 3000);
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, rate).setup().get();
        TestBackend.run(1000);
        evaluate.findViewById(R.id.to_Submit).performClick();
        // This screen's toast carries its text directly, unlike ToastUtils' view, so the shadow
        // text is read.
        assertEquals("没选择星级", ShadowToast.getTextOfLatestToast());
        // a star level shows that level's options, a page of them at a time
        ((android.widget.RatingBar) evaluate.findViewById(R.id.ratingBar1)).setRating(5);
        android.support.v4.view.ViewPager options = evaluate.findViewById(R.id.viewpager);
        assertTrue(options.getAdapter().getCount() > 0);
        // one receiver: the sender's and the receiver's blocks only
        assertEquals(View.VISIBLE, evaluate.findViewById(R.id.evaluate_layout1).getVisibility());
        assertEquals(View.GONE, evaluate.findViewById(R.id.evaluate_layout2).getVisibility());
        // sent: the loading closes under the thanks, whose 确认 hands result 1 back to the list
        ((android.widget.RatingBar) evaluate.findViewById(R.id.ratingBar2)).setRating(4);
        evaluate.findViewById(R.id.to_Submit).performClick();
        TestBackend.run(1000);
        // The latest dialog is the loading dialog, closed once the rating is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PopupWindow thanks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        thanks.getContentView().findViewById(R.id.btn_tipsEvaluate_confirm).performClick();
        assertEquals(1, shadowOf(evaluate).getResultCode());
    }

    private static String text2(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aStepTheOrderIsNoLongerAtIsRefusedByTheServer() {
        // The screen is opened with a status the order has already left.
        OrderStepActivity stale = Robolectric.buildActivity(OrderStepActivity.class, new Intent()
                .putExtra("orderID", "D202312310009").putExtra("orderStatus", "1201")).setup().get();
        TestBackend.run(1000);
        stale.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        assertEquals("订单状态已变更，请刷新后重试", lastToast());
        // After the refusal the screen shows the order's state as the server reports it.
        assertEquals("已到达取件地", text(stale, R.id.tv_orderStep_status));
    }

    /** The push of a designated offer (4026), as the push service hands it to the app; the offer shows on the next screen resume. */
    private DesignateOrderActivity offer(String orderId) {
        PushNotifier.getInstance().handlePush(main, ("{\"message\":{\"pushFlg\":\"4026\",\"orderId\":\"" + orderId + "\"}}").getBytes());
        // The offer is shown on resume, so the main screen is paused and resumed.
        mainController.pause().resume();
        Intent intent = TestBackend.awaitStarted(DesignateOrderActivity.class, 3000);
        DesignateOrderActivity screen = Robolectric.buildActivity(DesignateOrderActivity.class, intent).setup().get();
        TestBackend.run(1000);
        return screen;
    }

    private int pendingCount() {
        openTab("待完成");
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        return pending.getAdapter().getCount();
    }

    @Test
    public void acceptingADesignatedOfferMakesItPending() {
        DesignateOrderActivity screen = offer("Z202401010001");
        assertEquals("北京市东城区建国门内大街7号", text(screen, R.id.tv_designateOrder_sendAddress));
        screen.findViewById(R.id.btn_designateOrder_accept).performClick();
        TestBackend.run(1000);
        assertTrue(screen.isFinishing());
        assertEquals("接单成功", lastToast());
        // The pending order plus the accepted offer.
        assertEquals(2, pendingCount());
    }

    @Test
    public void refusingADesignatedOfferLeavesThePendingList() {
        DesignateOrderActivity screen = offer("Z202401010001");
        screen.findViewById(R.id.btn_designateOrder_negative).performClick();
        TestBackend.run(1000);
        assertTrue(screen.isFinishing());
        // Only the pending order remains; the refused offer is not added.
        assertEquals(1, pendingCount());
    }
}
