package com.fenvilin.pt.delivery;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.PersonInformationActivity;
import com.pt365.activity.SdkInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The personal-information and SDK lists the privacy pages show. */
@RunWith(RobolectricTestRunner.class)
public class InformationListsTest {

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInformationListShowsEachItemWithItsPurpose() {
        // Opened directly without sign-in; 2 s lets the list arrive from the backend.
        PersonInformationActivity screen = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        TestBackend.run(2000);
        ListView list = (ListView) screen.findViewById(R.id.persionlist);
        // Two items come back. Row 1 is location, with its purpose prefixed by 使用目的：.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("位置信息", text(row, R.id.txt_information_name));
        assertEquals("使用目的：派单与配送", text(row, R.id.txt_information_objective));
    }

    @Test
    public void sdkListShowsEachSdk() {
        SdkInformationActivity screen = Robolectric.buildActivity(SdkInformationActivity.class).setup().get();
        TestBackend.run(2000);
        ListView list = screen.findViewById(R.id.sdklist);
        // One SDK comes back, its name and package shown together in one field.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("高德定位SDK（com.amap.api）", text(list.getAdapter().getView(0, null, list), R.id.txt_information_name));
    }
}
