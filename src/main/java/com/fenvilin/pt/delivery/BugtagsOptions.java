/*
 * Carries the settings passed to the facade's start method on top of what TrackingConfig holds. A
 * Builder collects them. Its own fields cover user sign-in, a tracking URL filter, debug, a log
 * level and a map of five capacity limits, while its other setters forward to
 * TrackingConfig.Builder. build2, and build, which calls it, hand the Builder to the constructor.
 * The constructor copies the Builder's fields but shares its capacity map. writeExtraJson and
 * readExtraJson carry the sign-in flag and URL filter through the JSON hooks they override. The
 * two static converters copy subsets into UserSettings and NetworkConfig.
 */
package com.fenvilin.pt.delivery;

import java.io.IOException;
import java.util.HashMap;

public class BugtagsOptions extends TrackingConfig {

    /**
     * Null means no filter: writeExtraJson then omits the key, and readExtraJson leaves the value
     * unchanged when the key is absent.
     */
    protected String trackingUrlFilter;

    protected boolean enableUserSignIn;

    /**
     * Comes from the Builder's logLevel3 (default 3, changed only by setLogLevel2), separate from
     * the level that setLogLimit hands to TrackingConfig.
     */
    private int logLevel2;
    private boolean enableDebug;
    /**
     * Same map object as the Builder's, so a putExtraOption on that Builder after build2 also
     * changes this object's limits.
     */
    private HashMap<String, Integer> extraOptions;
    private boolean startAsync;

    public BugtagsOptions(Builder builder) {
        // TrackingConfig takes its own fields from the same builder here; only the fields declared
        // in this class are copied below.
        super(builder);
        this.trackingUrlFilter = builder.trackingUrlFilter;
        this.enableUserSignIn = builder.enableUserSignIn;
        this.logLevel2 = builder.logLevel3;
        this.enableDebug = builder.enableDebug;
        this.extraOptions = builder.extraOptions;
    }


    /**
     * No builder option sets it, so start always runs synchronously.
     */
    public boolean isStartAsync() {
        return startAsync;
    }

    public int getLogLevel() {
        return logLevel2;
    }


    public boolean isUserSignInEnabled() {
        return enableUserSignIn;
    }


    public String getTrackingUrlFilter() {
        return trackingUrlFilter;
    }


    public boolean isEnableDebug() {
        return enableDebug;
    }


    /**
     * Returns the live map, not a copy, shared with the Builder that produced this object.
     */
    public HashMap<String, Integer> getExtraOptions() {
        return extraOptions;
    }


    @Override
    protected void writeExtraJson(JsonWriter writer) throws IOException {
        // The sign-in flag is always written; the filter only when non-null, so a null filter
        // leaves no key rather than a null value.
        writer.name("enableUserSignIn").booleanValue(this.enableUserSignIn);
        if (this.trackingUrlFilter != null) {
            writer.name("trackingNetworkURLFilter").stringValue(this.trackingUrlFilter);
        }
    }

    @Override
    protected void readExtraJson(JsonObject jsonObject) {
        // The sign-in flag is read with optBoolean whatever the input holds, while the filter is
        // replaced only when its key exists.
        enableUserSignIn = jsonObject.optBoolean("enableUserSignIn");
        if (jsonObject.has("trackingNetworkURLFilter")) {
            trackingUrlFilter = jsonObject.optString("trackingNetworkURLFilter");
        }
    }


    /**
     * Each Builder gets its own capacity map from the instance initializer below, so two Builders
     * never share limits.
     */
    public static class Builder extends TrackingConfig.Builder {

        protected String trackingUrlFilter = null;
        protected boolean enableUserSignIn = true;
        private boolean enableDebug = false;
        /**
         * This default 3 is the level getLogLevel returns; it is unrelated to the value
         * setLogLimit passes to TrackingConfig.
         */
        private int logLevel3 = 3;
        private HashMap<String, Integer> extraOptions;

        {
            // An anonymous HashMap subclass seeds all five keys; that seeded key set is the
            // whitelist putExtraOption checks against.
            extraOptions = new HashMap<String, Integer>() {
                {
                    put(BugtagsFacade.USER_STEP_LOG_CAPACITY_KEY, 1000);
                    put(BugtagsFacade.CONSOLE_LOG_CAPACITY_KEY, 500);
                    put(BugtagsFacade.CONSOLE_LOG_LENGTH_CAPACITY_KEY, 100000);
                    put(BugtagsFacade.BUGTAGS_LOG_CAPACITY_KEY, 1000);
                    put(BugtagsFacade.NETWORK_LOG_CAPACITY_KEY, 20);
                }
            };
        }

        public BugtagsOptions build2() {
            // The constructor keeps a reference to extraOptions instead of copying it.
            return new BugtagsOptions(this);
        }

        public Builder setLogLevel2(int logLevel) {
            this.logLevel3 = logLevel;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            // super is a non-virtual call, so this reaches TrackingConfig.Builder's setDebugMode
            // and not the override below that routes back here; the other super-forwarding setters
            // rely on the same rule to avoid looping.
            super.setDebugMode(analyticsEnabled);
            return this;
        }

        public Builder withUserInfo(UserInfo userinfo) {
            super.setUserInfo(userinfo);
            return this;
        }

        public Builder setNetworkEnabled(boolean networkEnabled) {
            super.setConsoleLogEnabled(networkEnabled);
            return this;
        }

        public Builder setConsoleEnabled(boolean consoleEnabled) {
            super.setCrashTrackingEnabled(consoleEnabled);
            return this;
        }

        public Builder setStepEnabled(boolean stepEnabled) {
            super.setUserStepsEnabled(stepEnabled);
            return this;
        }

        public Builder setBugtagsEnabled(boolean bugtagsEnabled) {
            super.setLocationEnabled(bugtagsEnabled);
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            super.setScreenshotOnCrash(logEnabled);
            return this;
        }

        public Builder setPerformanceEnabled(boolean performanceEnabled) {
            super.setForceFlag(performanceEnabled);
            return this;
        }

        public Builder setUrlFilter(String urlFilter) {
            super.setVersion(urlFilter);
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            super.setChannel(logPrefix);
            return this;
        }

        public Builder setEnableUserSignIn(boolean enableUserSignIn) {
            this.enableUserSignIn = enableUserSignIn;
            return this;
        }

        public Builder setTrackingUrlFilter(String trackingUrlFilter) {
            this.trackingUrlFilter = trackingUrlFilter;
            return this;
        }

        public Builder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public Builder withReportFilter(ReportFilter reportFilter) {
            super.setReportFilter(reportFilter);
            return this;
        }

        public Builder setLogLimit(int logLimit) {
            super.setLogLevel(logLimit);
            return this;
        }

        public Builder putExtraOption(String key, int value) {
            // The key is checked before the value. For example, (NETWORK_LOG_CAPACITY_KEY, 50)
            // replaces 20 with 50, while ("foo", 5) throws illegal key and
            // (NETWORK_LOG_CAPACITY_KEY, 0) throws the > 0 message.
            if (!this.extraOptions.containsKey(key)) {
                throw new IllegalArgumentException("illegal key: " + key);
            }
            if (value <= 0) {
                throw new IllegalArgumentException("extraOptions's value should > 0 !");
            }
            this.extraOptions.put(key, value);
            return this;
        }

        public Builder setStrictMode(boolean strictMode) {
            // Writes the inherited sendOnStart field directly; setVerbose and setReportOnCrash do
            // the same for their fields, so their overrides below never reach the parent setters.
            this.sendOnStart = strictMode;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.sendOnExit = verbose;
            return this;
        }

        public Builder setReportOnCrash(boolean reportOnCrash) {
            this.uploadWifiOnly = reportOnCrash;
            return this;
        }

        public Builder setLogCapacity(int logCapacity) {
            super.setBuild(logCapacity);
            return this;
        }

        // Inherited setters are routed through this builder's own setters
        @Override
        public TrackingConfig.Builder setUserStepsEnabled(boolean stepEnabled) {
            // A call through the parent type lands in setStepEnabled, which calls
            // super.setUserStepsEnabled; that super call is non-virtual, so the pair ends in the
            // parent setter instead of looping.
            return setStepEnabled(stepEnabled);
        }

        @Override
        public TrackingConfig.Builder setLocationEnabled(boolean bugtagsEnabled) {
            return setBugtagsEnabled(bugtagsEnabled);
        }

        @Override
        public TrackingConfig.Builder setScreenshotOnCrash(boolean logEnabled) {
            return setLogEnabled(logEnabled);
        }

        @Override
        public TrackingConfig.Builder setForceFlag(boolean performanceEnabled) {
            return setPerformanceEnabled(performanceEnabled);
        }

        @Override
        public TrackingConfig.Builder setSendOnStart(boolean sendOnStart) {
            return setStrictMode(sendOnStart);
        }

        @Override
        public TrackingConfig.Builder setSendOnExit(boolean sendOnExit) {
            return setVerbose(sendOnExit);
        }

        @Override
        public TrackingConfig.Builder setUploadWifiOnly(boolean uploadWifiOnly) {
            return setReportOnCrash(uploadWifiOnly);
        }

        @Override
        public TrackingConfig.Builder setVersion(String urlFilter) {
            return setUrlFilter(urlFilter);
        }

        @Override
        public TrackingConfig.Builder setChannel(String logPrefix) {
            return setLogPrefix(logPrefix);
        }

        @Override
        public TrackingConfig build() {
            // Callers holding a TrackingConfig.Builder still get a BugtagsOptions instance.
            return build2();
        }

        @Override
        public TrackingConfig.Builder setDebugMode(boolean analyticsEnabled) {
            return setAnalyticsEnabled(analyticsEnabled);
        }

        @Override
        public TrackingConfig.Builder setConsoleLogEnabled(boolean networkEnabled) {
            return setNetworkEnabled(networkEnabled);
        }

        @Override
        public TrackingConfig.Builder setCrashTrackingEnabled(boolean consoleEnabled) {
            return setConsoleEnabled(consoleEnabled);
        }

        @Override
        public TrackingConfig.Builder setUserInfo(UserInfo userinfo) {
            return withUserInfo(userinfo);
        }

        @Override
        public TrackingConfig.Builder setReportFilter(ReportFilter reportFilter) {
            return withReportFilter(reportFilter);
        }

        @Override
        public TrackingConfig.Builder setLogLevel(int logLimit) {
            // Sets the TrackingConfig level, not logLevel3; only setLogLevel2 changes what
            // getLogLevel returns.
            return setLogLimit(logLimit);
        }

        @Override
        public TrackingConfig.Builder setBuild(int logCapacity) {
            return setLogCapacity(logCapacity);
        }

    }


    public static UserSettings toUserSettings(BugtagsOptions options) {
        UserSettings settings = new UserSettings();
        // Only sign-in and debug are copied; the URL filter and network capacity go to
        // NetworkConfig instead.
        settings.setUserSignInEnabled(options.isUserSignInEnabled());
        settings.setEnableDebug(options.isEnableDebug());

        return settings;
    }

    public static NetworkConfig toNetworkConfig(BugtagsOptions options) {
        NetworkConfig netConfig = new NetworkConfig();
        netConfig.setTrackingUrlFilter(options.getTrackingUrlFilter());
        // Uses the network capacity entry, 20 unless replaced through putExtraOption; every
        // Builder seeds this key, and putExtraOption only replaces values, never removes keys.
        netConfig.setLogCapacity(options.getExtraOptions().get(BugtagsFacade.NETWORK_LOG_CAPACITY_KEY));

        return netConfig;
    }
}
