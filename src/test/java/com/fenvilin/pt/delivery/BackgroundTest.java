package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.DesignateOrderActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivitySplash;
import com.pt365.service.LocationService;
import com.pt365.thirdPartSDK.NotificationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, pushes and notifications: location reports, pushed messages, notification taps, designated-order queue. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<PartActivityP111Main> main;

    @Before
    public void signIn() {
        server = TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup();
        // 3000 ms lets the main screen's start-up requests settle. Every queued start is then
        // drained, so each test sees only the starts it caused.
        TestBackend.run(3000);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void emptyQueue() {
        // The manager is a shared instance and the designated-order test queues D202401010001.
        // Removing it after every test keeps it out of the next one.
        PendingOrderManager.getInstance().removeOrder(app, new PendingOrderManager.PendingOrder(0, "D202401010001"));
    }

    /** Hands a payload to the app's push handler, as the push receiver does. */
    private static void push(String json) {
        new PushNotifier().handlePush(RuntimeEnvironment.getApplication(), json.getBytes(StandardCharsets.UTF_8));
        // Gives the work the handler posted 500 ms before anything is asserted.
        TestBackend.run(500);
    }

    @Test
    public void locationServiceReportsTheFixToTheServer() {
        // Here the service's fix comes from the courier.lat property. It is cleared in finally so
        // later tests get no fixed position.
        System.setProperty("courier.lat", "39.915000");
        try {
            Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
            TestBackend.run(2000);
        } finally {
            System.clearProperty("courier.lat");
        }
        // The server keeps the latitude as text, so it is compared as a double with a 1e-6 margin.
        // The local pref holds "39.915".
        assertEquals(39.915, Double.parseDouble(server.seed().getJSONObject("rider").getString("lat")), 1e-6);
        assertEquals("39.915", ConstantPrefs.getPrefString(app, "lastLat"));
    }

    @Test
    public void pushedNewOrderPostsANotification() {
        JSONObject message = new JSONObject();
        message.put("pushFlg", "4001");
        // data carries the order as a JSON string inside the message, not as a nested object.
        message.put("data", server.seed().getJSONArray("openOrders").getJSONObject(0).toJSONString());
        JSONObject payload = new JSONObject();
        payload.put("message", message);
        push(payload.toJSONString());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您有新的订单消息", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushedDesignatedOrderOpensWhenAScreenResumes() {
        // A designated order is queued, not shown at once. It opens when a screen next resumes.
        push("{\"message\":{\"pushFlg\":\"4026\",\"orderId\":\"D202401010001\"}}");
        main.pause().resume();
        Intent offer = TestBackend.awaitStarted(DesignateOrderActivity.class, 1000);
        assertEquals("D202401010001", ((PendingOrderManager.PendingOrder) offer.getSerializableExtra("data")).orderId);
    }

    @Test
    public void pushesAreIgnoredOnTheSignInScreen() {
        Robolectric.buildActivity(com.pt365.activity.PartActivityLogin.class).setup();
        // With the sign-in screen built last, a 4005 push posts no notification.
        push("{\"message\":{\"pushFlg\":\"4005\",\"orderId\":\"D202401010001\"}}");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationTapOpensItsPageOrTheSplashWhenTheAppIsGone() {
        NotificationHandler handler = Robolectric.buildActivity(NotificationHandler.class,
                new Intent(app, NotificationHandler.class).putExtra("flag", "4408")).create().get();
        assertEquals(PartActivityP351MyWallet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());

        // With the main screen destroyed and the activity stack empty, the app counts as gone. The
        // tap then opens the splash screen and forwards the flag.
        main.destroy();
        ActivityStack.getStack().clear();
        Robolectric.buildActivity(NotificationHandler.class, new Intent(app, NotificationHandler.class).putExtra("flag", "4408")).create();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(PartActivitySplash.class.getName(), splash.getComponent().getClassName());
        assertEquals("4408", splash.getStringExtra("flag"));
    }
}
