/*
 * Keeps the plugins admitted by registerPlugin and forwards every data callback to each of them.
 * Registration rejects ids in the disabled list, ids that fail native verification and ids already
 * registered, then initialises the plugin with signing properties taken from the host config, so
 * setHost must be called first. Plugins are queued as pending only while the disabled-id list is
 * null. All mutating and dispatch methods share the instance lock.
 */
package com.fenvilin.pt.delivery;

import io.bugtags.platform.nat.NativeAppKeySign;
import io.bugtags.platform.nat.NativePluginMgr;

import java.util.ArrayList;
import java.util.HashMap;

public class PluginRegistry implements DataListener {
    private AgentConfig host;
    private ArrayList<Plugin> registeredPlugins = new ArrayList<Plugin>();
    private ArrayList<Plugin> pendingPlugins = new ArrayList<Plugin>();
    private ArrayList<String> disabledPluginIds = new ArrayList<String>();

    public void setHost(AgentConfig cfg) {
        this.host = cfg;
    }

    public boolean isPluginValid(Plugin plugin) {
        if (plugin == null) {
            return false;
        }
        return NativePluginMgr.verifyId(plugin.getId());
    }


    public synchronized boolean registerPlugin(final Plugin plugin) {
        if (disabledPluginIds == null) {
            if (!pendingPlugins.contains(plugin)) {
                pendingPlugins.add(plugin);
            }
            return false;
        }

        for (String id : disabledPluginIds) {
            if (id.equals(plugin.getId())) {
                Logger2.log("Bugtags, plugin register failed for disabled: ", plugin.getId());
                return false;
            }
        }

        if (!isPluginValid(plugin)) {
            Logger2.log("Bugtags register plugin failed for verification!");
            return false;
        }

        for (Plugin p : registeredPlugins) {
            if (p.getId().equals(plugin.getId())) {
                Logger2.log("Bugtags register plugin failed, already in the list!");
                return false;
            }
        }

        // The init properties carry the encrypted app key, SDK values and the app key's MD5, so a
        // null host throws here.
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("sig", NativeAppKeySign.encrypt(host.getAppKey()));
        props.put("v", SdkInfo.getAppSecret());
        props.put("id", SdkInfo.getUuid());
        props.put("md5appkey", HashUtils.md5(host.getAppKey()));
        plugin.init(host.getApplication(), props);

        registeredPlugins.add(plugin);
        return true;
    }

    /**
     * onStop runs even for a plugin that was never registered, and the plugin is removed from both
     * lists.
     */
    public synchronized void unregisterPlugin(Plugin plugin) {
        plugin.onStop();
        registeredPlugins.remove(plugin);
        pendingPlugins.remove(plugin);
    }

    @Override
    public synchronized void onData(final DataSource src, final String content) {
        Logger2.debug(content);
        // Registration and removal take the same lock, so those methods cannot change the list
        // during this loop.
        for (Plugin p : registeredPlugins) {
            p.sendData(src.type(), content);
        }
    }


}
