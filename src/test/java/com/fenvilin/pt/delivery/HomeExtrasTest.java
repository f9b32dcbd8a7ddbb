package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.pop.ActiveDialog;
import com.pt365.fragment.RiderFragment;
import com.pt365.service.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main-screen extras: activities, real-name check, invitation rules, super task, day stats, assigned-order notice, relocation. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private JSONObject rider;

    /**
     * rider is the backend's own seed object, so fields put before launch() change what sign-in
     * returns.
     */
    @Before
    public void startBackend() {
        server = TestBackend.start();
        rider = server.seed().getJSONObject("rider");
    }

    /**
     * Signs in and gives start-up 3 s. It then dismisses every dialog and drains the
     * started-activity queue, so each test sees only what its own taps open.
     */
    private PartActivityP111Main launch() {
        PartActivityP111Main main = Robolectric.buildActivity(PartActivityP111Main.class,
                TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(3000);
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return main;
    }

    /**
     * Searches every shown dialog, since others may have come up later. Only one still showing
     * counts; fails if none is.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a Home-tab view and returns the web page it opens. */
    private String webPageOf(PartActivityP111Main main, int id) {
        main.findViewById(id).performClick();
        // Waits up to 5 s for the web screen and returns its "url" extra.
        return TestBackend.awaitStarted(WebViewActivity.class, 5000).getStringExtra("url");
    }

    @Test
    public void floatingButtonOpensActivitiesAndJoiningOneUpdatesTheList() {
        PartActivityP111Main main = launch();
        View button = main.findViewById(R.id.myfloatbutton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestBackend.run(2000);
        Dialog dialog = shown(ActiveDialog.class);
        ListView list = (ListView) dialog.findViewById(R.id.list_activeDialog);
        // Two activities come back; the first starts joinable (参加). After joining it reads 进行中 and
        // is disabled.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周末冲单赛", text(row, R.id.txt_activeItem_title));
        assertEquals("参加", text(row, R.id.btn_activeItem_sub));
        row.findViewById(R.id.btn_activeItem_sub).performClick();
        TestBackend.run(2000);
        // The row is rebuilt from the adapter to see the state after the join.
        row = list.getAdapter().getView(0, null, list);
        assertEquals("进行中", text(row, R.id.btn_activeItem_sub));
        assertFalse(row.findViewById(R.id.btn_activeItem_sub).isEnabled());
    }

    @Test
    public void refusedJoinShowsTheServersMessageAndLeavesTheRowTappable() {
        PartActivityP111Main main = launch();
        main.findViewById(R.id.myfloatbutton).performClick();
        TestBackend.run(2000);
        ListView list = (ListView) shown(ActiveDialog.class).findViewById(R.id.list_activeDialog);
        server.seed().getJSONArray("activities").getJSONObject(0).put("buttonColor", "02"); // joined on another phone
        // The seed changed after the list was shown, so the server refuses. The row must stay
        // enabled so the rider can try again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_activeItem_sub).performClick();
        TestBackend.run(2000);
        assertEquals("该活动当前不可参加", TestBackend.toast());
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_activeItem_sub).isEnabled());
    }

    @Test
    public void realNameCheckGoesToTheAuditStepsOnceTheFaceCheckPassed() {
        // With the face check required and authStatus 1, the button goes to the audit steps.
        // Without authStatus, as in the next test, it opens the face page.
        rider.put("onlineCheckRule", "1");
        rider.put("authStatus", "1");
        launch().findViewById(R.id.btn_homepage_auth).performClick();
        TestBackend.awaitStarted(com.pt365.activity.AuditStepOneActivity.class, 5000);
    }

    @Test
    public void realNameCheckOpensTheFacePageUntilTheFaceCheckPassed() {
        rider.put("onlineCheckRule", "1");
        PartActivityP111Main main = launch();
        main.findViewById(R.id.btn_homepage_auth).performClick();
        // The face page gets the rider's empId in its URL and a tip to show on leaving.
        Intent face = TestBackend.awaitStarted(WebViewActivity.class, 5000);
        assertEquals("http://h5.courier.example/face-check.html?empId=E10001", face.getStringExtra("url"));
        assertEquals("退出既表示此次人脸识别失败", face.getStringExtra("exitTipMsg"));
    }

    @Test
    public void invitationRulesOpenTheirPage() {
        assertEquals("http://h5.courier.example/invitation.html", webPageOf(launch(), R.id.btn_homepage_inviteDescription));
    }

    @Test
    public void superTaskButtonShowsWhenOpenAndOpensItsPage() {
        // superTask set to 1 makes the button visible.
        rider.put("superTask", "1");
        PartActivityP111Main main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_homepage_superTask).getVisibility());
        assertEquals("http://h5.courier.example/super-task.html", webPageOf(main, R.id.btn_homepage_superTask));
    }

    @Test
    public void homeShowsTodaysStatsAndTheWeeklyChampion() {
        PartActivityP111Main main = launch();
        // Stats carry their units, and money keeps two decimals, e.g. 36.50元.
        assertEquals("3单", text(main.getWindow().getDecorView(), R.id.txt_homepage_dayOrder));
        assertEquals("36.50元", text(main.getWindow().getDecorView(), R.id.txt_homepage_dayEarn));
        assertEquals("12.40公里", text(main.getWindow().getDecorView(), R.id.txt_homepage_dayDistance));
        assertEquals("李* 服务周冠军", text(main.getWindow().getDecorView(), R.id.txt_homepage_championName));
        assertEquals("邀请骑士得奖励", text(main.getWindow().getDecorView(), R.id.txt_homepage_inviteTitle));
    }

    /**
     * A pending notice shows in a dialog once page 2 of the rider tab is opened. Acknowledging
     * closes the dialog and removes the notice on the server.
     */
    @Test
    public void unreadAssignedOrderIsShownUntilAcknowledged() {
        JSONObject notice = new JSONObject();
        notice.put("orderId", "D202312310009");
        notice.put("message", "平台已为您指派订单D202312310009");
        server.seed().getJSONArray("assignedNotices").add(notice);
        PartActivityP111Main main = launch();
        RiderFragment rider = (RiderFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        rider.viewPager.setCurrentItem(2);
        TestBackend.run(2000);
        CancelOrderDialog2 dialog = shown(CancelOrderDialog2.class);
        assertTrue(dialog.isShowing());
        assertEquals("平台已为您指派订单D202312310009", dialog.getContentView().getText().toString());
        dialog.getButtonView().performClick();
        TestBackend.run(2000);
        assertFalse(dialog.isShowing());
        assertTrue(server.seed().getJSONArray("assignedNotices").isEmpty());
    }

    @Test
    public void noticeAlreadyGoneOnTheServerKeepsTheDialogWithItsMessage() {
        JSONObject notice = new JSONObject();
        notice.put("orderId", "D202312310009");
        notice.put("message", "平台已为您指派订单D202312310009");
        server.seed().getJSONArray("assignedNotices").add(notice);
        PartActivityP111Main main = launch();
        ((RiderFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout)).viewPager.setCurrentItem(2);
        TestBackend.run(2000);
        CancelOrderDialog2 dialog = shown(CancelOrderDialog2.class);
        // Clearing the notices after the dialog is up makes the acknowledgement fail. The dialog
        // then stays open and a toast explains why.
        server.seed().getJSONArray("assignedNotices").clear();
        dialog.getButtonView().performClick();
        TestBackend.run(2000);
        assertEquals("没有该指派订单", TestBackend.toast());
        assertTrue(dialog.isShowing());
        dialog.dismiss(); // the notice is held in a static field; a showing one would hide the next test's
    }

    @Test
    public void refreshButtonRelocatesAndShowsTheAddress() {
        // Binding to LocationService is routed to a created instance's binder, so the refresh goes
        // through that service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(new Intent()));
        // The property supplies the street the location reports. It is cleared in finally so later
        // tests don't see it.
        System.setProperty("courier.street", "王府井大街");
        try {
            PartActivityP111Main main = launch();
            main.findViewById(R.id.btn_locationInfo_refresh).performClick();
            TestBackend.run(1000);
            assertTrue(text(main.getWindow().getDecorView(), R.id.txt_locationInfo).contains("王府井大街"));
        } finally {
            System.clearProperty("courier.street");
        }
    }
}
