package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pt365.activity.PartActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the back-end stand-in on loopback (reached through the JVM proxy setting) and the main looper. */
public final class TestBackend {

    private static StandInServer server;

    private TestBackend() {
    }

    /** Starts the stand-in once per test JVM, seeded afresh, and points the app's HTTP at it. */
    public static synchronized StandInServer start() {
        // Each test gets a freshly seeded server, and the old one's port is freed.
        if (server != null) server.stop();
        // Port 0 lets the system pick a free port, which is read back below.
        server = StandInServer.start(0);
        // Only plain-HTTP clients that honour the JVM proxy setting are routed here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ToastUtils.reset();
        // each test has a new application: forget the screens and queued re-login calls of earlier tests
        ActivityStack.getStack().clear();
        ApiRequests.resultList.clear();
        PrefKeys.reLoginInProgress = false;
        try { // the message database helper is shared for the process: let it open the new test's database
            // The field name must match the helper's static field. A rename fails every test here
            // with IllegalStateException.
            java.lang.reflect.Field helper = MessageDatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The text of the toast on screen (the app's toasts carry their own view), or null. */
    public static String toast() {
        java.util.List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) { // ToastUtils keeps one toast and only changes its text
            // Toasts without the app's own view are skipped here and handled by the fallback
            // below.
            android.widget.TextView v = shown.get(i).getView() == null ? null : shown.get(i).getView().findViewById(R.id.txt_toast_message);
            if (v != null) return v.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run: real time for the network threads, the main looper's clock for its handlers. */
    public static void run(long millis) {
        // Taking 50 ms steps interleaves network threads and main-looper callbacks. Total wall
        // time is at least millis, e.g. 60 steps for run(3000).
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until the app starts an activity of the given class, or fails after the timeout. */
    public static Intent awaitStarted(Class<? extends Activity> target, long timeoutMillis) {
        // The timeout counts 100 ms steps, not wall time.
        for (long t = 0; t < timeoutMillis; t += 100) {
            run(100);
            Intent next;
            // Starts of other classes are consumed and dropped while waiting.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) return next;
            }
        }
        throw new AssertionError(target.getSimpleName() + " was not started");
    }

    /** A page's script calls the web view's app.appMethod from the web view's own thread, as a browser does. */
    public static void callBridge(android.webkit.WebView view, String json) throws Throwable {
        // "app" is the name under which the screen registers its interface.
        final com.pt365.common.JSInterface app = (com.pt365.common.JSInterface) shadowOf(view).getJavascriptInterface("app");
        final Throwable[] failure = new Throwable[1];
        // Run off the main thread, so that bridge code posting back to the main looper behaves as
        // it does in a browser.
        Thread js = new Thread(() -> {
            try {
                app.appMethod(json);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        js.start();
        // The join ensures the failure slot is read only after the call has ended.
        js.join();
        if (failure[0] != null) throw failure[0];
    }

    /**
     * The location service the app starts at sign-in and binds (Robolectric starts no service by itself);
     * its first fix, while the sign-in screen is up, settles the rider's area.
     */
    public static void startLocationService() {
        org.robolectric.android.controller.ServiceController<com.pt365.service.LocationService> location =
                Robolectric.buildService(com.pt365.service.LocationService.class).create();
        // The binder is registered before the start, so the app's bindService receives this
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), com.pt365.service.LocationService.class), location.get().onBind(null));
        location.startCommand(0, 1);
        // Allows time for the first fix while the sign-in screen is up.
        run(500);
    }

    /** Signs the seeded rider in through the sign-in screen, as a user does; returns the main screen's intent. */
    public static Intent signIn(Class<? extends Activity> main) {
        // Granted before the screen opens, so sign-in is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        PartActivityLogin login = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_userName)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login_signIn).performClick();
        // Sign-in takes several calls, so the timeout is longer than elsewhere.
        return awaitStarted(main, 10000);
    }
}
