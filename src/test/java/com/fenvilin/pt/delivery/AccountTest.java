package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.ChangePhoneStepThreeActivity;
import com.pt365.activity.ChangePhoneStepTwoActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.common.view.ItemPasswordLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in rider's account from settings: changing the bound phone in three steps. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private PartActivityP111Main main;

    @Before
    public void signIn() {
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        // Gives the main screen's startup work 1000 ms to finish before a test acts.
        TestBackend.run(1000);
    }

    private PartActivityP8111Setup openSettings() {
        main.findViewById(R.id.btn_main_menu).performClick();
        main.findViewById(R.id.ly_set).performClick();
        // Settings is started for result, so its intent comes from the for-result queue.
        return Robolectric.buildActivity(PartActivityP8111Setup.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePhoneChecksTheAccountThenTheNewNumbersCode() {
        openSettings().findViewById(R.id.ly_setup_changePhone).performClick();
        ChangePhoneStepOneActivity one = Robolectric.buildActivity(ChangePhoneStepOneActivity.class,
                TestBackend.awaitStarted(ChangePhoneStepOneActivity.class, 1000)).setup().get();
        type(one, R.id.edt_changePhone_phoneNum, "13800000000");
        type(one, R.id.edt_changePhone_pwd, "654321");
        one.findViewById(R.id.btn_changePhone_login).performClick();
        TestBackend.run(1000);
        // A wrong password only shows a toast; the right one then opens step two carrying the old
        // number.
        assertEquals("账号或密码错误", TestBackend.toast());
        type(one, R.id.edt_changePhone_pwd, "123456");
        one.findViewById(R.id.btn_changePhone_login).performClick();
        Intent toTwo = TestBackend.awaitStarted(ChangePhoneStepTwoActivity.class, 2000);
        assertEquals("13800000000", toTwo.getStringExtra("oldPhone"));

        ChangePhoneStepTwoActivity two = Robolectric.buildActivity(ChangePhoneStepTwoActivity.class, toTwo).setup().get();
        type(two, R.id.edt_changePhone_newPhone, "1390000");
        // Seven digits fail with no backend run in between, so this check is local.
        two.findViewById(R.id.btn_changePhone_next).performClick();
        assertEquals("请输入正确手机号!", TestBackend.toast());
        type(two, R.id.edt_changePhone_newPhone, "13900000002");
        two.findViewById(R.id.btn_changePhone_next).performClick();
        Intent toThree = TestBackend.awaitStarted(ChangePhoneStepThreeActivity.class, 1000);

        // step three sends the code by itself; a complete entry submits it
        ChangePhoneStepThreeActivity three = Robolectric.buildActivity(ChangePhoneStepThreeActivity.class, toThree).setup().get();
        TestBackend.run(1000);
        EditText code = ((ItemPasswordLayout) three.findViewById(R.id.pwdLayout_changePhone_stepTwo)).getEditText();
        // Six digits fill the ItemPasswordLayout and its complete listener submits them; no button
        // is pressed.
        code.setText("111111");
        TestBackend.run(1000);
        assertEquals("验证码错误", TestBackend.toast());
        // A wrong code empties the entry and keeps the page open for another try.
        assertEquals("", code.getText().toString());
        assertFalse(three.isFinishing());
        code.setText("246810");
        TestBackend.run(1000);
        assertEquals("更改手机号成功", TestBackend.toast());
        assertEquals("13900000002", ConstantPrefs.getPrefString(three, "userName"));
        assertEquals(1001, shadowOf(three).getResultCode());

        // Result 1001 marks success; passing it back to steps two and one finishes both, closing
        // the chain.
        shadowOf(two).receiveResult(toThree, 1001, null);
        assertTrue(two.isFinishing());
        shadowOf(one).receiveResult(toTwo, 1001, null);
        assertTrue(one.isFinishing());
    }
}
