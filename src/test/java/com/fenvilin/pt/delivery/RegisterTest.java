package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityRegister;
import com.pt365.activity.PartActivityRegister3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and resetting a forgotten password, from the sign-in screen's links. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private PartActivityLogin login;

    @Before
    public void openSignIn() {
        // The backend starts before any screen is built, so every request the test makes has a
        // server to answer it.
        TestBackend.start();
        // Granted before the sign-in screen is built, so neither flow depends on a runtime
        // permission prompt being answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        login = Robolectric.buildActivity(PartActivityLogin.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The first step from a sign-in link: phone, SMS code from the stand-in, then the password screen. */
    private PartActivityRegister3 verifyPhone(int link, String phone) {
        login.findViewById(link).performClick();
        // The click only records the intent. awaitStarted waits up to 1000 ms for it, and the next
        // screen is then built from that intent by hand.
        PartActivityRegister first = Robolectric.buildActivity(PartActivityRegister.class,
                TestBackend.awaitStarted(PartActivityRegister.class, 1000)).setup().get();
        type(first, R.id.edt_register_phone, phone);
        first.findViewById(R.id.btn_register_sendCode).performClick();
        TestBackend.run(1000);
        // A code the backend rejects comes first. This proves the next step waits for the accepted
        // code, 246810, and does not just move on.
        type(first, R.id.edt_register_code, "111111");
        first.findViewById(R.id.btn_register_next).performClick();
        TestBackend.run(1000);
        assertEquals("验证码错误", TestBackend.toast());
        type(first, R.id.edt_register_code, "246810");
        first.findViewById(R.id.btn_register_next).performClick();
        Intent next = TestBackend.awaitStarted(PartActivityRegister3.class, 2000);
        // Both flows rely on the verified number reaching the password screen as user_phone.
        assertEquals(phone, next.getStringExtra("user_phone"));
        return Robolectric.buildActivity(PartActivityRegister3.class, next).setup().get();
    }

    @Test
    public void signUpChecksPasswordsAndCityThenSignsTheNewRiderIn() {
        // This is a number not yet registered. The reset flow uses 13800000000, the rider the
        // other tests sign in as.
        PartActivityRegister3 reg = verifyPhone(R.id.btn_login_signUp, "13900000001");
        View submit = reg.findViewById(R.id.btn_signUp_submit);
        type(reg, R.id.edt_signUp_pwd, "abc123");
        // Both toast records are cleared so the null check sees only this click. With just the
        // confirmation empty, the click must show nothing.
        ToastUtils.reset();
        ShadowToast.reset();
        submit.performClick();
        assertNull(TestBackend.toast());

        type(reg, R.id.edt_signUp_pwdConfirm, "abc12");
        submit.performClick();
        assertEquals("二次输入密码不一致请确认", TestBackend.toast());
        type(reg, R.id.edt_signUp_pwdConfirm, "abc123");
        submit.performClick();
        assertEquals("请选择接单城市", TestBackend.toast());

        reg.findViewById(R.id.tv_register3_city).performClick();
        TestBackend.run(1000);
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        // Confirming without choosing a city leaves the picker's first entry, 北京市.
        picker.findViewById(R.id.btn_cityPicker_confirm).performClick();
        TestBackend.run(100);
        assertEquals("北京市", ((TextView) reg.findViewById(R.id.tv_register3_city)).getText().toString());

        submit.performClick();
        Intent main = TestBackend.awaitStarted(PartActivityP111Main.class, 3000);
        // With CLEAR_TASK, back from the main screen cannot return to the sign-up screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("13900000001", ConstantPrefs.getPrefString(reg, "userName"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithoutACityAndSignsInWithTheNewOne() {
        PartActivityRegister3 reg = verifyPhone(R.id.btn_login_forgetPwd, "13800000000");
        // In the reset flow the city row is hidden and the button is relabelled, so no city is
        // ever asked for.
        assertFalse(reg.findViewById(R.id.tv_register3_city).isShown());
        assertEquals("确 定", ((TextView) reg.findViewById(R.id.btn_signUp_submit)).getText().toString());
        type(reg, R.id.edt_signUp_pwd, "abc123");
        type(reg, R.id.edt_signUp_pwdConfirm, "abc123");
        reg.findViewById(R.id.btn_signUp_submit).performClick();
        TestBackend.run(1000);
        assertEquals("密码修改成功", TestBackend.toast());
        assertTrue(reg.isFinishing());

        // The sign-in screen built in setup is still open, so the new password is tried where the
        // user would come back.
        type(login, R.id.edt_login_userName, "13800000000");
        type(login, R.id.edt_login_pwd, "abc123");
        login.findViewById(R.id.btn_login_signIn).performClick();
        TestBackend.awaitStarted(PartActivityP111Main.class, 5000);
    }
}
