// Stand-in for Getui push SDK com.igexin.sdk.PushManager (not served; Getui's push servers are outside): keeps the push state and a client id, and hands pushed payloads to the app's push service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push registration without Getui's servers. initialize registers this install: its client id
 * is made once (32 hex digits) and kept in the app's preferences, or taken from the system
 * property courier.push.cid. A pushed message reaches the app through deliver, which is what the
 * push connection does when Getui's servers send one.
 */
public class PushManager {
    private static final String PREFS = "getui_standin";
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn = true;
    private Class<?> serviceClass;
    private int messageCount;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param userServiceClass the app's push service, which Getui would run
     */
    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        serviceClass = userServiceClass;
        if (clientId != null) {
            return;
        }
        // Getui's servers assign the client id on registration; here it is made locally or read
        // from this property.
        String configured = System.getProperty("courier.push.cid");
        if (configured != null) {
            clientId = configured;
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("cid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", stored).apply();
        }
        clientId = stored;
    }

    /**
     * The client id, or null before initialize.
     */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * Acknowledges a received message (action 90001 = received); accepted once initialized.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Nothing is sent to Getui here; the ids and action are ignored.
        return clientId != null;
    }

    /**
     * A pass-through message arriving for this install: the app's push service (the class given to
     * initialize) is started with the payload and the message's task and message ids (action 10001,
     * as Getui's bundles name a payload). Nothing is delivered before initialize or while push is off.
     *
     * @return whether the message was handed to the app
     */
    public synchronized boolean deliver(Context context, byte[] payload) {
        if (serviceClass == null || !pushOn) {
            return false;
        }
        messageCount++;
        context.startService(new Intent(context, serviceClass).putExtra("action", 10001).putExtra("payload", payload)
                .putExtra("taskid", "task" + messageCount).putExtra("messageid", clientId + "-" + messageCount));
        return true;
    }
}
