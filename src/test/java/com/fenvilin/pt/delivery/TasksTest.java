package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.PartActivityNewMyTask;
import com.pt365.activity.PartActivityP111Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** My missions: claiming a mission starts its tasks; a finished task's reward goes to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private Intent home;

    @Before
    public void signIn() {
        TestBackend.start();
        // Kept so that main can be opened later with the same extras that sign-in passed.
        home = TestBackend.signIn(PartActivityP111Main.class);
    }

    private View row(ListView list, int position) {
        // ListView creates its rows only on layout. All rows must fit in 4000 px so that child
        // index equals position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void claimAMissionThenTakeAFinishedTasksReward() {
        PartActivityNewMyTask tasks = Robolectric.buildActivity(PartActivityNewMyTask.class).setup().get();
        TestBackend.run(2000);
        ListView list = tasks.findViewById(R.id.listview);
        // The seed holds two missions: one to claim and one finished.
        assertEquals(2, list.getAdapter().getCount());

        TextView claim = row(list, 0).findViewById(R.id.part_activity_p5_7_mytask_status_btn);
        assertEquals("领取任务", claim.getText().toString());
        claim.performClick();
        TestBackend.run(1500);
        assertEquals("任务领取成功", TestBackend.toast());
        // The row is fetched again because the list is refreshed after the claim.
        View claimed = row(list, 0);
        assertEquals(View.GONE, claimed.findViewById(R.id.part_activity_p5_7_mytask_status_btn).getVisibility());
        claimed.findViewById(R.id.tv_task_1).performClick();
        // A claimed mission whose tasks are not done gives no reward yet.
        assertEquals("还未完成任务，再接再厉", TestBackend.toast());

        TextView reward = row(list, 1).findViewById(R.id.tv_task_1);
        assertEquals("领取奖励", reward.getText().toString());
        reward.performClick();
        TestBackend.run(1500);
        assertEquals("奖励领取成功", TestBackend.toast());
        assertEquals("已领取", ((TextView) row(list, 1).findViewById(R.id.tv_task_1)).getText().toString());

        PartActivityP111Main main = Robolectric.buildActivity(PartActivityP111Main.class, home).setup().get();
        main.findViewById(R.id.btn_main_menu).performClick();
        TestBackend.run(2000);
        // WalletTest reads a seeded total of 128.50, so 133.50 here means the reward, 5.00, was
        // credited.
        assertEquals("￥133.50", ((TextView) main.findViewById(R.id.fen1)).getText().toString());
    }
}
