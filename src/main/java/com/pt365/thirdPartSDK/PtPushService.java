package com.pt365.thirdPartSDK;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's Getui push service, handed to PushManager.initialize(context, PtPushService.class) by
 * BaseActivity and Trajectory. With the Getui SDK such a service forwards its lifecycle to the
 * SDK's service manager, which keeps the push connection; the SDK is not part of this build (its
 * PushManager is a stand-in), so the service only has to exist and stay alive: the messages
 * themselves reach the app through PushNotifier / PushReceiver.
 */
public class PtPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
