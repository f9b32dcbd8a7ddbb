/*
 * Robolectric tests of the rider's wallet screens against TestBackend: balances, withdrawal to a
 * bank card with its local and server-side amount checks, withdrawal and income records, recharge
 * input checks and the community wallet. Each test signs in and builds the main screen. A screen
 * started by a tap is reached by waiting for its intent and building it, because Robolectric
 * records started activities without running them. Where a later balance is checked, the wallet
 * screen is paused and resumed so that it reloads from the backend, whose state the withdrawals
 * change.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pt365.activity.CommunityKnightsWalletActivity;
import com.pt365.activity.CommunityKnightsWalletMessageActivity;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityWithDrawSuccessPage;
import com.pt365.activity.PresentRecordActivity;
import com.pt365.activity.WithdrawDepositBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance, withdrawal to the bank card, records, recharge checks, community wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Used as the source of taps that start wallet screens, and as the context for intents built
     * directly.
     */
    private PartActivityP111Main main;

    @Before
    public void signIn() {
        TestBackend.start();
        main = Robolectric.buildActivity(PartActivityP111Main.class, TestBackend.signIn(PartActivityP111Main.class)).setup().get();
        TestBackend.run(2000);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // The run after setup lets the screen's first requests be answered before its views are
        // read.
        TestBackend.run(1500);
        return a;
    }

    /**
     * Waits up to 3000 for the app to start the screen, then builds it from that same intent, so
     * its extras are the ones the app sent.
     */
    private static <T extends Activity> T follow(Class<T> cls) {
        return open(cls, TestBackend.awaitStarted(cls, 3000));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first for a visible TextView whose text equals the given
     * string. A parent that is not VISIBLE returns false before its children are checked, so
     * hidden subtrees never match. A ViewGroup that is also a TextView is matched on its own text
     * first.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static WithdrawDepositBankActivity bankScreen() {
        // Builds the bank withdrawal screen directly, with 108.50 passed as the withdraw extra and
        // 2 as from; setClass names the target, since the intent starts out empty.
        Intent intent = new Intent().putExtra("withdraw", "108.50").putExtra("from", "2");
        return open(WithdrawDepositBankActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WithdrawDepositBankActivity.class));
    }

    /** Types the amount and submits; confirms the withdrawal note when the server sends one. */
    private static void submit(WithdrawDepositBankActivity bank, String amount) {
        ((EditText) bank.findViewById(R.id.editTextCost)).setText(amount);
        bank.findViewById(R.id.btn_sumbit).performClick();
        TestBackend.run(1500);
        // Only the latest dialog is checked, and only when it is showing and has a sure button;
        // when no note appears the step is skipped.
        Dialog note = ShadowDialog.getLatestDialog();
        if (note != null && note.isShowing() && note.findViewById(R.id.sure) != null) {
            note.findViewById(R.id.sure).performClick();
            TestBackend.run(1500);
        }
    }

    @Test
    public void drawerOpensWalletShowingBalances() {
        main.findViewById(R.id.wallet).performClick();
        PartActivityP351MyWallet wallet = follow(PartActivityP351MyWallet.class);
        // Total 128.50 less the locked 20.00 gives the 108.50 shown as available.
        assertEquals("128.50", text(wallet, R.id.allmoney));
        assertEquals("20.00", text(wallet, R.id.lockmoney));
        assertEquals("108.50", text(wallet, R.id.availablemoney));
    }

    @Test
    public void withdrawToBankCardLowersTheBalance() {
        main.findViewById(R.id.wallet).performClick();
        ActivityController<PartActivityP351MyWallet> wallet = Robolectric.buildActivity(PartActivityP351MyWallet.class,
                TestBackend.awaitStarted(PartActivityP351MyWallet.class, 3000)).setup();
        TestBackend.run(1500);
        wallet.get().findViewById(R.id.withdrawals).performClick();
        PartActivityP353MyWalletWithdraw withdraw = follow(PartActivityP353MyWalletWithdraw.class);
        assertEquals("108.50", text(withdraw, R.id.allmoney));
        withdraw.findViewById(R.id.btn_wallet_nextStep).performClick(); // the bank card is preselected; no limit note
        WithdrawDepositBankActivity bank = follow(WithdrawDepositBankActivity.class);
        assertEquals("中国工商银行（尾号0000）", text(bank, R.id.tvbank));
        bank.findViewById(R.id.btn_addRemark).performClick();
        TestBackend.run(300);
        // The remark editor is a dialog fragment, so it is found by its tag and read from its view
        // rather than through ShadowDialog.
        View remark = bank.getSupportFragmentManager().findFragmentByTag("DialogRemark").getView();
        ((EditText) remark.findViewById(R.id.edit_remark)).setText("周五前到账");
        remark.findViewById(R.id.btn_confirmDialog_confirm).performClick();
        TestBackend.run(300);
        assertEquals("备注：周五前到账", text(bank, R.id.btn_addRemark));
        // submit also confirms the withdrawal note when the server sends one.
        submit(bank, "30");
        Intent done = TestBackend.awaitStarted(PartActivityWithDrawSuccessPage.class, 3000);
        assertEquals("提现申请已提交，预计1-3个工作日到账", done.getStringExtra("message"));
        assertTrue(bank.isFinishing());
        // Pausing and resuming the wallet reloads its balances after the withdrawal.
        wallet.pause().resume();
        TestBackend.run(1500);
        // Withdrawing 30 lowers the total from 128.50 to 98.50 and the available amount from
        // 108.50 to 78.50, leaving the locked 20.00 as it was.
        assertEquals("98.50", text(wallet.get(), R.id.allmoney));
        assertEquals("78.50", text(wallet.get(), R.id.availablemoney));
    }

    @Test
    public void bankWithdrawalChecksTheAmount() {
        WithdrawDepositBankActivity bank = bankScreen();
        bank.findViewById(R.id.btn_sumbit).performClick();
        // An empty amount is refused in an alert before anything is sent.
        assertEquals("请输入提现金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) bank.findViewById(R.id.editTextCost)).setText("12.345");
        // A third decimal is cut off as it is typed, so 12.345 becomes 12.34, with a toast.
        assertEquals("12.34", text(bank, R.id.editTextCost));
        assertEquals("小数点后两位", TestBackend.toast());
        ((EditText) bank.findViewById(R.id.editTextCost)).setText(".");
        assertEquals("", text(bank, R.id.editTextCost)); // a lone point is dropped
        submit(bank, "200");
        // 200 is above the 108.50 the screen was opened with, so the over-limit tip is shown along
        // with an alert.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.tipmore).getVisibility());
        assertEquals("输入金额超出最大可提现金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void serverRefusesAnAmountOverTheBalanceWithItsMessage() {
        WithdrawDepositBankActivity first = bankScreen();
        WithdrawDepositBankActivity stale = bankScreen(); // opened before the first withdrawal lowered the balance
        // The first 100 leaves 8.50 available on the server. The stale screen still holds 108.50,
        // so its own check passes and the refusal comes from the server, with the same message.
        submit(first, "100");
        TestBackend.awaitStarted(PartActivityWithDrawSuccessPage.class, 3000);
        submit(stale, "100");
        assertEquals("输入金额超出最大可提现金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused withdrawal leaves the screen open.
        assertFalse(stale.isFinishing());
    }

    @Test
    public void withdrawalRecordsListByState() {
        ActivityController<PresentRecordActivity> controller = Robolectric.buildActivity(PresentRecordActivity.class,
                new Intent(main, PresentRecordActivity.class)).setup();
        TestBackend.run(1500);
        controller.recreate(); // as after a rotation: the pages come back with their own states
        TestBackend.run(1500);
        ViewPager viewPager = controller.get().findViewById(R.id.viewpage);
        assertTrue(shows(viewPager, "暂无提现记录")); // 待审核: none yet
        assertFalse(shows(viewPager, "￥50.00"));
        // Page index 2 is the succeeded page, where the one 50.00 withdrawal is listed.
        viewPager.setCurrentItem(2); // 已成功
        TestBackend.run(2000);
        assertTrue(shows(viewPager, "￥50.00"));
        assertTrue(shows(viewPager, "提现已到账"));
    }

    @Test
    public void incomeRecordsList() {
        PartActivityP355MyWalletDetal detail = open(PartActivityP355MyWalletDetal.class, new Intent(main, PartActivityP355MyWalletDetal.class));
        View root = detail.getWindow().getDecorView();
        // Income and spending rows are signed, so +9.00 is an order's income and -50.00 the
        // withdrawal.
        assertTrue(shows(root, "+9.00"));
        assertTrue(shows(root, "订单收入"));
        assertTrue(shows(root, "-50.00"));
    }

    @Test
    public void rechargeChecksTheAmountAndReachesThePayStep() {
        ActivityController<PartActivityP352MyWalletRecharge> controller = Robolectric.buildActivity(PartActivityP352MyWalletRecharge.class,
                new Intent(main, PartActivityP352MyWalletRecharge.class)).setup();
        PartActivityP352MyWalletRecharge recharge = controller.get();
        TestBackend.run(1500);
        assertEquals("128.50", text(recharge, R.id.balance));
        EditText amount = recharge.findViewById(R.id.rechargetv);
        View pay = recharge.findViewById(R.id.recharge);
        // Checks run in order: pay method, then an empty amount, then zero, then decimals.
        pay.performClick();
        assertEquals("请选择支付方式", TestBackend.toast());
        recharge.findViewById(R.id.check_weixin_ll).performClick();
        pay.performClick();
        assertEquals("请输入充值金额", TestBackend.toast());
        amount.setText("0");
        pay.performClick();
        assertEquals("输入金额有误", TestBackend.toast());
        amount.setText("20.55");
        // Recharge allows one decimal, so 20.55 is cut to 20.5 as it is typed, with a toast.
        assertEquals("20.5", amount.getText().toString());
        assertEquals("小数点后一位", TestBackend.toast());
        pay.performClick();
        TestBackend.run(1500);
        // The pay step is reached once the order is made; the toast says the provider's client is
        // missing, and it is read from the shadow because TestBackend.toast does not carry it.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast()); // the WeChat order is made; no WeChat here
        controller.pause().resume(); // back from the provider: the order is confirmed with the server
        TestBackend.run(1500);
        // On resume the order is checked with the server, which reports it as unpaid.
        assertEquals("订单未支付", TestBackend.toast());
    }

    @Test
    public void communityWalletWithdrawLowersItsBalance() {
        // The community wallet is opened from its own balance entry on the main screen, not from
        // the drawer's wallet.
        main.findViewById(R.id.ly_my_balance).performClick();
        ActivityController<CommunityKnightsWalletActivity> wallet = Robolectric.buildActivity(CommunityKnightsWalletActivity.class,
                TestBackend.awaitStarted(CommunityKnightsWalletActivity.class, 3000)).setup();
        TestBackend.run(1500);
        assertEquals("128.50", text(wallet.get(), R.id.allmoney));
        wallet.get().findViewById(R.id.withdrawals).performClick();
        CommunityKnightsWalletMessageActivity withdraw = follow(CommunityKnightsWalletMessageActivity.class);
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("28.5");
        withdraw.findViewById(R.id.btn_withdraw_submit).performClick();
        TestBackend.awaitStarted(PartActivityWithDrawSuccessPage.class, 3000);
        wallet.pause().resume();
        TestBackend.run(1500);
        // Withdrawing 28.5 from 128.50 leaves the 100.00 shown after the reload.
        assertEquals("100.00", text(wallet.get(), R.id.allmoney));
    }
}
