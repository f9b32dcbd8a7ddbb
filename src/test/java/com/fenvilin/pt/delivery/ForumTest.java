package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.FirstTimeToForumActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PostReplyListActivity;
import com.pt365.activity.SendForumPostActivity;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.adapter.ForumPostAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The forum tab: first-time profile, posting, replying, voting. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private PartActivityP111Main main;

    @Before
    public void signIn() {
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(2000);
        // The rider swipes to the next tab and back to 圈子 (added at the front once the forum is open).
        ViewPager pager = main.findViewById(R.id.pager_main);
        assertEquals("圈子", pager.getAdapter().getPageTitle(0));
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // 1.5 s lets the forum's first requests finish before a test reads the post list.
        TestBackend.run(1500);
    }

    /**
     * Waits up to 3 s for the app to start the given screen, builds it from that intent, then
     * gives it 1 s of backend time to load.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen, TestBackend.awaitStarted(screen, 3000)).setup().get();
        TestBackend.run(1000);
        return a;
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. A fixed 720x4000
     * pass makes the visible rows exist for getChildAt.
     */
    private RecyclerView posts() {
        RecyclerView list = main.findViewById(R.id.list_forum_post);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /**
     * Reads the adapter's data, not views. Post i appears as child i+1 here: the tests pair
     * getChildAt(1) with post(0).
     */
    private ForumItemBean post(int i) {
        return ((ForumPostAdapter) posts().getAdapter()).getData().get(i);
    }

    @Test
    public void firstSetupThenAPostAndAReplyAppearInTheLists() {
        // On first entry the forum opens the profile setup. Back is ignored until the setup is
        // confirmed, and tapping the agreement text ticks the box.
        FirstTimeToForumActivity setup = open(FirstTimeToForumActivity.class);
        CheckBox agree = setup.findViewById(R.id.check_forumFirst_agreement);
        assertFalse(agree.isChecked());
        setup.findViewById(R.id.tv_forumFirst_agreement).performClick();
        assertTrue(agree.isChecked());
        setup.onBackPressed();
        assertFalse(setup.isFinishing());
        setup.findViewById(R.id.btn_forumFirst_confirm).performClick();
        TestBackend.run(1500);
        assertTrue(setup.isFinishing());

        main.findViewById(R.id.btn_forum_post).performClick();
        SendForumPostActivity send = open(SendForumPostActivity.class);
        send.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入帖子内容", TestBackend.toast());
        ((EditText) send.findViewById(R.id.et_sendPost_content)).setText("今天单子很多，大家注意安全");
        send.findViewById(R.id.btn_title_right).performClick();
        TestBackend.run(1500);
        assertEquals("发布成功", TestBackend.toast());
        assertTrue(send.isFinishing());

        ((SmartRefreshLayout) main.findViewById(R.id.refresh_forum_postList)).autoRefresh();
        TestBackend.run(1500);
        assertEquals("今天单子很多，大家注意安全", post(0).postContent);

        posts().getChildAt(1).performClick();
        PostReplyListActivity detail = open(PostReplyListActivity.class);
        ListView rows = detail.findViewById(R.id.lv_forumList);
        // One row before the reply and two after, read from the same adapter: the reply is added
        // without reopening the screen.
        assertEquals(1, rows.getAdapter().getCount());
        detail.findViewById(R.id.btn_forumList_reply).performClick();
        ReplyPostDialog reply = (ReplyPostDialog) ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_replyDialog_input)).setText("收到");
        reply.findViewById(R.id.btn_replyDialog_send).performClick();
        TestBackend.run(1500);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /**
     * The first post starts at 3 up-votes. Voting up makes it 4 and selected. Voting down then
     * removes the up-vote (back to 3) and counts 1 down. A second down-vote is refused with a
     * toast, and the count stays 1.
     */
    @Test
    public void upAndDownVotesExcludeEachOther() {
        View row = posts().getChildAt(1);
        assertEquals("下雨天送餐，大家都怎么给餐盒防水？", post(0).postContent);
        row.findViewById(R.id.btn_personPost_interesting).performClick();
        TestBackend.run(1000);
        // The row is looked up again after each vote; the earlier view may no longer show this
        // post.
        row = posts().getChildAt(1);
        TextView up = row.findViewById(R.id.btn_personPost_interesting);
        assertEquals("4", up.getText().toString());
        assertTrue(up.isSelected());

        row.findViewById(R.id.btn_personPost_boring).performClick();
        TestBackend.run(1000);
        row = posts().getChildAt(1);
        up = row.findViewById(R.id.btn_personPost_interesting);
        TextView down = row.findViewById(R.id.btn_personPost_boring);
        assertEquals("3", up.getText().toString());
        assertFalse(up.isSelected());
        assertEquals("1", down.getText().toString());
        assertTrue(down.isSelected());

        row.findViewById(R.id.btn_personPost_boring).performClick();
        TestBackend.run(1000);
        assertEquals("您已经踩过了", TestBackend.toast());
        assertEquals("1", post(0).downNum);
    }
}
