/*
 * On any broadcast it receives, calls flush and then flushPending on the agent taken from
 * AgentHolder.
 */
package com.fenvilin.pt.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FlushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AgentHolder.getAgent().flush();
        AgentHolder.getAgent().flushPending();
    }
}
