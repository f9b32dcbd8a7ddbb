/*
 * Thin Android service that hands its lifecycle and start commands to a FloatingServiceCore
 * created in onCreate.
 */
package com.fenvilin.pt.delivery;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public class FloatingService extends Service {
    protected FloatingServiceCore core;

    @Override
    public void onCreate() {
        super.onCreate();
        core = new FloatingServiceCore(this);
        core.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        core.onConfigurationChanged(newConfig);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        core.handleStartCommand(intent, flags, startId);
        // START_NOT_STICKY: after the system kills the service it is not recreated unless a new
        // start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        core.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; work reaches the service only through start intents.
        return null;
    }
}
