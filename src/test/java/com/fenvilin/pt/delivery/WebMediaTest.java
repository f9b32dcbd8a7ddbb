/*
 * Drives the app's web page screens through their JavaScript bridge under Robolectric, and checks
 * downloads, the file viewer, picked images, red packets and the photo browser. Before each test,
 * TestBackend starts a backend and signs a rider in; screens are then built with Robolectric, and
 * TestBackend.run advances queued work so network answers and posted tasks land before the
 * assertions. Bridge commands go in through call, which hands a JSON command to
 * TestBackend.callBridge on the inner framework WebView. The app's replies are read back by answer
 * from the last javascript: URL that WebView loaded. The picture and pick helpers write a PNG to
 * the cache folder and feed it to the album picker's static result callback; both the image test
 * and the forum post test use them.
 */
package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt365.activity.EvaluateActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PhotoBrowseActivity;
import com.pt365.activity.PresentRecordActivity;
import com.pt365.activity.SendForumPostActivity;
import com.pt365.activity.ViewFileActivity;
import com.pt365.activity.WebViewActivity;
import com.pt365.activity.WebViewNoX5Activity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages' bridge commands, downloads and the file viewer, photo browse, red packets. */
@RunWith(RobolectricTestRunner.class)
public class WebMediaTest {

    /**
     * Kept as a field so a test can stop the backend mid-run or change its seed data; signIn
     * replaces it before every test.
     */
    private StandInServer server;

    @Before
    public void signIn() {
        // Runs before every test, so each test gets its own backend object and a signed-in rider
        // through TestBackend.signIn.
        server = TestBackend.start();
        TestBackend.signIn(PartActivityP111Main.class);
    }

    private static WebViewActivity page(Intent extras) {
        // The caller's extras are copied first and the fixed title and url are put afterwards, so
        // those two always override any title or url passed in extras.
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "活动").putExtra("url", "http://h5.courier.example/activity.html");
        // setup() takes the activity through create, start and resume; run(300) then lets work
        // posted during start-up finish before the test touches the page.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestBackend.run(300);
        return web;
    }

    private static WebViewActivity page() {
        return page(new Intent());
    }

    /** The page's script calls app.appMethod on the web view's own thread, as a browser does. */
    private static void call(android.app.Activity web, String jumpControl, String callBack, String params) throws Throwable {
        // Builds the command by string concatenation: jumpControl and callBack are quoted as JSON
        // strings and must hold no quote characters, while params is inserted raw and must already
        // be a JSON object. For example, call(web, "1110", "onId", "{}") sends
        // {"jumpControl":"1110","callBack":"onId","params":{}}.
        TestBackend.callBridge(inner(web), "{\"jumpControl\":\"" + jumpControl + "\",\"callBack\":\"" + callBack + "\",\"params\":" + params + "}");
        // Lets the app's reply or UI change arrive before the caller asserts on it.
        TestBackend.run(300);
    }

    private static android.webkit.WebView inner(android.app.Activity web) {
        // The view found here is either a framework WebView or a container whose first child is
        // one; the shadow calls in this class work only on the framework view.
        View view = web.findViewById(R.id.webView_web);
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view
                : (android.webkit.WebView) ((ViewGroup) view).getChildAt(0); // the X5 stand-in holds the framework's
    }

    private static String lastJs(android.app.Activity web) {
        // The bridge answers the page by loading a javascript: URL, so the shadow's last loaded
        // URL is the latest reply. When no reply has been sent yet, it is still the page URL,
        // which the WeChat and error tests rely on.
        return shadowOf(inner(web)).getLastLoadedUrl();
    }

    /** What the app answered the page: the JSON passed to its callback function. */
    private static com.alibaba.fastjson.JSONObject answer(android.app.Activity web, String callBack) {
        // Strips the prefix javascript:callBack(' and the two closing characters ') and parses
        // what remains as JSON. For example, javascript:onId('{"data":"E10001"}') yields
        // {"data":"E10001"}. The assertion message is the whole script, so a mismatch shows what
        // was actually loaded.
        String js = lastJs(web), call = "javascript:" + callBack + "('";
        assertTrue(js, js.startsWith(call) && js.endsWith("')"));
        return com.alibaba.fastjson.JSON.parseObject(js.substring(call.length(), js.length() - 2));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageSetsTheTitleAndARightButtonThatCallsItBack() throws Throwable {
        WebViewActivity web = page();
        android.webkit.WebViewClient client = shadowOf(inner(web)).getWebViewClient();
        // onPageStarted is called by hand, as a WebView would call it on navigation; while another
        // host's URL has started, a title request must leave the extra's title in place.
        client.onPageStarted(inner(web), "http://other.example/", null); // a link to another site
        call(web, "1100", "", "{\"title\":\"别家\"}");
        assertEquals("活动", text(web, R.id.title_main_text));
        // Once the activity page's own URL starts again, the same command is allowed to change the
        // title.
        client.onPageStarted(inner(web), "http://h5.courier.example/activity.html", null); // back
        call(web, "1100", "", "{\"title\":\"骑士保险\"}");
        assertEquals("骑士保险", text(web, R.id.title_main_text));

        // The right button takes the given text; tapping it replies to the named callback with
        // resultCode 100.
        call(web, "1113", "onRight", "{\"title\":\"说明\",\"color\":\"#FF844A\"}");
        TextView right = web.findViewById(R.id.btn_title_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("说明", right.getText().toString());
        right.performClick();
        TestBackend.run(100);
        assertEquals(100, answer(web, "onRight").getIntValue("resultCode"));
        call(web, "1113", "onRight", "{\"title\":\"规则\"}"); // no colour: the button keeps its own
        assertEquals("规则", right.getText().toString());
        call(web, "1113", "onRight", "{\"title\":\"\"}");
        // An empty title hides the button as INVISIBLE rather than GONE, so it keeps its space in
        // the title bar.
        assertEquals(View.INVISIBLE, right.getVisibility());

        call(web, "1110", "onId", "{}");
        assertEquals("E10001", answer(web, "onId").getString("data")); // the signed-in rider
    }

    @Test
    public void backGoesToThePageWhenItAsksElseConfirmsOrCloses() throws Throwable {
        WebViewActivity web = page();
        call(web, "1105", "onBack", "{}");
        // Command 1105 removes the title bar's back button entirely.
        assertEquals(View.GONE, web.findViewById(R.id.btn_title_back).getVisibility());
        call(web, "1104", "onBack", "{}");
        // After command 1104, the first hardware back press is handed to the page's onBack
        // callback and the screen stays open; in this test, the second press finishes it.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestBackend.run(100);
        assertEquals(100, answer(web, "onBack").getIntValue("resultCode"));
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // With an exitTipMsg extra, the title back button first shows an AskDialog holding that
        // exact message, and the screen finishes only after confirm is tapped.
        WebViewActivity form = page(new Intent().putExtra("exitTipMsg", "报名信息尚未提交，确定离开吗？"));
        form.findViewById(R.id.btn_title_back).performClick();
        AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
        assertEquals("报名信息尚未提交，确定离开吗？", ((TextView) ask.findViewById(R.id.txt_askDialog_content)).getText().toString());
        assertFalse(form.isFinishing());
        ask.getConfirmButton().performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void thePageWithoutX5AnswersItsCommandsToo() throws Throwable {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewNoX5Activity.class)
                .putExtra("title", "活动").putExtra("url", "http://h5.courier.example/activity.html");
        // Unlike page(), no run(300) follows setup; call runs queued work after each command
        // instead.
        WebViewNoX5Activity web = Robolectric.buildActivity(WebViewNoX5Activity.class, intent).setup().get();
        call(web, "1100", "", "{\"title\":\"骑士保险\"}");
        assertEquals("骑士保险", text(web, R.id.title_main_text));
        call(web, "1113", "onRight", "{\"title\":\"说明\",\"color\":\"#FF844A\"}");
        web.findViewById(R.id.btn_title_right).performClick();
        TestBackend.run(100);
        assertEquals(100, answer(web, "onRight").getIntValue("resultCode"));
        call(web, "1105", "onBack", "{}");
        assertEquals(View.GONE, web.findViewById(R.id.btn_title_back).getVisibility());
        call(web, "1020", "", "{\"title\":\"邀请有礼\",\"text\":\"一起来跑单\",\"icon\":\"\",\"url\":\"http://h5.courier.example/invitation.html\"}");
        // The share-style command opens a popup window, and the test checks only that one is
        // showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        call(web, "1103", "", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhichRetries() {
        WebViewActivity web = page();
        android.webkit.WebView view = inner(web);
        // A hand-built request with isForMainFrame true, so the client treats the failure as the
        // page itself failing rather than a sub-resource.
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("http://h5.courier.example/activity.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new android.webkit.WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, paired with a name-not-resolved description.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        View error = web.findViewById(R.id.errorView_web);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error view hides it and loads the page URL again, which then shows as the
        // last loaded URL.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("http://h5.courier.example/activity.html", lastJs(web));
    }

    @Test
    public void logoutFromAPageClearsTheSessionAndOpensSignIn() throws Throwable {
        WebViewActivity web = page();
        // The page receives resultCode 100, the login screen opens, and the screen finishes.
        call(web, "1009", "onLogout", "{}");
        assertEquals(100, answer(web, "onLogout").getIntValue("resultCode"));
        TestBackend.awaitStarted(PartActivityLogin.class, 1000);
        // The default of true means this passes only if hasLogin is stored as false; a missing key
        // would fail.
        assertFalse(ConstantPrefs.getPrefBoolean(web, "hasLogin", true));
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageOpensTheWalletDialsOrCloses() throws Throwable {
        WebViewActivity web = page();
        // The number is turned into a tel: URI on an ACTION_DIAL intent, which opens the dialer
        // without placing a call.
        call(web, "1112", "", "{\"phone_num\":\"4006365365\"}");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006365365", dial.getDataString());
        // Command 1201 opens the wallet and finishes the web screen.
        call(web, "1201", "", "{}");
        TestBackend.awaitStarted(PartActivityP351MyWallet.class, 1000);
        assertTrue(web.isFinishing());

        // A fresh page is needed because the first one is already finishing.
        WebViewActivity other = page();
        call(other, "1103", "", "{}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void aRatingDoneAnswersThePage() throws Throwable {
        // The orderID extra is passed on as the rating screen's orderId extra. That screen is
        // started for result with request code 400, and delivering result code 1 through
        // receiveResult makes the page's onRated callback get resultCode 100.
        WebViewActivity web = page(new Intent().putExtra("orderID", "D202312310009").putExtra("orderFlag", "1"));
        call(web, "1007", "onRated", "{}");
        Intent rate = TestBackend.awaitStarted(EvaluateActivity.class, 1000);
        assertEquals("D202312310009", rate.getStringExtra("orderId"));
        assertEquals(400, shadowOf(web).getNextStartedActivityForResult().requestCode);
        shadowOf(web).receiveResult(rate, 1, new Intent());
        TestBackend.run(100);
        assertEquals(100, answer(web, "onRated").getIntValue("resultCode"));
    }

    @Test
    public void aMiniProgramNeedsWeChat() throws Throwable {
        WebViewActivity web = page();
        call(web, "1021", "onLaunched", "{\"appletId\":\"gh_standin\",\"page\":\"pages/index\"}");
        // Robolectric has no app installed that can handle this request, so the app only shows a
        // toast. The page URL still being the last one loaded shows that no reply reached
        // onLaunched.
        assertEquals("检测到未安装微信，请安装后重试", TestBackend.toast());
        assertEquals("http://h5.courier.example/activity.html", lastJs(web));
    }

    @Test
    public void aPaymentRefusedByTheServerIsReportedToThePage() throws Throwable {
        WebViewActivity web = page();
        call(web, "1101", "onPaid", "{\"orderId\":\"H1\",\"payBody\":\"保险\",\"totalPrice\":\"0\",\"transId\":\"T1\",\"payType\":\"1\"}");
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pay instanceof WebPayPopup);
        assertEquals("0", ((TextView) pay.getContentView().findViewById(R.id.money)).getText().toString());
        // Tapping recharge before choosing a payment row gives a toast and sends nothing; the
        // check_weixin_ll row is chosen next.
        pay.getContentView().findViewById(R.id.recharge).performClick();
        assertEquals("请选择支付方式", TestBackend.toast());
        pay.getContentView().findViewById(R.id.check_weixin_ll).performClick();
        pay.getContentView().findViewById(R.id.recharge).performClick();
        // A total of 0 goes to the backend, which refuses it. The refusal reaches onPaid as
        // resultCode 101 with the server's message, and the payment popup stays showing.
        TestBackend.run(1500);
        assertEquals(101, answer(web, "onPaid").getIntValue("resultCode"));
        assertEquals("输入金额有误", answer(web, "onPaid").getString("message"));
        assertTrue(pay.isShowing());
    }

    @Test
    public void aPickedImageReachesThePageAsBase64UnlessTooLarge() throws Throwable {
        WebViewActivity web = page();
        call(web, "1102", "onImage", "{}");
        // A 40 by 40 one-colour PNG arrives at onImage as a data:image/png;base64 URL.
        pick(picture("small.png", 40, false));
        TestBackend.run(1500);
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:onImage('data:image/png;base64,iVBOR"));

        call(web, "1102", "onImage", "{}");
        // A 1200 by 1200 noise image is rejected as too large: a toast is shown and no script
        // naming the file reaches the page. It gets a longer run than the small image.
        pick(picture("noise.png", 1200, true));
        TestBackend.run(4000);
        assertEquals("图片过大，请重新选择或拍照", TestBackend.toast());
        assertFalse(lastJs(web).contains("noise"));
    }

    /** A picture file: one colour, or random noise that no compression makes small. */
    private static String picture(String name, int size, boolean noise) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (noise) {
            int[] pixels = new int[size * size];
            // A fixed seed gives the same noise on every run, so the size outcome does not vary
            // between runs.
            Random random = new Random(1);
            // OR-ing 0xFF000000 onto a random 24-bit colour makes every pixel opaque; for example,
            // 0x12AB34 becomes 0xFF12AB34.
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            b.setPixels(pixels, 0, size, 0, 0, size, size);
        } else {
            b.eraseColor(Color.RED);
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The Android PNG encoder ignores the quality value, so 100 changes nothing here.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the album picker the way the app receives its choice. */
    private static void pick(String path) {
        // AlbumActivity.sResult is a static callback, so pick must run after the app has started
        // the album screen; it waits for that start first.
        TestBackend.awaitStarted(AlbumActivity.class, 1000);
        AlbumFile file = new AlbumFile();
        file.setPath(path);
        ArrayList<AlbumFile> chosen = new ArrayList<>();
        chosen.add(file);
        // Delivers the one-file choice through the callback directly, without running the album
        // screen.
        AlbumActivity.sResult.onAction(0, chosen);
    }

    @Test
    public void downloadsOpenInTheFileViewerOrInstall() {
        // the download folder is fixed when the app first loads; each test has its own storage
        PrefKeys.externalStorageDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/pt365_qs";
        PrefKeys.downloadDir = PrefKeys.externalStorageDir + "/download";
        WebViewActivity web = page();
        // The listener the activity registered is called by hand, as the WebView would call it
        // when the page links to a file.
        android.webkit.DownloadListener download = shadowOf(inner(web)).getDownloadListener();
        download.onDownloadStart("http://h5.courier.example/files/income-rules.txt", "", "", "text/plain", 0);
        // The text file is fetched from the backend and opened in ViewFileActivity. That viewer is
        // then built from the started intent, and its view tree must hold a TextView with the
        // file's exact text.
        Intent view = TestBackend.awaitStarted(ViewFileActivity.class, 3000);
        ViewFileActivity viewer = Robolectric.buildActivity(ViewFileActivity.class, view).setup().get();
        assertTrue(shows(viewer.findViewById(R.id.layout_viewFile_parent), "收入说明\n每单收入 = 配送费 + 小费，次日结算到余额。"));
        download.onDownloadStart("http://h5.courier.example/files/contract.doc", "", "", "", 0);
        viewer = Robolectric.buildActivity(ViewFileActivity.class, TestBackend.awaitStarted(ViewFileActivity.class, 3000)).setup().get();
        ViewGroup reader = viewer.findViewById(R.id.layout_viewFile_parent);
        assertEquals(0, ((ViewGroup) reader.getChildAt(0)).getChildCount()); // the reader cannot show this type: it stays empty

        // The .apk is not given to the viewer. The loop polls up to 30 times, running queued work
        // each time, until any activity start appears; that start must carry the package-archive
        // MIME type.
        download.onDownloadStart("http://h5.courier.example/files/courier-2.1.0.apk", "", "", "", 0);
        Intent install = null;
        for (int t = 0; t < 30 && install == null; t++) {
            TestBackend.run(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With the backend stopped, the download fails and only a toast is shown.
        server.stop();
        download.onDownloadStart("http://h5.courier.example/files/other.pdf", "", "", "", 0);
        TestBackend.run(1500);
        assertEquals("下载文件失败请重试", TestBackend.toast());
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; unlike find, it ignores
     * visibility and only answers yes or no.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aRedPacketOnTheWithdrawScreenOpensOnceAndRaisesTheBalance() {
        PartActivityP353MyWalletWithdraw withdraw = Robolectric.buildActivity(PartActivityP353MyWalletWithdraw.class).setup().get();
        TestBackend.run(1500);
        // The withdraw screen loads the balance and red packet list from the backend.
        assertEquals("108.50", text(withdraw, R.id.allmoney));
        ListView packets = withdraw.findViewById(R.id.redlist);
        // getView with a null convertView builds a new row view. Tapping its tip draws a 2.88
        // packet, which is shown in a TipDialog, and the tip text changes.
        View row = packets.getAdapter().getView(0, null, packets);
        TextView tip = row.findViewById(R.id.tvtips);
        assertEquals("立即摇红包", tip.getText().toString());
        tip.performClick();
        TestBackend.run(1500);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜您获得2.88元红包，已存入余额", ((TextView) dialog.findViewById(R.id.txt_tipDialog_content)).getText().toString());
        assertEquals("红包已到账", tip.getText().toString());
        assertFalse(tip.hasOnClickListeners()); // opened once: a second tap sends no second draw

        // A new wallet screen loads its balance from the backend again after the draw.
        PartActivityP351MyWallet wallet = Robolectric.buildActivity(PartActivityP351MyWallet.class).setup().get();
        TestBackend.run(1500);
        assertEquals("131.38", text(wallet, R.id.allmoney));
    }

    @Test
    public void redPacketsOpenFromTheRecordsAndTheCountdownList() {
        PresentRecordActivity records = Robolectric.buildActivity(PresentRecordActivity.class).setup().get();
        TestBackend.run(1500);
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.viewpage)).setCurrentItem(2);
        TestBackend.run(1500);
        // find accepts only views whose isShown is true, so a matching label inside a hidden view
        // is passed over.
        TextView open = find(records.getWindow().getDecorView(), "立即领取");
        assertNotNull(open);
        open.performClick();
        TestBackend.run(1500);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜您获得2.88元红包，已存入余额", ((TextView) dialog.findViewById(R.id.txt_tipDialog_content)).getText().toString());

        // before the lucky withdrawal opens, the countdown list opens a packet through the account call
        server.seed().getJSONObject("webMedia").put("openLotteryDraw", "0");
        com.alibaba.fastjson.JSONObject second = com.alibaba.fastjson.JSON.parseObject(
                "{\"cashId\":\"R9\",\"cashCost\":\"30.00\",\"cashTime\":\"2024-01-02 09:30\",\"amount\":\"1.50\",\"status\":\"1\"}");
        server.seed().getJSONObject("webMedia").getJSONArray("redPackets").add(second);
        PartActivityP353MyWalletWithdraw withdraw = Robolectric.buildActivity(PartActivityP353MyWalletWithdraw.class).setup().get();
        TestBackend.run(1500);
        ListView list = withdraw.findViewById(R.id.list2);
        // The countdown list now has two rows, and row 1's tip is tapped.
        assertEquals(2, list.getAdapter().getCount());
        TextView tip = list.getAdapter().getView(1, null, list).findViewById(R.id.tvtips);
        tip.performClick();
        TestBackend.run(1500);
        assertEquals("红包已到账", tip.getText().toString());
        // A third withdraw screen reloads the balance from the backend after the second draw.
        assertEquals("112.88", text(Robolectric.buildActivity(PartActivityP353MyWalletWithdraw.class).setup().get(), R.id.allmoney));
    }

    /**
     * Depth-first in child order: returns the first shown match, or null when there is none.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPictureInThePostOpensFullScreenAndATapCloses() throws Exception {
        SendForumPostActivity send = Robolectric.buildActivity(SendForumPostActivity.class).setup().get();
        android.support.v7.widget.RecyclerView images = send.findViewById(R.id.list_sendPost_image);
        // Tapping the first image slot opens a dialog, and its album button starts the picker that
        // pick answers.
        images.getChildAt(0).findViewById(R.id.img_uploadImage_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_changeAvatar_chooseAlbum).performClick();
        pick(picture("post.png", 40, false));
        // The RecyclerView is measured and laid out by hand so its children are rebuilt with the
        // picked image before the first slot is tapped again.
        images.measure(0, 0);
        images.layout(0, 0, 1080, 1920);
        images.getChildAt(0).findViewById(R.id.img_uploadImage_item).performClick(); // while it uploads
        Intent browse = TestBackend.awaitStarted(PhotoBrowseActivity.class, 1000);
        PhotoBrowseActivity photos = Robolectric.buildActivity(PhotoBrowseActivity.class, browse).setup().get();
        // One picture, shown first.
        assertEquals("1/1", text(photos, R.id.txt_browseImg_index));
        android.support.v4.view.ViewPager pager = photos.findViewById(R.id.pager_browseImg);
        // A tap on the pager's page view finishes the browser.
        pager.getChildAt(0).performClick();
        assertTrue(photos.isFinishing());
    }
}
