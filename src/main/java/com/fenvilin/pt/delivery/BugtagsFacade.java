/*
 * Exposes a static entry point to a tracking agent. start initializes AgentCore once per process.
 * Every other method forwards its arguments to the agent returned by AgentHolder.getAgent() and
 * adds no logic of its own. The only state kept here is the started flag, which makes start take
 * effect once; later calls only log a notice. None of the forwarding methods check started. The
 * lifecycle and input methods pass the Activity, Fragment, event or GL10 object through unchanged.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class BugtagsFacade {

    /**
     * None of these level, alert or mode constants is read in this class; callers pass them as
     * plain ints, for example the mode given to start, which reaches AgentCore.init as is.
     */
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH = 2;

    public static final int ALERT_NONE = 0;
    public static final int ALERT_LOW = 1;
    public static final int ALERT_HIGH = 2;

    public static final int MODE_SILENT = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_VERBOSE = 2;

    /**
     * These five keys are the only ones the options Builder seeds into extraOptions, and
     * putExtraOption rejects any other key with IllegalArgumentException.
     */
    public static final String USER_STEP_LOG_CAPACITY_KEY = "BTGUserStepLogCapacityKey";
    public static final String CONSOLE_LOG_CAPACITY_KEY = "BTGConsoleLogCapacityKey";
    public static final String CONSOLE_LOG_LENGTH_CAPACITY_KEY = "BTGConsoleLogLengthCapacityKey";
    public static final String BUGTAGS_LOG_CAPACITY_KEY = "BTGBugtagsLogCapacityKey";
    public static final String NETWORK_LOG_CAPACITY_KEY = "BTGNetworkLogCapacityKey";

    /**
     * Set by the first start call even when AgentCore.init throws IOException, and never reset, so
     * any later start in the same process only logs.
     */
    private static boolean started;

    public static void start(String appKey, Application app, int mode) {

        // Default options come from a fresh Builder: user sign-in on, internal log level 3 and the
        // seeded capacities, such as 20 network log entries.
        start(appKey, app, mode, new BugtagsOptions.Builder().build2());
    }

    public static void start(String appKey, Application app, int mode, BugtagsOptions options) {
        if (started) {
            // Returns without touching AgentCore, so options passed on a repeat call are dropped.
            Logger2.log("BUGTAGS: Re-start will be ignored!");
        } else {
            try {
                AgentCore.init(app, appKey, mode, options);
            } catch (IOException e) {
                // An init failure is printed and swallowed; the caller gets no exception, and
                // started still becomes true just below.
                e.printStackTrace();
            }
            started = true;
        }
    }

    public static void flush() {
        AgentHolder.getAgent().flush();
    }


    public static void logWithDefaults(String contentText) {
        // Passes a null stream, so this is logStream with text only.
        logStream(contentText, null);
    }

    public static void logStream(String contentText, InputStream inputStream) {
        AgentHolder.getAgent().attachStream(contentText, inputStream);
    }

    public static void logException(Throwable exception) {
        AgentHolder.getAgent().recordException(exception);
    }

    public static void log(String logBlock) {
        AgentHolder.getAgent().log(logBlock);
    }

    public static void addKeyValue(String key, String value) {
        AgentHolder.getAgent().logEvent(key, value);
    }

    public static void setUser(String userAttrs) {
        AgentHolder.getAgent().setTag(userAttrs);
    }

    public static void clearLog() {
        AgentHolder.getAgent().stopSession();
    }

    public static void setExceptionEnabled(boolean enable) {
        AgentHolder.getAgent().setSubmitEnabled(enable);
    }

    public static void setNetworkTracking(boolean enable) {
        AgentHolder.getAgent().setCapturePerformanceEnabled(enable);
    }


    public static void setUserStepEnabled(boolean enable) {
        AgentHolder.getAgent().setRouteEnabled(enable);
    }


    public static void setNetworkUrlFilter(String urlFilter) {
        AgentHolder.getAgent().setSecondaryTag(urlFilter);
    }

    public static void setLogLevel(int logLevel) {
        AgentHolder.getAgent().setLevel(logLevel);
    }

    public static int getLogLevel() {
        // Reads the agent's session state as the level; this class keeps no copy of what
        // setLogLevel passed.
        return AgentHolder.getAgent().getSessionState();
    }

    public static void registerCallback(BugtagsCallback cb) {
        AgentHolder.getAgent().recordEvent(cb);
    }

    public static void unregisterCallback(BugtagsCallback cb) {
        AgentHolder.getAgent().recordNetwork(cb);
    }

    public static void setDebug(boolean enable) {
        AgentHolder.getAgent().setLocationEnabled(enable);
    }

    public static void onResume(Activity activity) {
        // Like every forwarder here, this does not check started before asking AgentHolder for the
        // agent.
        AgentHolder.getAgent().onResume(activity);
    }

    public static void onPause(Activity activity) {
        AgentHolder.getAgent().onPause(activity);
    }

    public static void trackTouch(Activity activity, MotionEvent ev) {
        AgentHolder.getAgent().onTouchEvent(activity, ev);
    }

    public static void trackKey(Activity activity, KeyEvent ev) {
        AgentHolder.getAgent().onKeyEvent(activity, ev);
    }

    public static void onFragmentShown(Fragment fragment) {
        AgentHolder.getAgent().onFragmentResumed(fragment);
    }

    public static void onFragmentHidden(Fragment fragment) {
        AgentHolder.getAgent().onFragmentPaused(fragment);
    }

    public static void onDrawFrame(GL10 gl10) {
        AgentHolder.getAgent().onDrawFrame(gl10);
    }

    public static boolean filterEvent(Plugin event) {
        return AgentHolder.getAgent().isBlocked(event);
    }

    public static void recordEvent(Plugin event) {
        AgentHolder.getAgent().attachPlugin(event);
    }

    public static Core getSettings() {

        return AgentHolder.getAgent().getCore();
    }


    public static void setSyncEnabled(boolean enable) {
        AgentHolder.getAgent().setEnabledFlag(enable);
    }

    public static void sync() {
        setSyncEnabled(false);
    }
}
