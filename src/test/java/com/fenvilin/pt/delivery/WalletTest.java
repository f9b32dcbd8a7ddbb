package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The wallet (J-F*): balance, withdrawal to the bank card, records, recharge checks. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private PartActivityP111Main main;

    @Before
    public void signIn() {
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(2000);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestBackend.run(1500);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensWalletShowingBalances() {
        main.findViewById(R.id.wallet).performClick();
        PartActivityP351MyWallet wallet = open(PartActivityP351MyWallet.class, TestBackend.awaitStarted(PartActivityP351MyWallet.class, 2000));
        assertEquals("128.50", text(wallet, R.id.allmoney));
        assertEquals("20.00", text(wallet, R.id.lockmoney));
        assertEquals("108.50", text(wallet, R.id.availablemoney));
    }
}
