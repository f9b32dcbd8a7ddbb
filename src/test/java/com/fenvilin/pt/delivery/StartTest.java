package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pt365.activity.PartActivityGuidepager;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job: splash, agreement, guide pages and the sign-in screen, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PartActivitySplash> launch() {
        // The same intent the launcher sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, PartActivitySplash.class);
        return Robolectric.buildActivity(PartActivitySplash.class, intent).setup();
    }

    /**
     * Only the looper clock moves here. The splash waits on handler delays, not on network
     * threads.
     */
    private Intent startedAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAgreeingOpensGuideThenSignIn() {
        PartActivitySplash splash = launch().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.btn_agreement_agree).performClick();
        // Nothing starts within 1000 ms of agreeing. The guide starts within 2500 ms.
        assertNull(startedAfter(1000));
        Intent guide = startedAfter(1500);
        assertEquals(PartActivityGuidepager.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // With a default of true, an unset key would fail this check, so the key must have been
        // written as false.
        assertFalse(ConstantPrefs.getPrefBoolean(app, "acceptAgreement", true));

        PartActivityGuidepager pages = Robolectric.buildActivity(PartActivityGuidepager.class, guide).setup().get();
        pages.findViewById(R.id.btn_guide_skip).performClick();
        assertEquals(PartActivityLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Skipping the guide clears the first-launch flag.
        assertFalse(ConstantPrefs.getPrefBoolean(app, "welcome_first", true));
    }

    @Test
    public void refusingTheAgreementClosesTheSplash() {
        PartActivitySplash splash = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agreement_refuse).performClick();
        assertNull(startedAfter(3000));
        assertTrue(splash.isFinishing());
        // True here means the key was left unset or set to true. It is never set to false when the
        // user refuses.
        assertTrue(ConstantPrefs.getPrefBoolean(app, "acceptAgreement", true));
    }

    @Test
    public void laterLaunchGoesStraightToSignIn() {
        // Both flags are preset, so the splash shows neither the agreement nor the guide.
        ConstantPrefs.putPrefBoolean(app, "acceptAgreement", false);
        ConstantPrefs.putPrefBoolean(app, "welcome_first", false);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PartActivityLogin.class.getName(), startedAfter(2000).getComponent().getClassName());
    }
}
