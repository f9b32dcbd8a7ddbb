/*
 * Shows the employee's withdrawal screen, where an amount can be withdrawn through WeChat, Alipay
 * or a bank card. Each onResume sends two requests. loadAccount fills the balance labels and
 * stores the limit notes, insurance text and stationed-staff flags; it then calls applyPayStatus
 * to enable or grey each channel and preselect a recommended one. loadLotteryDraw sets up the
 * countdown and red-packet panels and starts the CountDownTimer. A click on a channel sets payType
 * and the selected state of the icons and the next button. onClick then reads the icons and the
 * fields from the last successful loadAccount response to choose between WeChat authorization, a
 * toast and the bank dialogs.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.ClearEditText;
import com.fenvilin.pt.delivery.AppConfig;
import org.xutils.x;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.BaseActivity;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.MessageDialog;
import com.fenvilin.pt.delivery.PutForwardPopup;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.RedBagAdapter;
import com.fenvilin.pt.delivery.RedBagAdapter2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.TipDialog;
import com.fenvilin.pt.delivery.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现
 */
@ContentView(R.layout.part_activity_p3_5_3_mywallet)
public class PartActivityP353MyWalletWithdraw extends BaseActivity implements View.OnClickListener {
    private String fromSource;
    @ViewInject(R.id.tips)
    private TextView tips;

    @ViewInject(R.id.tips_message)
    TextView tipsMessage;

    @ViewInject(R.id.allmoney)
    TextView allmoney;

    @ViewInject(R.id.availablemoney)
    TextView availablemoney;

    @ViewInject(R.id.lockmoney)
    TextView lockmoney;
    /**
     * 微信到账提示语
     */
    private String weChatArrivdMessage;

    /**
     * Created only by the handler's message 0, and only while still null. onResume therefore shows
     * it at most once per activity instance: later resumes dismiss it instead of creating it
     * again.
     */
    private PutForwardPopup putForwardPopup;
    /**
     * Only startCountDown replaces this timer, and it cancels the previous one first so that two
     * timers never write the countdown labels at once.
     */
    CountDownTimer mCountDownTimer;

    /**
     * 微信限额弹出框里的日期时间
     */
    private String weChatLimitTimeNote;
    /**
     * 银行卡限额弹出框里的日期时间
     */
    private String bankLimitTimeNote;

    //幸运提现
    @ViewInject(R.id.activity_countdown)
    private LinearLayout luckCountdown;
    @ViewInject(R.id.activity_luckydraw)
    private LinearLayout luckyDraw;
    @ViewInject(R.id.ly_RedBadView)
    private LinearLayout redBad;
    private RedBagAdapter2 adapter;
    private RedBagAdapter adapter2;
    @ViewInject(R.id.list2)
    private ListView list2;
    @ViewInject(R.id.redlist)
    private ListView redListview;
    @ViewInject(R.id.message1)
    private TextView message1;
    @ViewInject(R.id.message2)
    private TextView message2;
    @ViewInject(R.id.city)
    private TextView city;
    @ViewInject(R.id.day)
    private TextView day;
    @ViewInject(R.id.hour)
    private TextView hour;
    @ViewInject(R.id.minute)
    private TextView minute;
    @ViewInject(R.id.second)
    private TextView second;

    @ViewInject(R.id.withdraw)
    private ClearEditText withdraw; //提现金额输入框

    private ImageView ivWeixin;
    private ImageView ivZfb;
    private ImageView ivCard;
    private Button btnNext;

    @ViewInject(R.id.wxicon)
    ImageView wxicon; //微信图标
    @ViewInject(R.id.zhifubaoicon)
    ImageView zhifubaoicon; //支付宝图标
    @ViewInject(R.id.yinlianicon)
    ImageView yinlianicon; //银行卡图标
    @ViewInject(R.id.wxtext)
    TextView wxtext; //微信
    @ViewInject(R.id.zhifubaotext)
    TextView zhifubaotext; //支付宝
    @ViewInject(R.id.yinliantext)
    TextView yinliantext; //银行卡

    @ViewInject(R.id.wxforuse)
    TextView wxforuse; //微信维护描述
    @ViewInject(R.id.zhifubforuse)
    TextView zhifubforuse; //支付宝维护描述
    @ViewInject(R.id.yinlianforuse)
    TextView yinlianforuse; //银行卡维护描述

    @ViewInject(R.id.wx_recommend)
    ImageView wxrecommend; //微信推荐标签
    @ViewInject(R.id.zhifubao_recommend)
    ImageView zhifubaorecommend; //支付宝推荐标签
    @ViewInject(R.id.yinlian_recommend)
    ImageView yinlianrecomment; //银行卡推荐标签


    /**
     * 0 means no channel has been chosen yet, and the next button then only shows a toast. Clicks
     * set 1404, 1401 or 1408, and applyPayStatus sets 1404 or 1408 from the recommendations. Apart
     * from the zero check, onClick picks the flow from the selected icons, not from this value.
     */
    private int payType = 0;
    /**
     * Filled from the "insurance" key by loadAccount. When it is non-empty, choosing the bank card
     * opens the insurance dialog and not any bank page.
     */
    String insurance = "";
    /**
     * Rewritten on every timer tick as days+"天"+hours+"时", for example "1天1时", and passed to
     * adapter2 when it exists.
     */
    String time = "";

    /**
     * Message 0 is posted with a one-second delay from onResume when the "showPutForward"
     * preference is true (the default). It shows the popup centred on allmoney's window. onDestroy
     * removes pending 0 messages, so a popup is not created after the page has gone.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (putForwardPopup == null) {
                        putForwardPopup = new PutForwardPopup(getApplicationContext());
                        putForwardPopup.showAtLocation(allmoney, Gravity.CENTER, 0, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Read only when stationedEmp is "1". A value of "1" gives a dialog with a "去提现" button that
     * leads to the bank page; any other value gives a dialog with only "我知道了" and no navigation.
     */
    private String choiceFlag = "";
    /**
     * 是否是驻站员工
     * 1-是
     */
    private String stationedEmp = "";
    /**
     * Copied straight into tipsMessage by loadAccount.
     */
    private String stationedTipMessage = "";
    //可提现金额
    private String canTheWthdrawalAmount = "";


    /**
     * Registers the title's record button and the four clickable views, then greys all three
     * channels. Only a later successful loadAccount response can re-enable them through
     * applyPayStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("from");
        initTitle_V2("提现", "提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PartActivityP353MyWalletWithdraw.this, PresentRecordActivity.class));
            }
        });
        ivWeixin = (ImageView) findViewById(R.id.ic_wallet_paySelect_weiXin);
        ivZfb = (ImageView) findViewById(R.id.ic_wallet_paySelect_zfb);
        ivCard = (ImageView) findViewById(R.id.ic_wallet_paySelect_card);
        btnNext = (Button) findViewById(R.id.btn_wallet_nextStep);
        btnNext.setOnClickListener(this);
        findViewById(R.id.check_yinlian_ll).setOnClickListener(this);
        findViewById(R.id.btn_wallet_checkWeXin).setOnClickListener(this);
        findViewById(R.id.btn_wallet_checkZfb).setOnClickListener(this);

        // Runs before any network response, so no channel can be clicked until the server reports
        // it as available.
        disablePayOptions();
    }

    //***************************************幸运提现展示相关-------------start
    private void loadLotteryDraw() {
        String url =  HttpAddressValues.BASE_URL +"withdrawCashInfoController/queryLotteryDrawCashInfo.do";
        ApiRequestParams params = new ApiRequestParams(url);
        showLoading();
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue is set by the JsonCallback superclass; when it is false the response
                // is not used at all.
                if(!canContinue){
                    return;
                }
                // Only errorcode 100 is handled here. Other codes leave the panels unchanged, with
                // no message.
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject data = obj.getJSONObject("data");
                    String isOpen = data.getString("isOpen"); // 是否开启了提现系统升级倒计时和幸运提现；0：否；1：是
                    String openLotteryDraw = data.getString("openLotteryDraw");//是否开启了幸运提现：0：否；1：是
                    data.getString("lotteryDrawTime");
                    JSONArray lotteryDrawList  = data.getJSONArray("cashLotteryDrawList");
                    String message1str = data.getString("message1");
                    String message2str = data.getString("message2");
                    String message3str = data.getString("message3");
                    String openLotteryDrawTime = data.getString("lotteryDrawLimit");
                    // Stored in the field before startCountDown, which reads the field and not a
                    // parameter. The value is in seconds: "90061" becomes a 90,061,000 ms timer. A
                    // missing key makes the string null, and Long.parseLong then throws
                    // NumberFormatException.
                    lotteryDrawLimit=openLotteryDrawTime;
                    // The timer starts whatever isOpen says, so the countdown labels tick even
                    // when their panel is hidden.
                    startCountDown();
                    tips.setText(message1str);

                    message1.setText(message2str);
                    message2.setText(message3str);
                    city.setText(AppConfig.city+"提现系统升级倒计时");
                    // Values of isOpen other than "0" and "1" leave every panel's visibility as
                    // the previous response left it.
                    if("0".equals(isOpen)){ //不开启
                        luckCountdown.setVisibility(View.GONE);
                        luckyDraw.setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
                    } else if ("1".equals(isOpen)){ //开启了提现系统升级倒计时和幸运提现
                        if ("0".equals(openLotteryDraw)){ //幸运提现未开启
                            luckyDraw.setVisibility(View.GONE);
                            luckCountdown.setVisibility(View.VISIBLE);
                            tips.setVisibility(View.GONE);
                            // An empty list hides only the red-bag area inside the countdown
                            // panel; the countdown itself stays visible.
                            if (lotteryDrawList.size() == 0) {
                                redBad.setVisibility(View.GONE);
                            }else{
                                // The adapter is created on the first response and reused
                                // afterwards. Both branches give it a starting time text and then
                                // the list.
                                if (adapter2 == null) {
                                    adapter2 = new RedBagAdapter(PartActivityP353MyWalletWithdraw.this);
                                    list2.setAdapter(adapter2);
                                    //  获取剩余时间
                                    if(Long.parseLong(lotteryDrawLimit)>0){
                                        long canTheWithdrawTime = Long.parseLong(openLotteryDrawTime) * 1000;
                                        String str = formatDaysHours(canTheWithdrawTime);
                                        adapter2.setTime(str);
                                    }
                                    adapter2.setData(lotteryDrawList);

                                } else {
                                    if(Long.parseLong(lotteryDrawLimit)>0){
                                        long canTheWithdrawTime = Long.parseLong(openLotteryDrawTime) * 1000;
                                        String str = formatDaysHours(canTheWithdrawTime);
                                        adapter2.setTime(str);
                                    }
                                    adapter2.setData(lotteryDrawList);
                                }
                            }
                        }else if ("1".equals(openLotteryDraw)){ //幸运提现已开启
                            luckyDraw.setVisibility(View.VISIBLE);
                            luckCountdown.setVisibility(View.GONE);
                            tips.setVisibility(View.VISIBLE);
                            // With the lucky draw open, an empty list hides the lucky-draw panel
                            // again right after it was made visible, while tips stays visible.
                            if (lotteryDrawList.size() == 0) {
                                luckyDraw.setVisibility(View.GONE);
                            }else{
                                if (adapter == null) {
                                    adapter = new RedBagAdapter2(PartActivityP353MyWalletWithdraw.this);
                                    redListview.setAdapter(adapter);
                                    adapter.setDataList(lotteryDrawList);
                                } else {
                                    adapter.setDataList(lotteryDrawList);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Splits a millisecond duration with integer division, and only days and hours go into the
     * result. Example: 90,061,000 ms gives days = 1 (86,400,000 ms), and the 3,661,000 ms left
     * give hours = 1, so the result is "1 天 1 时 ". If any exception is thrown, "0 天 0 时 " is
     * returned.
     */
    public static String formatDaysHours(long canTheWithdrawTime) {
        try {
            long days = canTheWithdrawTime / (1000 * 60 * 60 * 24);
            long hours = (canTheWithdrawTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (canTheWithdrawTime % (1000 * 60 * 60)) / (1000 * 60);
            long second = (canTheWithdrawTime % (1000 * 60)) / 1000;
            return days + " 天 " + hours + " 时 ";
        } catch (Exception ignored) {

        }
        return "0 天 0 时 ";
    }

    /**
     * Only a positive lotteryDrawLimit starts a timer. For 0 or less, a timer started by an
     * earlier response keeps running.
     */
    private void startCountDown() {
         if(Long.parseLong(lotteryDrawLimit)>0){
             if (mCountDownTimer != null) {
                 mCountDownTimer.cancel();
             }
             // The total is lotteryDrawLimit seconds times 1000, and the tick interval is one
             // second.
             mCountDownTimer = new CountDownTimer(Long.parseLong(lotteryDrawLimit) * 1000, 1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                     // Example: 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second,
                     // shown as 01, 01, 01 and 01.
                     long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                     long hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                     long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
                     long second = (millisUntilFinished % (1000 * 60)) / 1000;


                     // Values below 10 get a leading zero so that each label shows two digits; 100
                     // or more days show three digits.
                     if (days< 10) {
                         day.setText("0" + days);
                     } else {
                         day.setText("" + days);
                     }
                     if (hours < 10) {
                         hour.setText("0" + hours);
                     } else {
                         hour.setText("" + hours);
                     }
                     if (minutes < 10) {
                         minute.setText("0" + minutes);
                     } else {
                         minute.setText("" + minutes);
                     }
                     if (second < 10) {
                         // Qualified with the outer class because the local variable second hides
                         // the TextView field of the same name.
                         PartActivityP353MyWalletWithdraw.this.second.setText("0" + second);
                     } else {
                         PartActivityP353MyWalletWithdraw.this.second.setText("" + second);
                     }
                     // Uses no spaces, unlike formatDaysHours, so the list's time text changes
                     // format after the first tick.
                     time = days + "天" + hours + "时";
                     if(adapter2!=null){
                         adapter2.setTime(time);
                     }
                 }

                 @Override
                 public void onFinish() {
                     // When the countdown ends, the account data is reloaded; the lottery panels
                     // are not.
                     loadAccount();
                 }
             };
             mCountDownTimer.start();
         }
    }

    /**
     * Starts at "0" so that parsing works before any response, and a 0 limit starts no timer.
     */
    private String lotteryDrawLimit = "0";


    /**
     * 禁用提现方式
     */
    private void disablePayOptions() {
        findViewById(R.id.btn_wallet_checkWeXin).setEnabled(false);
        wxicon.setImageResource(R.mipmap.icon_weixin_n);
        wxtext.setTextColor(getResources().getColor(R.color.grayFontColor));

        findViewById(R.id.btn_wallet_checkZfb).setEnabled(false);
        zhifubaoicon.setImageResource(R.mipmap.icon_zfb_n);
        zhifubaotext.setTextColor(getResources().getColor(R.color.grayFontColor));

        findViewById(R.id.check_yinlian_ll).setEnabled(false);
        yinlianicon.setImageResource(R.mipmap.wangyin);
        yinliantext.setTextColor(getResources().getColor(R.color.grayFontColor));
    }

    /**
     * Cancelling the timer stops ticks and a final loadAccount from reaching a destroyed page.
     * Removing message 0 stops the popup from being created after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        handler.removeMessages(0);
        if (putForwardPopup != null) putForwardPopup.dismiss();
    }

    /**
     * Both requests run on every resume, including the return from the withdrawal pages, so
     * balances and channel states are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求该员工的账户金额等账户
        loadAccount();
        loadLotteryDraw();
        // The preference defaults to true. An existing popup is dismissed but kept in the field,
        // so the handler does not create a new one.
        if (ConstantPrefs.getPrefBoolean(getApplicationContext(), "showPutForward", true)) {
            if (putForwardPopup != null) {
                putForwardPopup.dismiss();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Each channel click first clears all three icons and then selects one, so at most one icon is
     * selected after a click. btnNext's selected state records that a choice exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wallet_checkWeXin:
                payType = 1404;
                clearPaySelection();
                ivWeixin.setSelected(true);
                btnNext.setSelected(true);
                break;
            case R.id.btn_wallet_checkZfb:
                payType = 1401;
                clearPaySelection();
                ivZfb.setSelected(true);
                btnNext.setSelected(true);
                break;
            case R.id.check_yinlian_ll:
                payType = 1408;
                clearPaySelection();
                ivCard.setSelected(true);
                btnNext.setSelected(true);
                break;
            case R.id.btn_wallet_nextStep:
                // payType is 0 only before any click and any recommendation that sets it.
                if (payType == 0) {
                    ToastUtils.showToast(this, "请选择提现方式");
                    return;
                }
                if (btnNext.isSelected()) {
                    // Icons are checked in the order WeChat, Alipay, bank. If applyPayStatus left
                    // both WeChat and Alipay selected, the WeChat flow runs.
                    if (ivWeixin.isSelected()) {//填写微信提现信息
                        // A scrollable confirmation dialog is shown when weChatLimitTimeNote is
                        // not empty. Otherwise the WeChat flow starts at once. Both paths pass the
                        // withdrawable amount shown in allmoney and the arrival message.
                        if (!StringUtil.isEmpty(weChatLimitTimeNote)) {
                            final AskDialog weChatDialog = new AskDialog(this);
                            // Back and outside touches do not close the dialog; only its two
                            // buttons do.
                            weChatDialog.setCancelable(false);
                            weChatDialog.show();
                            // Top-start gravity with a scrolling movement method lets a long note
                            // scroll inside the content view.
                            weChatDialog.getContentView().setGravity(Gravity.TOP | Gravity.START);
                            weChatDialog.getContentView().setMovementMethod(new ScrollingMovementMethod());
                            weChatDialog.setContent(weChatLimitTimeNote);
                             weChatDialog.setButtonTextColors(ContextCompat.getColor(x.app(), R.color.grayFontColor), ContextCompat.getColor(x.app(), R.color.orangeFontColor));
                            weChatDialog.setConfirmText("确定");
                            weChatDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weChatDialog.dismiss();
                                }
                            });
                            weChatDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The intent is only prepared here. startWithWeChatInfo adds
                                    // the WeChat profile extras and starts the page once
                                    // authorization completes.
                                    Intent intent = new Intent(PartActivityP353MyWalletWithdraw.this, InputWithdrawMoneyActivity.class);
                                    intent.putExtra("withdraw", allmoney.getText().toString());
                                    intent.putExtra("weChatArrivdMessage", weChatArrivdMessage);
                                    intent.putExtra("from", "2");
                                    startWithWeChatInfo(intent);
                                    weChatDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(PartActivityP353MyWalletWithdraw.this, InputWithdrawMoneyActivity.class);
                            intent.putExtra("withdraw", allmoney.getText().toString());
                            intent.putExtra("weChatArrivdMessage", weChatArrivdMessage);
                            intent.putExtra("from", "2");
                            startWithWeChatInfo(intent);
                        }

                    } else if (ivZfb.isSelected()) {//填写支付宝提现信息
                        // Even when Alipay is enabled and selected, the only result is this toast.
                        ToastUtils.showToast(this,"暂未开通支付宝!");
                    } else {
                        // The insurance dialog opens when the insurance field is not empty. Its
                        // confirm button opens the "insurance" action instead of the withdrawal
                        // page.
                        if (!StringUtil.isEmpty(insurance)) {
                            final AskDialog bankDialog = new AskDialog(this);
                            bankDialog.setCancelable(false);
                            bankDialog.show();
                            bankDialog.getContentView().setGravity(Gravity.TOP | Gravity.START);
                            bankDialog.getContentView().setMovementMethod(new ScrollingMovementMethod());
                            bankDialog.setContent(insurance);
                            // The two colours are given in the reverse order from the WeChat
                            // dialog above.
                            bankDialog.setButtonTextColors(Color.parseColor("#FF844A"), Color.parseColor("#999999"));
                            bankDialog.setConfirmText("确定");
                            bankDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bankDialog.dismiss();
                                }
                            });
                            bankDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming opens the "insurance" action with an empty second
                                    // argument, and no bank page is opened from this dialog.
                                    ApiRequests.openActionUrl(PartActivityP353MyWalletWithdraw.this, "insurance", "");
                                    bankDialog.dismiss();
                                }
                            });
                        } else if ("1".equals(stationedEmp)){ //驻站人员
                            // Stationed staff see bankLimitTimeNote as it is, even when it is
                            // empty, unlike the non-stationed branch below.
                            if ("1".equals(choiceFlag)){
                                final MessageDialog noticeDialog = new MessageDialog(this);
                                noticeDialog.setCancelable(false);
                                noticeDialog.show();
                                noticeDialog.getContentView().setGravity(Gravity.TOP | Gravity.START);
                                noticeDialog.getContentView().setMovementMethod(new ScrollingMovementMethod());
                                noticeDialog.setContent(bankLimitTimeNote);
                                noticeDialog.setConfirmText("去提现");
                                noticeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noticeDialog.dismiss();
                                    }
                                });
                                noticeDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(PartActivityP353MyWalletWithdraw.this, WithdrawDepositBankActivity.class);
                                        intent.putExtra("withdraw",canTheWthdrawalAmount);
                                        intent.putExtra("from", "2");
                                        startActivity(intent);
                                        noticeDialog.dismiss();
                                    }
                                });
                            } else {
                                // This dialog can be cancelled, has no cancel button, and only
                                // closes, so stationed staff with a choiceFlag other than "1"
                                // cannot reach the bank page from here.
                                final MessageDialog hint = new MessageDialog(this);
                                hint.show();
                                hint.getContentView().setGravity(Gravity.TOP | Gravity.START);
                                hint.getContentView().setMovementMethod(new ScrollingMovementMethod());
                                hint.setContent(bankLimitTimeNote);
                                hint.setConfirmText("我知道了");
                                hint.getCancelButton().setVisibility(View.GONE);
                                hint.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hint.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Staff who are not stationed see the bank limit dialog only when
                            // bankLimitTimeNote is not empty. Otherwise they go straight to the bank
                            // withdrawal page.
                            if (!StringUtil.isEmpty(bankLimitTimeNote)) {
                                final MessageDialog noticeDialog = new MessageDialog(this);
                                noticeDialog.setCancelable(false);
                                noticeDialog.show();
                                noticeDialog.getContentView().setGravity(Gravity.TOP | Gravity.START);
                                noticeDialog.getContentView().setMovementMethod(new ScrollingMovementMethod());
                                noticeDialog.setContent(bankLimitTimeNote);
                                noticeDialog.setConfirmText("确定");
                                noticeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noticeDialog.dismiss();
                                    }
                                });
                                noticeDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(PartActivityP353MyWalletWithdraw.this, WithdrawDepositBankActivity.class);
                                        intent.putExtra("withdraw",canTheWthdrawalAmount);
                                        intent.putExtra("from", "2");
                                        startActivity(intent);
                                        noticeDialog.dismiss();
                                    }
                                });
                                } else {
                                    // With no limit note, non-stationed staff go straight to the
                                    // bank withdrawal page with the same extras as the dialog
                                    // path.
                                    Intent intent = new Intent(PartActivityP353MyWalletWithdraw.this, WithdrawDepositBankActivity.class);
                                    intent.putExtra("withdraw",canTheWthdrawalAmount);
                                    intent.putExtra("from", "2");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                break;
        }
      }

    /**
     * Resets only the three channel icons; btnNext's selected state and payType are left as they
     * were.
     */
    private void clearPaySelection() {
        ivWeixin.setSelected(false);
        ivZfb.setSelected(false);
        ivCard.setSelected(false);
    }


    /**
     * 请求提现用到的员工和区域属性
     */
    private void loadAccount() {
        String url = HttpAddressValues.BASE_URL + "employeeWork/getEmployeeAccount.do";
        ApiRequestParams params = new ApiRequestParams(url);
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("areaId", AppConfig.areaId);

        showLoading();
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(!canContinue){
                    return;
                }
                // All fields are overwritten on each success, so onClick always works from the
                // latest successful response.
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject data = obj.getJSONObject("data");
                    weChatLimitTimeNote = data.getString("weChatLimitTimeNote");
                    bankLimitTimeNote = data.getString("bankLimitTimeNote");
                    weChatArrivdMessage = data.getString("weChatArrivdMessage");
                    lockmoney.setText(data.getString("freezeAccount"));//冻结金额
                    availablemoney.setText(data.getString("availableBalance"));//可用余额
                    canTheWthdrawalAmount = data.getString("canTheWthdrawalAmount");
                    // The same value goes into the field used for the bank page and the label
                    // whose text the WeChat page receives.
                    allmoney.setText(data.getString("canTheWthdrawalAmount"));//可提现金额
                    insurance = data.getString("insurance");

                    stationedEmp = data.getString("stationedEmp");
                    stationedTipMessage = data.getString("stationedTipMessage");
                    tipsMessage.setText(stationedTipMessage);

                    choiceFlag = data.getString("choiceFlag");
                    // Called after the flags above are stored, and it changes only the channel
                    // views, the selection and payType.
                    applyPayStatus(data);
                } else {
                    // Other error codes show the server's message in an alert; the stored fields
                    // keep their earlier values.
                    AlertUtils.showAlert(PartActivityP353MyWalletWithdraw.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading view is dismissed here only when canContinue is true, and onError
                // dismisses it as well.
                if(canContinue){
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }
        });

    }
    /**
     * Posts a cashId to the same endpoint path as loadAccount. On errorcode 100 it shows the plain
     * "data" string in a TipDialog with an empty title. Its callbacks do not dismiss the loading
     * view themselves.
     */
    private void loadRedPacket(String cashId) {
	            String url =  HttpAddressValues.BASE_URL +"employeeWork/getEmployeeAccount.do";
	            ApiRequestParams params = new ApiRequestParams(url);
	            params.addBodyParameter("cashId", cashId);
	
	            showLoading();
	            ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
	                @Override
	                public void onSuccess(String result) {
	                    super.onSuccess(result);
	                    if(!canContinue){
	                        return;
	                    }
	                    if (100 == obj.getInteger("errorcode")) {
	                       String data = obj.getString("data");
                           TipDialog tipDialog = new TipDialog(PartActivityP353MyWalletWithdraw.this);
                           tipDialog.show();
                           tipDialog.setTitle("");
                           tipDialog.setContent(data);
                           tipDialog.setConfirmText("开心的收下红包");
                       }
	                }
	
	
	                @Override
	                public void onError(Throwable ex, boolean isOnCallback) {
	                    super.onError(ex, isOnCallback);
	                }
	
	                @Override
	                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
	                    super.onCancelled(cex);
	                }
	
	                @Override
	                public void onFinished() {
	                    super.onFinished();
	                }
	        });

    }

    /**
     * A use type of "1" greys a channel and leaves its enabled state unchanged. Any other value,
     * including a missing key, enables it with the normal icon and colours. The stop note is shown
     * in both cases.
     */
    private void applyPayStatus(JSONObject data) {
        if (data != null) {
            if ("1".equals(data.getString("alipayUseType"))) {
                zhifubaoicon.setImageResource(R.mipmap.icon_zfb_n);
                zhifubaotext.setTextColor(getResources().getColor(R.color.grayFontColor));
                zhifubforuse.setText(data.getString("alipayStopNote"));
                zhifubforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                zhifubaoicon.setImageResource(R.mipmap.icon_zfb);
                zhifubaotext.setTextColor(getResources().getColor(R.color.mainFontColor));
                zhifubforuse.setText(data.getString("alipayStopNote"));
                zhifubforuse.setTextColor(getResources().getColor(R.color.mainFontColor));
                findViewById(R.id.btn_wallet_checkZfb).setEnabled(true);
            }

            if ("1".equals(data.getString("weChatUseType"))) {
                wxicon.setImageResource(R.mipmap.icon_weixin_n);
                wxtext.setTextColor(getResources().getColor(R.color.grayFontColor));
                wxforuse.setText(data.getString("weChatStopNote"));
                wxforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                wxicon.setImageResource(R.mipmap.icon_weixin);
                wxtext.setTextColor(getResources().getColor(R.color.mainFontColor));
                wxforuse.setText(data.getString("weChatStopNote"));
                wxforuse.setTextColor(getResources().getColor(R.color.mainFontColor));
                findViewById(R.id.btn_wallet_checkWeXin).setEnabled(true);
            }

            if ("1".equals(data.getString("bankUseType"))) {
                yinlianicon.setImageResource(R.mipmap.wangyin);
                yinliantext.setTextColor(getResources().getColor(R.color.grayFontColor));
                yinlianforuse.setText(data.getString("bankStopNote"));
                yinlianforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                findViewById(R.id.check_yinlian_ll).setEnabled(true);
                yinlianicon.setImageResource(R.mipmap.icon_wangyi);
                yinliantext.setTextColor(getResources().getColor(R.color.mainFontColor));
                yinlianforuse.setText(data.getString("bankStopNote"));
                yinlianforuse.setTextColor(getResources().getColor(R.color.mainFontColor));
            }
            // Recommendations are applied in the order Alipay, bank, WeChat, so later ones
            // override payType. An Alipay recommendation selects its icon but does not set
            // payType.
            clearPaySelection();
            if ("0".equals(data.getString("alipayRecommend"))) {
                zhifubaorecommend.setVisibility(View.VISIBLE);
                ivZfb.setSelected(true);
                btnNext.setSelected(true);
            }
            if ("0".equals(data.getString("bankRecommend"))) {
                yinlianrecomment.setVisibility(View.VISIBLE);
                ivCard.setSelected(true);
                btnNext.setSelected(true);
                payType = 1408;
            }
            if ("0".equals(data.getString("weChatRecommend"))) {
                wxrecommend.setVisibility(View.VISIBLE);
                ivWeixin.setSelected(true);
                btnNext.setSelected(true);
                payType = 1404;
            }
            // Example: with bankRecommend and weChatRecommend both "0", both icons are selected
            // after the step above. This step deselects the card and leaves payType 1404, so
            // WeChat wins.
            if ("0".equals(data.getString("bankRecommend")) && "0".equals(data.getString("weChatRecommend"))) {
                ivWeixin.setSelected(true);
                ivCard.setSelected(false);
                btnNext.setSelected(true);
                payType = 1404;
            }
        }
    }

    /**
     * Shows the loading view and deletes any stored WeChat authorization before asking for the
     * platform user info, so the profile comes from a fresh authorization. The listener ends the
     * loading view in its complete, error and cancel callbacks.
     */
    private void startWithWeChatInfo(final Intent intent) {
        showLoading();
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The SDK keys openid, screen_name and iconurl are copied into the extras openID,
                // nickName and avatarUrl for InputWithdrawMoneyActivity.
                String openID = data.get("openid");
                String nickName = data.get("screen_name");
                String headImg = data.get("iconurl");
                intent.putExtra("openID", openID);
                intent.putExtra("nickName", nickName);
                intent.putExtra("avatarUrl", headImg);
                startActivity(intent);
                dismissLoading();
                // This page finishes after starting the WeChat page. The bank paths keep it open.
                PartActivityP353MyWalletWithdraw.this.finish();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                dismissLoading();
                // The throwable's own message is shown to the user.
                ToastUtils.showToast(PartActivityP353MyWalletWithdraw.this, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                dismissLoading();
                ToastUtils.showToast(PartActivityP353MyWalletWithdraw.this, "授权取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The authorization result from WeChat reaches the UMShareAPI listener only through this
        // forwarding of the activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
