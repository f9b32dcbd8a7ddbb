/*
 * Holds the SDK's tracking options, built through the nested Builder or filled from JSON, and
 * writes part of them as one JSON object. Builder fields carry defaults (console log, user steps,
 * location and crash screenshots on; crash tracking on unless a debugger is attached) that the
 * copying constructor fixes at build time. writeTo and readJson share keys for the five flags,
 * version, build and channel; debug mode, log level, user info, report filter, force flag and the
 * upload and send options are neither written nor read. Subclasses extend both directions through
 * the extra-JSON hooks.
 */
package com.fenvilin.pt.delivery;

import android.os.Debug;
import android.text.TextUtils;

import java.io.IOException;

public class TrackingConfig implements JsonWriter.JsonWritable {
    private boolean consoleLogEnabled;
    private boolean crashTrackingEnabled;
    private boolean userStepsEnabled;
    private boolean locationEnabled;
    private boolean screenshotOnCrash;

    private String version;
    private Integer build;
    private boolean debugMode;
    private int logLevel;
    private boolean forceFlag;
    private UserInfo userInfo;
    private ReportFilter reportFilter;
    private Runnable startCallback;
    /**
     * Protected, unlike the other fields, so subclasses can read or set them directly.
     */
    protected String channel;
    protected boolean sendOnExit;
    protected boolean sendOnStart;
    protected boolean uploadWifiOnly;

    /**
     * Fields not given a value keep Java defaults of false, zero or null; a null version or build
     * is then left out of the JSON.
     */
    public static class Builder {
        public boolean uploadWifiOnly;
        public boolean sendOnExit;
        public boolean sendOnStart;
        protected boolean debugMode;
        protected UserInfo userInfo;
        protected int logLevel;
        protected ReportFilter reportFilter;
        protected String channel;
        protected boolean consoleLogEnabled =true;
        /**
         * Evaluated when each Builder is created, so a debugger attached at that moment turns
         * crash tracking off by default.
         */
        protected boolean crashTrackingEnabled = !Debug.isDebuggerConnected();
        protected boolean userStepsEnabled=true;
        protected boolean locationEnabled=true;
        protected boolean screenshotOnCrash=true;
        protected boolean forceFlag=false;
        protected String version=null;
        protected Integer build=null;

        public Builder setDebugMode(boolean debugMode){
            this.debugMode=debugMode;
            return this;
        }


        public Builder setUserInfo(UserInfo userInfo){
            this.userInfo=userInfo;
            return this;
        }

        public TrackingConfig build(){
            return new TrackingConfig(this);
        }

        public Builder setConsoleLogEnabled(boolean consoleLogEnabled){
            this.consoleLogEnabled=consoleLogEnabled;
            return this;
        }

        public Builder setCrashTrackingEnabled(boolean crashTrackingEnabled){
            this.crashTrackingEnabled=crashTrackingEnabled;
            return this;
        }

        public Builder setUserStepsEnabled(boolean userStepsEnabled){
            this.userStepsEnabled=userStepsEnabled;
            return this;
        }

        public Builder setLocationEnabled(boolean locationEnabled){
            this.locationEnabled=locationEnabled;
            return this;
        }

        public Builder setScreenshotOnCrash(boolean screenshotOnCrash){
            this.screenshotOnCrash=screenshotOnCrash;
            return this;
        }


        public Builder setVersion(String version){
            this.version=version;
            return this;
        }

        /**
         * Boxes the int, so once this is called build is non-null and is written by writeTo.
         */
        public Builder setBuild(int build){
            this.build=build;
            return this;
        }

        public Builder setChannel(String channel){
            this.channel=channel;
            return this;
        }

        public Builder setForceFlag(boolean forceFlag){
            this.forceFlag=forceFlag;
            return this;
        }

        public Builder setLogLevel(int logLevel){
            this.logLevel=logLevel;
            return this;
        }

        public Builder setReportFilter(ReportFilter reportFilter){
            this.reportFilter=reportFilter;
            return this;
        }

        public Builder setSendOnStart(boolean sendOnStart){
            this.sendOnStart=sendOnStart;
            return this;
        }

        public Builder setSendOnExit(boolean sendOnExit){
            this.sendOnExit=sendOnExit;
            return this;
        }

        public Builder setUploadWifiOnly(boolean uploadWifiOnly){
            this.uploadWifiOnly=uploadWifiOnly;
            return this;
        }


    }

    /**
     * No builder option sets it, so it stays null.
     */
    public Runnable getStartCallback() {
        return startCallback;
    }

    public boolean getDebugMode(){
        return debugMode;
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * All flags start false and all references null until readJson or a subclass sets them.
     */
    public TrackingConfig() {
    }

    public boolean isConsoleLogEnabled() {
        return consoleLogEnabled;
    }

    public boolean isCrashTrackingEnabled() {
        return crashTrackingEnabled;
    }

    public boolean isUserStepsEnabled() {
        return userStepsEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public boolean isScreenshotOnCrash() {
        return screenshotOnCrash;
    }

    public String getVersion() {
        return version;
    }

    public Integer getBuild() {
        return build;
    }

    public boolean getForceFlag() {
        return forceFlag;
    }

    public int getLogLevel2() {
        return logLevel;
    }

    public ReportFilter getReportFilter() {
        return reportFilter;
    }

    public String getChannel() {
        return channel;
    }


    public boolean isSendOnExit() {
        return sendOnExit;
    }

    public boolean isSendOnStart() {
        return sendOnStart;
    }


    public boolean isUploadWifiOnly() {
        return uploadWifiOnly;
    }



    /**
     * Copies the builder's values once, so later builder changes do not affect this config, though
     * objects such as userInfo are the same instances.
     */
    public TrackingConfig(Builder builder) {
        this.consoleLogEnabled = builder.consoleLogEnabled;
        this.crashTrackingEnabled = builder.crashTrackingEnabled;
        this.locationEnabled=builder.locationEnabled;
        this.userStepsEnabled=builder.userStepsEnabled;
        this.screenshotOnCrash=builder.screenshotOnCrash;
        this.version=builder.version;
        this.build=builder.build;
        this.forceFlag=builder.forceFlag;
        this.debugMode=builder.debugMode;
        this.userInfo=builder.userInfo;
        this.logLevel=builder.logLevel;
        this.reportFilter=builder.reportFilter;
        this.channel=builder.channel;
        this.uploadWifiOnly=builder.uploadWifiOnly;
        this.sendOnExit=builder.sendOnExit;
        this.sendOnStart=builder.sendOnStart;
    }

    /**
     * Empty hook; an override adds fields to the object writeTo is producing, using the same open
     * writer.
     */
    protected void writeExtraJson(JsonWriter out) throws IOException {
    }

    /**
     * Empty hook called at the end of readJson with the whole object, for subclasses to read their
     * own keys.
     */
    protected void readExtraJson(JsonObject in) {
    }

    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("trackingConsoleLog").value(consoleLogEnabled);
        jsonWriter.name("trackingCrashes").value(crashTrackingEnabled);
        jsonWriter.name("trackingUserSteps").value(userStepsEnabled);
        jsonWriter.name("trackingUserLocation").value(locationEnabled);
        jsonWriter.name("crashWithScreenshot").value(screenshotOnCrash);

        // An empty version string is skipped just like null.
        if (!TextUtils.isEmpty(version)) {
            jsonWriter.name("version").value(version);
        }

        if (build != null) {
            ((JsonWriter) jsonWriter.name("build")).value(build);
        }

        // Unlike version, an empty channel is still written; only null is skipped.
        if(null!=channel){
            jsonWriter.name("channel").value(channel);
        }

        // Subclass fields go last, inside the same object before it is closed.
        writeExtraJson(jsonWriter);
        jsonWriter.endObject();
    }

    public void readJson(JsonObject jsonObject) {
        // The five flags are always overwritten, while version, build and channel change only when
        // their key is present, so earlier values survive a missing key.
        consoleLogEnabled = jsonObject.optBoolean("trackingConsoleLog");
        crashTrackingEnabled = jsonObject.optBoolean("trackingCrashes");
        userStepsEnabled = jsonObject.optBoolean("trackingUserSteps");
        locationEnabled = jsonObject.optBoolean("trackingUserLocation");
        screenshotOnCrash = jsonObject.optBoolean("crashWithScreenshot");
        if (jsonObject.has("version")) {
            version = jsonObject.optString("version");
        }
        if (jsonObject.has("build")) {
            // The int is boxed, so build becomes non-null whenever the key exists.
            build = jsonObject.optInt("build");
        }

        if(jsonObject.has("channel")){
            channel=jsonObject.optString("channel");
        }
        readExtraJson(jsonObject);
    }

}
