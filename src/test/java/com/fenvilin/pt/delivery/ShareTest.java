package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt365.activity.InviteActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP681Share;
import com.pt365.activity.PartActivityP682ShareDelivery;
import com.pt365.activity.SqOrderCompleteActivity;
import com.pt365.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite records, paid invitation and sharing from web pages through Umeng. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Intent home;

    @Before
    public void signIn() {
        TestBackend.start();
        // The signed-in intent is kept so a test can add extras, such as flag, before building the
        // main screen.
        home = TestBackend.signIn(PartActivityP111Main.class);
    }

    private WebViewActivity page(boolean showShare) {
        // The shareIconUrl is empty, so sharing must work without an icon.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "活动").putExtra("url", "http://h5.courier.example/invitation.html")
                .putExtra("showShare", showShare).putExtra("shareTitle", "邀请有礼")
                .putExtra("shareMessage", "一起来跑单").putExtra("shareIconUrl", "");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestBackend.run(500);
        return web;
    }

    /** The page calls the bridge from the web view's own thread, as a browser does. */
    private static void callBridge(WebViewActivity web, String json) throws Throwable {
        // The bridge must be called on the web view's own thread. The wait afterwards lets the
        // reply be loaded into the page.
        TestBackend.callBridge(inner(web), json);
        TestBackend.run(500);
    }

    private static android.webkit.WebView inner(WebViewActivity web) {
        // The WebView is the first child of the container; the activity's layout places it there.
        return (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webView_web)).getChildAt(0);
    }

    @Test
    public void inviteRecordsShowEachInviteesProgressAndTheRules() {
        // The flag extra makes the main screen go straight on to the invite records.
        Robolectric.buildActivity(PartActivityP111Main.class, new Intent(home).putExtra("flag", "4415")).setup();
        Intent intent = TestBackend.awaitStarted(InviteActivity.class, 5000);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        TestBackend.run(1500);
        ListView list = invite.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The invitee's number shows with its middle digits masked.
        assertEquals("139****0011 骑士", ((TextView) first.findViewById(R.id.txt_item_invite_user)).getText().toString());
        assertEquals("3/10", ((TextView) first.findViewById(R.id.txt_item_invite_order)).getText().toString());
        assertEquals(View.GONE, invite.findViewById(R.id.tv_list_empty).getVisibility());

        invite.findViewById(R.id.btn_title_right).performClick();
        Intent rules = TestBackend.awaitStarted(WebViewActivity.class, 3000);
        assertEquals("http://h5.courier.example/invitation.html", rules.getStringExtra("url"));
    }

    @Test
    public void aPageAskingToShareHearsTheResult() throws Throwable {
        WebViewActivity web = page(false);
        // Because the request names callBack, the result is returned by calling that function in
        // the page.
        callBridge(web, "{\"jumpControl\":\"1022\",\"callBack\":\"onShared\",\"params\":{\"type\":0,\"title\":\"邀请有礼\","
                + "\"text\":\"一起来跑单\",\"icon\":\"\",\"url\":\"http://h5.courier.example/invitation.html\"}}");
        ShadowWebView shadow = shadowOf(inner(web));
        // The reply is JSON inside single quotes, passed to the named callback; 100 with an empty
        // message is what this share returns.
        assertEquals("javascript:onShared('{\"resultCode\":100,\"message\":\"\"}')", shadow.getLastLoadedUrl());
    }

    @Test
    public void theShareSheetSharesToWeChatAndCloses() throws Throwable {
        WebViewActivity web = page(true);
        // The share button in the title shows only because showShare is true.
        web.findViewById(R.id.imgBtn_title_right).performClick();
        shareToWeChat();
        // the page opens the same sheet through the bridge
        callBridge(web, "{\"jumpControl\":\"1020\",\"params\":{\"title\":\"邀请有礼\","
                + "\"text\":\"一起来跑单\",\"icon\":\"\",\"url\":\"http://h5.courier.example/invitation.html\"}}");
        shareToWeChat();
    }

    private void shareToWeChat() {
        // Both openings must show a sheet, and a WeChat tap must close it.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.tv_weixin).performClick();
        TestBackend.run(300);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void paidInvitationShowsTheRiderInviteQrCode() {
        PartActivityP681Share share = Robolectric.buildActivity(PartActivityP681Share.class).setup().get();
        share.findViewById(R.id.invitationknight).performClick();
        // getNextStartedActivity consumes the intent, so a later call will not see it again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PartActivityP682ShareDelivery delivery = Robolectric.buildActivity(PartActivityP682ShareDelivery.class, intent).setup().get();
        // The invite QR code is drawn when the screen is created.
        assertNotNull(((ImageView) delivery.findViewById(R.id.qrcode)).getDrawable());
        delivery.findViewById(R.id.sharedelivery).performClick();
        TestBackend.run(300);
        assertFalse(delivery.isFinishing());
    }

    @Test
    public void aCompletedOrderIsSharedToWeChatOnceWeChatIsInstalled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SqOrderCompleteActivity.class)
                .putExtra("orderId", "D202312310009")
                .putExtra("data", "{\"data\":{\"empReceiveCost\":\"9.00\",\"distance\":\"1.4公里\",\"distanceCost\":\"8.00\",\"otherCost\":\"1.00\"}}");
        SqOrderCompleteActivity done = Robolectric.buildActivity(SqOrderCompleteActivity.class, intent).setup().get();
        done.findViewById(R.id.btn_orderComplete_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_share_wechat).performClick();
        // With no WeChat package installed, sharing stops at this toast and the dialog stays
        // usable.
        assertEquals("手机未安装微信，请安装后重试", TestBackend.toast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the package alone makes the next share go through. The same dialog is reused.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        dialog.findViewById(R.id.btn_share_wechatCircle).performClick();
        TestBackend.run(2000);
        assertFalse(dialog.isShowing());
        assertEquals("分享成功", TestBackend.toast());
    }
}
