package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP113Message;
import com.pt365.activity.PartActivityP114MessageDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Messages: the list from the main screen's button, a message's detail, read state. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private PartActivityP113Message list;

    @Before
    public void openList() {
        // The backend must be started before signIn builds the main screen's intent.
        TestBackend.start();
        PartActivityP111Main main = Robolectric.buildActivity(PartActivityP111Main.class,
                TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(2000);
        // The button starts the list screen, and awaitStarted hands back the intent it was started
        // with.
        main.findViewById(R.id.btn_main_message).performClick();
        list = Robolectric.buildActivity(PartActivityP113Message.class,
                TestBackend.awaitStarted(PartActivityP113Message.class, 3000)).setup().get();
        TestBackend.run(2000);
    }

    private String subtitle() {
        return ((TextView) list.findViewById(R.id.title_main_secondTitle)).getText().toString();
    }

    @Test
    public void openingAMessageShowsItsDetailAndMarksItRead() {
        ListView rows = list.findViewById(R.id.listview);
        assertEquals(2 + 1, rows.getCount()); // two messages and the history footer
        assertFalse(rows.getAdapter().isEnabled(2)); // only its button reacts, the row itself is no message
        assertEquals("(1条未读)", subtitle());
        // Row 0 is the unread message: opening it clears the subtitle and the unread count.
        rows.performItemClick(null, 0, 0);
        Intent detail = TestBackend.awaitStarted(PartActivityP114MessageDetail.class, 2000);
        PartActivityP114MessageDetail page = Robolectric.buildActivity(PartActivityP114MessageDetail.class, detail).setup().get();
        assertEquals("欢迎加入", ((TextView) page.findViewById(R.id.textView59)).getText().toString());
        assertEquals("欢迎成为骑士，祝您接单愉快！", ((TextView) page.findViewById(R.id.txt_messageDetail_content)).getText().toString());
        assertEquals("", subtitle());
        // Checks the stored read state, not only what the screen shows.
        assertEquals(0, new MessageDao(list).getUnreadCount());
    }

    @Test
    public void readAllClearsTheUnreadCount() {
        // The title bar's right button marks every message read.
        list.findViewById(R.id.btn_title_right).performClick();
        assertEquals("", subtitle());
        assertEquals(0, new MessageDao(list).getUnreadCount());
    }
}
