package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.fragment.RiderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen shell: its tabs, the unread-message dot and the pages a "flag" extra opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Intent signedIn;

    /**
     * Every test starts from a fresh signed-in intent; launch() may add a flag to it.
     */
    @Before
    public void signIn() {
        TestBackend.start();
        signedIn = TestBackend.signIn(PartActivityP111Main.class);
    }

    private ActivityController<PartActivityP111Main> controller;

    /**
     * A null flag leaves the intent without one. TestBackend.run(3000) happens before returning,
     * so the screen's start-up work has run.
     */
    private PartActivityP111Main launch(String flag) {
        if (flag != null) signedIn.putExtra("flag", flag);
        controller = Robolectric.buildActivity(PartActivityP111Main.class, signedIn).setup();
        TestBackend.run(3000);
        return controller.get();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // The first shown dialog of that type in show order, even if it was dismissed later.
        // Callers check isShowing themselves.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) return d;
        return null;
    }

    @Test
    public void showsRiderTabsAndUnreadDot() {
        PartActivityP111Main main = launch(null);
        RiderFragment rider = (RiderFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        // subList(1, 3) checks only titles 1 and 2; title 0 is not checked.
        assertEquals(Arrays.asList("首页", "抢单"), rider.pageTitles.subList(1, 3));
        assertTrue(rider.pageTitles.get(3).startsWith("待完成"));
        assertEquals(1, rider.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ll_shequ).getVisibility()); // not a community rider
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_main_redPoint_message).getVisibility());
        assertEquals(R.drawable.common_red_circle,
                shadowOf(main.findViewById(R.id.ic_main_redPoint_message).getBackground()).getCreatedFromResId());
    }

    @Test
    public void walletFlagOpensTheWallet() {
        launch("4408");
        Intent next;
        // Skips other started screens until the wallet's. filterEquals ignores extras, and a null
        // next means the wallet never started.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !new Intent(app, PartActivityP351MyWallet.class).filterEquals(next));
        assertTrue(next != null);
    }

    @Test
    public void transportCheckFlagSavesTheChosenTransport() {
        launch("4418");
        Dialog check = shown(CheckFlagDialog.class);
        assertTrue(check != null && check.isShowing());
        // Choosing carimage and confirming is expected to store "1601" under transSelect.
        check.findViewById(R.id.carimage).performClick();
        check.findViewById(R.id.sure).performClick();
        TestBackend.run(1500);
        assertFalse(check.isShowing());
        assertEquals("1601", ConstantPrefs.getPrefString(app, "transSelect"));
    }

    @Test
    public void transportCheckFlagOnlyAlertsAnUncheckedRider() {
        // Set before launch, so the flag must not bring up the dialog.
        ConstantPrefs.putPrefString(app, "checkFlag", "0");
        launch("4418");
        assertEquals(null, shown(CheckFlagDialog.class));
    }

    @Test
    public void pendingFlagSwitchesToThePendingTab() {
        PartActivityP111Main main = launch(null);
        RiderFragment rider = (RiderFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        // newIntent hands the flag to the running screen instead of launching a new one.
        controller.newIntent(new Intent(app, PartActivityP111Main.class).putExtra("flag", "4426"));
        assertTrue(rider.pageTitles.get(rider.viewPager.getCurrentItem()).startsWith("待完成"));
    }
}
