/*
 * Keeps recent HTTP request records in one shared instance. addRecord filters each record by URL,
 * stores what passes in a queue sized 20 unless setConfig picks another size, and passes each
 * stored record's JSON to the listener. dumpJson writes the stored records' JSON as one array.
 */
package com.fenvilin.pt.delivery;

import java.io.IOException;
import java.io.StringWriter;

public class RequestCache implements DataSource {
    private LimitedQueue<RequestRecord> records = new LimitedQueue<>(20);
    private String urlPattern;
    private NetworkConfig config;
    private DataListener listener;

    public static RequestCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    private RequestCache() {
    }

    public void setConfig(NetworkConfig config) {
        // config must be non-null. The size is compared with the constant 20, not with the current
        // queue, so a later config of 20 leaves an earlier resized queue as it is.
        this.config = config;
        this.urlPattern = config.getUrlPattern();
        if (config.getRequestQueueSize() != 20) {
            LimitedQueue<RequestRecord> newRecords = new LimitedQueue<>(config.getRequestQueueSize());
            if (records.size() > 0) {
                newRecords.addAll(records);
                records.clear();
            }
            records = newRecords;
        }
    }

    public void addRecord(RequestRecord requestRecord) {
        String url = requestRecord.getUrl();
        Logger2.log("url:", url);
        // never record bugtags urls
        if (url != null && (url.matches(".*bugtags[.](com|io).*"))) {
            return;
        }
        if (url != null && urlPattern != null && !url.matches(urlPattern)) {
            return;
        }
        records.add(requestRecord);
        notifyListener(requestRecord);
    }

    public void clear() {
        records.clear();
    }

    public String dumpJson() {
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(writer);
        try {
            jsonWriter.beginArray();
            for (RequestRecord record : records) {
                // Records whose JSON failed to build hold null and are left out.
                if (record.getJson() != null) {
                    jsonWriter.value(record.getJson());
                }
            }
            jsonWriter.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    public void notifyListener(RequestRecord requestRecord) {
        if (listener != null) {
            // Listener exceptions are caught, so addRecord, which has already stored the record,
            // still returns normally.
            try {
                listener.onData(this, requestRecord.getJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void flush() {
    }

    @Override
    public int type() {
        return 5;
    }

    static class SingletonHolder {
        /**
         * Created once, when getInstance first loads this holder class; JVM class initialization
         * ensures the single creation.
         */
        private static final RequestCache INSTANCE = new RequestCache();

        private SingletonHolder() {
        }
    }
}
