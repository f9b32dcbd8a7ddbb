package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP91CheckWorkAttendance;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, leaving with Back, silent re-login, logout, rider agreement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The same location permissions TestBackend.signIn grants. typeAndTap opens the sign-in
        // screen directly, so it needs them here too.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    private PartActivityLogin typeAndTap(String account, String password) {
        PartActivityLogin login = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_userName)).setText(account);
        ((EditText) login.findViewById(R.id.edt_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login_signIn).performClick();
        // Network replies arrive on real threads, so this waits in real time and also advances the
        // main looper clock.
        TestBackend.run(3000);
        return login;
    }

    /** The app's latest start of that screen so far (all starts are consumed), or null. */
    private Intent startedIntent(Class<? extends Activity> cls) {
        // The queue is always drained, even after a match, so a later call sees only starts made
        // after this one.
        Intent next, found = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component are passed over rather than dereferenced.
            if (found == null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) found = next;
        }
        return found;
    }

    private boolean started(Class<? extends Activity> cls) {
        return startedIntent(cls) != null;
    }

    @Test
    public void signInOpensMainAndStoresTheRider() {
        Intent main = TestBackend.signIn(PartActivityP111Main.class);
        // The sign-in screen must not stay in the back stack under the main screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(LoginManager.isLoggedIn(app));
        assertEquals("E10001", ConstantPrefs.getPrefString(app, "userId"));
        assertEquals("13800000000", LoginManager.getUserName(app));
        assertEquals("123456", LoginManager.getUserPwd(app));
        assertEquals("张三", ConstantPrefs.getPrefString(app, "userRealname"));
        // The session is held both in memory and in prefs, and the two must agree.
        assertEquals(AppConfig.sessionId, ConstantPrefs.getPrefString(app, "sessionId"));
        // Without this check, two empty strings would also pass the line above.
        assertFalse(AppConfig.sessionId.isEmpty());
        // The drawer menu is cached in prefs at sign-in.
        assertTrue(ConstantPrefs.getPrefString(app, "PartLeftList").contains("我的钱包"));
        // the sign-in screen offers the saved account next time
        PartActivityLogin again = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
        // The user name kept in prefs is put back into the account field.
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.edt_login_userName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        PartActivityLogin login = typeAndTap("13800000000", "654321");
        assertEquals("账号或密码错误", TestBackend.toast());
        assertFalse(started(PartActivityP111Main.class));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLoggedIn(app));
    }

    @Test
    public void emptyAccountSendsNothing() {
        PartActivityLogin login = typeAndTap("", "123456");
        // With an empty account, the button never enters its selected state.
        assertFalse(login.findViewById(R.id.btn_login_signIn).isSelected());
        assertNull(TestBackend.toast()); // any answer of the stand-in would be shown
        assertFalse(started(PartActivityP111Main.class));
        assertFalse(login.isFinishing());
    }

    @Test
    public void backTwiceWithinASecondLeaves() throws InterruptedException {
        PartActivityLogin login = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("请再点一次，退出程序", TestBackend.toast());
        // The exit window runs on wall time, not the looper clock. After 1300 ms the next press
        // counts as a first press again, and only the third press, made at once, leaves.
        Thread.sleep(1300);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void expiredSessionSignsInAgainAndResendsTheCall() {
        TestBackend.signIn(PartActivityP111Main.class);
        String oldSession = AppConfig.sessionId;
        // The next call with the old session fails, which forces the silent re-login.
        server.expireSessions();
        PartActivityP91CheckWorkAttendance attendance =
                Robolectric.buildActivity(PartActivityP91CheckWorkAttendance.class).setup().get();
        // Allows for the failed call, the re-login and the resent call.
        TestBackend.run(4000);
        assertNotEquals(oldSession, AppConfig.sessionId);
        assertEquals(AppConfig.sessionId, ConstantPrefs.getPrefString(app, "sessionId"));
        assertFalse(((TextView) attendance.findViewById(R.id.tv_attendance_summary)).getText().toString().isEmpty());
        // The re-login must succeed without showing the sign-in screen.
        assertFalse(started(PartActivityLogin.class));
    }

    @Test
    public void failedReLoginReturnsToSignIn() {
        TestBackend.signIn(PartActivityP111Main.class);
        server.expireSessions();
        server.seed().getJSONObject("rider").put("password", "654321"); // changed on another phone
        Robolectric.buildActivity(PartActivityP91CheckWorkAttendance.class).setup();
        TestBackend.run(4000);
        assertEquals("账号或密码错误", TestBackend.toast());
        assertTrue(started(PartActivityLogin.class));
        assertFalse(LoginManager.isLoggedIn(app));
        // A failed re-login clears the stored password, so a later silent re-login cannot retry
        // it.
        assertTrue(LoginManager.getUserPwd(app).isEmpty());
    }

    @Test
    public void logoutFromSettingsReturnsToSignIn() {
        Intent mainIntent = TestBackend.signIn(PartActivityP111Main.class);
        PartActivityP111Main main = Robolectric.buildActivity(PartActivityP111Main.class, mainIntent).setup().get();
        TestBackend.run(2000);
        main.findViewById(R.id.ly_set).performClick();
        // Main starts settings for a result; 1001 is the code main treats as logout.
        Intent setupIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PartActivityP8111Setup.class.getName(), setupIntent.getComponent().getClassName());
        PartActivityP8111Setup setup = Robolectric.buildActivity(PartActivityP8111Setup.class, setupIntent).setup().get();
        // Gives the settings screen a caller, as it has when it is started for a result.
        shadowOf(setup).setCallingActivity(main.getComponentName());
        setup.findViewById(R.id.btn_setup_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_askDialog_confirm).performClick();
        assertTrue(setup.isFinishing());
        assertEquals(1001, shadowOf(setup).getResultCode());
        // Robolectric does not pass results between separately built activities, so the code is
        // handed over by hand.
        shadowOf(main).receiveResult(setupIntent, 1001, null);
        assertTrue(main.isFinishing());
        assertTrue(started(PartActivityLogin.class));
        assertFalse(LoginManager.isLoggedIn(app));
        assertTrue(LoginManager.getUserPwd(app).isEmpty());
        // The account is kept after logout so the sign-in screen can fill it in again.
        assertEquals("13800000000", LoginManager.getUserName(app));
    }

    @Test
    public void riderWhoHasNotAgreedIsShownTheAgreement() {
        // The value "1" marks a rider who has not agreed yet.
        server.seed().getJSONObject("rider").put("empAgree", "1");
        typeAndTap("13800000000", "123456");
        Intent web = startedIntent(WebViewActivity.class);
        assertEquals("骑士协议", web.getStringExtra("title"));
        // The URL comes from the server's seed, not from the app.
        assertEquals(server.seed().getJSONObject("actionUrls").getString("empAgree"), web.getStringExtra("url"));
    }
}
