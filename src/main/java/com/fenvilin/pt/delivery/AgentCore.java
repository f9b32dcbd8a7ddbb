/*
 * Sets up the crash and feedback reporting agent, wires its modules together and routes the public
 * API calls to them. The private constructor checks its arguments and builds the config, network
 * watcher, floating button and plugin registry. init registers the instance with AgentHolder, then
 * runs start either inline or on a TaskExecutor thread. start builds the device context and
 * storage, then the collectors, sender and reporter, then the remote initializer, and finally
 * applies the invocation mode. Most API methods delegate to one module, and reports pull their
 * attachments back through accept.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.BugtagsActivity;

import io.bugtags.platform.nat.NativeAppKeySign;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class AgentCore implements Agent, SdkInitializer.UserListener, LocationHelper.LocationCallback, ReportVisitor,
        UncaughtCallback, ActivityMonitor.ActivityListener, RequestDispatcher.HeaderListener {

    /**
     * Set to true in the static block, so the two AssertionError checks in the constructor never
     * fire.
     */
    private static final boolean assertionsOff;
    /**
     * Static, so it is shared by every instance; init sets it once start finishes, and isStarted
     * and onBecameForeground read it.
     */
    private static boolean started;
    /**
     * Shared endpoint descriptor. While its name is still "online", the constructor replaces its
     * host with one derived from a hash of the app key, and initSdk passes it to ServerConfig.
     */
    public static ApiEndpoint2 apiConfig = new ApiEndpoint2("bugtags.cn", "online");
    /**
     * Bound to the looper of the constructing thread. It posts the start callback and is handed to
     * SdkInitializer and RequestDispatcher.
     */
    private Handler handler;

    /**
     * Static accessor the anonymous callbacks below use to reach the enclosing instance's config.
     */
    public static AgentConfig getConfig(AgentCore _this) {
        return _this.config;
    }

    static {
        assertionsOff = true;
    }
    /**
     * Stays true until the first onBecameForeground call, which only clears it, so the first
     * foreground entry never triggers pauseTracking.
     */
    private boolean freshInit = true;
    private NetWatcher netWatcher;
    private BugtagsOptions startOption;
    private ConfigReceiver configReceiver;
    private AgentConfig config;
    private NetworkConfig netConfig;
    private UserSettings sessionConfig;
    private FloatingButton floatingButton;
    private SdkInitializer sdkInitializer;
    private LocationHelper locationHelper;
    private PluginRegistry pluginRegistry;
    private ViewEventTracker userStepLog;
    private ViewEvents touchHandler;
    private UserDataCollector customInfo;
    private TimedLogBuffer bugtagsLog;
    private LogcatReader consoleLog;
    private RequestCache requestCache;
    private IssueStorage issueStorage;
    private ExceptionReporter exceptionReporter;
    private ReportData deviceContext;
    private IssueSender issueSender;
    private TaskThread worker;

    /**
     * Returns its argument so callers can use the assignment inline.
     */
    public static boolean setStarted(boolean started) {
        AgentCore.started = started;
        return started;
    }

    private AgentCore(Application application, String appKey, int event, BugtagsOptions options) {
        // Only 0, 1 and 2 are accepted; any other value fails before any state is built.
        if (event < 0 || event > 2) {
            throw new RuntimeException("event will be one of BTGInvocationEventNone, " +
                    "BTGInvocationEventShake, BTGInvocationEventBubble");
        }


        if (!assertionsOff && application == null) {
            throw new AssertionError();
        }
        if (!assertionsOff && appKey == null) {
            throw new AssertionError();
        }

        // A thread without a prepared Looper yields null here, so construction fails at this point
        // instead of creating a Handler with no looper; with startAsync only start leaves this
        // thread.
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Bugtags should be initialized in Main Thread, " +
                    "use StartOption.startAsync if you want asyn startup.");
        }
        handler = new Handler(Looper.myLooper());

        startOption = options;
        // Only the endpoint named "online" is rewritten. Because the name stays "online" and the
        // field is static, each later construction rewrites the host again.
        if (apiConfig.getName().equals("online")) {
            apiConfig.reset(String.format("%s.bugtags.cn", HashUtils.hash(appKey)), "online");
        }
        config = new AgentConfig(application, appKey, event, options);
        config.setNetworkEnabled(true);
        config.setLogLevel(options.getLogLevel());
        //activity class
        config.setActivityClass(BugtagsActivity.class);
        //service class
        config.setServiceClass(FloatingService.class);


        // The logger level follows the config, which took it from the options just above.
        Logger2.setLevel(config.getLogLevel());

        configReceiver = new ConfigReceiver();
        configReceiver.applyConfig(config);
        // Network settings and user settings both come from the same options object; sessionConfig
        // later backs isEnabled and configures the floating button.
        netConfig = BugtagsOptions.toNetworkConfig(options);
        netWatcher = new NetWatcher(netConfig);
        netWatcher.setHost(config);

        sessionConfig = BugtagsOptions.toUserSettings(options);
        floatingButton = new FloatingButton(sessionConfig);

        // Created here because initModules makes the registry the listener of the user-step log,
        // custom data, log buffer and request cache.
        pluginRegistry = new PluginRegistry();
        pluginRegistry.setHost(config);
    }

    public static void init(Application application, String appKey, int event, BugtagsOptions options) throws IOException {
        final AgentCore instance = new AgentCore(application, appKey, event, options);
        // The agent is registered before start() runs, so until start() finishes, modules built
        // there (sdkInitializer, exceptionReporter, customInfo and others) are still null. With
        // startAsync, started becomes true only after start() completes on a TaskExecutor thread,
        // and false if it throws IOException. The synchronous path lets IOException propagate and
        // leaves started unchanged.
        AgentHolder.setAgent(instance);
        if (options.isStartAsync()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        instance.start();
                        setStarted(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        setStarted(false);
                    }
                }
            });
        } else {
            instance.start();
            started = true;
        }
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Order matters. initSdk builds deviceContext and sets up ReportStorage, which initModules
     * needs for IssueStorage and ExceptionReporter. initModules creates customInfo and
     * issueStorage, which startReporter uses. The mode is applied last, after
     * floatingButton.init.
     */
    public void start() throws IOException {
        initSdk();
        initModules();
        startReporter();
        // Re-applies the mode already held in config, this time flagged as the app-start call.
        switchInvocationMode(config.getAppVersionCode(), true);
        Logger2.info(String.format("BUGTAGS: Bugtags v%s started successfully", "3.1.2"));
        // The callback is posted to the handler, so with startAsync it still runs on the
        // constructing thread, after start has returned.
        if (config.getOptions().getStartCallback() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getConfig(AgentCore.this).getOptions().getStartCallback().run();
                }
            });
        }
    }

    private void initSdk() {

        // Main-process detection runs first, because startReporter and isBlocked later read
        // isMainProcess.
        config.detectMainProcess();

        // deviceContext must exist before location results arrive; onLocation skips the update
        // while it is null.
        deviceContext = new ReportData(config.getApplication(), config.getAppVersionCode(), config.getOptions());
        //server endpoint.
        ServerConfig.init(apiConfig, config.getApplication());
        // The version is passed with any "-SNAPSHOT" suffix stripped; for "3.1.2" the value is
        // unchanged.
        SdkInfo.init(config.getApplication(), config.getAppKey(), deviceContext.getApp().getPackageName(), "3.1.2".replace("-SNAPSHOT", ""));
        //local storage
        ReportStorage.init(config.getApplication());
        ScreenMetrics.calculate(config.getApplication());
    }

    private void initModules() throws IOException {
        //monitor activity's onResume() onPause()
        if (Build.VERSION.SDK_INT >= 14) {
            ActivityMonitor.init(config.getApplication());
            ActivityMonitor.getInstance().addListener(this);
        }
        //trace view event
        userStepLog = new ViewEventTracker((Integer) startOption.getExtraOptions().get("BTGUserStepLogCapacityKey"));
        // User steps, custom data, the log buffer and the request cache all share pluginRegistry
        // as their listener.
        userStepLog.setListener(pluginRegistry);

        touchHandler = new ViewEvents();
        // Touch and key events from onTouchEvent and onKeyEvent pass through touchHandler into
        // userStepLog.
        touchHandler.setRecorder(userStepLog);

        customInfo = new UserDataCollector();
        customInfo.setListener(pluginRegistry);

        bugtagsLog = new TimedLogBuffer((Integer) startOption.getExtraOptions().get("BTGBugtagsLogCapacityKey"));
        bugtagsLog.setListener(pluginRegistry);

        //get console log
        consoleLog = new LogcatReader((Integer) startOption.getExtraOptions().get("BTGConsoleLogCapacityKey"), (Integer) startOption.getExtraOptions().get("BTGConsoleLogLengthCapacityKey"));
        requestCache = RequestCache.getInstance();
        requestCache.setListener(pluginRegistry);

        // getScreenPoint ignores its argument and returns the full screen size that
        // ScreenMetrics.calculate computed in initSdk. isFabView recognises the floating button by
        // its view tag.
        ViewLocator.setProvider(new ViewLocator.PointProvider() {
            @Override
            public Point getScreenPoint(Point point) {
                return new Point(ScreenMetrics.getScreenWidthPx(), ScreenMetrics.getScreenHeightPx());
            }

            @Override
            public boolean isFabView(View v) {
                return v != null && "X-COM-BUGTAGS-FAB-VIEW-TAG".equals(v.getTag());
            }
        });
        floatingButton.init(config);
        if (Build.VERSION.SDK_INT >= 14) {
            ActivityMonitor.getInstance().addListener(floatingButton);
        }

        // RequestDispatcher gets the main handler, and this agent as its header listener, so
        // applyHeaders decorates its requests.
        RequestDispatcher.init(config.getApplication(), handler);
        RequestDispatcher.setListener(this);

        // Both rely on ReportStorage.getDir, which is set only after ReportStorage.init ran in
        // initSdk.
        issueStorage = new IssueStorage(ReportStorage.getDir());
        exceptionReporter = new ExceptionReporter(config, deviceContext, ReportStorage.getDir());
        // When the reporter builds a report, it asks this agent for attachments through accept.
        exceptionReporter.setAppendixProvider(this);

        // The uncaught handler is registered only when crash tracking is enabled; setSubmitEnabled
        // can add or remove it later.
        if (config.isCrashTrackingEnabled()) {
            UncaughtHandlerHub.register(this);
        }

        if (config.isWorkerEnabled()) {
            // The optional worker thread runs a ReportRunnable bound to the exception reporter.
            worker = new TaskThread();
            worker.setRunning(true);
            ReportRunnable reportTask = new ReportRunnable(config.getApplication(), exceptionReporter);
            worker.setTask(reportTask);
            worker.start();
        }

        issueSender =
                new IssueSender(config);
        // Stored issues and the exception reporter upload through the same IssueSender.
        issueStorage.setSender(issueSender);
        exceptionReporter.setSender(issueSender);

        // Before a report is prepared, the configured crash handler runs if one is set. Its
        // exceptions are printed and swallowed so they cannot stop the report.
        exceptionReporter.setPreparer(new ExceptionReporter.Preparer() {
            @Override
            public void prepare() {
                Logger2.debug("Initializer:" + Thread.currentThread().toString());
                if (getConfig(AgentCore.this).getCrashHandler() != null) {
                    try {
                        getConfig(AgentCore.this).getCrashHandler().run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // When the sender reports its job complete, the configured ANR handler runs, and its
        // exceptions are swallowed the same way.
        issueSender.setIdleCallback(new IssueSender.JobCallback() {
            @Override
            public void onJobComplete() {
                Logger2.debug("Initializer:", Thread.currentThread().toString());
                if (getConfig(AgentCore.this).getAnrHandler() != null) {
                    try {
                        getConfig(AgentCore.this).getAnrHandler().run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        exceptionReporter.setAppendixHandler(floatingButton);
        // the floating button listens to both kinds of job events
        issueSender.setNextJobListener((UploadTask.StartCallback) floatingButton);
        issueSender.setJobDoneListener((UploadTask.ResultListener) floatingButton);
        // LocationHelper gets this agent as its callback, so results land in onLocation.
        locationHelper = new LocationHelper(config, this);

        // Runs last because locationHelper is created just above; it requests a location only
        // when location is enabled.
        reset();
    }

    private void startReporter() {
        // Built only after initModules because it reads customInfo. The agent is its user
        // listener, so onModeChanged and onAvatarChanged are called from it.
        sdkInitializer = new SdkInitializer(config, deviceContext, this);
        sdkInitializer.setUserData(customInfo);
        sdkInitializer.setHandler(handler);
        sdkInitializer.start();
        // Stored issues are resent only when isReady allows network use; otherwise they wait for
        // flush.
        if (isReady()) {
            issueStorage.resendAll();
        }
        if (!config.isMainProcess()) {

            Logger2.info("running in non-main process, cautious data loading!");
        }
    }

    /**
     * The mode is both written to config and pushed to the floating button, so getSessionState
     * reports what the button was given.
     */
    private void switchInvocationMode(int invocationMode, boolean isAppStart) {
        config.setAppVersionCode(invocationMode);
        floatingButton.setMode(invocationMode, isAppStart);
    }

    @Override
    public void startSession() {
        // Switches to mode 99 as a runtime change, not as the app-start setting.
        switchInvocationMode(99, false);
    }

    @Override
    public void attachStream(String fileName, InputStream stream) {
        exceptionReporter.submitFeedback(fileName, stream);
    }

    @Override
    public void recordException(Throwable e) {
        exceptionReporter.reportThrowable(e);
    }

    @Override
    public void log(String text) {
        bugtagsLog.add(text);
    }

    @Override
    public void setTag(String text) {
        // Tags are recorded only while user steps are enabled, as a breadcrumb with a prefixed
        // description; for text "login" it reads "@custom: login".
        if (config.isUserStepsEnabled()) {
            userStepLog.addRecord(new MessageBreadcrumb().setDescription(String.format("@custom: %s", text)));
        }
    }

    @Override
    public void logEvent(String key, String value) {
        // logEvent, setSecondaryTag and stopSession all edit the same customInfo collection: they
        // put, remove by key, and clear it.
        customInfo.put(key, value);
    }

    @Override
    public void setSecondaryTag(String key) {
        customInfo.remove(key);
    }

    @Override
    public void stopSession() {
        customInfo.clear();
    }

    @Override
    public void setCapturePerformanceEnabled(boolean b) {
        config.setToggled(b);
    }

    @Override
    public void setSubmitEnabled(boolean b) {
        // The uncaught handler is registered or removed before the flag is stored.
        if (b) {
            UncaughtHandlerHub.register(this);
        } else {
            UncaughtHandlerHub.unregister(this);
        }
        config.setCrashTrackingEnabled(b);
    }

    @Override
    public void setRouteEnabled(boolean b) {
        // Turning steps off also empties the step log, so steps recorded earlier are not attached
        // to later reports.
        config.setUserStepsEnabled(b);
        if (!b) {
            userStepLog.clear();
        }
    }

    @Override
    public void setLevel(int level) {
        switchInvocationMode(level, false);
    }

    @Override
    public int getSessionState() {
        // Reads back the mode that switchInvocationMode stored.
        return config.getAppVersionCode();
    }

    @Override
    public void recordNetwork(UserInfo handler) {
        // Stored in config; the preparer set in initModules runs it before each report is
        // prepared.
        config.setCrashHandler(handler);
    }

    @Override
    public void recordEvent(UserInfo handler) {
        // Stored in config; it runs each time the issue sender reports a job complete.
        config.setAnrHandler(handler);
    }

    @Override
    public void setLocationEnabled(boolean onlyViaWifi) {
        // Stores the flag as the wifi-only upload setting that isReady checks.
        config.setUploadWifiOnly(onlyViaWifi);
    }

    // ---Activity lifecycle callbacks ---
    @Override
    public void onResume(Activity activity) {
        // Activity and fragment changes reach the step log only while user steps are enabled; the
        // floating button gets activity changes either way.
        if (config.isUserStepsEnabled()) {
            userStepLog.onActivityResumed(activity);
        }
        floatingButton.onActivityResumed(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (config.isUserStepsEnabled()) {
            userStepLog.onActivityPaused(activity);
        }
        floatingButton.onActivityPaused(activity);
    }

    @Override
    public void onFragmentResumed(Fragment fragment) {
        if (config.isUserStepsEnabled()) {
            userStepLog.onFragmentResumed(fragment);
        }
    }

    @Override
    public void onFragmentPaused(Fragment fragment) {
        if (config.isUserStepsEnabled()) {
            userStepLog.onFragmentPaused(fragment);
        }
    }

    @Override
    public void onTouchEvent(Activity activity, MotionEvent event) {
        touchHandler.onTouchEvent(activity, event);
    }

    @Override
    public void onKeyEvent(Activity activity, KeyEvent event) {
        touchHandler.onKeyEvent(activity, event);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        ScreenshotCapture.onDrawFrame(gl);
    }

    @Override
    public boolean isActive() {
        // True only when the flag is off, no access token is held and networking is enabled.
        return !config.isFlagV() && TextUtils.isEmpty(SdkInfo.getAccessToken()) && config.isNetworkEnabled();
    }

    @Override
    public boolean isEnabled() {
        return sessionConfig.isEnabled();
    }

    @Override
    public boolean isReady() {
        // Checks run in order: context present, networking enabled, connected, and then wifi if
        // wifi-only is set. For example, a mobile-data connection with wifi-only set returns
        // false.
        if (config.getApplication() == null) {
            Logger2.info("Bugtags context should not be null!");
            return false;
        }

        if (!config.isNetworkEnabled()) {
            return false;
        }

        Logger2.verbose("isOnlyViaWifi:", config.isUploadWifiOnly());

        if (NetworkUtils.isConnected(config.getApplication())) {
            Logger2.verbose("is connected!");
            if (!config.isUploadWifiOnly()) {
                Logger2.verbose("not only wifi!");
                return true;
            } else {
                boolean isWifi = NetworkUtils.isWifi(config.getApplication());
                Logger2.verbose("isConnectedWifi:", isWifi);
                return isWifi;
            }
        }
        return false;
    }

    @Override
    public void flush() {
        if (isReady()) {
            // Resends only failed issues, while startReporter resends all of them.
            issueStorage.resendFailed();
        }
    }

    @Override
    public void bindView(View view) {
        userStepLog.onTap(view);
    }

    @Override
    public void setFilter(IssueRecord report) {
        exceptionReporter.dispatchReport(report);
    }

    @Override
    public void setHook(LogSink request) {
        exceptionReporter.buildReportAsync(1, request);
    }

    /**
     * Empties all five collectors that accept draws from.
     */
    public void clearAll() {
        consoleLog.clear();
        bugtagsLog.clear();
        userStepLog.clear();
        customInfo.clear();
        requestCache.clear();
    }

    @Override
    public void reset() {
        // Location is requested only when enabled in config, and the result arrives in onLocation.
        if (config.isLocationEnabled()) {
            locationHelper.requestLocation();
        }
    }

    @Override
    public void sendRequest(ApiRequest.Callback<ResponseData> callback, ApiRequest.Listener errorListener) {

        // pauseTracking passes null for both arguments; casting null succeeds, so the initializer
        // receives no callbacks.
        sdkInitializer.sendReport((Response2.Success<JsonObject>) callback, (Response2.Error) errorListener);
    }

    @Override
    public void pauseTracking() {
        sendRequest(null, null);
    }

    @Override
    public void resumeTracking() {

        sdkInitializer.loadMembers();
    }

    @Override
    public void onLocation(Location location) {
        // Ignored until initSdk has built deviceContext, and ignored when the location is null.
        if (deviceContext != null && location != null) {
            deviceContext.getDevice().setLongitude(location.getLongitude());
            deviceContext.getDevice().setLatitude(location.getLatitude());
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change from the initializer is applied only while the current mode is 2; in any
        // other mode it is ignored.
        if (config.getAppVersionCode() == 2) {
            Logger2.info("change mode from:", config.getAppVersionCode(), " to:", mode);
            switchInvocationMode(mode, false);
        }
    }

    @Override
    public void onAvatarChanged(String url) {
        floatingButton.setAvatar(url);
    }

    @Override
    public void applyHeaders(ApiRequest request) {
        // Every request from RequestDispatcher gets these headers; the sign value comes from
        // NativeAppKeySign.encrypt over the app id.
        request.setHeader("uuid", SdkInfo.getUuid());
        request.setHeader("access-token", SdkInfo.getAccessToken());
        request.setHeader("sdk-version", SdkInfo.getAppSecret());
        request.setHeader("os-type", String.valueOf(SdkInfo.getOsType()));
        request.setHeader("lang", SdkInfo.getLocale());
        request.setHeader("sign", NativeAppKeySign.encrypt(SdkInfo.getAppId()));
    }

    @Override
    public void onUncaught(Thread t, Throwable e) {
        // Reached only while this agent is registered with UncaughtHandlerHub, and then hands the
        // throwable to the reporter.
        exceptionReporter.onUncaught(t, e);
    }

    @Override
    public boolean isBlocked(Plugin plugin) {
        // A non-main process is only logged; the result comes from the registry in either case.
        if (!config.isMainProcess()) {
            Logger2.info("running in non-main process, please be cautious!");
        }

        return pluginRegistry.isPluginValid(plugin);
    }

    public void attachPlugin(Plugin plugin) {
        pluginRegistry.registerPlugin(plugin);
    }

    /**
     * The agent is set up by the static init and start; there is nothing left to do here.
     */
    @Override
    public void init() {
    }

    public void unregisterPlugin(Plugin plugin) {
        pluginRegistry.unregisterPlugin(plugin);
    }

    @Override
    public Core getCore() {
        // Valid only after start has built sdkInitializer.
        return sdkInitializer.getSettings();
    }

    @Override
    public void setEnabledFlag(boolean enabled) {
        // Enabling clears the remote config first. In both cases the initializer is marked as
        // pending and a request is sent with no callbacks.
        if (enabled) {
            sdkInitializer.clearRemoteConfig();
        }
        sdkInitializer.setPendingStart(true);
        pauseTracking();


    }

    @Override
    public void accept(ReportAppendix appendix) {
        // Console output is attached only when enabled, otherwise as an empty string; the other
        // four collectors are always dumped, in this order.
        appendix.fill(
                config.isConsoleLogEnabled() ? consoleLog.dump() : "",
                bugtagsLog.dump(),
                userStepLog.dump(),
                customInfo.toJson(),
                requestCache.dumpJson()
        );
    }


    @Override
    public void onBecameForeground() {
        Logger2.debug("onBecameForeground is fresh init? ", freshInit);
        // Later foreground entries re-send through pauseTracking, but only when the agent is
        // started and refresh-on-foreground is set.
        if (freshInit) {
            freshInit = false;
        } else {
            if (isStarted() && config != null && config.isRefreshOnForeground()) {
                pauseTracking();
            }
        }
        // Lifecycle callbacks are registered in initModules, before startReporter builds sdkInitializer,
        // so sdkInitializer can still be null here.
        if (sdkInitializer != null) {
            sdkInitializer.onResume();
        }
    }

    @Override
    public void onBecameBackground() {
        Logger2.debug("onBecameBackground");
        // Guarded for the same reason as in onBecameForeground.
        if (sdkInitializer != null) {
            sdkInitializer.onPause();
        }
    }

    @Override
    public void release() {
        // Guarded because sdkInitializer is null until start reaches startReporter.
        if (sdkInitializer != null) {
            sdkInitializer.onDestroy();
        }
    }

}
