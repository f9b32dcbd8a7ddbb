/*
 * Handles broadcasts from the push SDK. For payload broadcasts it sends a receipt, parses the JSON
 * payload's message object and acts on its pushFlg code, then forwards that same object to every
 * registered EventHandler. Most codes post a system notification through one of the two
 * notifyVoice overloads. These play an optional sound, vibrate, briefly wake the screen and post
 * under one fixed notification id, so a new notification replaces the previous one. Other codes
 * show a logout dialog, fetch and show advertisements, or broadcast a home-page refresh;
 * online-state and tag-setting result broadcasts are only logged.
 */
package com.pt365.thirdPartSDK;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.pt365.activity.PartActivityLogin;
import com.pt365.activity.PartActivityP111Main;
import com.pt365.activity.PartActivityP114MessageDetail;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.AppSession;
import com.pt365.common.bean.ADListBean;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.pop.ADDialog;
import com.pt365.utils.ActivityUtil;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.SoundPlayer;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class PushReceiver extends BroadcastReceiver {


    /**
     * pm and wakeLock are created by the first notifyVoice call on this receiver instance and
     * reused by later calls on it.
     */
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;


    /**
     * Shared by all receiver instances. Screens add and remove themselves, as the handled-orders
     * fragment does in onCreate and onDestroy.
     */
    public static ArrayList<EventHandler> ehList = new ArrayList();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // The action extra selects the event: 10001 carries a pass-through payload, 10007 an
        // online state and 10009 a tag-setting result.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result1 = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result1 ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset. The payload must be a JSON object
                    // holding a message object with pushFlg; a null flag makes the string switch
                    // throw a NullPointerException.
                    String data = new String(payload);
                    JSONObject obj = JSON.parseObject(data).getJSONObject("message");
                    String pushFlag = obj.getString("pushFlg");

                    switch (pushFlag){
                        case "4001":  //有订单来
                            // The readOrderOpen preference, true by default, controls whether a
                            // new-order push plays its sound and posts a notification.
                            if(ConstantPrefs.getPrefBoolean(context, "readOrderOpen", true)){
                                notifyVoice(context,"android.resource://" + context.getPackageName() + "/2131165186",0,"您有新的订单消息",new Intent(context, PartActivityP111Main.class));
                            }
                            break;
                        case "4000":  //系统推送
                        case "4009":

                            // Only 4009 gets a sound URI. For 4000, url stays null, so notifyVoice
                            // skips playback but still vibrates and notifies.
                            String url = null;
                            if(pushFlag.equals("4009")){
                                url = "android.resource://" + context.getPackageName() + "/2131165187";
                            }
                            String pushUrl = obj.getString("pushUrl");
                            // Chooses where a tap leads. With no pushUrl it opens the message
                            // detail with title and content. A value starting with http, which
                            // includes https, opens in the web view. Anything else goes to
                            // NotificationHandler as a flag via createIntent.
                            if(TextUtils.isEmpty(pushUrl)){
                                Intent intent1 = new Intent(context, PartActivityP114MessageDetail.class);//跳转到消息详情
                                intent1.putExtra("title",obj.getString("pushTitle"));
                                intent1.putExtra("content",obj.getString("pushMessage"));
                                notifyVoice(context,url,0,obj.getString("pushMessage"),intent1,obj.getString("pushTitle"));
                            }else{
                                if(pushUrl.startsWith("http")){
                                    Intent intent1 = new Intent(context, WebViewActivity.class);
                                    intent1.putExtra("title","消息");
                                    intent1.putExtra("url", obj.getString("pushUrl"));
                                    notifyVoice(context,url,0,obj.getString("pushMessage"),intent1,obj.getString("pushTitle"));
                                }else{
                                    Intent intent1 = createIntent(context,pushUrl);
                                    notifyVoice(context,url,0,obj.getString("pushMessage"),intent1,obj.getString("pushTitle"));
                                }
                            }

                            break;
                        case "4004":   //有订单分配给你
                            notifyVoice(context,"android.resource://" + context.getPackageName() + "/2131165188",0,"您有一个新的指派任务，请注意接收",new Intent(context, PartActivityP111Main.class));
                            // The red point is a view held in AppConfig and is null until some
                            // screen sets it. The showZhipai preference is set to true either way.
                            if(AppConfig.receiveRedPoint != null){
                                AppConfig.receiveRedPoint.setVisibility(View.VISIBLE);
                            }
                            ConstantPrefs.putPrefBoolean(context,"showZhipai",true);
                            break;
                        case "4005":    //取消订单
                            notifyVoice(context,"android.resource://" + context.getPackageName() + "/2131165184",0,"您有一条订单被取消",new Intent(context, PartActivityP111Main.class));
                            break;
                        case "4015":    //退出登录
                            // Shown on whichever activity ActivityUtil reports. It cannot be
                            // cancelled, so the only way out is OK, which starts the login screen
                            // and then clears the login state.
                            AlertDialog.Builder alert = new AlertDialog.Builder(ActivityUtil.getLashActivity());
                            alert.setMessage(obj.getString("pushMessage"));
                            alert.setCancelable(false);
                            alert.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ActivityUtil.getLashActivity(), PartActivityLogin.class);
                                    ActivityUtil.getLashActivity().startActivity(intent);
                                    LoginManager.clearLoginState(ActivityUtil.getLashActivity());
                                }
                            });
                            alert.show();
                            break;
                        case "4017":  //广告板
                            showAd();
                            break;
                        case "4018":   //刷新首页
                            // An implicit broadcast with action MainReceiver and
                            // refreshBanner=true, handled by whichever receiver is registered for
                            // that action.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("MainReceiver");
                            broadcastIntent.putExtra("refreshBanner", true);
                            context.sendBroadcast(broadcastIntent);
                            break;
                    }

                    //第三方会话可以实现EventHandler接口，接收第三方服务器传过来的事件
                    for(int i=0;i<ehList.size();i++){
                        ehList.get(i).onMessage(obj);
                    }

                }

                break;

            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                String msg = "设置标签失败, 未知异常";
                // Integer.valueOf needs code to be a numeric string; a numeric code with no case
                // keeps the default unknown-error message.
                switch (Integer.valueOf(code)) {
                    case 0:
                        msg = "设置标签成功";
                        break;

                    case 20001:
                        msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        msg = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        msg = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        msg = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        msg = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        msg = "还未登陆成功";
                        break;

                    case 20009:
                        msg = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        msg = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + msg);
                break;

            default:
                break;
        }
    }

    public void notifyVoice(Context context,String voice,int icon,String text, Intent intent,String title){
        if(pm == null){
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A dim wake lock with ACQUIRE_CAUSES_WAKEUP, so acquiring it turns the screen on.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeAndLock");
        }
        // Sound plays only with a non-null URI while the isVoiceOpen preference holds, which
        // defaults to true.
        if(voice != null){
            if(ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true)){
                Uri uri = Uri.parse(voice);
                AudioManager audio = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
                try {
                    // Forces normal ringer mode so the sound is audible even in silent or vibrate
                    // mode. Any exception is ignored and playback still goes ahead.
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (Exception e) {
                }
                SoundPlayer.getInstance(context).play(context, uri);
            }
        }

        // Vibration depends on its own preference, isShakeOpen, which also defaults to true and is
        // independent of the sound setting.
        if(ConstantPrefs.getPrefBoolean(context, "isShakeOpen", true)){
            Util.makeShake(context);
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if(intent != null){
            // With request code 0 and FLAG_UPDATE_CURRENT, pushes aimed at the same activity share
            // one PendingIntent, and its extras are replaced by the latest intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        // setVisibility exists only from API 21, so public lock-screen visibility is applied only
        // there.
        if(Build.VERSION.SDK_INT >= 21){
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);

        // An icon of 0 selects the launcher icon, and all the calls in this receiver pass 0.
        if(icon == 0){
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }else{
            builder.setSmallIcon(icon);
        }
        Notification notify = builder.getNotification();
        // 点击后自动清除
        notify.flags |= Notification.FLAG_AUTO_CANCEL;

        // Because the id is fixed at 1, each post replaces the previous notification that used
        // that id.
        manager.notify(1, notify);       // id是应用程序自定义的一个常量

        // Acquiring wakes the screen, and releasing it right away lets the display time out
        // normally.
        if (wakeLock != null) {
            wakeLock.acquire();
            wakeLock.release();
        }

    }

    /**
     * Implemented by screens that want the raw push message object. onMessage is called from
     * onReceive for every payload, whatever its pushFlg.
     */
    public interface EventHandler{
        public void onMessage(JSONObject jsonObj);
    }

    /**
     * Same steps as the titled overload, but with the fixed title 您有新消息： and without the
     * lock-screen visibility setting.
     */
    public void notifyVoice(Context context,String voice,int icon,String text, Intent intent){
        if(pm == null){
            pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeAndLock");
        }
        if(voice != null){
            if(ConstantPrefs.getPrefBoolean(context, "isVoiceOpen", true)){
                Uri uri = Uri.parse(voice);
                AudioManager audio = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
                try {
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (Exception e) {
                }
                SoundPlayer.getInstance(context).play(context, uri);
            }
        }

        if(ConstantPrefs.getPrefBoolean(context, "isShakeOpen", true)){
            Util.makeShake(context);
        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if(intent != null){
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        builder.setContentTitle("您有新消息：");
        builder.setContentText(text);

        if(icon == 0){
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }else{
            builder.setSmallIcon(icon);
        }
        Notification notify = builder.getNotification();
        // 点击后自动清除
        notify.flags |= Notification.FLAG_AUTO_CANCEL;

        manager.notify(1, notify);       // id是应用程序自定义的一个常量

        if (wakeLock != null) {
            wakeLock.acquire();
            wakeLock.release();
        }

    }

    /**
     * Fetches the advertisements for the current area and shows, in an ADDialog on the activity
     * ActivityUtil reports, those that have not yet hit their limits.
     */
    private void showAd(){
         HttpCommonParams params = new HttpCommonParams("http://api.courier.example:9200/AdvertInfoServer/appAdvertisement/queryAppAdvertisementInfo.do");
         params.addBodyParameter("systemType","2602");
         params.addBodyParameter("advertType","4201");
         params.addBodyParameter("areaId", AppConfig.areaId);

        HttpUtil.doPost(ActivityUtil.getLashActivity(), params, new HttpCallback(ActivityUtil.getLashActivity(),params){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(canContinue){
                    ADListBean adListBean = JSON.parseObject(result,ADListBean.class);
                    if(adListBean != null && adListBean.errorcode == 100 && adListBean.data != null && adListBean.data.size()>0){

                        List<ADListBean.ADBean> list_adapter = new ArrayList<>();
                        for(int i=0;i< adListBean.data.size();i++){
                            ADListBean.ADBean adBean = adListBean.data.get(i);
                            // Each ad's view and click counts are read from preferences keyed
                            // advertId plus _look and _click, both defaulting to 0.
                            int lookNum = ConstantPrefs.getPrefInt(ActivityUtil.getLashActivity(), String.format("%s_look",adBean.advertId), 0);
                            int clickNum = ConstantPrefs.getPrefInt(ActivityUtil.getLashActivity(), String.format("%s_click",adBean.advertId), 0);

                            // An ad is dropped only when both counts have reached their limits.
                            // With displayNum 3 and touchNum 1 it is hidden after 3 views and 1
                            // click, but 5 views with 0 clicks keep it. The limits go through
                            // Integer.parseInt, so they must be numeric strings.
                            if(!(lookNum >= Integer.parseInt(adBean.displayNum) && clickNum >= Integer.parseInt(adBean.touchNum))){
                                list_adapter.add(adBean);
                            }

                        }
                        // No dialog is shown when every returned ad has reached its limits.
                        if(list_adapter.size()>0){
                            ADDialog adDialog = new ADDialog(ActivityUtil.getLashActivity(),list_adapter);
                            adDialog.show();
                        }
                    }
                }
            }
        });


    }

    /**
     * Builds the tap intent for pushUrl values that do not start with http; NotificationHandler
     * receives the raw string in the flag extra.
     */
    private Intent createIntent(Context context, String flag){
        Intent intent = new Intent(context, NotificationHandler.class);
        // 在intent中添加flag字段
        intent.putExtra("flag", flag);
        return intent;
    }
}
