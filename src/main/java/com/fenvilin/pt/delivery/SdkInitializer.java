/*
 * Drives SDK startup against the server. start loads the stored remote config and applies any init
 * and passport results RequestDispatcher returns for their cache keys. It then sends a live init
 * request; on success this applies members, settings and user, and passes the extra block's remote
 * config to RemoteConfig. Outgoing init requests get the config version, mode, user data and an
 * optional start marker appended through a LogSink. setHandler must be called before onResume,
 * which hands the handler to the native config checker.
 */
package com.fenvilin.pt.delivery;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Sdk 初始化工具类
 */
public class SdkInitializer implements Component.Lifecycle {

    private Handler handler;
    /**
     * One-shot flag: when set, the next init request carries "_s": 1 and the flag is cleared.
     */
    private boolean pendingStart;

    public RemoteSettings getSettings() {
        return settings;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPendingStart(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }

    public void setUserData(UserDataCollector userData) {
        this.userData = userData;
    }


    private AgentConfig host;
    private ReportData config;
    private UserDataCollector userData;
    private UserListener callback;

    //success
    private Response2.Success<JsonObject> onInitSuccess;
    private Response2.Error onInitError;


    private RemoteConfig remoteConfig;
    private RemoteSettings settings;

    private NativeConfigChecker sessionStore;

    public SdkInitializer(AgentConfig host, ReportData config, UserListener callback) {
        this.host = host;
        this.config = config;
        this.callback = callback;

        onInitSuccess = new Response2.Success() {
            @Override
            public void onResponse(Object response) {
                handleInit((JsonObject) response);
            }

            public void handleInit(JsonObject initData) {
                Logger2.log("init", initData);
                // A response with an empty data object is only logged; nothing is applied.
                if (initData.getObject("data").length() > 0) {
                    applyInitData(initData.getObject("data"), false);
                    handleExtra(initData.getObject("data"));
                } else {
                    Logger2.error("Bugtags Init Error! Empty Data!");
                }
            }
        };

        onInitError = new Response2.Error() {
            @Override
            public void onError(RequestError error) {
                Logger2.log("Bugtags Init Error: ", error.getMessage());
                Logger2.error("Bugtags Init Error: ", error);
            }
        };

        this.remoteConfig = new RemoteConfig();
        this.settings = new RemoteSettings(remoteConfig);

        sessionStore = new NativeConfigChecker(host.getApplication());
    }

    public void start() {

        // Loading first makes the version and mode sent with the init request reflect the restored
        // config.
        remoteConfig.load(host);

        // Results from this dispatch are applied with isPending true, unlike the live response,
        // and an empty data object is ignored.
        RequestDispatcher.dispatch(ApiEndpoint.INIT.getCacheKey(), new RequestDispatcher.Callback() {
            @Override
            public void onResult(JsonObject data) {
                Logger2.log("init", data);
                if (data.getObject("data").length() > 0) {
                    applyInitData(data.getObject("data"), true);
                }
            }
        });

        loadPassport();

        // Null arguments select the default init handlers defined in the constructor.
        sendReport(null, null);
    }

    private void handleExtra(JsonObject data) {
        JsonObject extra = data.getObject("extra");
        // Remote config is applied only when the extra block has "rc"; the "v" flag is set
        // regardless.
        if (extra.has("rc")) {
            applyRemoteConfig(extra.getObject("rc"));
        }

        host.setFlagR(data.optBoolean("v"));
    }

    private void applyRemoteConfig(JsonObject jsonObject) {
        if (jsonObject.length() <= 0) {
            return;
        }

        remoteConfig.update(jsonObject);
    }

    public void clearRemoteConfig() {
        if (remoteConfig != null) {
            remoteConfig.purge();
        }
    }

    public void sendReport(Response2.Success<JsonObject> onSuccess, Response2.Error onError) {
        if (onSuccess == null) {
            onSuccess = onInitSuccess;
        }

        if (onError == null) {
            onError = onInitError;
        }

        RequestFactory.createInitRequest(config, host.getApplication(),
                onSuccess, onError,
                new LogSink() {
                    @Override
                    public void log(Object logger, Object... args) {
                        // Only a single-argument call is treated as the request's JSON writer, and
                        // the extra fields are appended to the body being written.
                        if (args != null && args.length == 1) {
                            JsonWriter writer = (JsonWriter) args[0];
                            try {
                                // In mode 2 the version is never changed from 0, so the body gets
                                // "rc": 0 and "rcm": 2.
                                writer.name("rc").value(remoteConfig.getVersion());
                                writer.name("rcm").value(remoteConfig.getMode());
                                if (userData != null) {
                                    writer.name("user_data").rawValue(userData.asMap());
                                }
                                if (pendingStart) {
                                    writer.name("_s").value(1L);
                                    // Clearing here means only the first request written after
                                    // setPendingStart(true) carries the marker.
                                    pendingStart = false;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void loadMembers() {
        RequestFactory.createMembersRequest(new Response2.Success() {
            @Override
            public void onResponse(Object response) {
                handleMember((JsonObject) response);
            }

            public void handleMember(JsonObject memberData) {
                // Member responses pass through handleData, which keeps them only when "ret" is 0.
                Logger2.log("member", memberData);
                handleData(memberData);
            }
        }, new Response2.Error() {
            @Override
            public void onError(RequestError error) {
                Logger2.error("Bugtags Load Member Error: ", error);
            }
        });
    }

    /**
     * 调用 passport 接口获取 token
     */
    private void loadPassport() {
        RequestDispatcher.dispatch(ApiEndpoint.PASSPORT.getCacheKey(), new RequestDispatcher.Callback() {
            @Override
            public void onResult(JsonObject data) {
                Logger2.log("passport", data);
                // For a non-empty passport, the token is persisted before the user and members
                // replace the shared session. The avatar callback fires only for a non-empty
                // avatar URL.
                if (data.getObject("data").length() > 0) {

                    JsonObject passport = data.getObject("data");
                    String token = passport.optString("access_token");
                    JsonObject user = passport.getObject("user");

                    JsonObject members = passport.getObject("members");

                    SdkInfo.saveAccessToken(token, host.getApplication());
                    UserSession.getInstance().setUser(user);
                    UserSession.getInstance().setMembers(members);

                    if (user.optString("avatar").length() > 0) {
                        callback.onAvatarChanged(user.optString("avatar"));
                    }
                }
            }
        });
    }

    /**
     * 处理异步成员信息
     */
    private void handleData(JsonObject data) {
        // Only a response with "ret" 0 replaces the members; others leave the session unchanged.
        if (data != null && data.optInt("ret") == 0) {
            data = data.getObject("data");

            Logger2.log("data:", data);

            UserSession.getInstance().setMembers(data);
        }
    }

    private void applyInitData(JsonObject data, boolean isPending) {
        JsonObject membersObj = data.getObject("members");
        // Members are replaced on every call, before settings are examined.
        UserSession.getInstance().setMembers(membersObj);

        // The "_tm" value goes to the native config checker, which onResume later schedules.
        sessionStore.loadConfig(data.optString("_tm"));


        JsonObject settings = data.getObject("settings");
        if (settings.length() > 0) {
            if (settings.has("anon")) {
                // An "anon" of exactly 1 sets the host's V flag; any other value clears it.
                host.setFlagV(settings.optInt("anon") == 1);
            }

            JsonObject versionObject = settings.getObject("version");
            String mVersion = versionObject.optString("m");
            if (!TextUtils.isEmpty(mVersion)) {
                Logger2.error("Bugtags", mVersion);
            }

            if (settings.has("mode")) {
                int mModel = settings.optInt("mode");
                // A "mode" setting is forwarded only when a listener exists.
                if (callback != null) {
                    callback.onModeChanged(mModel);
                }
            }
        }

        JsonObject user = data.getObject("user");

        // The user is replaced even when the settings block is empty.
        UserSession.getInstance().setUser(user);
        if (user.optString("avatar").length() > 0) {
            callback.onAvatarChanged(user.optString("avatar"));
        }
    }

    @Override
    public void onResume() {
        if (sessionStore != null) {
            // The check is scheduled on whatever handler setHandler supplied; with none set, null
            // is passed.
            sessionStore.scheduleCheck(handler);
        }

    }

    @Override
    public void onPause() {
    }

    public void onDestroy() {

    }

    public interface UserListener {
        /**
         * Receives mode changes from init settings and avatar URLs from init or passport data.
         */
        void onModeChanged(int value);

        void onAvatarChanged(String avatarUrl);
    }
}
