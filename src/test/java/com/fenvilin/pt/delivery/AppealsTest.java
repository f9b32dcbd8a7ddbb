/*
 * Drives the mistake record screens under Robolectric against the backend that TestBackend starts.
 * The tests cover a first appeal with a picture, changing and then withdrawing an open appeal, a
 * reviewed appeal's result, the report screen's input checks, and the server refusing a repeated
 * or stale request. Each test signs in first and builds every screen from the intent the previous
 * screen started. TestBackend.run is called after each action that sends a request, so the answer
 * reaches the views before they are read. Pausing and resuming the records screen makes it reload,
 * which is how a sent report or change shows up in the list.
 */
package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.activity.AchievementActivity;
import com.pt365.activity.AppealResultActivity;
import com.pt365.activity.ChangeAppealActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PhotoBrowseActivity;
import com.pt365.activity.ReportAbnormalActiviy;
import com.pt365.adapter.ReportImageListAdapter;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mistake records and their appeals: report, change and withdraw, result. */
@RunWith(RobolectricTestRunner.class)
public class AppealsTest {

    private StandInServer server;

    @Before
    public void signIn() {
        server = TestBackend.start();
        TestBackend.signIn(PartActivityP111Main.class);
    }

    /**
     * Robolectric starts no activity by itself, so the tests take each started intent here and
     * build the screen from it. Each call removes the intent it returns, so the next call sees a
     * later one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * ListView and GridView make no child views until they are laid out. A fixed 720 by 4000
     * layout gives every row of these short lists a child view.
     */
    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
        return v;
    }

    /**
     * The position doubles as the child index, which holds because layout starts at the first
     * item; position is also passed as the row id.
     */
    private static void clickItem(AdapterView<?> grid, int position) {
        laidOut(grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The appeal button of a record's mistake in the record list. */
    private static TextView mistakeButton(MistakeRecordActivity records, int record, int mistake) {
        // record picks the row of the records list and mistake the entry in that row's mistake
        // layout. The button's text shows the appeal state: 申诉 for none, 修改申诉 for an open appeal
        // and 申诉驳回 for one turned down.
        View row = ((ListView) laidOut(records.findViewById(R.id.lv_list))).getChildAt(record);
        LinearLayout mistakes = row.findViewById(R.id.layout_item_mistakeList);
        return mistakes.getChildAt(mistake).findViewById(R.id.btn_mistakeItem_submit);
    }

    private static ActivityController<MistakeRecordActivity> openRecords() {
        ActivityController<MistakeRecordActivity> records = Robolectric.buildActivity(MistakeRecordActivity.class).setup();
        TestBackend.run(1500);
        return records;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        TestBackend.run(1500);
        return a;
    }

    /** Answers the album picker the screen opened with a small picture written to a file. */
    private static void pickPicture() throws Exception {
        // The album picker must be the next started screen. Its answer is handed over by calling
        // its static result callback directly, with one real 8 by 8 PNG in a temp file so the
        // upload has a file it can read.
        assertEquals(AlbumActivity.class.getName(), nextStarted().getComponent().getClassName());
        File picture = File.createTempFile("appeal", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        AlbumFile file = new AlbumFile();
        file.setPath(picture.getPath());
        ArrayList<AlbumFile> files = new ArrayList<>();
        files.add(file);
        AlbumActivity.sResult.onAction(0, files);
    }

    @Test
    public void aMistakeIsAppealedWithAReasonAndAPicture() throws Exception {
        AchievementActivity achievement = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        // The title button of the achievement screen leads to the records screen, whose intent is
        // waited for up to 2000 ms.
        achievement.findViewById(R.id.btn_achievement_title).performClick();
        ActivityController<MistakeRecordActivity> records = Robolectric.buildActivity(MistakeRecordActivity.class,
                TestBackend.awaitStarted(MistakeRecordActivity.class, 2000)).setup();
        TestBackend.run(1500);
        assertEquals(3, ((ListView) records.get().findViewById(R.id.lv_list)).getAdapter().getCount());
        TextView button = mistakeButton(records.get(), 0, 0);
        assertEquals("申诉", button.getText().toString());

        button.performClick();
        ReportAbnormalActiviy report = open(ReportAbnormalActiviy.class, nextStarted());
        LinearLayout reasons = report.findViewById(R.id.layout_reportAbnormal_reason);
        // The first of the four reasons is selected from the start, so this report is sent without
        // picking a reason.
        assertEquals(4, reasons.getChildCount());
        assertTrue(reasons.getChildAt(0).isSelected());
        GridView pictures = report.findViewById(R.id.grid_report_img);
        clickItem(pictures, 0);
        pickPicture();
        ReportImageListAdapter adapter = (ReportImageListAdapter) pictures.getAdapter();
        // Polls at most 100 times with 100 ms runs, which gives the upload about 10 seconds before
        // the assertion below.
        for (int t = 0; t < 100 && adapter.isUpLoading(); t++) TestBackend.run(100);
        assertFalse(adapter.isUpLoading());
        report.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        assertEquals("提交成功", TestBackend.toast());
        assertTrue(report.isFinishing());

        records.pause().resume();
        TestBackend.run(1500);
        button = mistakeButton(records.get(), 0, 0);
        assertEquals("修改申诉", button.getText().toString());
        button.performClick();
        ChangeAppealActivity change = open(ChangeAppealActivity.class, nextStarted());
        LinearLayout appeals = change.findViewById(R.id.layout_changeAppeal_list);
        assertEquals(1, appeals.getChildCount());
        assertEquals("收件人要求延后送达", text(appeals.getChildAt(0), R.id.txt_appealItem_content));
        clickItem(appeals.getChildAt(0).findViewById(R.id.grid_appealItem_img), 0);
        Intent browse = nextStarted();
        ArrayList<String> urls = browse.getStringArrayListExtra("imgUrlList");
        assertEquals(1, urls.size());
        // The address has a fixed prefix and a part that changes with each upload, so it is
        // matched against a pattern instead of a whole string.
        assertTrue(urls.get(0).matches("http://cdn\\.oss\\.example/images/app/partTimeApp/unusualImgs/D202312280011_.*\\.png"));
        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get();
        assertEquals("1/1", text(photos.getWindow().getDecorView(), R.id.txt_browseImg_index));
    }

    @Test
    public void anOpenAppealIsChangedThenWithdrawn() {
        ActivityController<MistakeRecordActivity> records = openRecords();
        // Record 1 already has an open appeal, so its button leads to the change screen instead of
        // the report.
        mistakeButton(records.get(), 1, 0).performClick();
        ActivityController<ChangeAppealActivity> change = Robolectric.buildActivity(ChangeAppealActivity.class, nextStarted()).setup();
        TestBackend.run(1500);
        LinearLayout appeals = change.get().findViewById(R.id.layout_changeAppeal_list);
        assertEquals("收件人联系不上，等待超时", text(appeals.getChildAt(0), R.id.txt_appealItem_content));

        appeals.getChildAt(0).findViewById(R.id.btn_change_appeal).performClick();
        ReportAbnormalActiviy report = open(ReportAbnormalActiviy.class, nextStarted());
        LinearLayout reasons = report.findViewById(R.id.layout_reportAbnormal_reason);
        // A report opened to change an appeal preselects that appeal's current reason, here the
        // second one.
        assertTrue(reasons.getChildAt(1).isSelected());
        // The fourth reason takes free text from the other-reason field. That text becomes the
        // appeal's content, as the check after resuming shows.
        reasons.getChildAt(3).performClick();
        ((EditText) report.findViewById(R.id.edt_reportAbnormal_otherReason)).setText("收件人改约到晚上");
        report.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        assertEquals("修改成功", TestBackend.toast());
        assertTrue(report.isFinishing());

        // Resuming reloads the list in place, so the same appeals layout is read again.
        change.pause().resume();
        TestBackend.run(1500);
        assertEquals("收件人改约到晚上", text(appeals.getChildAt(0), R.id.txt_appealItem_content));
        appeals.getChildAt(0).findViewById(R.id.btn_cancel_appeal).performClick();
        TestBackend.run(1500);
        assertEquals("撤销成功", TestBackend.toast());
        assertEquals(0, appeals.getChildCount());
        change.get().finish();
        // With no appeal left, the screen's result is code 101 with isAllClear set, read here
        // after finish.
        assertEquals(101, shadowOf(change.get()).getResultCode());
        assertTrue(shadowOf(change.get()).getResultIntent().getBooleanExtra("isAllClear", false));

        records.pause().resume();
        TestBackend.run(1500);
        assertEquals("申诉", mistakeButton(records.get(), 1, 0).getText().toString());
    }

    @Test
    public void aReviewedAppealShowsItsResult() {
        ActivityController<MistakeRecordActivity> records = openRecords();
        // Record 2 holds an appeal that was reviewed and turned down. Its button opens the result
        // screen instead of a report.
        TextView button = mistakeButton(records.get(), 2, 0);
        assertEquals("申诉驳回", button.getText().toString());
        button.performClick();
        AppealResultActivity result = open(AppealResultActivity.class, nextStarted());
        View root = result.getWindow().getDecorView();
        assertEquals("申诉驳回", text(root, R.id.txt_appealResult_checkStatus));
        assertEquals("经核实投诉属实，维持扣分", text(root, R.id.txt_appealResult_checkContent));
        assertEquals("-3分", text(root, R.id.txt_appealResult_score));
        LinearLayout appeals = result.findViewById(R.id.layout_appealResult_list);
        assertEquals(1, appeals.getChildCount());
        assertEquals("服务中没有争执，有通话录音为证", text(appeals.getChildAt(0), R.id.txt_appealItem_content));
        // A reviewed appeal hides its change and withdraw controls.
        assertEquals(View.GONE, appeals.getChildAt(0).findViewById(R.id.layout_appeal_control).getVisibility());
    }

    @Test
    public void theReportChecksItsReasonTextAndPictures() throws Exception {
        ActivityController<MistakeRecordActivity> records = openRecords();
        mistakeButton(records.get(), 0, 1).performClick();
        // Stopping after resume, before visible and before any run, leaves the reason request
        // unanswered, so the first submit meets an empty reason list.
        ActivityController<ReportAbnormalActiviy> controller = Robolectric.buildActivity(ReportAbnormalActiviy.class, nextStarted())
                .create().start().resume();
        ReportAbnormalActiviy report = controller.get();
        View submit = report.findViewById(R.id.btn_chooseTraffic_commit);
        submit.performClick(); // before the reasons have come (the main looper has not run yet)
        assertEquals("请选择原因", TestBackend.toast());

        controller.visible();
        TestBackend.run(1500);
        LinearLayout reasons = report.findViewById(R.id.layout_reportAbnormal_reason);
        assertEquals("商家出货慢", ((TextView) reasons.getChildAt(0)).getText().toString());
        // The third reason, sent with the text field still empty, is refused with 原因不能为空.
        reasons.getChildAt(2).performClick();
        submit.performClick();
        assertEquals("原因不能为空", TestBackend.toast());

        EditText other = report.findViewById(R.id.edt_reportAbnormal_otherReason);
        // Setting the text fires the screen's input check, which removes the trailing escaped pair
        // and warns with a toast, leaving only the four plain characters.
        other.setText("路上堵车\uD83D\uDE00");
        assertEquals("暂不支持输入表情", TestBackend.toast());
        assertEquals("路上堵车", other.getText().toString());

        clickItem(report.findViewById(R.id.grid_report_img), 0);
        pickPicture();
        // With no run since picking, the upload has no answer yet, so the report stays open and
        // asks the rider to wait.
        submit.performClick(); // the upload has not been reported yet
        assertEquals("有图片正在上传，请稍后", TestBackend.toast());
        assertFalse(report.isFinishing());

        // Editing the server's seed changes what later requests return; every top-level reason
        // gets an empty child list here.
        for (Object reason : server.seed().getJSONObject("appeals").getJSONArray("reasons")) {
            ((com.alibaba.fastjson.JSONObject) reason).put("children", new com.alibaba.fastjson.JSONArray()); // a step with no reasons
        }
        mistakeButton(records.get(), 0, 1).performClick();
        // A new report now has no reason to select, so sending it at once is refused like the
        // unloaded case above.
        open(ReportAbnormalActiviy.class, nextStarted()).findViewById(R.id.btn_chooseTraffic_commit).performClick();
        assertEquals("请选择原因", TestBackend.toast());
    }

    @Test
    public void theServerRefusesASecondAppealAndAWithdrawnOne() {
        ActivityController<MistakeRecordActivity> records = openRecords();
        mistakeButton(records.get(), 0, 0).performClick();
        // Both reports are opened for the same mistake before either is sent, so the second still
        // shows the mistake as not yet appealed.
        ReportAbnormalActiviy first = open(ReportAbnormalActiviy.class, nextStarted());
        mistakeButton(records.get(), 0, 0).performClick(); // the list has not come back yet
        ReportAbnormalActiviy second = open(ReportAbnormalActiviy.class, nextStarted());
        first.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        second.findViewById(R.id.btn_chooseTraffic_commit).performClick();
        TestBackend.run(1500);
        // The second submit finds the mistake already appealed and is refused, and its screen
        // stays open.
        assertEquals("该差错已申诉，请勿重复提交", TestBackend.toast());
        assertFalse(second.isFinishing());

        mistakeButton(records.get(), 1, 0).performClick();
        Intent seeded = nextStarted();
        ChangeAppealActivity one = open(ChangeAppealActivity.class, seeded);
        // The same intent builds a second change screen for the same open appeal.
        ChangeAppealActivity two = open(ChangeAppealActivity.class, seeded);
        ((LinearLayout) one.findViewById(R.id.layout_changeAppeal_list)).getChildAt(0).findViewById(R.id.btn_cancel_appeal).performClick();
        TestBackend.run(1500);
        LinearLayout stale = two.findViewById(R.id.layout_changeAppeal_list);
        stale.getChildAt(0).findViewById(R.id.btn_cancel_appeal).performClick();
        TestBackend.run(1500);
        // The second screen tries to withdraw an appeal the first screen already removed, so the
        // server refuses and the stale row stays.
        assertEquals("申诉不存在或已撤销", TestBackend.toast());
        assertEquals(1, stale.getChildCount());
    }
}
