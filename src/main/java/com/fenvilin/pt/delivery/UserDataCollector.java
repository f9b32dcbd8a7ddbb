/*
 * Holds user-set key-value pairs and, after every put, remove or clear, sends the whole map as
 * JSON to an optional listener.
 */
package com.fenvilin.pt.delivery;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserDataCollector implements DataSource {
    private HashMap<String, String> data = new HashMap<>();
    private DataListener listener;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public void put(String key, String value) {
        // Failures are printed and swallowed, and the listener is still notified.
        try {
            data.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyListener();
    }

    public void remove(String key) {
        try {
            data.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyListener();
    }

    public void clear() {
        data.clear();
        notifyListener();
    }

    public void notifyListener() {
        if (listener != null) listener.onData(this, toJson());
    }

    public String toJson() {
        return JsonObject.fromMap(data).toString();
    }

    public Map<String, String> asMap() {
        // A read-only view, so later puts show through it.
        return Collections.unmodifiableMap(data);
    }

    @Override
    public int type() {
        return 2;
    }
}
