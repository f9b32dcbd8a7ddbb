/*
 * Robolectric tests of the main screen's side menu, each run against the local TestBackend after a
 * sign-in. The setup starts the backend and builds the main activity from the sign-in intent. It
 * then lets startup work run, closes any dialog shown at launch and taps the menu button, so every
 * test begins with the drawer's list in hand. clickMenu finds a row by its visible text and clicks
 * it. The tests then read the dialog that opened, the intent that was started or the preferences
 * that were saved.
 */
package com.fenvilin.pt.delivery;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.CarColorActivity;
import com.pt365.activity.CityMainActivity;
import com.pt365.activity.PartActivityP111Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu: the rider's header, the server-driven menu, customer service and the transport set from the menu. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Shared by the tests to read the next started activity from its shadow and the saved
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PartActivityP111Main main;
    private ListView menu;

    @Before
    public void openDrawer() {
        // The backend must be running before the sign-in intent is built and before the main
        // screen sends its first requests.
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(3000);
        // A dialog left open from launch would stay the latest dialog, so it is closed here; later
        // getLatestDialog calls then return the dialog a menu row opened.
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null) ad.dismiss();
        main.findViewById(R.id.btn_main_menu).performClick();
        TestBackend.run(1500);
        // The drawer's rows are read only after the menu tap and the run that follows it, so the
        // adapter holds whatever the backend's menu reply filled in.
        menu = (ListView) main.findViewById(R.id.left_listview);
    }

    /**
     * Builds every row through the adapter rather than reading laid-out children, so rows that are
     * not on screen are still found. The first row whose textView70 text matches exactly is
     * clicked, with its index used as both position and id.
     */
    private void clickMenu(String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView row = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.textView70);
            if (name.equals(row.getText().toString())) {
                // performItemClick calls the list's item-click listener as a tap would, and the
                // run after it lets any request or dialog the row starts finish.
                menu.performItemClick(row, i, i);
                TestBackend.run(1500);
                return;
            }
        }
        // Reached only when no row matches, so a renamed or missing menu entry fails with its name
        // rather than with a cast or null error.
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void showsTheRiderAndTheServerMenu() {
        assertEquals("张三", ((TextView) main.findViewById(R.id.textView20)).getText().toString());
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.number)).getText().toString());
        assertEquals("青铜骑士", ((TextView) main.findViewById(R.id.rank)).getText().toString());
        // The row count comes from the adapter, so it checks what the server menu put in the list,
        // not the layout.
        assertEquals(8, menu.getAdapter().getCount());
    }

    @Test
    public void customerServiceOffersToDialTheAreaNumber() {
        clickMenu("客服电话");
        // The cast fails the test if the customer-service row opened any other kind of dialog.
        AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
        assertEquals("400-800-2602", ((TextView) ask.findViewById(R.id.txt_askDialog_title)).getText().toString());
        ask.findViewById(R.id.btn_askDialog_confirm).performClick();
        // Confirming must start a dial intent whose data is the number shown in the title with
        // tel: in front.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-2602", dial.getDataString());
    }

    @Test
    public void carTransportNeedsBrandColourAndPlate() {
        clickMenu("交通工具");
        LoadingDialog chooser = (LoadingDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_chooseTraffic_car).performClick();
        // Car is selected but nothing else is filled, so committing stops at the first missing
        // field; the checks run in the order brand, colour, plate.
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        assertEquals("请输入汽车型号", TestBackend.toast());

        chooser.findViewById(R.id.car_name).performClick();
        // Robolectric records started activities without running them, so the brand picker is
        // built from the intent the tap started.
        CityMainActivity brands = Robolectric.buildActivity(CityMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView brandList = (ListView) brands.findViewById(R.id.lv_carBrand);
        String brand = (String) brandList.getAdapter().getItem(0);
        brandList.performItemClick(null, 0, 0);
        TestBackend.run(200);
        // After the pick and a short run, the chooser shows the first brand in the list.
        assertEquals(brand, ((TextView) chooser.findViewById(R.id.car_name)).getText().toString());
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        assertEquals("请输入汽车颜色", TestBackend.toast());

        chooser.findViewById(R.id.choice_color).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        CarColorActivity colours = Robolectric.buildActivity(CarColorActivity.class, pick).setup().get();
        colours.findViewById(R.id.red_ly).performClick();
        TestBackend.run(200);
        // Picking a colour closes the colour screen at once.
        assertTrue(colours.isFinishing());
        assertEquals("红色", ((TextView) chooser.findViewById(R.id.choice_color)).getText().toString());
        app.sendBroadcast(new Intent("ChooseTrafficDialog")); // no "from": neither picker's answer
        TestBackend.run(200);
        // The colour text is unchanged, so the chooser ignored the broadcast that carried no from
        // extra.
        assertEquals("红色", ((TextView) chooser.findViewById(R.id.choice_color)).getText().toString());
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        assertEquals("请输入车牌号", TestBackend.toast());

        ((EditText) chooser.findViewById(R.id.car_number)).setText("京A12345");
        chooser.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        // With brand, colour and plate all set, the commit closes the chooser once the backend
        // answers.
        assertFalse(chooser.isShowing());
        // The choice is kept in preferences under transSelect, carBrand and carNumber.
        assertEquals("1601", ConstantPrefs.getPrefString(app, "transSelect"));
        assertEquals(brand, ConstantPrefs.getPrefString(app, "carBrand"));
        assertEquals("京A12345", ConstantPrefs.getPrefString(app, "carNumber"));
    }
}
