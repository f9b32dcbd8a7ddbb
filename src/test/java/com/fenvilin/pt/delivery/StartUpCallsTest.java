package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP91CheckWorkAttendance;
import com.pt365.common.pop.ADDialog;

import org.junit.After;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The calls made when the sign-in and main screens open: update check, start-up ads; request signing. */
@RunWith(RobolectricTestRunner.class)
public class StartUpCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so the key must not sign the requests of later tests
        // in this JVM.
        System.clearProperty("courier.signKey");
    }

    private Dialog dialogOnOpening(Class<? extends android.app.Activity> screen, Intent intent) {
        // Without the reset, a dialog from an earlier opening could be taken for this one.
        ShadowDialog.reset();
        Robolectric.buildActivity(screen, intent).setup();
        TestBackend.run(2500);
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was created but already dismissed counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void olderInstalledVersionIsOfferedTheUpdate() {
        AppConfig.appCode = "1.0.0"; // the installed version name (set from the package at start)
        // The installed version equals the server's latest, so no update dialog appears.
        assertNull(dialogOnOpening(PartActivityLogin.class, null));
        AppConfig.appCode = "0.9.0";
        Dialog update = dialogOnOpening(PartActivityLogin.class, null);
        assertEquals("发现新版本 1.0.0", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void signInScreenShowsAdsOnlyWhenOneIsMarkedForIt() {
        assertNull(dialogOnOpening(PartActivityLogin.class, null));
        // The first ad is marked for the sign-in screen. Without the mark, the screen shows no ad.
        server.seed().getJSONArray("ads").getJSONObject(0).put("infoFlag", "1");
        assertTrue(dialogOnOpening(PartActivityLogin.class, null) instanceof ADDialog);
    }

    @Test
    public void mainScreenShowsTheStartUpAdUntilItsLimits() {
        Intent main = TestBackend.signIn(PartActivityP111Main.class);
        // The ad counters start at zero, so the first opening shows the ad.
        assertTrue(dialogOnOpening(PartActivityP111Main.class, main) instanceof ADDialog);
        ConstantPrefs.putPrefInt(app, "1_look", 3); // displayNum 3 reached
        ConstantPrefs.putPrefInt(app, "1_click", 1); // touchNum 1 reached
        assertFalse(dialogOnOpening(PartActivityP111Main.class, main) instanceof ADDialog);
    }

    @Test
    public void signaturesUnderAKeyAreAcceptedByTheServer() {
        // The key is set before sign-in, so both the sign-in call and the later calls are signed
        // with it.
        System.setProperty("courier.signKey", "k-7Qx2");
        TestBackend.signIn(PartActivityP111Main.class); // Retrofit: HttpParamInterceptor, DensityUtils.sign
        PartActivityP91CheckWorkAttendance attendance =
                Robolectric.buildActivity(PartActivityP91CheckWorkAttendance.class).setup().get();
        TestBackend.run(2500); // xUtils: ApiRequests.signParams
        // A filled summary shows that the signed call was answered.
        assertFalse(((TextView) attendance.findViewById(R.id.tv_attendance_summary)).getText().toString().isEmpty());
    }
}
