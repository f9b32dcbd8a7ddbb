// Stand-in for a Bugtags SDK internal (plugin type, not served), named as the app's copied Bugtags files name it.
package com.fenvilin.pt.delivery;

import android.content.Context;

import java.util.Map;

/**
 * A part plugged into the SDK agent (Agent.attachPlugin / isBlocked): it is started with the
 * SDK's properties, receives the data the SDK collects, and is stopped when unregistered.
 */
public interface Plugin {
    String getId();

    void init(Context context, Map<String, String> props);

    void sendData(int type, String content);

    void onStop();
}
