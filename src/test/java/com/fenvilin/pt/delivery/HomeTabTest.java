package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.common.pop.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab of the main screen: work on/off with the transport, designated orders, invite QR codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private PartActivityP111Main main;

    /**
     * At most one start-up dialog is dismissed. The chooser and confirm dialogs are then found
     * with getLatestDialog.
     */
    @Before
    public void signIn() {
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(3000);
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null) ad.dismiss();
    }

    private TextView view(int id) {
        return (TextView) main.findViewById(id);
    }

    /**
     * Each click gets 1.5 s so the backend has answered before asserting.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        TestBackend.run(1500);
    }

    /** 上班: the transport chooser comes first; confirming it puts the rider on duty (下班, designate shown). */
    private void goOnDuty() {
        assertEquals("上班", view(R.id.btn_homepage_workControl).getText().toString());
        click(R.id.btn_homepage_workControl);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The transport chooser is a LoadingDialog. Committing it unchanged keeps the default
        // transport.
        assertTrue(chooser instanceof LoadingDialog && chooser.isShowing());
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void workOnAsksTransportThenWorkOffHidesDesignate() {
        goOnDuty();
        assertEquals("下班", view(R.id.btn_homepage_workControl).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btn_homepage_closeDesignate).getVisibility());
        // On duty stores AttendanceStatus 1901 and transSelect 1600; going off duty sets
        // AttendanceStatus back to 1900.
        assertEquals("1901", ConstantPrefs.getPrefString(main, "AttendanceStatus"));
        assertEquals("1600", ConstantPrefs.getPrefString(main, "transSelect"));

        click(R.id.btn_homepage_workControl);
        assertEquals("上班", view(R.id.btn_homepage_workControl).getText().toString());
        // INVISIBLE, not GONE, so the designate button keeps its space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.btn_homepage_closeDesignate).getVisibility());
        assertEquals("1900", ConstantPrefs.getPrefString(main, "AttendanceStatus"));
    }

    @Test
    public void carOnDutyIsRefusedWithoutBrandColourAndPlate() {
        // Choosing car with no brand, colour or plate keeps the chooser open and the rider off
        // duty.
        click(R.id.btn_homepage_workControl);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_chooseTraffic_car).performClick();
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        assertTrue(chooser.isShowing());
        assertEquals("上班", view(R.id.btn_homepage_workControl).getText().toString());
        assertEquals("1900", ConstantPrefs.getPrefString(main, "AttendanceStatus"));
    }

    @Test
    public void refusingDesignateNeedsAReasonAndAcceptingDoesNot() {
        goOnDuty();
        click(R.id.btn_homepage_closeDesignate);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.getConfirmButton().performClick();
        TestBackend.run(1000);
        assertEquals("请选择原因", TestBackend.toast());
        assertTrue(confirm.isShowing());
        assertFalse(view(R.id.btn_homepage_closeDesignate).isSelected());

        ListView reasons = (ListView) confirm.findViewById(R.id.list_confirm_reason);
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.btn_refuseItem).performClick();
        confirm.getConfirmButton().performClick();
        TestBackend.run(1500);
        assertFalse(confirm.isShowing());
        assertTrue(view(R.id.btn_homepage_closeDesignate).isSelected());
        // designate is 2101 after refusing and 2100 after accepting.
        assertEquals("2101", ConstantPrefs.getPrefString(main, "designate"));

        // Accepting shows the same confirm dialog but needs no reason.
        click(R.id.btn_homepage_openDesignate);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        TestBackend.run(1500);
        assertTrue(view(R.id.btn_homepage_openDesignate).isSelected());
        assertEquals("2100", ConstantPrefs.getPrefString(main, "designate"));
    }

    @Test
    public void bannerWithPageFlagOpensItsPageAndCountsTheTap() {
        ViewPager banners = (ViewPager) main.findViewById(R.id.pager_homepage_add);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The first banner opens the wallet and counts the tap in prefs under "2_click".
        banners.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartActivityP351MyWallet.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ConstantPrefs.getPrefInt(main, "2_click", 0));
    }

    @Test
    public void inviteCodesOpenInQrDialogs() {
        // Both invite codes open a QrCodeDialog; only the title differs, and the image must hold a
        // generated bitmap.
        click(R.id.btn_homepage_showInviteUserCode);
        Dialog user = ShadowDialog.getLatestDialog();
        assertTrue(user instanceof QrCodeDialog && user.isShowing());
        assertEquals("邀请用户", ((TextView) user.findViewById(R.id.txt_invite_title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) user.findViewById(R.id.img_qrCodeDialog_qrCode)).getDrawable()).getBitmap());
        user.findViewById(R.id.btn_qrCodeDialog_cancel).performClick();
        assertFalse(user.isShowing());

        click(R.id.btn_homepage_showInviteEmpCode);
        Dialog emp = ShadowDialog.getLatestDialog();
        assertEquals("邀请骑士", ((TextView) emp.findViewById(R.id.txt_invite_title)).getText().toString());
    }
}
