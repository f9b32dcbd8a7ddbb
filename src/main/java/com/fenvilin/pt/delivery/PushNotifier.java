/*
 * Turns raw push payloads into user-facing actions for a delivery app. The bytes are parsed as
 * JSON into a PushBean, every registered listener receives the message, and then a switch on the
 * message's push flag picks one reaction: a system notification with optional sound, vibration and
 * a brief screen wake; a "MainReceiver" or "cancelDesignate" broadcast; a dialog posted to the top
 * activity's UI thread; a queued pending order with a voice alert; or an advertisement fetch.
 * Instance state shared between calls is the lazily created power manager and wake lock and the
 * last advertisement dialog, and the listener list is static.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSON;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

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
import com.pt365.activity.PartActivityP352MyWalletRecharge;
import com.pt365.activity.PartActivityP353MyWalletWithdraw;
import com.pt365.activity.PartActivityP355MyWalletDetal;
import com.pt365.activity.PartActivityP57MyTask;
import com.pt365.activity.PartActivityP8111Setup;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.pop.ADDialog;
import com.pt365.common.bean.ConfirmCancelOrderBean;
import com.pt365.common.bean.OrderItemBean;
import com.pt365.common.bean.PushBean;
import com.pt365.common.bean.SqOrderListBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.thirdPartSDK.NotificationHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Obtained through getInstance. handlePush is the only public entry point, and all other methods
 * are private helpers it reaches.
 */
public class PushNotifier {
    /**
     * Looked up on the first showNotification call and kept. If the lookup returns null, the field
     * stays null and the next notification tries again.
     */
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Returns at once for null bytes or a payload without a message, so listeners are not called
     * in those cases. The flag string selects the reaction, and flags not listed in the switch do
     * nothing after the listeners have run.
     */
    @SuppressLint("CheckResult")
    public void handlePush(final Context context, byte[] bytes) {
        if (bytes == null) return;
        // The String constructor used here decodes with the platform default charset.
        String rawData = new String(bytes);
        final PushBean bean = JSON.parseObject(rawData, PushBean.class);
        if (bean.message == null) return;

        // Listeners run on the calling thread and before the login-page check below, so they also
        // see messages that are otherwise ignored while the login screen is on top.
        for (int n = 0; n < listeners.size(); n++) {
            listeners.get(n).onPushMessage(bean.message);
        }

        if (ActivityStack.getTopActivity() != null) { //登录页面不处理推送
            if (ActivityStack.getTopActivity() instanceof PartActivityLogin) {
                return;
            }
        }
        String pushFlg = bean.message.pushFlg;
        // There is no default branch, so an unrecognised flag ends the method without any
        // notification or broadcast.
        switch (pushFlg) { //根据不同的标识来处理不同的跳转
            case "4009"://4009 推荐奖励通知
            case "4000"://4000 消息通知
            {
                // Every main activity in the stack reloads its messages, not only the top one, so
                // a list behind other screens is already current when the user returns to it.
                for (Activity activity : ActivityStack.getStack()) {
                    if (activity instanceof PartActivityP111Main) {
                        ((PartActivityP111Main)activity).loadMessages();
                    }
                }
                Intent intent = null;
                final String pushUrl = bean.message.pushUrl;
                // A null sound URI makes showNotification skip playback entirely. Of the two flags
                // in this branch, only 4009 gets a bundled raw-resource sound.
                String rawSoundUri = null; //默认不播放语音
                if (pushFlg.equals("4009")) {
                    rawSoundUri = "android.resource://" + context.getPackageName() + "/2131755012";
                }

                // A null or empty URL opens the message detail screen, which receives the push
                // title and body as extras.
                if (TextUtils.isEmpty(pushUrl)) { //默认跳转到消息详情页
                    intent = new Intent(context, PartActivityP114MessageDetail.class);
                    intent.putExtra("title", bean.message.pushTitle);
                    intent.putExtra("content", bean.message.pushMessage);
                    showNotification(context, rawSoundUri, bean.message.pushTitle, bean.message.pushMessage, intent, pushFlg);
                } else {
                    // The prefix test also matches "https" URLs.
                    if (pushUrl.startsWith("http")) { //如果是网址，跳转到内部WebView
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("title", "消息");
                        intent.putExtra("url", bean.message.pushUrl);
                        showNotification(context, rawSoundUri, bean.message.pushTitle, bean.message.pushMessage, intent, pushFlg);
                    } else if (pushUrl.startsWith("*pageFlag*")) { //各种标识的跳转
                        String flag = pushUrl.replace("*pageFlag*=", "");
                        // This handler intent is the fallback target: it is kept for any flag
                        // without a case below and for 4422, whose case never reassigns the
                        // intent.
                        intent = createHandlerIntent(context, flag);
                        switch (flag) {
                            case "4402":
                                intent = new Intent(context, PartActivityP111Main.class);
                                intent.putExtra("flag", "4402");
                                break;
                            case "4403":
                                intent = new Intent(context, PartActivityP111Main.class);
                                intent.putExtra("flag", "4403");
                                break;
                            case "4406": //查找订单
                                intent = new Intent(context, PartActivityP241MyOrder.class);
                                break;
                            case "4407": //查看今日服务
                                // Today's device date, formatted with the "yyyy-MM-dd" pattern in
                                // the default locale, tells the order detail screen which day to
                                // show.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String dateTime = format.format(new Date());
                                intent = new Intent(context, PartActivityP242MyOrderDetal.class);
                                intent.putExtra("dateTime", dateTime);
                                break;
                            case "9":
                            case "4409":
                                intent = new Intent(context, PartActivityP355MyWalletDetal.class);
                                break;
                            case "4410": //充值
                                intent = new Intent(context, PartActivityP352MyWalletRecharge.class);
                                break;
                            case "4411": //提现
                                intent = new Intent(context, PartActivityP353MyWalletWithdraw.class);
                                break;
                            case "4412":
                                intent = createHandlerIntent(context, "4412");
                                break;
                            case "4413": //等级说明
                                // Employee levels 3301, 3302 and 3303 map to the indices 1, 2 and
                                // 3. Any other level leaves the index at -1, and then no "index"
                                // extra is sent, while the raw level and name are sent in every
                                // case.
                                int index = -1;
                                final int empLevel = AppConfig.empLevel;
                                if (empLevel == 3301) {
                                    index = 1;
                                } else if (empLevel == 3302) {
                                    index = 2;
                                } else if (empLevel == 3303) {
                                    index = 3;
                                }
                                intent = new Intent(context, LevelExplainActivity.class);
                                if (index != -1) {
                                    intent.putExtra("index", index);
                                }
                                intent.putExtra("empLevel", empLevel);
                                intent.putExtra("cavalierName", AppConfig.cavalierName);
                                break;
                            case "4414": //错题记录
                                intent = new Intent(context, MistakeRecordActivity.class);
                                break;
                            case "4415": //推荐好友
                                intent = new Intent(context, InviteActivity.class);
                                break;
                            case "16":
                            case "4416": //查看我的任务
                                intent = new Intent(context, PartActivityP57MyTask.class);
                                break;
                            case "4418":
                                intent = new Intent(context, PartActivityP111Main.class);
                                intent.putExtra("flag", "4418");
                                break;
                            case "4420": //版本更新，APP中信息设置
                                intent = new Intent(context, PartActivityP8111Setup.class);
                                intent.putExtra("hasNewVersion", AppConfig.hasNewVersion);
                                break;
                            case "4419": //修改密码
                                intent = new Intent(context, ChangePasswordActivity.class);
                                break;
                            case "4421": //换绑手机
                                intent = new Intent(context, ChangePhoneStepOneActivity.class);
                                break;
                            case "4422": //APP中关于我们
                                // This flag opens the page straight away on the top activity. The
                                // notification that follows still carries the handler intent set
                                // before the switch.
                                final Activity activity = ActivityStack.getTopActivity();
                                if (activity != null) {
                                    ApiRequests.openActionUrl(activity, "empAboutUs", "关于我们");
                                }
                                break;
                            case "4426":
                                intent = new Intent(context, PartActivityP111Main.class);
                                intent.putExtra("flag", "4426");
                                break;
                            case "4010":
                                intent = new Intent(context, PartActivityP111Main.class);
                                intent.putExtra("flag", "4010");
                                break;
                        }
                        showNotification(context, rawSoundUri, bean.message.pushTitle, bean.message.pushMessage, intent, pushFlg);
                    }
                }
                break;
            }
            case "4001"://4001 新订单
                // The preference defaults to true when it has never been set. It gates only the
                // sound and notification; the broadcast below is sent either way, so receivers get
                // the new order even when alerts are off.
                boolean readOrderOpen = ConstantPrefs.getPrefBoolean(context, "readOrderOpen", true);
                if (readOrderOpen) {
                    String rawSoundUri = "android.resource://" + context.getPackageName() + "/2131755010";
                    Intent intent1 = new Intent(context, PartActivityP111Main.class);
                    showNotification(context, rawSoundUri, "闪达配送", "您有新的订单消息", intent1, pushFlg);
                }
                Intent receiveOrder = new Intent();
                receiveOrder.setAction("MainReceiver");
                receiveOrder.putExtra("receiveOrderData", true);
                // The order parsed from the message's data field travels as the "orderData" extra.
                // The boolean key "receiveOrderData" is what distinguishes this broadcast from the
                // community order one.
                OrderItemBean orderItemBean = JSON.parseObject(bean.message.data, OrderItemBean.class);
                receiveOrder.putExtra("orderData", orderItemBean);
                context.sendBroadcast(receiveOrder);
                break;
            case "4028"://4028 新社区订单
                // This is the same flow as 4001, except that it uses its own preference key, the
                // "SqreceiveOrderData" extra and the community order bean.
                boolean sqreadOrderOpen = ConstantPrefs.getPrefBoolean(context, "sqreadOrderOpen", true);
                if (sqreadOrderOpen) {
                    String rawSoundUri = "android.resource://" + context.getPackageName() + "/2131755010";
                    Intent intent1 = new Intent(context, PartActivityP111Main.class);
                    showNotification(context, rawSoundUri, "闪达配送", "您有新的订单消息", intent1, pushFlg);
                }
                Intent SqreceiveOrder = new Intent();
                SqreceiveOrder.setAction("MainReceiver");
                SqreceiveOrder.putExtra("SqreceiveOrderData", true);
                SqOrderListBean.DataBean orderItemBean1 = JSON.parseObject(bean.message.data, SqOrderListBean.DataBean.class);
                SqreceiveOrder.putExtra("orderData", orderItemBean1);
                context.sendBroadcast(SqreceiveOrder);
                break;
            case "4004"://4004 指派订单
                // The broadcast goes out before any UI work. The view and dialog changes are
                // posted to the top activity's UI thread because they touch views.
                Intent designate = new Intent();
                designate.setAction("MainReceiver");
                designate.putExtra("designate", true);
                context.sendBroadcast(designate);

                final Activity topActivity = ActivityStack.getTopActivity();
                if (topActivity != null) {
                    topActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The red-dot view is held in a static field and can be null, for
                            // example before the screen that owns it has set it.
                            if (AppConfig.receiveRedPoint != null) {
                                AppConfig.receiveRedPoint.setVisibility(View.VISIBLE);
                            }
                            OrderErrorDialog.showErrorDialog(topActivity, bean.message.orderId, bean.message.pushMessage);
                        }
                    });
                }

                String rawSoundUri = "android.resource://" + context.getPackageName() + "/2131755013";
                Intent intent1 = new Intent(context, PartActivityP111Main.class);
                showNotification(context, rawSoundUri, "闪达配送", "您有一个新的推荐任务，请注意接收", intent1, pushFlg);
                // Records in preferences that an assignment has arrived. This happens after the
                // notification, and it happens even when no activity was available for the dialog.
                ConstantPrefs.putPrefBoolean(context, "showZhipai", true);
                break;
            case "4005"://4005 订单被取消
                // A cancelled order only produces a notification with its own sound; unlike 4007
                // and 4029, no broadcast is sent.
                String orderCancelUrl = "android.resource://" + context.getPackageName() + "/2131755008";
                Intent orderCancelIntent = new Intent(context, PartActivityP111Main.class);
                showNotification(context, orderCancelUrl, "闪达配送", "您有一条订单被取消", orderCancelIntent, pushFlg);
                break;
            case "4006"://4006 抢单
                // This flag and 4030, 4007 and 4029 only broadcast the order id. Each uses its own
                // boolean extra key, and none of them posts a notification.
                Intent grabOrderIntent = new Intent();
                grabOrderIntent.setAction("MainReceiver");
                grabOrderIntent.putExtra("grabOrder", true);
                grabOrderIntent.putExtra("orderId", bean.message.orderId);
                context.sendBroadcast(grabOrderIntent);
                break;
            case "4030"://4030 社区抢单
                Intent SqgrabOrderIntent = new Intent();
                SqgrabOrderIntent.setAction("MainReceiver");
                SqgrabOrderIntent.putExtra("SqgrabOrder", true);
                SqgrabOrderIntent.putExtra("orderId", bean.message.orderId);
                context.sendBroadcast(SqgrabOrderIntent);
                break;
            case "4007"://4007 订单取消
                Intent cancelOrderIntent = new Intent();
                cancelOrderIntent.setAction("MainReceiver");
                cancelOrderIntent.putExtra("cancelOrder", true);
                cancelOrderIntent.putExtra("orderId", bean.message.orderId);
                context.sendBroadcast(cancelOrderIntent);
                break;
            case "4029"://4029 社区订单取消
                Intent SqcancelOrderIntent = new Intent();
                SqcancelOrderIntent.setAction("MainReceiver");
                SqcancelOrderIntent.putExtra("SqcancelOrder", true);
                SqcancelOrderIntent.putExtra("orderId", bean.message.orderId);
                context.sendBroadcast(SqcancelOrderIntent);
                break;
            case "4017"://4017 广告
                fetchAdvertisements();
                break;
            case "4018"://4018 刷新BANNER
                // The broadcast carries only a refresh marker; whoever receives it does the banner
                // reload.
                Intent refreshBanner = new Intent();
                refreshBanner.setAction("MainReceiver");
                refreshBanner.putExtra("refreshBanner", true);
                context.sendBroadcast(refreshBanner);
                break;
            case "4015"://4015 课程通过
                final Activity topActivity1 = ActivityStack.getTopActivity();
                // Breaking out when there is no activity skips the dialog entirely, and the
                // message is not kept for later.
                if (topActivity1 == null) break;
                topActivity1.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog cannot be cancelled, so its button is the only way out.
                        // Pressing it starts the login screen with NEW_TASK and CLEAR_TASK, which
                        // removes every earlier screen from the task, and then clears the stored
                        // login state.
                        final CancelOrderDialog2 dialog = new CancelOrderDialog2(topActivity1);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setTitle("提示");
                        dialog.setContent(bean.message.pushMessage);
                        dialog.setButtonText("确定");
                        dialog.getButtonView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent loginIntent = new Intent(topActivity1, PartActivityLogin.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                topActivity1.startActivity(loginIntent);
                                LoginManager.clearLoginState(topActivity1);
                            }
                        });
                    }
                });
                break;
            case "4023"://追加费用通知
            {
                final Activity topActivity2 = ActivityStack.getTopActivity();
                if (topActivity2 != null) {
                    topActivity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception while building or showing this informational dialog is
                            // swallowed. No click listener is attached, so the button keeps
                            // whatever default behaviour the dialog class gives it.
                            try {
                                final CancelOrderDialog2 dialog = new CancelOrderDialog2(topActivity2);
                                dialog.setCancelable(false);
                                dialog.show();
                                dialog.setTitle("");
                                dialog.setContent(bean.message.pushMessage);
                                dialog.getContentView().setTextColor(Color.parseColor("#303030"));
                                dialog.setButtonText("知道了");
                            } catch (Exception e) {
                                //忽略对话框显示异常
                            }
                        }
                    });
                }
            }
            break;
            case "4024"://确认追加取消订单
            {
                final Activity topActivity2 = ActivityStack.getTopActivity();
                if (topActivity2 != null) {
                    topActivity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The confirmation data is parsed inside the runnable. A null result
                            // means no dialog is shown.
                            final ConfirmCancelOrderBean orderBean = JSON.parseObject(bean.message.data, ConfirmCancelOrderBean.class);
                            if (orderBean == null) {
                                return;
                            }
                            final CancelOrderDialog dialog = new CancelOrderDialog(topActivity2);
                            dialog.show();
                            dialog.bindOrder(orderBean);
                        }
                    });
                }
                break;
            }
            case "4026":
                //指派单提醒
                Activity top = ActivityStack.getTopActivity();
                // Returning here ends handlePush, which has the same effect as breaking because
                // nothing follows the switch.
                if (top == null) return;
                top.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The order type 0 marks an assigned-order reminder, while 4031 passes 1
                        // for a make-up order. The type together with the order id is what
                        // showAlertOnce deduplicates on.
                        showAlertOnce(top, bean.message.orderId, 0);
                    }
                });
                break;
            case "4027":
                //取消指派单
                cancelDesignateOrder(context, bean.message.pushMessage, bean.message.orderId);
                break;
            case "4031":
                //补单提醒
                Activity topTask = ActivityStack.getTopActivity();
                if (topTask == null) return;

                topTask.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertOnce(topTask, bean.message.orderId, 1);
                    }
                });
                break;
            case "4032":
                //取消补单
                cancelDesignateOrder(context, bean.message.pushMessage, bean.message.orderId);
                break;
        }
    }

    /**
     * When the pending-order manager already reports an equal (type, id) order, the method returns
     * without adding it again or playing sound, so a repeated push alerts only once. Otherwise the
     * order is stored first, and the voice alert follows only when the voice preference is on,
     * which is its default.
     */
    private void showAlertOnce(Context context, String orderId, int orderType) {
        PendingOrderManager.PendingOrder pendingOrder = new PendingOrderManager.PendingOrder(orderType, orderId);
        if (PendingOrderManager.getInstance().containsOrder(pendingOrder)) return;

        PendingOrderManager.getInstance().addOrder(context, pendingOrder);
        boolean voice = ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true);
        if (voice) {
            String rawSoundUri = "android.resource://" + context.getPackageName() + "/2131755013";
            Uri soundUri = Uri.parse(rawSoundUri);
            try {
                final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The device is switched to normal ringer mode before the sound is played, and the
                // mode is not changed back afterwards. Any failure here is ignored, so playback is
                // still attempted.
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (Exception e) {}
            SoundPlayer.getInstance(context).play(context, soundUri);
        }
    }

    /**
     * The toast needs both a non-empty message and a top activity. The broadcast is always sent,
     * even when the order id is null.
     */
    private void cancelDesignateOrder(Context context, String message, String orderId) {
        if (!TextUtils.isEmpty(message)) {
            final Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null) {
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(topActivity.getApplicationContext(), message);
                    }
                });
            }
        }
        Intent cancelDesignateIntent = new Intent();
        cancelDesignateIntent.setAction("cancelDesignate");
        cancelDesignateIntent.putExtra("orderId", orderId);
        context.sendBroadcast(cancelDesignateIntent);
    }

    /**
     * The steps run in this order: set up the wake lock once, play the optional sound, vibrate,
     * build and post the notification, and finally wake the screen. Sound and vibration follow
     * separate preferences, both of which default to on.
     */
    private void showNotification(Context context, String rawSoundUri, String title, String content, Intent intent, String pushFlg) {
        // The push flag itself is the channel id, so every flag gets its own channel, while
        // getChannelName only chooses the label shown to the user. For example, 4005 and 4007 get
        // separate channels that share one name.
        final String channelId = pushFlg;
        String channelName = getChannelName(pushFlg);
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
                // ON_AFTER_RELEASE keeps it lit for a short while after release.
                wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "闪达配送:WakeAndLock");
            }
        }

        // With a null URI only the sound is skipped; vibration and the notification still happen.
        if (rawSoundUri != null) { //播放语音
            boolean voice = ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true);
            if (voice) {
                Uri soundUri = Uri.parse(rawSoundUri);
                try {
                    final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (mAudioManager != null) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                } catch (Exception ignored) {
                }
                SoundPlayer.getInstance(context).play(context, soundUri);
            }
        }

        // Vibration is controlled only by its own preference and does not depend on whether a
        // sound URI was given.
        boolean shake = ConstantPrefs.getPrefBoolean(context, "isShakeOpen", true);
        if (shake) {
            DensityUtils.vibrate(context);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is constructed with the channel name, but setChannelId then sets the id to
        // the push flag, so the notification matches the channel created below. Request code 0
        // together with FLAG_UPDATE_CURRENT means a later notification whose intent is equal to an
        // earlier one (extras are ignored in that comparison) replaces the extras of the shared
        // PendingIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(title)
                .setContentText(content)
                .setChannelId(channelId)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Public visibility lets the full title and text appear on the lock screen on Android 5.0
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        Notification notification = builder.build();
        // Notification channels exist only from Android 8.0. The channel is created on every call,
        // and when the id already exists the system keeps the existing channel's importance rather
        // than applying the new value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // Because the notification id is the constant 4001, each new notification replaces the
            // one posted before it instead of adding another entry.
            notificationManager.notify(4001, notification);
        }

        if (wakeLock != null) {
            // The lock is acquired with a timeout of 3,600,000 ms (one hour) and then released at
            // once. Together with the flags, this turns the screen on and ON_AFTER_RELEASE keeps
            // it lit briefly afterwards.
            wakeLock.acquire(3600 * 1000);
            wakeLock.release();
        }
    }

    /**
     * Builds an intent to the notification handler carrying the page flag, which is how flags
     * without a dedicated screen get routed.
     */
    private Intent createHandlerIntent(Context context, String flag) {
        Intent intent = new Intent(context, NotificationHandler.class);
        intent.putExtra("flag", flag);
        return intent;
    }

    /**
     * Maps push flags to user-visible channel names, with several flags sharing a name. For
     * example, "4030" gives "抢单通知", while an unlisted flag such as "4010" falls to "OtherPush".
     */
    private String getChannelName(String pushFlg) {
        String channelName;
        switch (pushFlg) {
            case "4000":
                channelName = "消息通知";
                break;
            case "4017":
            case "4018":
                channelName = "OtherPush";
                break;
            case "4001":
                channelName = "新订单通知";
                break;
            case "4028":
                channelName = "社区新订单通知";
                break;
            case "4004":
            case "4026":
                channelName = "推荐任务通知";
                break;
            case "4005":
            case "4007":
            case "4024":
                channelName = "订单被取消通知";
                break;
            case "4015":
                channelName = "课程通过";
                break;
            case "4029":
            case "4006":
            case "4030":
                channelName = "抢单通知";
                break;
            case "4009":
                channelName = "推荐奖励通知";
                break;

            case "4023":
                channelName = "追加费用通知";
                break;
            default:
                channelName = "OtherPush";
                break;
        }
        return channelName;
    }

    /**
     * Holds the last advertisement dialog so that a later fetch can dismiss it before showing new
     * advertisements.
     */
    private ADDialog adDialog;

    /**
     * Posts the system type, advertisement type, area and, when logged in, the user id, and uses
     * the top activity both as the request context and for the callback. On success it shows only
     * the advertisements whose view or click limits are not yet used up.
     */
    private void fetchAdvertisements() {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.serverUrl + "appAdvertisement/queryAppAdvertisementInfo.do");
        params.addBodyParameter("systemType", "2602");
        params.addBodyParameter("advertType", "4201");
        params.addBodyParameter("areaId", AppConfig.areaId);
        if (!TextUtils.isEmpty(AppConfig.userId)) {
            params.addBodyParameter("userId", AppConfig.userId);
        }
        ApiRequests.postRequestFromActivity(ActivityStack.getTopActivity(), params, new JsonCallback(ActivityStack.getTopActivity(), params) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Processing stops when the base callback's canContinue flag is false after its
                // own success handling.
                if (!canContinue) return;

                ADListBean bean = JSON.parseObject(response, ADListBean.class);
                // Only errorcode 100 with a non-empty list counts as usable; any other response
                // just dismisses the current dialog.
                if (bean != null && bean.errorcode == 100 && bean.data != null && bean.data.size() > 0) {
                    List<ADListBean.ADBean> dialogs = new ArrayList<>();
                    for (int n = 0; n < bean.data.size(); n++) {
                        final ADListBean.ADBean item = bean.data.get(n);
                        // A display limit of 0 skips the advertisement. The count fields are
                        // parsed with Integer.parseInt, which throws on a non-numeric value.
                        if (Integer.parseInt(item.displayNum) == 0) continue;
                        // The counters are read from preferences under keys of the form
                        // "<advertId>_look" and "<advertId>_click". An advertisement is skipped
                        // only when both limits have been reached: with displayNum 3, touchNum 1,
                        // three views and no clicks, it is still shown.
                        int looked = ConstantPrefs.getPrefInt(ActivityStack.getTopActivity(), String.format("%s_look", item.advertId), 0);
                        int clicked = ConstantPrefs.getPrefInt(ActivityStack.getTopActivity(), String.format("%s_click", item.advertId), 0);
                        if (looked >= Integer.parseInt(item.displayNum) && clicked >= Integer.parseInt(item.touchNum)) continue;

                        dialogs.add(item);
                    }
                    // The previous dialog is dismissed even when no advertisement qualifies, so
                    // nothing stale remains on screen.
                    if (adDialog != null && adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                    if (dialogs.size() > 0) {
                        adDialog = new ADDialog(ActivityStack.getTopActivity(), dialogs);
                        adDialog.show();
                    }
                } else {
                    if (adDialog != null && adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The singleton is created on the first getInstance call and returned on later calls.
     */
    private static PushNotifier instance;
    public static PushNotifier getInstance() {
        if (instance == null)
            instance = new PushNotifier();
        return instance;
    }

    /**
     * A static, public list that every instance reads. handlePush calls its entries in insertion
     * order, and listeners added twice are called twice.
     */
    public static ArrayList<PushListener> listeners = new ArrayList<>();
    /**
     * Receives the parsed message of every push that has a message, before any flag-specific
     * handling and even while the login screen is on top.
     */
    public interface PushListener {
        void onPushMessage(PushBean.PushMessageBean message);
    }
}
