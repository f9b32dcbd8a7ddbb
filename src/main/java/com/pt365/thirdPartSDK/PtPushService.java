package com.pt365.thirdPartSDK;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvilin.pt.delivery.PushNotifier;

/**
 * The app's Getui push service, handed to PushManager.initialize(context, PtPushService.class) by
 * BaseActivity and Trajectory. With the Getui SDK such a service forwards its lifecycle to the
 * SDK's service manager, which keeps the push connection; the SDK is not part of this build (its
 * PushManager is a stand-in), so a pushed message arrives here as a start carrying its payload,
 * which PushNotifier handles.
 */
public class PtPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A START_STICKY restart brings a null intent, and other starts may carry no payload; both
        // are ignored.
        byte[] payload = intent == null ? null : intent.getByteArrayExtra("payload");
        if (payload != null) {
            PushNotifier.getInstance().handlePush(this, payload);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
