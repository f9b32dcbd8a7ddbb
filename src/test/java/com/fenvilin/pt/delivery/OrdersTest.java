package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import com.pt365.service.LocationService;
import org.robolectric.android.controller.ServiceController;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.OrderStepActivity;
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
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertTrue;

/** Areas C, D, E: grabbing, pending orders, order steps, designated offers, my orders and evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private PartActivityP111Main main;
    private RiderFragment rider;

    @Before
    public void signInOnDuty() {
        TestBackend.start();
        // the location service the app starts at sign-in and binds (Robolectric starts no service by itself);
        // its first fix, while the sign-in screen is up, settles the rider's area
        Robolectric.buildActivity(PartActivityLogin.class).setup();
        ServiceController<LocationService> location = Robolectric.buildService(LocationService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), location.get().onBind(null));
        location.startCommand(0, 1);
        TestBackend.run(500);
        Intent intent = TestBackend.signIn(PartActivityP111Main.class);
        // on duty, as the home page's work button does after the transport is chosen
        ApiManager.INSTANCE.getPartTimeServer().changeWorkStatus("1901", "1600", "", "", "").blockingFirst();
        main = Robolectric.buildActivity(PartActivityP111Main.class, intent).setup().get();
        TestBackend.run(3000);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RiderFragment) rider = (RiderFragment) f;
        }
    }

    private void openTab(String title) {
        for (int i = 0; i < rider.pageTitles.size(); i++) {
            if (rider.pageTitles.get(i).startsWith(title)) rider.tabLayout.setCurrentTab(i);
        }
        TestBackend.run(2000);
    }

    /** The text of the app's last toast (ToastUtils shows it in its own view). */
    private static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.txt_toast_message)).getText().toString();
    }

    /** The first order row of the grab list (the ad header has no grab button). */
    private View firstGrabRow() {
        RecyclerView list = rider.grabOrderFragment.getView().findViewById(R.id.list_grabOrder);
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

        grabFirst();
        TestBackend.run(1500);
        assertEquals("手慢了，订单已被抢走", lastToast());

        openTab("待完成");
        ListView pending = rider.receivedOrderFragment.getView().findViewById(R.id.list_receivedOrder);
        assertEquals(2, pending.getAdapter().getCount());
        View grabbed = pending.getAdapter().getView(1, null, pending);
        assertEquals(sender, ((TextView) grabbed.findViewById(R.id.txt_orderList_sendAddress)).getText().toString());
        assertEquals("前往取件地", ((TextView) grabbed.findViewById(R.id.txt_orderList_status)).getText().toString());
    }
}
