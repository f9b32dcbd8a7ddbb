package com.fenvilin.pt.delivery;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and web pages by key from the drawer and settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PartActivityP111Main main;
    private StandInServer server;

    @Before
    public void signIn() {
        server = TestBackend.start();
        // signIn stores the rider's session and returns the intent the main screen is built from.
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(1000);
    }

    private PartActivityP8111Setup openSettings() {
        main.findViewById(R.id.btn_main_menu).performClick();
        main.findViewById(R.id.ly_set).performClick();
        // Settings is opened for a result. That is how logout reports back to the main screen
        // later.
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PartActivityP8111Setup.class.getName(), setup.getComponent().getClassName());
        return Robolectric.buildActivity(PartActivityP8111Setup.class, setup).setup().get();
    }

    private void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no alert has been shown, so an empty form can be checked for showing
        // nothing.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void changePasswordChecksTheFieldsThenSavesTheNewPassword() {
        openSettings().findViewById(R.id.ly_setup_changePwd).performClick();
        ChangePasswordActivity pwd = Robolectric.buildActivity(ChangePasswordActivity.class,
                TestBackend.awaitStarted(ChangePasswordActivity.class, 1000)).setup().get();
        // The user name is prefilled with the signed-in rider's number.
        assertEquals("13800000000", ((EditText) pwd.findViewById(R.id.edt_changePwd_userName)).getText().toString());
        View submit = pwd.findViewById(R.id.btn_changePwd_submit);
        submit.performClick();
        assertNull(alert());

        // A password of spaces counts as empty. It is rejected before the confirmation is
        // compared.
        type(pwd, R.id.edt_changePwd_password, "  ");
        type(pwd, R.id.edt_changePwd_confirmPassword, "abc123");
        type(pwd, R.id.edt_changePwd_verifyCode, "246810");
        submit.performClick();
        assertEquals("请输入密码", alert());
        type(pwd, R.id.edt_changePwd_password, "abc124");
        submit.performClick();
        assertEquals("二次输入密码不一致请确认", alert());

        type(pwd, R.id.edt_changePwd_password, "abc123");
        // A code is requested first, so the wrong code below is judged by the server. The screen
        // then stays open.
        pwd.findViewById(R.id.btn_changePwd_getCode).performClick();
        TestBackend.run(1500);
        type(pwd, R.id.edt_changePwd_verifyCode, "111111");
        submit.performClick();
        TestBackend.run(1500);
        assertEquals("验证码错误", TestBackend.toast());
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.edt_changePwd_verifyCode, "246810");
        submit.performClick();
        TestBackend.run(1500);
        assertEquals("密码修改成功", TestBackend.toast());
        // The new password is stored locally only after the server accepts the change.
        assertEquals("abc123", ConstantPrefs.getPrefString(app, "userPwd"));
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void logoutAsksThenTheMainScreenSignsOut() {
        PartActivityP8111Setup setup = openSettings();
        // A calling activity is set so the screen sees a caller, as it does when opened for a
        // result.
        shadowOf(setup).setCallingActivity(new ComponentName(app, PartActivityP111Main.class));
        setup.findViewById(R.id.btn_setup_logout).performClick();
        AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
        ask.getConfirmButton().performClick();
        assertTrue(setup.isFinishing());
        // 1001 is the result code the main screen answers by signing out.
        assertEquals(1001, shadowOf(setup).getResultCode());

        // The result is delivered by hand because Robolectric does not route it back to the
        // caller.
        shadowOf(main).receiveResult(setup.getIntent(), 1001, null);
        TestBackend.awaitStarted(PartActivityLogin.class, 1000);
        assertTrue(main.isFinishing());
        // The default is true, so this passes only when false was actually stored.
        assertFalse(ConstantPrefs.getPrefBoolean(app, "hasLogin", true));
    }

    private void menu(String name) {
        main.findViewById(R.id.btn_main_menu).performClick();
        TestBackend.run(500);
        ListView list = main.findViewById(R.id.left_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Menu entries are JSON objects matched by their name field, not by position, because
            // the order may vary.
            if (name.equals(((com.alibaba.fastjson.JSONObject) list.getAdapter().getItem(i)).getString("name"))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing entry fails loudly instead of the test clicking nothing.
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void webPagesOpenByKeyWithTheServersUrlOrShowItsRefusal() {
        menu("骑士学院");
        Intent page = TestBackend.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://h5.courier.example/rule.html", page.getStringExtra("url"));
        assertEquals("骑士学院", page.getStringExtra("title"));

        menu("骑士证");
        assertEquals("http://h5.courier.example/emp-card.html", TestBackend.awaitStarted(WebViewActivity.class, 2000).getStringExtra("url"));
        // This removes the key from the server's seed, so the next request for that page gets the
        // server's refusal.
        server.seed().getJSONObject("actionUrls").remove("empCard"); // a page the server does not know
        menu("骑士证");
        TestBackend.run(1500);
        assertEquals("页面不存在", TestBackend.toast());

        openSettings().findViewById(R.id.ly_setup_aboutUs).performClick();
        page = TestBackend.awaitStarted(WebViewActivity.class, 2000);
        assertEquals("http://h5.courier.example/about.html", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        TestBackend.run(1000);
        // A loaded page must leave the activity open.
        assertFalse(web.isFinishing());
    }
}
