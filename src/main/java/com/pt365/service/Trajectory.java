/*
 * Runs a background service that calls the push SDK's initialize with PtPushService every 5
 * seconds and holds a CPU wake lock while started. onCreate schedules a self-reposting runnable on
 * a handler, and onStart acquires a partial wake lock once. onDestroy removes all pending
 * callbacks, releases the lock and leaves the foreground state, in that order.
 */
package com.pt365.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.igexin.sdk.PushManager;
import com.pt365.thirdPartSDK.PtPushService;

public class Trajectory extends Service {
    public static final String SYSTEM_EXIT_ACTION = "com.example.exitsystem.system_exit";
    private PowerManager.WakeLock wakeLock;
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPush();

                    // Re-posting from inside run keeps the 5-second cycle going until onDestroy
                    // clears the handler's queue.
                    handler.postDelayed(this, 5000);
                }
            },5000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initPush(){
        // 注册push服务
        PushManager.getInstance().initialize(this, PtPushService.class);

    }
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            acquireWakeLock();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        stopForeground(true);
    }

    private void acquireWakeLock() {
        // The null check stops repeated onStart calls from acquiring a second lock; the lock has
        // no timeout and stays held until releaseWakeLock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock awl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            wakeLock = awl;
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field lets a later start acquire a fresh lock.
            wakeLock = null;
        }
    }
}
