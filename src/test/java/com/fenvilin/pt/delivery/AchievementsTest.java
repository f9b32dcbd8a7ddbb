package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.AchievementActivity;
import com.pt365.activity.AchievementIntroduceActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP1Train;
import com.pt365.activity.PartActivityP461MyAchievement;
import com.pt365.activity.PartActivityP462MyAchievement;
import com.pt365.activity.PartActivityP57MyTask;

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

/** Achievements and levels, platform tasks and training classes. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    private Intent home;

    @Before
    public void signIn() {
        TestBackend.start();
        home = TestBackend.signIn(PartActivityP111Main.class);
    }

    /** Opens the main screen with a page flag (as a notification or banner does) and returns the page it starts. */
    private Intent openByFlag(String flag, Class<? extends android.app.Activity> page) {
        // Built on the signed-in intent; the flag decides which page the main screen starts next.
        Intent intent = new Intent(home).putExtra("flag", flag);
        Robolectric.buildActivity(PartActivityP111Main.class, intent).setup();
        return TestBackend.awaitStarted(page, 5000);
    }

    private static View row(ListView list, int position) {
        // Robolectric does no layout pass on its own, so an exact 720x4000 measure and layout
        // creates the rows. At 4000 px every row of these short lists is a child, so the child
        // index equals the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsShowProgressAndTheRiderUpgrades() {
        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        TestBackend.run(2000);
        assertEquals("青铜骑士", text(a.getWindow().getDecorView(), R.id.txt_achievement_cavalierLevel));
        assertEquals("60", text(a.getWindow().getDecorView(), R.id.txt_order_value));
        assertEquals("/50", text(a.getWindow().getDecorView(), R.id.txt_order_totalValue));
        // With the shown value 60 over the total 50, the upgrade button is selected.
        assertTrue(a.findViewById(R.id.btn_achievement_update).isSelected());

        a.findViewById(R.id.btn_achievement_update).performClick();
        TestBackend.run(1500);
        // The upgrade shows a dialog whose confirm button leads to the level explanation page.
        CongratsDialog congrats = (CongratsDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(congrats.getWindow().getDecorView(), R.id.txt_congrats_content).contains("恭喜你成为白银骑士"));
        congrats.getConfirmButton().performClick();
        Intent explain = TestBackend.awaitStarted(LevelExplainActivity.class, 3000);
        assertEquals(3302, explain.getIntExtra("empLevel", 0));
        // After that page opens, this screen reloads with the new level and a total of 200, and
        // the button is no longer selected.
        TestBackend.run(1500);
        assertEquals("白银骑士", text(a.getWindow().getDecorView(), R.id.txt_achievement_cavalierLevel));
        assertEquals("/200", text(a.getWindow().getDecorView(), R.id.txt_order_totalValue));
        assertFalse(a.findViewById(R.id.btn_achievement_update).isSelected());
    }

    /** The upgrade button of the rider's own level page (the only page that shows one). */
    private static TextView upgradeButton(ViewPager pager) {
        // Only pages the pager has already created are children, so the rider's page must be among
        // them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView b = pager.getChildAt(i).findViewById(R.id.btn_levelExplain);
            if (b.getVisibility() == View.VISIBLE) return b;
        }
        throw new AssertionError("no upgrade button");
    }

    @Test
    public void levelExplanationUpgradesOnceThenRefuses() {
        Intent intent = openByFlag("4413", LevelExplainActivity.class);
        LevelExplainActivity explain = Robolectric.buildActivity(LevelExplainActivity.class, intent).setup().get();
        TestBackend.run(2000);
        ViewPager pager = explain.findViewById(R.id.vp_levelExplain);
        assertEquals(4, pager.getAdapter().getCount());
        TextView button = upgradeButton(pager);
        assertEquals("点此升级为白银骑士", button.getText().toString());
        button.performClick();
        AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
        ask.getConfirmButton().performClick();
        TestBackend.run(2000);
        assertEquals("恭喜你成为白银骑士", TestBackend.toast());

        // After the upgrade the pager moves to item 2. That page's button says the conditions are
        // not met and is disabled.
        assertEquals(2, pager.getCurrentItem());
        TextView next = upgradeButton(pager);
        assertEquals("您还未满足升级条件继续努力吧！", next.getText().toString());
        assertFalse(next.isEnabled());
    }

    @Test
    public void anAchievementItemOpensItsRules() {
        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        TestBackend.run(2000);
        a.findViewById(R.id.btn_achievement_baseScore).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The base-score item passes type "001" to the rules page, which lists two entries.
        assertEquals("001", intent.getStringExtra("type"));
        AchievementIntroduceActivity rules = Robolectric.buildActivity(AchievementIntroduceActivity.class, intent).setup().get();
        TestBackend.run(1500);
        ListView list = rules.findViewById(R.id.lis_introduce);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void platformTasksStartAndFinish() {
        Intent intent = openByFlag("4416", PartActivityP57MyTask.class);
        PartActivityP57MyTask tasks = Robolectric.buildActivity(PartActivityP57MyTask.class, intent).setup().get();
        TestBackend.run(2000);
        ListView list = tasks.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        // row() is called again after each run, since refreshed data rebuilds the rows and earlier
        // views go stale.
        TextView reward = row(list, 1).findViewById(R.id.part_activity_p5_7_mytask_status_btn);
        assertEquals("领取奖励", reward.getText().toString());
        reward.performClick();
        TestBackend.run(1500);
        // Claiming the reward marks that task done; the other task still offers to be taken.
        assertEquals("已完成", text(row(list, 1), R.id.part_activity_p5_7_mytask_status_btn));
        assertEquals("领取任务", text(row(list, 0), R.id.part_activity_p5_7_mytask_status_btn));

        row(list, 0).findViewById(R.id.part_activity_p5_7_mytask_status_btn).performClick();
        TestBackend.run(1500);
        // Taking a task changes its button to not finished.
        assertEquals("未完成", text(row(list, 0), R.id.part_activity_p5_7_mytask_status_btn));
    }

    @Test
    public void trainingClassesAreBookedAndCancelled() {
        PartActivityP1Train train = Robolectric.buildActivity(PartActivityP1Train.class).setup().get();
        TestBackend.run(2000);
        ListView list = train.findViewById(R.id.listview);
        assertEquals("预约", text(row(list, 0), R.id.part_adapter_p1_train_text));
        assertEquals("已约", text(row(list, 1), R.id.part_adapter_p1_train_text));

        // Clicking a row toggles its booking: row 0 gets booked and row 1 cancelled.
        list.performItemClick(row(list, 0), 0, 0);
        TestBackend.run(1500);
        list.performItemClick(row(list, 1), 1, 1);
        TestBackend.run(1500);
        assertEquals("已约", text(row(list, 0), R.id.part_adapter_p1_train_text));
        assertEquals("预约", text(row(list, 1), R.id.part_adapter_p1_train_text));
    }

    @Test
    public void legacyAchievementPagesLeadToEachOtherAndBack() {
        PartActivityP462MyAchievement list = Robolectric.buildActivity(PartActivityP462MyAchievement.class).setup().get();
        // On the older pages, the title's right text opens the other page, and the left title area
        // finishes it.
        list.findViewById(R.id.title_right_text).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PartActivityP461MyAchievement page = Robolectric.buildActivity(PartActivityP461MyAchievement.class, intent).setup().get();
        page.findViewById(R.id.title_left_layout).performClick();
        assertTrue(page.isFinishing());
    }
}
