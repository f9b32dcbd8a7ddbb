package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pt365.activity.PartActivitySplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): starts the back-end stand-in, launches the launcher activity under
 * Robolectric, follows every activity the app starts and prints each screen (activity, dialog, visible
 * texts, toasts). Steps come from STEPS="click 同意;wait 3" (or -Dsteps) or, without it, one per line from stdin:
 * click TEXT|#id, input #id TEXT, wait SECONDS, back, show. The last screen is written to target/screen.png.
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private String lastToast;
        private final java.util.Set<Class<?>> services = new java.util.HashSet<>();

        @Test
        public void run() throws Exception {
            StandInServer server = StandInServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            try {
                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(RuntimeEnvironment.getApplication(), PartActivitySplash.class);
                stack.add(Robolectric.buildActivity(PartActivitySplash.class, launch).setup());
                step("wait 3");
                String steps = System.getProperty("steps", System.getenv("STEPS"));
                if (steps != null) {
                    for (String s : steps.split(";")) step(s.trim());
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    for (String line; (line = in.readLine()) != null; ) step(line.trim());
                }
                screenshot();
            } finally {
                server.stop();
            }
        }

        private void step(String s) throws Exception {
            if (s.isEmpty()) return;
            System.out.println("> " + s);
            String[] p = s.split(" ", 3);
            switch (p[0]) {
                case "click": click(find(s.substring(6))); break;
                case "input": ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
                case "back": top().onBackPressed(); break;
                case "wait": break;
                case "show": break;
                default: System.out.println("unknown step");
            }
            run(p[0].equals("wait") ? Double.parseDouble(p[1]) : 1);
            print();
        }

        /** Lets time pass for the app: the main looper's clock and real time for the network threads. */
        private void run(double seconds) throws Exception {
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                follow();
            }
        }

        private void follow() {
            Application app = RuntimeEnvironment.getApplication();
            startServices();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    grant();
                    continue;
                }
                if (next.getComponent() == null) {
                    System.out.println("(system screen, not followed: " + next.getAction() + ")");
                    continue;
                }
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                    stack.add(Robolectric.buildActivity(c, next).setup());
                } catch (Exception e) {
                    System.out.println("cannot start " + next + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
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
                    if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume(); // the one below comes back
                }
            }
        }

        /** Answers a runtime permission request the way a user tapping "allow" does. */
        private void grant() {
            Activity a = top();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r == null) return;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            int[] results = new int[r.requestedPermissions.length];
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            System.out.println("(permissions allowed: " + String.join(", ", r.requestedPermissions) + ")");
        }

        private void startServices() {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> c = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                    if (services.add(c)) Robolectric.buildService(c, next).create().startCommand(0, 1);
                } catch (Exception e) {
                    System.out.println("cannot start service " + next + ": " + e);
                }
            }
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private View root() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) return d.getWindow().getDecorView();
            return top().getWindow().getDecorView();
        }

        private View find(String what) {
            View v = what.startsWith("#")
                    ? root().findViewById(top().getResources().getIdentifier(what.substring(1), "id", top().getPackageName()))
                    : findText(root(), what);
            if (v == null) throw new IllegalArgumentException("no view " + what);
            while (!v.isClickable() && v.getParent() instanceof View && !(v instanceof EditText)
                    && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
            return v;
        }

        /** A row of a list is clicked through its list, as a tap does; any other view directly. */
        private void click(View v) {
            if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        }

        private View findText(View v, String text) {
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

        private void print() {
            Dialog d = ShadowDialog.getLatestDialog();
            StringBuilder sb = new StringBuilder("== ").append(stack.isEmpty() ? "(no activity)" : top().getClass().getName());
            sb.append('\n');
            if (!stack.isEmpty()) texts(top().getWindow().getDecorView(), sb);
            if (d != null && d.isShowing()) {
                sb.append(" + dialog ").append(d.getClass().getSimpleName()).append('\n');
                texts(d.getWindow().getDecorView(), sb);
            }
            Toast t = ShadowToast.getLatestToast();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast == null && t != null && t.getView() != null) {
                StringBuilder tb = new StringBuilder();
                texts(t.getView(), tb);
                toast = tb.toString().trim();
            }
            if (toast != null && !toast.equals(lastToast)) sb.append("   toast: ").append(toast).append('\n');
            lastToast = toast;
            System.out.print(sb);
        }

        private void texts(View v, StringBuilder sb) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                CharSequence h = ((TextView) v).getHint();
                if (t.length() > 0) sb.append("   ").append(t.toString().replace('\n', ' ')).append('\n');
                else if (h != null && h.length() > 0) sb.append("   [").append(h).append("]\n");
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }

        private void screenshot() throws Exception {
            View v = top().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x80000000);
                canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("screen written to target/screen.png");
        }
    }
}
