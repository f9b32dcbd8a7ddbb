/*
 * Hosts the shared PositionHelper inside a started Android service that runs in the foreground
 * with an ongoing notification. onCreate gets the singleton, hands it this service through init,
 * creates the notification channel and then calls startForeground. On API 34 and up the location
 * foreground-service type is passed. onDestroy stops the helper. onStartCommand only logs and
 * returns START_STICKY, so the system recreates the service after killing it. Binding is not
 * supported.
 */
package com.pt365.locationUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.pt365.activity.PartActivityP111Main;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppLog;
import com.fenvilin.pt.delivery.PositionHelper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

public class PositionService extends Service {

    /**
     * Assigned in onCreate and used in onDestroy, which relies on the lifecycle running onCreate
     * first.
     */
    private PositionHelper positionHelper;
    /**
     * The same id is used to create the channel and to build the notification. On API 26 and up
     * they must match, or the notification has no registered channel.
     */
    private static final String channelId = "PositionServiceChannel";
    /**
     * Nonzero because startForeground rejects an id of 0.
     */
    private static final int notificationId = 1;
    private static final String logTag = "PositionService";  // 统一日志标签

    // 初始化通知渠道
    private void createNotificationChannel2() {
        // NotificationChannel exists only from API 26. On older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long timestamp = System.currentTimeMillis();
            AppLog.log(logTag,
                    "[TIMESTAMP:" + timestamp + "] createNotificationChannel called - dev_debug");
            // IMPORTANCE_LOW shows the ongoing notification without sound.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "位置服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("后台运行位置更新");

            NotificationManager manager = getSystemService(NotificationManager.class);
            // Re-creating a channel with an existing id does not reset settings the user has
            // changed, so repeated onCreate calls are harmless.
            manager.createNotificationChannel(channel);
        }
    }

    // 创建通知
    private Notification buildNotification() {
        long timestamp = System.currentTimeMillis();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] createNotification called - dev_debug");
        Intent notificationIntent = new Intent(this, PartActivityP111Main.class);
        // Request code 0 with FLAG_IMMUTABLE. The mutability flag is required when targeting API
        // 31 and up, and tapping the notification opens PartActivityP111Main.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // 构建通知
        return new NotificationCompat.Builder(this, channelId)
                .setContentTitle("位置服务运行中")
                .setContentText("后台跟踪位置")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        long timestamp = System.currentTimeMillis();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onBind called - dev_debug");
        // Null means clients cannot bind, so the service runs only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long timestamp = System.currentTimeMillis();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onCreate start - dev_debug");
        // 初始化PositionHelper，传入当前Service
        positionHelper = PositionHelper.getInstance();
        positionHelper.init(this);

        // 先创建通知渠道，再启动前台服务
        createNotificationChannel2();
        if (Build.VERSION.SDK_INT >= 34) {
            // API 34 起使用带前台服务类型的重载：startForeground(id, notification, foregroundServiceType)
            startForeground(notificationId, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            AppLog.log(logTag,
                    "[TIMESTAMP:" + timestamp + "] startForeground (API 34+) called - dev_debug");
        } else {
            // 低版本用两参数方法
            startForeground(notificationId, buildNotification());
            AppLog.log(logTag,
                    "[TIMESTAMP:" + timestamp + "] startForeground called - dev_debug");
        }

        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onCreate end, PositionHelper initialized - dev_debug");
    }

    @Override
    public void onDestroy() {
        long timestamp = System.currentTimeMillis();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onDestroy start - dev_debug");
        super.onDestroy();
        // Stops the helper that was initialized in onCreate. This runs after super.onDestroy has
        // already been called.
        positionHelper.stop();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onDestroy end - dev_debug");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long timestamp = System.currentTimeMillis();
        AppLog.log(logTag,
                "[TIMESTAMP:" + timestamp + "] onStartCommand: flags=" + flags + ", startId=" + startId + " - dev_debug");
        // A sticky restart may deliver a null intent. This method never reads the intent, so that
        // case needs no handling.
        return START_STICKY;  // 被系统杀死后自动重启
    }
}
