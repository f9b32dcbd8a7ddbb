/*
 * Parses a JSON push payload and routes it by the message's pushFlg code. Every registered
 * EventHandler first receives the inner "message" object. A switch then does one of four things:
 * posts a system notification through one of the two notifyVoice overloads, sends a "MainReceiver"
 * broadcast, shows a dialog on the most recent activity, or fetches ads. handleMessage is the
 * entry point and is reached through the lazily created singleton from getInstance. notifyVoice
 * creates the PowerManager and wake lock on first use and keeps them in fields for later calls,
 * and showAd keeps its last dialog in a field so a newer result can replace it.
 */
package com.pt365.thirdPartSDK;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.ChangePasswordActivity;
import com.pt365.activity.ChangePhoneStepOneActivity;
import com.pt365.activity.InviteActivity;
import com.pt365.activity.LevelExplainActivity;
import com.pt365.activity.MistakeRecordActivity;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP114MessageDetail;
import com.pt365.activity.PartActivityP241MyOrder;
import com.pt365.activity.PartActivityP242MyOrderDetal;
import com.pt365.activity.PartActivityP351MyWallet;
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.AppSession;
import com.pt365.common.Constants;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.PushBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.pop.ADDialog;
import com.pt365.common.pop.TipsDialog;
import com.pt365.utils.ActivityUtil;
import com.pt365.utils.DesignateTipUtil;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.SoundPlayer;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushMessageHandler {

    /**
     * Listeners called in list order with the inner message object for every non-null payload,
     * before any flag-specific handling; the list is static and shared, and nothing in this class
     * removes entries.
     */
    public static ArrayList<EventHandler> ehList = new ArrayList<>();
    /**
     * Created on the first getInstance call and returned unchanged on later calls.
     */
    private static PushMessageHandler instance;
    /**
     * Null until the first notifyVoice call; that null check decides when both this and wakeLock
     * are created, so they are set together and reused.
     */
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    /**
     * The ad dialog most recently shown by showAd, kept so a later ad result can dismiss it before
     * showing another.
     */
    private ADDialog adDialog;

    public static PushMessageHandler getInstance() {
        if (instance == null)
            instance = new PushMessageHandler();
        return instance;
    }


    /**
     * Decodes the bytes with the platform default charset and parses the text twice: into PushBean
     * to read message.pushFlg, and as a raw JSONObject whose "message" member is read for pushUrl,
     * pushTitle, pushMessage and orderId. A null payload does nothing, and a flag with no case
     * below only reaches the listeners.
     */
    public void handleMessage(Context context, byte[] payload) {
        if (payload != null) {
            String data = new String(payload);
            PushBean pushBean = JSON.parseObject(data, PushBean.class);
            final JSONObject obj = JSON.parseObject(data).getJSONObject("message");
            // Listeners run before the null check on pushBean.message and before the switch, so
            // they see messages that the switch ignores.
            for (int i = 0; i < ehList.size(); i++) {
                ehList.get(i).onMessage(obj);
            }
            if(pushBean.message!=null){
                String pushFlag = pushBean.message.pushFlg;
                switch (pushFlag){
                    // Both flags refresh the message count on every open main activity and then
                    // post a notification. Only 4009 sets a sound URI, so a 4000 notification
                    // plays no sound and can only vibrate if that preference is on.
                    case "4000":
                    case "4009":
                        //刷新状态栏消息数量
                        for (Activity s : ActivityUtil.getActivityList()) {
                            if (s instanceof PartActivityP111Main) {
                                ((PartActivityP111Main)s).loadMessages();
                            }
                        }
                        Intent intent2 = null;
                        String res = null;
                        if(pushFlag.equals("4009")){
                            res = "android.resource://" + context.getPackageName() + "/2131689475";//本地铃声路径
                        }
                        // Chooses the notification target from pushUrl. Empty opens the message
                        // detail page with title and content, an "http" prefix opens the web view,
                        // and a "*pageFlag*" prefix selects a page by flag. Any other non-empty
                        // value posts no notification at all.
                        String pushUrl =  obj.getString("pushUrl");
                        if(TextUtils.isEmpty(pushUrl)){
                            intent2 = new Intent(context, PartActivityP114MessageDetail.class);
                            intent2.putExtra("title", obj.getString("pushTitle"));
                            intent2.putExtra("content", obj.getString("pushMessage"));
                            notifyVoice(context, res, 0, obj.getString("pushMessage"), intent2,obj.getString("pushTitle"));
                        }else{
                            // The "http" prefix also matches "https" URLs.
                            if (pushUrl.startsWith("http")) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("title", "消息");
                                intent.putExtra("url", obj.getString("pushUrl"));
                                notifyVoice(context, res, 0, obj.getString("pushMessage"), intent,obj.getString("pushTitle"));
                            }else if (pushUrl.startsWith("*pageFlag*")) {
                                // Example: "*pageFlag*=4408" becomes "4408", which opens the
                                // wallet page below; replace removes every occurrence of the
                                // prefix text, not just the leading one.
                                String pageFlag = pushUrl.replace("*pageFlag*=", "");
                                Intent pushPageIntent = createIntent(context, pageFlag);
                                // Each matched case replaces the intent built by createIntent
                                // above, so a flag with no case keeps the NotificationHandler
                                // intent carrying the flag as its "flag" extra.
                                switch (pageFlag) {
                                    case "4402":
                                        pushPageIntent = new Intent(context, PartActivityP111Main.class);
                                        pushPageIntent.putExtra("flag", "4402");
                                        break;
                                    case "4403":
                                        pushPageIntent = new Intent(context, PartActivityP111Main.class);
                                        pushPageIntent.putExtra("flag", "4403");
                                        break;
                                    case "4406":
                                        pushPageIntent = new Intent(context, PartActivityP241MyOrder.class);
                                        break;
                                    case "4407":
                                        // 4407 passes the current day in yyyy-MM-dd form as
                                        // "dateTime", formatted with the device's default locale.
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                        pushPageIntent = new Intent(context, PartActivityP242MyOrderDetal.class);
                                        pushPageIntent.putExtra("dateTime", format.format(new Date()));
                                        break;
                                    case "4408":
                                        pushPageIntent = new Intent(context, PartActivityP351MyWallet.class);
                                        break;
                                    case "4409":
                                    case "9":
                                        pushPageIntent = new Intent(context, PartActivityP355MyWalletDetal.class);
                                        break;
                                    case "4410":
                                        pushPageIntent = new Intent(context, PartActivityP352MyWalletRecharge.class);
                                        break;
                                    case "4411":
                                        pushPageIntent = new Intent(context, PartActivityP353MyWalletWithdraw.class);
                                        break;
                                    case "4412":
                                        // Rebuilds the same NotificationHandler intent that
                                        // createIntent already produced, so 4412 behaves like an
                                        // unmatched flag.
                                        pushPageIntent = createIntent(context,"4412");
                                        break;
                                    case "4413":
                                        // Maps the three cavalier level constants to tab index 1,
                                        // 2 or 3; any other level leaves -1, and then the "index"
                                        // extra is omitted while empLevel and cavalierName are
                                        // still passed.
                                        int jumpIndex = -1;
                                        int empLevel = AppConfig.empLevel;
                                        if(empLevel == Constants.CAVALIER_LEVEL_1){
                                            jumpIndex = 1;
                                        }else if(empLevel == Constants.CAVALIER_LEVEL_2){
                                            jumpIndex = 2;
                                        }else if(empLevel == Constants.CAVALIER_LEVEL_3){
                                            jumpIndex = 3;
                                        }
                                        pushPageIntent = new Intent(context, LevelExplainActivity.class);
                                        if(jumpIndex != -1) {
                                            pushPageIntent.putExtra("index", jumpIndex);
                                        }
                                        pushPageIntent.putExtra("empLevel", empLevel);
                                        pushPageIntent.putExtra("cavalierName", AppConfig.cavalierName);
                                        break;
                                    case "4414":
                                        pushPageIntent = new Intent(context, MistakeRecordActivity.class);
                                        break;
                                    case "4415":
                                        pushPageIntent = new Intent(context, InviteActivity.class);
                                        break;
                                    case "4416":
                                    case "16":
                                        pushPageIntent =  new Intent(context, PartActivityP57MyTask.class);
                                        break;
                                    case "4418":
                                        pushPageIntent = new Intent(context, PartActivityP111Main.class);
                                        pushPageIntent.putExtra("flag", "4418");
                                        break;
                                    case "4420":
                                        pushPageIntent = new Intent(context, PartActivityP8111Setup.class);
                                        pushPageIntent.putExtra("hasNewVersion",AppConfig.hasNewVersion);
                                        break;
                                    case "4419":
                                        pushPageIntent = new Intent(context, ChangePasswordActivity.class);
                                        break;
                                    case "4421":
                                        pushPageIntent =  new Intent(context, ChangePhoneStepOneActivity.class);
                                        break;
                                    case "4422":
                                        // 4422 opens the link through HttpUtil.getUrlLink on the
                                        // latest activity, if there is one, and keeps the
                                        // NotificationHandler intent, which the notification below
                                        // still carries.
                                        final Activity activity = ActivityUtil.getLashActivity();
                                        if(activity!=null){
                                            HttpUtil.getUrlLink(activity, "empAboutUs","关于我们");
                                        }
                                        break;
                                    case "4426":
                                        pushPageIntent = new Intent(context, PartActivityP111Main.class);
                                        pushPageIntent.putExtra("flag", "4426");
                                        break;
                                }
                                // Posts the titled notification for whichever intent the switch
                                // left; res is non-null here only for flag 4009.
                                notifyVoice(context, res, 0, obj.getString("pushMessage"), pushPageIntent,obj.getString("pushTitle"));
                            }
                        }
                        break;
                    case "4001":
                        // 4001 forwards message.data as "orderData" in an implicit broadcast with
                        // action "MainReceiver". 4006, 4007 and 4018 use the same action with
                        // their own boolean extra, plus orderId for the first two, and none of
                        // these posts a notification.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("MainReceiver");
                        broadcastIntent.putExtra("receiveOrderData",true);
                        broadcastIntent.putExtra("orderData",pushBean.message.data);
                        context.sendBroadcast(broadcastIntent);
                        break;
                    case "4004":
                        // The dialog is posted through runOnUiThread so it is created on the main
                        // thread whatever thread delivers the push; the notification, red point
                        // and preference below run even when no activity exists.
                        final Activity lastActivity = ActivityUtil.getLashActivity();
                        if(lastActivity!=null){
                            lastActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DesignateTipUtil.showTipsDialog(lastActivity,obj.getString("orderId"),obj.getString("pushMessage"));
                                }
                            });
                        }
                        notifyVoice(context, "android.resource://" + context.getPackageName() + "/2131689476", 0, "您有一个新的指派任务，请注意接收", new Intent(context, PartActivityP111Main.class));
                        // receiveRedPoint is a View held in AppConfig, and it is made visible only
                        // when one has been set.
                        if(AppConfig.receiveRedPoint!=null){
                            AppConfig.receiveRedPoint.setVisibility(View.VISIBLE);
                        }
                        // Persists the "showZhipai" flag so the assignment state survives beyond
                        // this in-memory handling.
                        ConstantPrefs.putPrefBoolean(context,"showZhipai",true);
                        break;
                    case "4006":
                        Intent intent = new Intent();
                        intent.setAction("MainReceiver");
                        intent.putExtra("grabOrder",true);
                        intent.putExtra("orderId",pushBean.message.orderId);
                        context.sendBroadcast(intent);
                        break;
                    case "4007":
                        Intent cancelOrderIntent = new Intent();
                        cancelOrderIntent.setAction("MainReceiver");
                        cancelOrderIntent.putExtra("cancelOrder",true);
                        cancelOrderIntent.putExtra("orderId",pushBean.message.orderId);
                        context.sendBroadcast(cancelOrderIntent);
                        break;
                    case "4005":
                        // Uses the five-argument overload, so the notification gets the fixed
                        // title instead of one from the payload.
                        notifyVoice(context, "android.resource://" + context.getPackageName() + "/2131689472", 0, "您有一条订单被取消", new Intent(context, PartActivityP111Main.class));
                        break;

                    case "4017":
                        // Flag 4017 posts no notification; it only starts the ad request.
                        showAd();
                        break;
                    case "4018":
                        Intent refreshIntent= new Intent();
                        refreshIntent.setAction("MainReceiver");
                        refreshIntent.putExtra("refreshBanner",true);
                        context.sendBroadcast(refreshIntent);
                        break;
                    case "4015":
                        // Flag 4015 shows a dialog that cannot be cancelled. Its button starts the
                        // login page on a cleared task and then clears the stored login state. If
                        // no activity is available, nothing happens for this flag.
                        final Activity activity2 = ActivityUtil.getLashActivity();
                        if(activity2!=null){
                            activity2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipsDialog tipsDialog = new TipsDialog(activity2);
                                    tipsDialog.setCancelable(false);
                                    tipsDialog.show();
                                    tipsDialog.setTitle("提示");
                                    tipsDialog.setContent(obj.getString("pushMessage"));
                                    tipsDialog.setBtnText("确定");
                                    tipsDialog.getBtn_tipDialog().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity2, PartActivityLogin.class);
                                            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together
                                            // with FLAG_ACTIVITY_NEW_TASK, so both are set here to
                                            // clear the back stack.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            activity2.startActivity(intent);
                                            LoginManager.clearLoginState(activity2);
                                        }
                                    });
                                }
                            });
                        }
                        break;

                }
            }
        }
    }

    /**
     * Used when the push carries no title. It uses a fixed content title and, unlike the
     * six-argument overload, leaves lock-screen visibility unset. The sound plays only when res is
     * non-null and the "isVoiceOpen" preference (default true) holds. Vibration depends on
     * "isShakeOpen" (default true). An icon of 0 selects the launcher icon, and every caller in
     * this file passes 0.
     */
    private void notifyVoice(Context context, String res, int icon, String tips, Intent intent) {
        if (pm == null) {
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeAndLock");
        }
        //播放通知音，通知气泡，震动
        if (res != null && ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true)) {
            Uri uri = Uri.parse(res);
            try {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (Exception e) {
            }
            SoundPlayer.getInstance(context).play(context, uri);
        }
        if (ConstantPrefs.getPrefBoolean(context, "isShakeOpen", true)) {
            //播放震动
            Util.makeShake(context);
        }
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (intent != null) {
            // Pending intents are matched by target and action, not by extras. With request code 0
            // and FLAG_UPDATE_CURRENT, a new notification for the same activity class overwrites
            // the extras of the earlier pending intent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
        }
        builder.setContentTitle("您有新消息：");
        builder.setContentText(tips);
        if (icon == 0) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(icon);
        }
        Notification n = builder.getNotification();
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking.
        nManager.notify(1, n);

        if (wakeLock != null) {
            // The lock is released right after it is acquired, so it only wakes the screen and
            // does not keep it on.
            wakeLock.acquire();
            wakeLock.release();
        }
    }


    /**
     * Same steps as the five-argument overload, but with the caller's title, and the notification
     * is shown in full on the lock screen where the platform supports it.
     */
    private void notifyVoice(Context context, String res, int icon, String tips, Intent intent,String title) {
        if (pm == null) {
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeAndLock");
        }
        //播放通知音，通知气泡，震动
        if (res != null && ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true)) {
            Uri uri = Uri.parse(res);

            try {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (Exception e) {
            }
            SoundPlayer.getInstance(context).play(context, uri);
        }
        if (ConstantPrefs.getPrefBoolean(context, "isShakeOpen", true)) {
            //播放震动
            Util.makeShake(context);
        }
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (intent != null) {
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
        }
        // setVisibility and VISIBILITY_PUBLIC exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //锁屏时也显示通知内容
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setContentTitle(title);
        builder.setContentText(tips);
        if (icon == 0) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(icon);
        }
        Notification n = builder.getNotification();
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Shares id 1 with the other overload, so notifications from both paths replace each
        // other.
        nManager.notify(1, n);
        if (wakeLock != null) {
            wakeLock.acquire();
            wakeLock.release();
        }
    }
    /**
     * Puts the given value as the "flag" extra of an intent for NotificationHandler; handleMessage
     * passes the stripped page flag here, not the whole pushUrl.
     */
    private Intent createIntent(Context context, String pushUrl) {
        Intent intent = new Intent(context, NotificationHandler.class);
        intent.putExtra("flag", pushUrl);
        return intent;
    }

    /**
     * Posts systemType, advertType and areaId to the ad endpoint with the latest activity as
     * context. The result is handled only when the inherited canContinue flag is true. Only
     * errorcode 100 with a non-empty list leads to a new dialog; any other result just dismisses a
     * dialog that is still showing.
     */
    private void showAd() {
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.AD_ADDRESS + "appAdvertisement/queryAppAdvertisementInfo.do");
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("advertType", "4201");
        params.addBodyParameter("areaId", AppConfig.areaId);
        HttpUtil.doPost(ActivityUtil.getLashActivity(), params, new HttpCallback(ActivityUtil.getLashActivity(), params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    ADListBean adListBean = JSON.parseObject(result, ADListBean.class);
                    if (adListBean != null && adListBean.errorcode == 100 && adListBean.data != null && adListBean.data.size() > 0) {
                        List<ADListBean.ADBean> list_adapter = new ArrayList<>();
                        for (int i = 0; i < adListBean.data.size(); i++) {
                            ADListBean.ADBean adBean = adListBean.data.get(i);
                            // Counts are stored per advert under "<advertId>_look" and
                            // "<advertId>_click", defaulting to 0. Example: with displayNum "3"
                            // and touchNum "1", an ad seen 3 times and clicked 0 times is kept
                            // because 0 < 1, but once clicked it is dropped.
                            final int lookNum = ConstantPrefs.getPrefInt(ActivityUtil.getLashActivity(), String.format("%s_look", adBean.advertId), 0);
                            final int clickNum = ConstantPrefs.getPrefInt(ActivityUtil.getLashActivity(), String.format("%s_click", adBean.advertId), 0);
                            if (lookNum < Integer.parseInt(adBean.displayNum) || clickNum < Integer.parseInt(adBean.touchNum)) {
                                list_adapter.add(adBean);
                            }
                        }
                        // The old dialog is dismissed before the filter result is checked, so if
                        // every ad has hit its limits no dialog remains.
                        if (adDialog != null && adDialog.isShowing()) {
                            adDialog.dismiss();
                        }
                        if (list_adapter.size() > 0) {
                            adDialog = new ADDialog(ActivityUtil.getLashActivity(), list_adapter);
                            adDialog.show();
                        }
                    } else {
                        if (adDialog != null && adDialog.isShowing()) {
                            adDialog.dismiss();
                        }
                    }
                }
            }
        });
    }


    /**
     * Callback interface for entries added to ehList; onMessage receives the payload's "message"
     * object on whichever thread calls handleMessage.
     */
    public interface EventHandler {

        public void onMessage(JSONObject message);

    }

}
