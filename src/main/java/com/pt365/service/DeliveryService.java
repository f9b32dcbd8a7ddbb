/*
 * Keeps a background service alive with a repeating timer and a CPU wake lock. onCreate posts a
 * runnable that calls pollTick after 5 seconds and then re-posts itself, so it repeats every 5
 * seconds until onDestroy removes every pending callback. onStart acquires a partial wake lock at
 * most once while it is held, and onDestroy releases it and leaves the foreground state.
 */
package com.pt365.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

public class DeliveryService extends Service {

    public static final String SYSTEM_EXIT_ACTION = "com.example.exitsystem.system_exit";
    private PowerManager.WakeLock wakeLock;
    /**
     * Created while the service is constructed, so posted work runs on the main thread's looper.
     */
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
                    pollTick();

                    handler.postDelayed(this, 5000);
                }
            },5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pollTick() {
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
        // Removing all callbacks stops the repeating runnable from re-posting itself after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        stopForeground(true);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; it is acquired with
            // no timeout, so it stays held until releaseWakeLock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {

        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }

    }
}
