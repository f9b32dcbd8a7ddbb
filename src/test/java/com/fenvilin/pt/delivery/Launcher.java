package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.pt365.activity.PartActivitySplash;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yanzhenjie.album.ui.CameraActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): starts the back-end stand-in, launches the launcher activity under
 * Robolectric, follows every activity the app starts and prints each screen (activity, dialog, popup window, visible
 * texts, toasts). Steps come from STEPS="click 同意;wait 3" (or -Dsteps) or, without it, one per line from stdin:
 * click TEXT|#id, input #id TEXT, rate #id N (taps the N-th star), marker N (taps a map marker), wait SECONDS, back, show; and what the device does: push JSON (a Getui message),
 * notify (lists the notifications), tap notification (the latest), photo (answers the open camera or album
 * picker with a new image file), js JSON (a page's script calls app.appMethod). The last screen is written to
 * target/screen.png.
 */
public class Launcher {

    /**
     * Runs Session through JUnit so the Robolectric runner builds the Android environment. The
     * exit code is 0 only when the run passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            // runClasses adds no listener that prints, so failures would otherwise go unseen.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Session is a test class only so the Robolectric runner can load the app in its sandbox.
     * NATIVE graphics make frame() and screenshot() draw real pixels. xhdpi is 2x, so the 360x640
     * dp screen is 720x1280 pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        /**
         * Controllers in start order; the last one is the screen shown, and top() assumes the list
         * is not empty.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private String lastToast;
        /**
         * One controller per service class, so a repeated start reaches the same instance.
         */
        private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
        /** The camera or album request the app is waiting on (Album's picker screens or ACTION_IMAGE_CAPTURE). */
        private Intent photoRequest;
        /**
         * The screen on top when the request was seen; a plain camera result is delivered to it.
         */
        private Activity photoRequester;
        /**
         * Kept so a page URL is printed only when it changes.
         */
        private String lastPageUrl;
        /** The info window of the last tapped map marker, and its screen. */
        private View infoWindow;
        private Activity infoWindowScreen;
        /**
         * Reused from tick to tick and recreated only when the decor view's size changes.
         */
        private Bitmap frame;

        @Test
        public void run() throws Exception {
            // The proxy settings below take the port that server.port() reports.
            StandInServer server = StandInServer.start(0);
            // MediaInfo(1000, 0): every source lasts 1000 ms and prepares with no delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone plays every sound
            // The system property wins over the environment variable.
            if ("none".equals(System.getProperty("apps", System.getenv("APPS")))) noOtherApps();
            // Set before the first screen starts, so its first request already goes to the local
            // server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // Boolean.getBoolean is true only for -Dcourier.wechat=true.
            if (Boolean.getBoolean("courier.wechat")) { // the device has WeChat installed (sharing checks for it)
                android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
                weChat.packageName = "com.tencent.mm";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
            }
            try {
                // The same MAIN + LAUNCHER intent a home-screen tap sends.
                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(RuntimeEnvironment.getApplication(), PartActivitySplash.class);
                stack.add(Robolectric.buildActivity(PartActivitySplash.class, launch).setup());
                // The first screen gets 3 seconds (30 ticks) before any step.
                step("wait 3");
                // -Dsteps wins over STEPS. Steps split on ';' and are trimmed; empty ones are
                // skipped by step().
                String steps = System.getProperty("steps", System.getenv("STEPS"));
                if (steps != null) {
                    for (String s : steps.split(";")) step(s.trim());
                } else {
                    // Read as UTF-8 so non-ASCII text in click steps matches the screen's text.
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    for (String line; (line = in.readLine()) != null; ) step(line.trim());
                }
                screenshot();
            } finally {
                // Runs even when a step throws, so the server never outlives the session.
                server.stop();
            }
        }

        /**
         * Runs one step, then lets 1 second pass (or the wait's seconds) and prints the screen. An
         * unknown word still gets its second.
         */
        private void step(String s) throws Exception {
            if (s.isEmpty()) return;
            System.out.println("> " + s);
            // At most 3 parts, so the text of an input step keeps its spaces.
            String[] p = s.split(" ", 3);
            switch (p[0]) {
                // Everything after "click " (6 characters), so a text with spaces matches whole.
                case "click": click(find(s.substring(6))); break;
                // An input step without text clears the field.
                case "input": ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
                case "back": back(); break;
                // lookup rather than find: the rating bar itself, never a clickable parent.
                case "rate": rate((RatingBar) lookup(p[1]), Integer.parseInt(p[2])); break;
                // The screen is remembered so the info window is printed only while that screen is
                // on top.
                case "marker": infoWindow = MapMarkers.tap(infoWindowScreen = top(), Integer.parseInt(p[1])); break;
                case "wait": break;
                case "show": break;
                case "push":
                    // Everything after "push " (5 characters), sent as UTF-8 bytes.
                    if (!PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), s.substring(5).getBytes(StandardCharsets.UTF_8)))
                        System.out.println("(push not delivered: the push service is not started or is turned off)");
                    break;
                case "notify": notifications(); break;
                case "tap": tapNotification(); break;
                case "photo": photo(); break;
                // Everything after "js " (3 characters).
                case "js": script(s.substring(3)); break;
                default: System.out.println("unknown step");
            }
            // A wait needs a number; fractions work, so "wait 0.5" runs 5 ticks.
            run(p[0].equals("wait") ? Double.parseDouble(p[1]) : 1);
            print();
        }

        /** Lets time pass for the app: the main looper's clock and real time for the network threads. */
        private void run(double seconds) throws Exception {
            // Ticks of 100 ms, rounded up: 1 second is 10 ticks, 0.25 is 3. The real sleep lets
            // the network threads progress; idleFor moves the main looper's clock by the same
            // step.
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                frame();
                // Following every tick means a started screen appears within 100 ms.
                follow();
            }
        }

        /** Draws the top screen as a phone's frame does, so what moves only while drawn (the side menu sliding in) moves on. */
        private void frame() {
            if (stack.isEmpty()) return;
            View v = top().getWindow().getDecorView();
            // Before the first layout the decor view has no size and nothing can be drawn.
            if (v.getWidth() == 0 || v.getHeight() == 0) return;
            if (frame == null || frame.getWidth() != v.getWidth() || frame.getHeight() != v.getHeight()) {
                frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            }
            v.draw(new Canvas(frame));
        }

        /**
         * Services start first. Each started activity is then one of: a permission request
         * (answered at once), a camera or album request (held for the photo step), a system screen
         * (only printed), or an app screen (built on top). Finished screens are then removed.
         */
        private void follow() {
            Application app = RuntimeEnvironment.getApplication();
            startServices();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // The action PackageManager's request-permissions intent carries.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    grant();
                    continue;
                }
                // Album intents name a component, so they are caught before the screen-building
                // branch; they must never be built.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())
                        || next.getComponent() != null && next.getComponent().getClassName().startsWith("com.yanzhenjie.album.")) {
                    photoRequest = next; // the phone's camera or gallery: answered by the photo step
                    photoRequester = top();
                    System.out.println("(camera/album open: answer with the photo step)");
                    continue;
                }
                if (next.getComponent() == null) {
                    System.out.println("(system screen, not followed: " + next.getAction() + ")");
                    continue;
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // A screen that is already finishing is not paused here; the loop below
                    // destroys it.
                    if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                    stack.add(Robolectric.buildActivity(c, next).setup());
                } catch (Exception e) {
                    System.out.println("cannot start " + next + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
            // Walks from the top down, so removing an entry never shifts one not yet visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    if (i > 0) { // a screen started for a result hands it to its caller, as the system does
                        try {
                            shadowOf(stack.get(i - 1).get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // not started for a result
                        }
                    }
                    c.pause().stop().destroy();
                    // i equal to the new size means the removed screen was the top. A screen
                    // finishing under others leaves the top alone.
                    if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume(); // the one below comes back
                }
            }
        }

        /**
         * APPS=none: a phone with no other app installed, so an intent that only another app answers
         * fails (ActivityNotFoundException); the system's permission dialog stays.
         */
        private void noOtherApps() throws Exception {
            // startActivity now throws ActivityNotFoundException when no activity answers the
            // intent.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            // Reflection reaches PackageManager's buildRequestPermissionsIntent. CAMERA only
            // serves to obtain the system's intent, whose package and action are registered below,
            // so permission requests still resolve.
            Intent ask = (Intent) pm.getClass().getMethod("buildRequestPermissionsIntent", String[].class).invoke(pm, (Object) new String[]{"android.permission.CAMERA"});
            android.content.ComponentName permissions = new android.content.ComponentName(String.valueOf(ask.getPackage()), "GrantPermissionsActivity");
            shadowOf(pm).addActivityIfNotPresent(permissions);
            android.content.IntentFilter filter = new android.content.IntentFilter(ask.getAction());
            // Implicit starts resolve only filters with CATEGORY_DEFAULT.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(permissions, filter);
        }

        /** Answers a runtime permission request the way a user tapping "allow" does. */
        private void grant() {
            Activity a = top();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // Without a recorded request there is nothing to answer.
            if (r == null) return;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            // A new int array is all 0, which is PERMISSION_GRANTED for every permission.
            int[] results = new int[r.requestedPermissions.length];
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            System.out.println("(permissions allowed: " + String.join(", ", r.requestedPermissions) + ")");
        }

        /**
         * Flags 0 and start id 1 on every start.
         */
        private void startServices() {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> c = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    ServiceController<? extends Service> running = services.get(c);
                    if (running == null) services.put(c, Robolectric.buildService(c, next).create().startCommand(0, 1));
                    else running.withIntent(next).startCommand(0, 1); // a running service gets each further start
                } catch (Exception e) {
                    System.out.println("cannot start service " + next + ": " + e);
                }
            }
        }

        private List<StatusBarNotification> posted() {
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // Copied into a list so it can be sorted; the oldest comes first and the newest last.
            List<StatusBarNotification> list = new ArrayList<>(java.util.Arrays.asList(nm.getActiveNotifications()));
            list.sort((a, b) -> Long.compare(a.getNotification().when, b.getNotification().when));
            return list;
        }

        private void notifications() {
            List<StatusBarNotification> list = posted();
            if (list.isEmpty()) System.out.println("(no notifications)");
            for (StatusBarNotification n : list) {
                android.os.Bundle e = n.getNotification().extras;
                System.out.println("(notification " + n.getId() + ": " + e.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + e.getCharSequence(Notification.EXTRA_TEXT) + ")");
            }
        }

        /** Sends the latest notification's content intent, as a tap in the status bar does. */
        private void tapNotification() throws Exception {
            List<StatusBarNotification> list = posted();
            if (list.isEmpty()) {
                System.out.println("(no notifications)");
                return;
            }
            StatusBarNotification n = list.get(list.size() - 1);
            // An auto-cancel notification is removed before its intent is sent, as the status bar
            // does.
            if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
            }
            // Without a content intent the tap only removes the notification.
            if (n.getNotification().contentIntent != null) n.getNotification().contentIntent.send();
        }

        /** Answers the open camera or album request with a new image, as the phone's camera does. */
        @SuppressWarnings("unchecked")
        private void photo() throws Exception {
            if (photoRequest == null) {
                System.out.println("(no camera or album request open)");
                return;
            }
            Intent request = photoRequest;
            // Cleared first, so a request is answered at most once.
            photoRequest = null;
            Application app = RuntimeEnvironment.getApplication();
            // A 64x48 solid-colour image. The millisecond timestamp gives each call its own file
            // name.
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40, 120, 200));
            File file = new File(app.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            android.net.Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // With EXTRA_OUTPUT the JPEG goes to the caller's URI; otherwise it goes to the cache
            // file. The quality is 90.
            try (OutputStream o = out != null ? app.getContentResolver().openOutputStream(out) : new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            // The album library's request code, or 0 when absent.
            int requestCode = request.getIntExtra("KEY_INPUT_REQUEST_CODE", 0);
            String target = request.getComponent() == null ? "" : request.getComponent().getClassName();
            // The album answers through static callbacks. Both are reset after use so a later
            // request cannot reuse them.
            if (target.equals(AlbumActivity.class.getName()) && AlbumActivity.sResult != null) {
                AlbumFile picked = new AlbumFile();
                picked.setPath(file.getPath());
                picked.setMimeType("image/jpeg");
                picked.setMediaType(AlbumFile.TYPE_IMAGE);
                picked.setSize(file.length());
                ArrayList<AlbumFile> result = new ArrayList<>();
                result.add(picked);
                AlbumActivity.sResult.onAction(requestCode, result);
                AlbumActivity.sResult = null;
                AlbumActivity.sCancel = null;
            } else if (target.equals(CameraActivity.class.getName()) && CameraActivity.sResult != null) {
                CameraActivity.sResult.onAction(requestCode, file.getPath());
                CameraActivity.sResult = null;
                CameraActivity.sCancel = null;
            } else if (out != null) {
                // A plain camera request: RESULT_OK with no data, because the image is already at
                // the URI.
                shadowOf(photoRequester).receiveResult(request, Activity.RESULT_OK, null);
            } else {
                System.out.println("(not a camera or album request: " + target + ")");
                return;
            }
            System.out.println("(photo " + (out != null ? out : file.getPath()) + ")");
        }

        /** Calls the page bridge app.appMethod(json) of the current web screen on a bridge thread, as a page's script does. */
        private void script(String json) throws Exception {
            WebView web = webView(top().getWindow().getDecorView());
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("app");
            if (bridge == null) {
                System.out.println("(no page script bridge on this screen)");
                return;
            }
            java.lang.reflect.Method m = bridge.getClass().getMethod("appMethod", String.class);
            // Needed when the bridge's class is not public.
            m.setAccessible(true);
            Throwable[] failure = new Throwable[1];
            // Runs off the main thread, as a page's calls do. Whatever the bridge posts to the
            // main looper runs in the ticks after the step.
            Thread t = new Thread(() -> {
                try {
                    m.invoke(bridge, json);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the bridge's own exception is printed.
                    failure[0] = e.getCause();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "JavaBridge");
            t.start();
            t.join();
            if (failure[0] != null) System.out.println("(page script failed: " + failure[0] + ")");
        }

        /**
         * Depth-first; the first WebView found wins.
         */
        private WebView webView(View v) {
            if (v instanceof WebView) return (WebView) v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    WebView w = webView(((ViewGroup) v).getChildAt(i));
                    if (w != null) return w;
                }
            }
            return null;
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private Dialog dialog() {
            // Only the latest dialog counts; once dismissed, there is none.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }

        /** The popup window showing, if any. */
        private PopupWindow popup() {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        }

        /** A popup sits over the window it was shown from: over the dialog if shown from it, else under the dialog. */
        private boolean popupOnTop() {
            PopupWindow p = popup();
            if (p == null) return false;
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) p.getContentView().getRootView().getLayoutParams();
            // The popup is on top when no dialog shows or it was shown from the dialog's window,
            // matched by window token.
            return dialog() == null || lp.token == dialog().getWindow().getDecorView().getWindowToken();
        }

        /** Back goes to the top window: a focusable popup closes, a dialog gets it, else the screen's back key, as on a phone. */
        private void back() {
            if (popupOnTop()) {
                // A non-focusable popup takes no keys, so back reaches the screen under it.
                if (popup().isFocusable()) popup().dismiss();
                else top().onBackPressed();
            } else if (dialog() != null) dialog().onBackPressed();
            else { // the back key, pressed and let go: the screen's key handling (an open side menu closes) or back
                top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            }
        }

        /**
         * The window that lookups search: the topmost of popup, dialog and screen.
         */
        private View root() {
            if (popupOnTop()) return popup().getContentView().getRootView();
            if (dialog() != null) return dialog().getWindow().getDecorView();
            return top().getWindow().getDecorView();
        }

        private View lookup(String what) {
            // "#name" is a resource id in the app's package; anything else is the exact trimmed
            // text of a visible TextView, first in depth-first order.
            View v = what.startsWith("#")
                    ? root().findViewById(top().getResources().getIdentifier(what.substring(1), "id", top().getPackageName()))
                    : findText(root(), what);
            if (v == null) throw new IllegalArgumentException("no view " + what);
            return v;
        }

        private View find(String what) {
            View v = lookup(what);
            // Climbs from a text to the nearest clickable ancestor. It stops at an EditText and at
            // a list row, so click() goes through the list.
            while (!v.isClickable() && v.getParent() instanceof View && !(v instanceof EditText)
                    && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
            return v;
        }

        /** A row of a list is clicked through its list, as a tap does; any other view directly. */
        private void click(View v) {
            if (!v.isEnabled()) {
                System.out.println("(disabled, a tap does nothing)");
            } else if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                // The row's position, so performItemClick reaches the list's item listener with
                // the right position and id.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        }

        /** Taps the middle of a rating bar's n-th star, as a finger does. */
        private void rate(RatingBar bar, int n) {
            // Width 200, padding 10 and 10, 5 stars, n=3: 10 + 180 * 2.5 / 5 = 100.
            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (n - 0.5f) / bar.getNumStars();
            float y = bar.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The finger lifts 50 ms after it went down.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        private View findText(View v, String text) {
            // A view that is not VISIBLE hides its whole subtree.
            if (v.getVisibility() != View.VISIBLE) return null;
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View f = findText(((ViewGroup) v).getChildAt(i), text);
                    if (f != null) return f;
                }
            }
            return null;
        }

        /**
         * Prints windows from the bottom up. Toasts and page URLs are printed only when they
         * differ from the last step's.
         */
        private void print() {
            Dialog d = dialog();
            StringBuilder sb = new StringBuilder("== ").append(stack.isEmpty() ? "(no activity)" : top().getClass().getName());
            sb.append('\n');
            if (!stack.isEmpty()) texts(top().getWindow().getDecorView(), sb);
            if (!stack.isEmpty()) MapMarkers.print(top().getWindow().getDecorView(), sb);
            if (infoWindow != null && !stack.isEmpty() && infoWindowScreen == top()) {
                sb.append(" + info window\n");
                texts(infoWindow, sb);
            }
            PopupWindow p = popup(); // windows from the bottom up
            StringBuilder pb = new StringBuilder();
            if (p != null) {
                String name = p.getClass().getSimpleName();
                pb.append(" + popup ").append(name.isEmpty() ? p.getClass().getName() : name).append('\n');
                texts(p.getContentView(), pb);
            }
            if (!popupOnTop()) sb.append(pb);
            if (d != null) {
                sb.append(" + dialog ").append(d.getClass().getSimpleName()).append('\n');
                texts(d.getWindow().getDecorView(), sb);
            }
            if (popupOnTop()) sb.append(pb);
            Toast t = ShadowToast.getLatestToast();
            String toast = ShadowToast.getTextOfLatestToast();
            // A toast with its own view has no plain text, so its view's texts are collected.
            if (toast == null && t != null && t.getView() != null) {
                StringBuilder tb = new StringBuilder();
                texts(t.getView(), tb);
                toast = tb.toString().trim();
            }
            if (toast != null && !toast.equals(lastToast)) sb.append("   toast: ").append(toast).append('\n');
            lastToast = toast;
            WebView web = stack.isEmpty() ? null : webView(top().getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(lastPageUrl)) {
                // Cut to 160 characters plus "…", with newlines removed.
                sb.append("   page: ").append((url.length() > 160 ? url.substring(0, 160) + "…" : url).replace("\n", "")).append('\n');
            }
            lastPageUrl = url;
            System.out.print(sb);
        }

        private void texts(View v, StringBuilder sb) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                CharSequence h = ((TextView) v).getHint();
                // An empty field shows its hint in brackets.
                if (t.length() > 0) sb.append("   ").append(t.toString().replace('\n', ' ')).append('\n');
                else if (h != null && h.length() > 0) sb.append("   [").append(h).append("]\n");
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }

        private void screenshot() throws Exception {
            View v = top().getWindow().getDecorView();
            // At least 1x1, because createBitmap rejects a zero size before layout.
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
            if (popup() != null && !popupOnTop()) drawPopup(canvas, b);
            Dialog d = dialog();
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                // Dims the screen under the dialog with black at alpha 0x80 (128 of 255). The
                // dialog is drawn centred.
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
            if (popupOnTop()) drawPopup(canvas, b);
            try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screen written to target/screen.png");
        }

        /** Draws the popup window where its window sits: its gravity and offsets. */
        private void drawPopup(Canvas canvas, Bitmap b) {
            View pv = popup().getContentView().getRootView();
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) pv.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            // Places the popup's size in the full bitmap by its gravity, then shifts it by lp.x
            // and lp.y.
            android.view.Gravity.apply(lp.gravity, pv.getWidth(), pv.getHeight(), new android.graphics.Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            pv.draw(canvas);
            canvas.restore();
        }
    }
}
