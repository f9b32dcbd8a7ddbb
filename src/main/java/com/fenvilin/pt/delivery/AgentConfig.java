/*
 * A mutable settings holder for the agent. The four-argument constructor copies most flags from a
 * TrackingConfig, and the remaining settings are filled in later through setters. active and
 * networkEnabled start false, and isMainProcess stays false until detectMainProcess finds a match.
 */
package com.fenvilin.pt.delivery;

import android.app.Application;

public class AgentConfig {
    private Application application;
    private String appKey;
    private int logLevel;
    private int appVersionCode;
    private boolean crashTrackingEnabled;
    private boolean consoleLogEnabled;
    private boolean userStepsEnabled;
    private boolean forceEnabled;
    private boolean toggled;
    private boolean locationEnabled;
    private boolean screenshotOnCrash;
    private boolean uploadWifiOnly;
    private boolean sendOnExit;
    private boolean sendOnStart;
    private boolean active = false;
    private UserInfo anrHandler;
    private UserInfo crashHandler;
    private boolean networkEnabled = false;
    private boolean isMainProcess;
    private ReportFilter extra;
    private TrackingConfig options;
    private Class activityClass;
    private Class serviceClass;
    private boolean flagR;
    private boolean flagV;
    private boolean workerEnabled;
    private boolean refreshOnForeground;
    private boolean flagUc;

    public boolean isUploadWifiOnly() {
        return uploadWifiOnly;
    }

    public void setUploadWifiOnly(boolean uploadWifiOnly) {
        this.uploadWifiOnly = uploadWifiOnly;
    }

    public boolean isSendOnExit() {
        return sendOnExit;
    }

    public void setSendOnExit(boolean sendOnExit) {
        this.sendOnExit = sendOnExit;
    }

    public boolean isSendOnStart() {
        return sendOnStart;
    }

    public void setSendOnStart(boolean sendOnStart) {
        this.sendOnStart = sendOnStart;
    }

    /**
     * Leaves application, appKey and options null and every flag false; with application null,
     * detectMainProcess never sets isMainProcess.
     */
    public AgentConfig(){}

    public AgentConfig(Application application, String appKey,
                       int appVersionCode, TrackingConfig options){
        this.application = application;
        this.appKey = appKey;
        this.appVersionCode = appVersionCode;
        this.options = options;
        setConsoleLogEnabled(options.isConsoleLogEnabled());
        setCrashTrackingEnabled(options.isCrashTrackingEnabled());
        setUserStepsEnabled(options.isUserStepsEnabled());
        setLocationEnabled(options.isLocationEnabled());
        setScreenshotOnCrash(options.isScreenshotOnCrash());
        setForceEnabled(options.getForceFlag());
        // extra holds whatever getReportFilter returns, and getExtra hands out that same
        // reference.
        extra = options.getReportFilter();
        setUploadWifiOnly(options.isUploadWifiOnly());
        setSendOnExit(options.isSendOnExit());
        setSendOnStart(options.isSendOnStart());
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public TrackingConfig getOptions(){return options;}

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public void setFlagV(boolean flagV) {
        this.flagV = flagV;
    }

    public boolean isFlagV() {
        return flagV;
    }

    /**
     * workerEnabled, refreshOnForeground and flagUc have no setter: they stay false.
     */
    public boolean isWorkerEnabled() {
        return workerEnabled;
    }

    public boolean isRefreshOnForeground() {
        return refreshOnForeground;
    }

    public boolean isFlagUc() {
        return flagUc;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public void setServiceClass(Class serviceClass){
        this.serviceClass = serviceClass;
    }

    /**
     * Returns whatever setServiceClass stored, or null if it was never called.
     */
    public Class getServiceClass(){
        return this.serviceClass;
    }

    /**
     * Sets the flag only when the package name equals ProcessUtil.getProcessName(); it never sets
     * it back to false, so once true it stays true.
     */
    public void detectMainProcess(){
        if(application != null && application.getPackageName().equals(ProcessUtil.getProcessName()))
            isMainProcess = true;
    }

    public void setNetworkEnabled(boolean enabled){
        this.networkEnabled = enabled;
    }

    /**
     * Logs a warning on every call while disabled, then returns the flag.
     */
    public boolean isNetworkEnabled(){
        if(!networkEnabled)
            Logger2.warn("Bugtags SDK network is disabled, may be you are using debug sdk!");

        return this.networkEnabled;
    }

    public void setCrashTrackingEnabled(boolean toggled){
        this.crashTrackingEnabled = toggled;
    }

    public boolean isCrashTrackingEnabled(){
        return crashTrackingEnabled;
    }

    public void setConsoleLogEnabled(boolean toggled){
        this.consoleLogEnabled = toggled;
    }

    public boolean isConsoleLogEnabled(){
        return consoleLogEnabled;
    }

    public void setUserStepsEnabled(boolean toggled){
        this.userStepsEnabled = toggled;
    }

    public boolean isUserStepsEnabled() {
        return userStepsEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    /**
     * Private, so the location flag can only come from the TrackingConfig passed to the
     * constructor.
     */
    private void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public boolean isScreenshotOnCrash() {
        return screenshotOnCrash;
    }

    /**
     * Private, like setLocationEnabled: the screenshot flag is fixed by the constructor's options.
     */
    private void setScreenshotOnCrash(boolean screenshotOnCrash) {
        this.screenshotOnCrash = screenshotOnCrash;
    }

    public void setForceEnabled(boolean toggled){
        this.forceEnabled = toggled;
    }

    public boolean isForceEnabled(){
        return forceEnabled;
    }

    /**
     * The ANR and crash handlers are plain UserInfo values stored as given; null clears them.
     */
    public void setAnrHandler(UserInfo handler){
        anrHandler = handler;
    }

    public UserInfo getAnrHandler(){
        return anrHandler;
    }

    public void setCrashHandler(UserInfo handler){
        crashHandler = handler;
    }

    public UserInfo getCrashHandler(){
        return crashHandler;
    }

    public ReportFilter getExtra() {
        return extra;
    }

    /**
     * active stays false until this is called.
     */
    public void setActive(boolean is){
        active = is;
    }

    public Application getApplication(){
        return application;
    }

    public boolean isActive(){
        return active;
    }

    public boolean isMainProcess(){
        return isMainProcess;
    }
}
