/*
 * Keeps a key-value configuration and answers typed lookups on it. In mode 2, values come only
 * from a bundled properties asset. Otherwise an encoded JSON config and its version are kept in
 * preferences, restored by load and replaced or cleared by update. load must run before update or
 * purge, since those need the host and the mode-specific keys. Each change of the stored config is
 * reported to the filter with code 1 on load and code 2 on update.
 */
package com.fenvilin.pt.delivery;

import android.content.res.AssetManager;
import android.text.TextUtils;

import io.bugtags.platform.nat.NativeKeystore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class RemoteConfig {
    private long version;
    private int mode;
    private String packageName;
    private ReportFilter listener;
    private AgentConfig host;
    private JsonObject config;
    private Properties localProperties;

    public RemoteConfig() {
        version = 0;
    }

    /**
     * In local data mode reads assets/main.local.properties, otherwise the cached config from prefs
     */
    void load(AgentConfig host) {
        this.host = host;
        this.listener = host.getExtra();
        this.packageName = host.getApplication().getPackageName();
        mode = SdkInfo.getRemoteDataMode();

        // The mode is read once here; the preference keys and update both depend on it.
        if (mode == 2) {
            try {
                AssetManager am = host.getApplication().getAssets();
                InputStream is = am.open("main.local.properties");
                localProperties = new Properties();
                localProperties.load(is);
            } catch (IOException e) {
                Logger2.error("Bugtags, BugtasOption.remoteConfigDataMode == Bugtags.BTGDataModeLocal, however, can't find assets/main.local.properties");
                // With no properties, the getters fall back to the JSON config, which this branch
                // never sets, so they return null, 0 or false.
                localProperties = null;
            }
        } else {
            String encoded = SettingsStore.getPrefs(host.getApplication()).getString(getConfigKey(), null);
            if (encoded != null) {
                // Preferences hold the encoded string, which is decoded natively on every load.
                String decoded = NativeKeystore.fZ(encoded);
                Logger2.debug(decoded);
                config = JsonObject.parse(decoded);

                if (this.listener != null) {
                    this.listener.onConfigChanged(1, config.toJsonString());
                }
            }
            version = SettingsStore.getPrefs(host.getApplication()).getLong(getVersionKey(), 0L);
        }

        Logger2.debug(config, version);
    }

    /**
     * Accept remote config and save to prefs
     * version = -1: purge the stored config
     */
    void update(JsonObject config) {
        // Local mode ignores remote pushes entirely.
        if (mode == 2) {
            return;
        }

        Logger2.debug(config);
        long version = config.optLong("v");

        // A version of 0 means nothing new; -1 means wipe the stored config.
        if (version == 0) {
            return;
        }

        if (version == -1) {
            purge();

            if (this.listener != null) {
                this.listener.onConfigChanged(2, null);
            }

            return;
        }


        String str = config.optString("d");
        if (!TextUtils.isEmpty(str)) {
            String decoded = NativeKeystore.fZ(str);
            Logger2.debug("decrypted", decoded);
            JsonObject jsonObject = JsonObject.parse(decoded);
            Logger2.debug("before", this.config, this.version);
            Logger2.debug(jsonObject.length());
            // An empty decoded object leaves config, version and the stored values unchanged.
            if (jsonObject.length() > 0) {
                this.config = jsonObject;
                if (this.listener != null) {
                    this.listener.onConfigChanged(2, this.config.toJsonString());
                }

                this.version = version;
                // The still-encoded string is stored, matching what load expects to decode.
                SettingsStore.getEditor(host.getApplication())
                        .putString(getConfigKey(), str)
                        .putLong(getVersionKey(), this.version)
                        .commit();
            }

            Logger2.debug("after", this.config, this.version);
        }
    }

    long getVersion() {
        return version;
    }

    int getMode() {
        return mode;
    }

    void purge() {
        version = 0;
        config = null;

        SettingsStore.getEditor(host.getApplication())
                .remove(getConfigKey())
                .remove(getVersionKey())
                .commit();
    }

    private String getConfigKey() {
        // The mode is part of each key, so package "a.b" in mode 1 uses a key ending in "_a.b_1"
        // and never sees mode 2 data.
        return String.format(Locale.getDefault(), "x-io.bugtags.library-remote_config_config_%s_%d", packageName, mode);
    }

    private String getVersionKey() {
        return String.format(Locale.getDefault(), "x-io.bugtags.library-remote_config_version_%s_%d", packageName, mode);
    }

    public String getString(String key) {
        // Properties from the asset take precedence over the JSON config whenever they were
        // loaded.
        if (localProperties != null) {
            return localProperties.getProperty(key, null);
        }

        Logger2.debug(key, config);
        return config != null ? config.optString(key) : null;
    }

    public int getInteger(String key) {
        if (localProperties != null) {
            try {
                // A missing or non-numeric value fails to parse and yields 0.
                return Integer.parseInt(localProperties.getProperty(key, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        Logger2.debug(key, config);
        return config != null ? config.optInt(key) : 0;
    }

    public boolean getBoolean(String key) {
        if(localProperties != null) {
            try {
                // Only the text "true", in any case, gives true; a missing key gives false.
                return Boolean.parseBoolean(localProperties.getProperty(key, null));
            } catch(Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        Logger2.debug(key, config);
        return config != null ? config.optBoolean(key) : false;
    }

}
