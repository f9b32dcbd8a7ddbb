/*
 * A no-op Agent that AgentHolder hands out when no real agent is set or when the set one has not
 * started. Every void method has an empty body, and each query returns a fixed value, so callers
 * can use the returned agent without checking for null.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

class NullAgent  implements  Agent{

    /**
     * Created on the first getCore call with a DefaultSink, then reused for every later call.
     */
    private Core core = null;

    @Override
    public Core getCore(){
        if(core == null)
            core = new Core(new DefaultSink());
        return core;
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled even though isActive and isReady report false.
        return true;
    }

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public int getSessionState() {
        // The session state is always 0.
        return 0;
    }

    @Override
    public void onFragmentResumed(Fragment activity) {

    }

    @Override
    public void onFragmentPaused(Fragment activity) {

    }

    @Override
    public void logEvent(String key, String content) {

    }

    @Override
    public void recordEvent(UserInfo userInfo) {

    }

    @Override
    public void recordException(Throwable throwable) {

    }

    @Override
    public void recordNetwork(UserInfo userInfo) {

    }

    @Override
    public void onKeyEvent(Activity activity, KeyEvent keyEvent) {

    }

    @Override
    public void attachPlugin(Plugin plugin) {

    }

    @Override
    public void onTouchEvent(Activity activity, MotionEvent event) {

    }

    @Override
    public void sendRequest(ApiRequest.Callback<ResponseData> usrTraceInfoRequest, ApiRequest.Listener usrTraceInfoListener) {

    }

    @Override
    public void setFilter(IssueRecord report) {

    }

    @Override
    public void setHook(LogSink sink) {

    }

    @Override
    public void attachStream(String fileName, InputStream stream) {

    }

    @Override
    public boolean isBlocked(Plugin plugin) {
        // No plugin is ever reported as blocked.
        return false;
    }

    @Override
    public void setLocationEnabled(boolean isLocationEnabled) {

    }

    @Override
    public void setRouteEnabled(boolean isRouteEnabled) {

    }

    @Override
    public void setSubmitEnabled(boolean isSubmit) {

    }

    @Override
    public void setCapturePerformanceEnabled(boolean isCapturePerformanceEnabled) {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void setSecondaryTag(String tag) {

    }

    @Override
    public void setEnabledFlag(boolean enabled) {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void bindView(View btView) {

    }

    @Override
    public boolean isActive() {
        // Never active, so code that checks this skips active-only work.
        return false;
    }

    @Override
    public boolean isReady() {
        // Never ready.
        return false;
    }

    @Override
    public void flush() {

    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void pauseTracking() {

    }

    @Override
    public boolean isStarted() {
        // Reports started, so code that waits on isStarted goes on into these no-op methods.
        return true;
    }

    @Override
    public void resumeTracking() {

    }

    @Override
    public void log(String string) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }
}
