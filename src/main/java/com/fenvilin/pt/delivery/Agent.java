/*
 * Declares the agent's public surface: session control, lifecycle forwarding from activities and
 * fragments, key, touch and GL frame events, recording of events, exceptions and network data,
 * feature toggles, and attaching plugins and streams. AgentHolder hands out one implementation,
 * and NullAgent implements every method as a no-op or a fixed answer.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public interface Agent  {
    boolean isEnabled();

    /**
     * NullAgent builds its Core lazily on the first call and returns the same instance after that.
     */
    Core getCore();

    void startSession();

    void stopSession();

    int getSessionState();

    void onFragmentResumed(Fragment activity);

    void onFragmentPaused(Fragment activity);

    void logEvent(String key, String content);

    void recordEvent(UserInfo userInfo);

    void recordException(Throwable throwable);

    void recordNetwork(UserInfo userInfo);

    void onKeyEvent(Activity activity, KeyEvent keyEvent);

    void attachPlugin(Plugin plugin);

    void onTouchEvent(Activity activity, MotionEvent event);

    void sendRequest(ApiRequest.Callback<ResponseData> usrTraceInfoRequest, ApiRequest.Listener usrTraceInfoListener);

    void setFilter(IssueRecord report);

    void setHook(LogSink sink);

    void attachStream(String fileName, InputStream stream);

    boolean isBlocked(Plugin plugin);

    void setLocationEnabled(boolean isLocationEnabled);

    void setRouteEnabled(boolean isRouteEnabled);

    void setSubmitEnabled(boolean isSubmit);

    void setCapturePerformanceEnabled(boolean isCapturePerformanceEnabled);

    void setTag(String tag);

    void setSecondaryTag(String tag);

    void setEnabledFlag(boolean enabled);

    void setLevel(int level);

    void bindView(View btView);

    boolean isActive();

    boolean isReady();

    void flush();

    void init();

    void reset();

    void pauseTracking();

    /**
     * AgentHolder.getAgent returns an installed agent only while this is true; otherwise callers
     * receive the no-op NullAgent.
     */
    boolean isStarted();

    void resumeTracking();

    void log(String string);

    void release();

    void onDrawFrame(GL10 gl10);

    void onPause(Activity activity);

    void onResume(Activity activity);
}
