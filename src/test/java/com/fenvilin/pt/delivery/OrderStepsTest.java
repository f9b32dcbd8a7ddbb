/*
 * Robolectric tests that walk orders through their step screens against TestBackend: courier
 * pickup and delivery, help orders, buying orders with price confirmation and receipts, code
 * resend, extra money and the user's cancellation. Each test signs in through the main screen
 * first. Shared helpers build a screen and let its requests finish, find a showing dialog by type,
 * type an order code into the code dialog, and hand a sub-screen's result back to the step screen.
 * Sub-screens are built from the intents the step screen started, because Robolectric does not
 * launch them. givePhoto stands in for the album picker by calling its result callback with one
 * file.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt365.activity.ConfirmGoodsPriceActivity;
import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.HelpOrderStepActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PickRecordActivity;
import com.pt365.activity.TakeGoodsPhotoActivity;
import com.pt365.activity.UploadTicketActivity;
import com.pt365.common.view.ItemPasswordLayout;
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
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area D: the order-step screens' sub-screens, code dialogs, extra money and the user's cancellation. */
@RunWith(RobolectricTestRunner.class)
public class OrderStepsTest {

    @Before
    public void signIn() {
        TestBackend.start();
        // Toast state is reset so that a toast left from an earlier test is not read as this
        // test's.
        ToastUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.reset();
        Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup();
        TestBackend.run(2000);
        // Camera permission is granted up front, so screens that check it before taking photos
        // carry on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    /**
     * setup runs the activity through create, start and resume; the run after it lets its first
     * requests be answered before views are read.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestBackend.run(1000);
        return a;
    }

    static <T extends Dialog> T dialog(Class<T> type) {
        // Searches all dialogs shown so far rather than the latest one, because a step can leave
        // older dialogs open; dismissed ones are skipped through isShowing, and the first showing
        // match is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        throw new AssertionError(type.getSimpleName() + " is not showing");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the step button and types the order's code into the code dialog that opens. */
    static void nextWithCode(OrderStepActivity step, String code) {
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        // The code dialog must already be showing after the tap. No confirm button is pressed,
        // because setting the text is what this helper relies on to send the code, and the run
        // afterwards lets the check reach the backend.
        OrderConfirmDialog d = dialog(OrderConfirmDialog.class);
        ((ItemPasswordLayout) d.findViewById(R.id.edt_dialog_getPwd)).getEditText().setText(code);
        TestBackend.run(1000);
    }

    /** Hands a finished sub-screen's result back to the step screen that started it. */
    static void answer(Activity step, Intent started, Activity sub) {
        // Results are not passed between separately built activities, so the sub-screen's result
        // code and intent are fed to the step screen by hand, paired with the intent that started
        // it.
        shadowOf(step).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        TestBackend.run(1500);
    }

    /** From 已到达取件地 to finished: the pickup code, the photo screen's exception path, the delivery code. */
    static void pickUpAndDeliver(OrderStepActivity step, String code) {
        // The first code is taken as the pickup code and opens the photo screen.
        nextWithCode(step, code);
        Intent started = TestBackend.awaitStarted(TakeGoodsPhotoActivity.class, 3000);
        TakeGoodsPhotoActivity photo = open(TakeGoodsPhotoActivity.class, started);
        // The error button plus the confirm in CancelOrderDialog2 end the photo screen without any
        // photo; the same code is then entered again for delivery.
        photo.findViewById(R.id.btn_takeGoodsPhoto_error).performClick();
        dialog(CancelOrderDialog2.class).getButtonView().performClick();
        TestBackend.run(1500);
        assertTrue(photo.isFinishing());
        answer(step, started, photo);
        nextWithCode(step, code);
    }

    /** The picker's answer, as the album hands it to the app: one small photo file. */
    private static void givePhoto(String name) throws IOException {
        // Waits until the app has started the album picker; the intent itself is not used, because
        // the choice goes back through AlbumActivity.sResult.
        TestBackend.awaitStarted(AlbumActivity.class, 3000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the bytes of a fixed encoded string to a file in the cache directory, so the
            // app gets a real path to read and upload.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        AlbumFile picked = new AlbumFile();
        picked.setPath(file.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // Calls the album's static result callback directly, as the picker would after a choice,
        // with a list holding the one file.
        AlbumActivity.sResult.onAction(0, result);
        TestBackend.run(3000);
    }

    /** Fills the three slots of the receipt or record screen (one layout), then sees the last upload end. */
    private static void takeThreePhotos(Activity screen) throws IOException {
        // Each slot is tapped in turn, and each tap must start the picker again, because givePhoto
        // waits for a new AlbumActivity start for every slot. Files are named after the slot's
        // resource id, so an id n gives n.png and the three files never share a path.
        for (int slot : new int[]{R.id.img_uploadTicket_ticket1, R.id.img_uploadTicket_ticket2, R.id.img_uploadTicket_ticket3}) {
            screen.findViewById(slot).performClick();
            givePhoto(slot + ".png");
        }
        // The third slot's progress bar is gone only once the last upload has ended.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_uploadTicket_img3).getVisibility());
    }

    private static OrderStepActivity step(Class<? extends OrderStepActivity> cls, String orderId, String status) {
        // The step screen reads its order from the orderID and orderStatus extras.
        return open(cls, new Intent().putExtra("orderID", orderId).putExtra("orderStatus", status));
    }

    @Test
    public void courierPickupNeedsCodeAndPhotoThenDeliveryChecksTheCode() throws IOException {
        OrderStepActivity step = step(OrderStepActivity.class, "D202312310009", "1102");
        // The first tap moves the order on to the arrived-at-pickup status before any code is
        // asked for.
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        assertEquals("已到达取件地", text(step, R.id.tv_orderStep_status));

        nextWithCode(step, "112233");
        Intent started = TestBackend.awaitStarted(TakeGoodsPhotoActivity.class, 3000);
        // The code typed in the dialog is forwarded to the photo screen as passCode.
        assertEquals("112233", started.getStringExtra("passCode"));
        TakeGoodsPhotoActivity photo = open(TakeGoodsPhotoActivity.class, started);
        photo.findViewById(R.id.btn_takeGoodsPhoto_upload).performClick();
        // Uploading with no photo is refused with a toast and the screen stays open.
        assertEquals("请上传取件图片", TestBackend.toast());

        RecyclerView list = photo.findViewById(R.id.list_takeGoodsPhoto_image);
        // RecyclerView makes no children until it is measured and laid out, and no layout pass
        // runs here, so the list is sized by hand to 1080 by 600 for getChildAt(0) to exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.getChildAt(0).findViewById(R.id.img_uploadImage_item).performClick();
        givePhoto("photo.png");
        photo.findViewById(R.id.btn_takeGoodsPhoto_upload).performClick();
        TestBackend.run(1500);
        // A successful upload sets result code 100, which the step screen then receives through
        // answer.
        assertEquals(100, shadowOf(photo).getResultCode());
        answer(step, started, photo);
        assertEquals("配送中", text(step, R.id.tv_orderStep_status));

        nextWithCode(step, "000000");
        // A wrong delivery code gives a toast and leaves the status as it was.
        assertEquals("收件密码错误", TestBackend.toast());
        assertEquals("配送中", text(step, R.id.tv_orderStep_status));
        nextWithCode(step, "112233");
        assertEquals("已完成", text(step, R.id.tv_orderStep_status));
        // Finishing the order opens the income dialog showing what the order paid.
        MoneyClearDialog income = dialog(MoneyClearDialog.class);
        assertEquals("9.00元", ((TextView) income.findViewById(R.id.txt_moneyClear_money)).getText().toString());
    }

    @Test
    public void helpOrderStartsWithThreeRecordPhotosEachUploaded() throws IOException {
        // The help-order screen uses the same step button and code dialog, but the code leads to
        // the record-photo screen instead of the pickup photo screen.
        OrderStepActivity step = step(HelpOrderStepActivity.class, "D202312310009", "1102");
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        assertEquals("已到达帮忙地点", text(step, R.id.tv_orderStep_status));
        nextWithCode(step, "112233");
        Intent started = TestBackend.awaitStarted(PickRecordActivity.class, 3000);
        PickRecordActivity record = open(PickRecordActivity.class, started);
        // The record screen shares the receipt screen's layout, so the same slot ids work.
        takeThreePhotos(record);
        record.findViewById(R.id.btn_uploadTicket_confirm).performClick();
        TestBackend.run(1500);
        answer(step, started, record);
        assertEquals("帮忙中", text(step, R.id.tv_orderStep_status));
    }

    @Test
    public void codeResendCountsDownAndAPickupWithoutPhotosGoesThroughTheExceptionPath() {
        OrderStepActivity step = step(OrderStepActivity.class, "D202312310009", "1102");
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        // The second tap opens the code dialog without typing anything, so the resend button can
        // be tried.
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        OrderConfirmDialog codeDialog = dialog(OrderConfirmDialog.class);
        TextView resend = codeDialog.findViewById(R.id.btn_dialog_getPwd);
        resend.performClick();
        // Resending first asks for confirmation in a popup window rather than a dialog.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否重新发送取件密码给寄件人", ((TextView) ask.getContentView().findViewById(R.id.txt_sendCode_content)).getText().toString());
        ask.getContentView().findViewById(R.id.btn_popAsk_confirm).performClick();
        // Confirming starts a 60-second countdown in the button's text and disables it until the
        // countdown ends.
        assertEquals("重新获取60s", resend.getText().toString());
        assertFalse(resend.isEnabled());
        TestBackend.run(1000);
        assertEquals("取件密码已发送给寄件人", TestBackend.toast());
        // Moving the main looper on by 60 seconds runs the countdown out; the button then shows
        // its idle text and is enabled again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取密码", resend.getText().toString());
        assertTrue(resend.isEnabled());
        // The dialog is closed so that the next code dialog found by dialog() is the new one.
        codeDialog.dismiss();

        pickUpAndDeliver(step, "112233");
        assertEquals("已完成", text(step, R.id.tv_orderStep_status));
    }

    @Test
    public void buyingOrderConfirmsThePriceAtOrBelowOrWithTheDifferenceThenTheReceipt() throws IOException {
        // The rider's work status is set and the buying order is grabbed through the API client
        // directly, so the order is held before its step screen opens; blockingFirst waits for
        // each reply, and errorcode 100 is what the test checks for.
        ApiManager.INSTANCE.getPartTimeServer().changeWorkStatus("1901", "1600", "", "", "").blockingFirst();
        assertEquals(100, ApiManager.INSTANCE.getPartTimeServer().grabOrder("D202401010003", "39.9", "116.4").blockingFirst().errorcode);
        OrderStepActivity step = step(DmOrderStepActivity.class, "D202401010003", "1102");
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        // On a buying order the first tap moves it to the buying status.
        assertEquals("购买中", text(step, R.id.tv_orderStep_status));

        // at or below what the user paid (30元): sent at once
        step.findViewById(R.id.btn_orderStep_next).performClick();
        Intent started = TestBackend.awaitStarted(ConfirmGoodsPriceActivity.class, 3000);
        ConfirmGoodsPriceActivity price = open(ConfirmGoodsPriceActivity.class, started);
        assertEquals("用户已在线支付商品费30.00元", text(price, R.id.txt_confirmPrice_userPay));
        // 25 is not more than the 30 the user paid, so the price is sent at once and the screen
        // ends with result code 100.
        enterPrice(price, "25");
        assertEquals(100, shadowOf(price).getResultCode());
        answer(step, started, price);
        // the receipt screen takes up to three photos and uploads each
        UploadTicketActivity photos = open(UploadTicketActivity.class, TestBackend.awaitStarted(UploadTicketActivity.class, 3000));
        takeThreePhotos(photos);
        // The receipt screen is left without confirming, so the next step tap asks for the price
        // again.
        photos.finish();

        // above it: the difference shows, and is sent with the pay way (cash)
        step.findViewById(R.id.btn_orderStep_next).performClick();
        started = TestBackend.awaitStarted(ConfirmGoodsPriceActivity.class, 3000);
        price = open(ConfirmGoodsPriceActivity.class, started);
        enterPrice(price, "40");
        // 40 is above the paid 30, so the screen stays open and shows the difference 40 − 30 =
        // 10.0元.
        assertFalse(price.isFinishing());
        assertEquals("10.0元", text(price, R.id.txt_confirmPrice_price));
        // Choosing cash opens a reminder to collect the money, and its button sends the price with
        // that pay way.
        price.findViewById(R.id.btn_confirmPrice_offlinePay).performClick();
        CancelOrderDialog2 cash = dialog(CancelOrderDialog2.class);
        assertEquals("记得向用户收取现金哦!", ((TextView) cash.findViewById(R.id.txt_tipDialog_content)).getText().toString());
        cash.getButtonView().performClick();
        TestBackend.run(1500);
        answer(step, started, price);

        // the receipt: none, after calling the receiver
        started = TestBackend.awaitStarted(UploadTicketActivity.class, 3000);
        UploadTicketActivity ticket = open(UploadTicketActivity.class, started);
        ticket.findViewById(R.id.btn_uploadTicket_confirm).performClick();
        // Confirming with no receipt photo is refused with a toast.
        assertEquals("请上传小票照片", TestBackend.toast());
        ticket.findViewById(R.id.layout_uploadTicket_check).performClick();
        // The no-receipt path asks the rider to contact the receiver; its button ends the screen
        // with result code 112 instead of uploading.
        dialog(ConnectReceiverDialog.class).getOrderMaker().performClick();
        TestBackend.run(1500);
        assertEquals(112, shadowOf(ticket).getResultCode());
        answer(step, started, ticket);
        assertEquals("配送中", text(step, R.id.tv_orderStep_status));

        // delivery recalls the cash difference first
        step.findViewById(R.id.btn_orderStep_next).performClick();
        TestBackend.run(1000);
        // Because the difference was paid in cash, delivery first shows the difference dialog, and
        // the code dialog follows only after the offline choice.
        PayDifferenceDialog difference = dialog(PayDifferenceDialog.class);
        assertEquals("记得收现金哦！", ((TextView) difference.findViewById(R.id.txt_payDifDialog_tip)).getText().toString());
        difference.findViewById(R.id.btn_payDifDialog_offLine).performClick();
        ((ItemPasswordLayout) dialog(OrderConfirmDialog.class).findViewById(R.id.edt_dialog_getPwd)).getEditText().setText("556677");
        TestBackend.run(1000);
        assertEquals("已完成", text(step, R.id.tv_orderStep_status));
    }

    /**
     * Opens the amount dialog from the change-price button, types the amount and confirms it. The
     * run afterwards lets the screen either finish with its result or show the difference.
     */
    private static void enterPrice(ConfirmGoodsPriceActivity price, String amount) {
        price.findViewById(R.id.btn_confirmPrice_changePrice).performClick();
        InputMoneyDialog input = dialog(InputMoneyDialog.class);
        ((EditText) input.findViewById(R.id.edt_inputMoney)).setText(amount);
        input.findViewById(R.id.btn_inputMoney_confirm).performClick();
        TestBackend.run(1500);
    }

    @Test
    public void extraMoneyIsAskedOnceAndTheUsersCancellationIsAnsweredBothWays() {
        OrderStepActivity step = step(OrderStepActivity.class, "D202312310009", "1102");
        // The title's right button opens the dialog offering extra money or cancellation.
        step.findViewById(R.id.btn_title_right).performClick();
        AskAppendMoneyDialog ask = dialog(AskAppendMoneyDialog.class);
        ask.findViewById(R.id.btn_askAppend_userAgree).performClick();
        TestBackend.run(1000);
        AppendMoneyDialog money = dialog(AppendMoneyDialog.class);
        ((EditText) money.findViewById(R.id.edt_appendMoney_price)).setText("5");
        money.findViewById(R.id.btn_appendMoney_confirm).performClick();
        TestBackend.run(1000);
        assertEquals("已通知用户加价5元", TestBackend.toast());
        // Once the extra-money request is sent, the ask dialog closes as well.
        assertFalse(ask.isShowing());

        step.findViewById(R.id.btn_title_right).performClick();
        ask = dialog(AskAppendMoneyDialog.class);
        ask.findViewById(R.id.btn_askAppend_userAgree).performClick();
        TestBackend.run(1000);
        // A second request for the same order is turned down with a notice instead of a new amount
        // dialog.
        assertEquals("已通知用户，请不要频繁操作", ((TextView) dialog(AskDialog.class).findViewById(R.id.txt_askDialog_content)).getText().toString());

        // Two rounds, one per answer to the cancellation push: "0" refuses and "1" agrees.
        for (String answer : new String[]{"0", "1"}) {
            // When the ask dialog is no longer showing, a fresh step screen is opened and the
            // dialog raised again, because the earlier round finished the step screen.
            if (!ask.isShowing()) {
                step = step(OrderStepActivity.class, "D202312310009", "1102");
                step.findViewById(R.id.btn_title_right).performClick();
                ask = dialog(AskAppendMoneyDialog.class);
            }
            ask.findViewById(R.id.btn_askAppend_cancelOrder).performClick();
            dialog(CancelOrderDialog2.class).getButtonView().performClick();
            TestBackend.run(1000);
            assertEquals("已通知用户取消订单", TestBackend.toast());
            // Asking the user to cancel finishes the step screen right away.
            assertTrue(step.isFinishing());
            // the platform asks the rider to confirm the cancellation (push 4024)
            PushNotifier.getInstance().handlePush(step, ("{\"message\":{\"pushFlg\":\"4024\",\"data\":\"{\\\"orderId\\\":\\\"D202312310009\\\",\\\"orderFlag\\\":\\\"2901\\\","
                    + "\\\"senderAddress\\\":\\\"北京市朝阳区建国路93号\\\",\\\"receiverAddress\\\":[\\\"北京市朝阳区光华路9号\\\"]}\"}}").getBytes());
            TestBackend.run(500);
            CancelOrderDialog confirm = dialog(CancelOrderDialog.class);
            // The cancel-confirm dialog opened by the push is answered with yes or no, according
            // to this round's answer.
            confirm.findViewById("1".equals(answer) ? R.id.btn_confirmCancel_yes : R.id.btn_confirmCancel_no).performClick();
            TestBackend.run(1000);
            assertEquals("1".equals(answer) ? "已同意取消订单" : "已拒绝取消订单", TestBackend.toast());
        }
        // After both rounds the rider's received-order list is empty, so the order has left the
        // rider.
        assertTrue(ApiManager.INSTANCE.getPartTimeServer().getReceivedOrderList().blockingFirst().data.children.isEmpty());
    }
}
