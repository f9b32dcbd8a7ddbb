/*
 * Shows a full-time worker's wallet and routes a withdrawal to WeChat, bank or Alipay. Each time
 * the screen resumes, the account request fills the balance views. Through showPayForUse it also
 * unlocks the payout rows the server marks usable. A tap on a row records its code in payWay and
 * highlights only that row. The confirm button then branches on which icon is selected, may show
 * the server's time-limit note, and opens the matching withdraw screen. The WeChat path first
 * fetches the user's WeChat profile through UMShareAPI, and onActivityResult must forward results
 * to UMShareAPI for that lookup to finish.
 */
package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.pop.AskDialog;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description： 全职钱包
 */
@ContentView(R.layout.part_activity_p3_5_1_mywallet_full)
public class PartActivityP351MyWalletFull extends BaseActivity implements View.OnClickListener {

    /**
     * The amount views hold the raw balance strings from the server; availablemoney's text is
     * later passed on as the withdraw amount.
     */
    @ViewInject(R.id.availablemoneyTv)
    TextView availablemoneyTv;
    @ViewInject(R.id.availablemoney)
    TextView availablemoney;
    @ViewInject(R.id.lockmoneyTV)
    TextView lockmoneyTV;
    @ViewInject(R.id.lockmoney)
    TextView lockmoney;
    /**
     * Icon, label and note for each payout method; showPayForUse grays them and shows the stop
     * note when the server marks the method unusable.
     */
    @ViewInject(R.id.zhifubaoicon)
    ImageView zhifubaoicon;
    @ViewInject(R.id.zhifubaotext)
    TextView zhifubaotext;
    @ViewInject(R.id.zhifubforuse)
    TextView zhifubforuse;
    @ViewInject(R.id.wxicon)
    ImageView wxicon;
    @ViewInject(R.id.wxtext)
    TextView wxtext;
    @ViewInject(R.id.wxforuse)
    TextView wxforuse;
    @ViewInject(R.id.yinlianicon)
    ImageView yinlianicon;
    @ViewInject(R.id.yinliantext)
    TextView yinliantext;
    @ViewInject(R.id.yinlianforuse)
    TextView yinlianforuse;
    /**
     * Recommendation badges, made visible only when the matching recommend flag is "0".
     */
    @ViewInject(R.id.wx_recommend)
    TextView wx_recommend;
    @ViewInject(R.id.yinlian_recommend)
    TextView yinlian_recommend;
    @ViewInject(R.id.zhifubao_recommend)
    TextView zhifubao_recommend;

    /**
     * Its selected state is set together with each method choice and never cleared, so it is
     * selected whenever payWay is non-zero.
     */
    private Button recharge;
    /**
     * Selection icons; after any method tap exactly one is selected, and the confirm branch reads
     * them to pick the route.
     */
    private ImageView ic_wallet_paySelect_weiXin;
    private ImageView ic_wallet_paySelect_zfb;
    private ImageView ic_wallet_paySelect_card;
    /**
     * Notes and message copied from the last account response; the confirm step shows the WeChat
     * or bank note in a dialog only when it is not empty.
     */
    private String weChatLimitTimeNote;
    private String bankLimitTimeNote;
    private String weChatArrivdMessage;
    private String from = "1";//来自全职

    /**
     * Stays 0 until a method row is tapped; while it is 0, confirm only shows the choose-method
     * toast.
     */
    private int payWay = 0;//1401：支付宝；1404：微信支付；1408：银联；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title action opens the change-record list, tagged with from "1" like every screen
        // launched from here.
        initTitle_V2("我的钱包", "变更记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartActivityP351MyWalletFull.this, PartActivityP355MyWalletDetal.class);
                intent.putExtra("from", "1");//来自全职
                startActivity(intent);
            }
        });
        initView();
        // onResume calls this again, so the account is also reloaded whenever the screen returns
        // to the front.
        initDate();
    }

    private void initDate() {
        // Posts only the common parameters to the full-time account endpoint; the response fills
        // the balances, notes and method states.
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "employeeWork/getFullTimeEmployeeAccount.do");
        showLoading();
        HttpUtil.doPost(this, params, new HttpCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue and obj are set by the base callback in super.onSuccess. Errorcode
                // 100 is the only code treated as success, and any other code shows the server
                // message.
                if (canContinue) {
                    if (100 == obj.getInteger("errorcode")) {
                        JSONObject json = obj.getJSONObject("data");
                        weChatLimitTimeNote = json.getString("weChatLimitTimeNote");
                        bankLimitTimeNote = json.getString("bankLimitTimeNote");
                        weChatArrivdMessage = json.getString("weChatArrivdMessage");
                        availablemoneyTv.setText(json.getString("availCashBalanceFont"));
                        lockmoneyTV.setText(json.getString("IncentiveCommissionFont"));
                        lockmoney.setText(json.getString("IncentiveCommission"));
                        availablemoney.setText(json.getString("availCashBalance"));
                        showPayForUse(json);
                    } else {
                        AlertUtils.showToast(PartActivityP351MyWalletFull.this, obj.getString("message"));
                    }
                }
            }

            @Override
            public void onFinished() {
                // The loading indicator is hidden here only when canContinue holds, while onError
                // hides it unconditionally.
                super.onFinished();
                if (canContinue) {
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

    @Override
    protected void onResume() {
        super.onResume();
        initDate();
    }

    private void initView() {
        ic_wallet_paySelect_weiXin = (ImageView) findViewById(R.id.ic_wallet_paySelect_weiXin);
        ic_wallet_paySelect_zfb = (ImageView) findViewById(R.id.ic_wallet_paySelect_zfb);
        ic_wallet_paySelect_card = (ImageView) findViewById(R.id.ic_wallet_paySelect_card);

        recharge = (Button) findViewById(R.id.recharge);
        recharge.setOnClickListener(this);
        // All three method rows use this activity as their click listener and start disabled.
        // showPayForUse enables each one the server reports usable, so no choice can be made
        // before a successful response.
        findViewById(R.id.check_yinlian_ll).setOnClickListener(this);
        findViewById(R.id.btn_wallet_checkWeXin).setOnClickListener(this);
        findViewById(R.id.btn_wallet_checkZfb).setOnClickListener(this);

        findViewById(R.id.btn_wallet_checkZfb).setEnabled(false);
        findViewById(R.id.check_yinlian_ll).setEnabled(false);
        findViewById(R.id.btn_wallet_checkWeXin).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each method tap records its code, clears the other icons and marks confirm selected;
            // tapping another row replaces the earlier choice.
            case R.id.btn_wallet_checkWeXin://微信支付
                payWay = 1404;
                unCheckAll();
                ic_wallet_paySelect_weiXin.setSelected(true);
                recharge.setSelected(true);
                break;
            case R.id.btn_wallet_checkZfb://支付宝支付
                payWay = 1401;
                unCheckAll();
                ic_wallet_paySelect_zfb.setSelected(true);
                recharge.setSelected(true);
                break;
            case R.id.check_yinlian_ll://银联
                payWay = 1408;
                unCheckAll();
                ic_wallet_paySelect_card.setSelected(true);
                recharge.setSelected(true);
                break;
            case R.id.recharge://确认提现
                // No method chosen yet: ask for one and stop.
                if (payWay == 0) {
                    ToastUtils.showToast(this, "请选择提现方式");
                    break;
                }
                if (recharge.isSelected()) {
                    // The route is decided by the selected icon rather than by payWay. For
                    // example, after a tap on the bank row payWay is 1408, only the card icon is
                    // selected, and the final else branch runs.
                    if (ic_wallet_paySelect_weiXin.isSelected()) {
                        if (StringUtil.isNotEmpty(weChatLimitTimeNote)) {
                            // A non-empty note is shown in a non-cancelable dialog whose content
                            // scrolls and is aligned top-start for long text. Only its confirm
                            // button continues the withdrawal; cancel just closes it.
                            final AskDialog askDialog = new AskDialog(this);
                            askDialog.setCancelable(false);
                            askDialog.show();
                            askDialog.getTxt_askDialog_content().setGravity(Gravity.TOP | Gravity.START);
                            askDialog.getTxt_askDialog_content().setMovementMethod(new ScrollingMovementMethod());
                            askDialog.setContent(weChatLimitTimeNote);
                            askDialog.setConfirmText("确定");
                            askDialog.getBtn_askDialog_cancel().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askDialog.dismiss();
                                }
                            });
                            askDialog.getBtn_askDialog_confirm().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PartActivityP351MyWalletFull.this, InputWithdrawMoneyActivity.class);
                                    // The amount passed on is whatever availablemoney shows, which
                                    // is the availCashBalance string from the last response.
                                    intent.putExtra("withdraw", availablemoney.getText().toString());
                                    intent.putExtra("weChatArrivdMessage", weChatArrivdMessage);
                                    intent.putExtra("from", "1");//来自全职
                                    // Not started directly: getUserInfo starts it once the WeChat
                                    // profile is in hand, then finishes this screen.
                                    getUserInfo(intent);
                                    askDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intentmessage = new Intent(this, InputWithdrawMoneyActivity.class);
                            intentmessage.putExtra("withdraw", availablemoney.getText().toString());
                            intentmessage.putExtra("weChatArrivdMessage", weChatArrivdMessage);
                            intentmessage.putExtra("from", "1");//来自全职
                            getUserInfo(intentmessage);
                        }
                    } else if (ic_wallet_paySelect_zfb.isSelected()) {
                        // The Alipay row can be selected when enabled, but confirming it only
                        // shows this toast.
                        ToastUtils.showToast(this, "暂未开通支付宝!");
                    } else {
                        // Bank route: the same note dialog as WeChat, but it opens the bank
                        // withdraw screen directly, with no WeChat lookup and no
                        // weChatArrivdMessage.
                        if (StringUtil.isNotEmpty(bankLimitTimeNote)) {
                            final AskDialog askDialog = new AskDialog(this);
                            askDialog.setCancelable(false);
                            askDialog.show();
                            askDialog.getTxt_askDialog_content().setGravity(Gravity.TOP | Gravity.START);
                            askDialog.getTxt_askDialog_content().setMovementMethod(new ScrollingMovementMethod());
                            askDialog.setContent(bankLimitTimeNote);
                            askDialog.setConfirmText("确定");
                            askDialog.getBtn_askDialog_cancel().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askDialog.dismiss();
                                }
                            });
                            askDialog.getBtn_askDialog_confirm().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PartActivityP351MyWalletFull.this, WithdrawDepositBankActivity.class);
                                    intent.putExtra("withdraw", availablemoney.getText().toString());
                                    intent.putExtra("from", "1");//来自全职
                                    startActivity(intent);
                                    askDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(this, WithdrawDepositBankActivity.class);
                            intent.putExtra("withdraw", availablemoney.getText().toString());
                            intent.putExtra("from", "1");//来自全职
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Applies the per-method flags from the account data. A use type of "1" grays the icon, label
     * and note; any other value, including a missing key, enables the row. For example,
     * alipayUseType "0" with weChatUseType "1" leaves Alipay tappable while WeChat stays disabled
     * with its stop note in gray.
     */
    private void showPayForUse(JSONObject json) {
        if (json != null) {
            if ("1".equals(json.getString("alipayUseType"))) { //是否可用 (1不可用 0可用)
                //不可用
                zhifubaoicon.setImageResource(R.mipmap.icon_zfb_n);
                zhifubaotext.setTextColor(getResources().getColor(R.color.grayFontColor));
                zhifubforuse.setText(json.getString("alipayStopNote"));//支付宝停用原因
                zhifubforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                //可用
                findViewById(R.id.btn_wallet_checkZfb).setEnabled(true);
                // The stop note is shown in both branches, in the default color when the method is
                // usable.
                zhifubforuse.setText(json.getString("alipayStopNote"));//支付宝停用原因
            }
            if ("1".equals(json.getString("weChatUseType"))) {
                //不可用
                wxicon.setImageResource(R.mipmap.wangyin);
                wxtext.setTextColor(getResources().getColor(R.color.grayFontColor));
                wxforuse.setText(json.getString("weChatStopNote"));//微信停用原因
                wxforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                //可用
                findViewById(R.id.btn_wallet_checkWeXin).setEnabled(true);
                wxforuse.setText(json.getString("weChatStopNote"));//微信停用原因
            }

            if ("1".equals(json.getString("bankUseType"))) { //是否可用 (1不可用 0可用)
                //不可用
                yinlianicon.setImageResource(R.mipmap.icon_ywt_n);
                yinliantext.setTextColor(getResources().getColor(R.color.grayFontColor));
                yinlianforuse.setText(json.getString("bankStopNote"));//银联停用原因
                yinlianforuse.setTextColor(getResources().getColor(R.color.grayFontColor));
            } else {
                //可用
                findViewById(R.id.check_yinlian_ll).setEnabled(true);
                yinlianforuse.setText(json.getString("bankStopNote"));//银联停用原因
            }

            // Recommend flags use "0" for recommended, the opposite sense to the use-type flags,
            // and this method only ever shows badges.
            if ("0".equals(json.getString("alipayRecommend"))) {
                //推荐使用
                zhifubao_recommend.setVisibility(View.VISIBLE);//是否推荐使用
            }
            if ("0".equals(json.getString("bankRecommend"))) {
                //推荐使用
                yinlian_recommend.setVisibility(View.VISIBLE);//是否推荐使用
            }
            if ("0".equals(json.getString("weChatRecommend"))) {
                //推荐使用
                wx_recommend.setVisibility(View.VISIBLE);//是否推荐使用
            }
        }
    }

    /**
     * Clears only the icon selection; payWay and the confirm button's selected state are left to
     * the caller.
     */
    private void unCheckAll() {
        ic_wallet_paySelect_weiXin.setSelected(false);
        ic_wallet_paySelect_zfb.setSelected(false);
        ic_wallet_paySelect_card.setSelected(false);
    }

    /**
     * Drops any stored WeChat authorization and then requests the WeChat profile, so each WeChat
     * withdrawal goes through authorization again. Loading stays up until one of the listener
     * callbacks runs.
     */
    private void getUserInfo(final Intent intent) {
        showLoading();
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                // Copies the profile's openid, screen_name and iconurl into the withdraw intent
                // under openID, nickName and avatarUrl.
                String openid = map.get("openid");//openID
                String nickName = map.get("screen_name");//昵称
                String iconUrl = map.get("iconurl");//头像
                intent.putExtra("openID", openid);
                intent.putExtra("nickName", nickName);
                intent.putExtra("avatarUrl", iconUrl);
                // This activity finishes after the launch, so backing out of the withdraw screen
                // does not return here.
                startActivity(intent);
                dismissLoading();
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // On failure or cancel the user stays here with the choice intact and can confirm
                // again.
                dismissLoading();
                ToastUtils.showToast(PartActivityP351MyWalletFull.this, throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                dismissLoading();
                ToastUtils.showToast(PartActivityP351MyWalletFull.this, "授权取消");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets UMShareAPI deliver the WeChat authorization result to the getUserInfo listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
