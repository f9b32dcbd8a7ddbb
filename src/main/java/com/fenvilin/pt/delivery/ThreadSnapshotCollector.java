/*
 * Gathers stack snapshots for the main thread and a failing thread and writes them as a JSON
 * array, or rebuilds the list from one. Each addThreads call appends to the list, while readFrom
 * replaces it.
 */
package com.fenvilin.pt.delivery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ThreadSnapshotCollector implements JsonWriter.JsonWritable {

    private ArrayList<ThreadSnapshot> records = new ArrayList<>();

    public ThreadSnapshotCollector addThreads(long threadId, long mainThreadId, Throwable error) {
        ThreadSnapshot main = null;
        ThreadSnapshot thread = null;

        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Object[] keys = map.keySet().toArray();
        for (Object key : keys) {
            Thread thr = (Thread) key;
            if (thr.getId() == threadId) {
                // The failing thread records the throwable's stack trace, not its live stack.
                thread = new ThreadSnapshot(thr, error.getStackTrace());
            }
            if (thr.getId() == mainThreadId) {
                // When the crash is on the main thread, both checks match the same Thread, so main
                // reuses that snapshot.
                main = (threadId == mainThreadId) ? thread : new ThreadSnapshot(thr, map.get(thr));
            }
        }

        if (main != null) {
            records.add(main);
        }
        // Main is added before the failing thread, and equal ids add only one entry; threads that
        // are not found add nothing.
        if (threadId != mainThreadId && thread != null) {
            records.add(thread);
        }

        return this;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginArray();
        for (ThreadSnapshot record : records) {
            writer.writableValue(record);
        }
        writer.endArray();
    }

    public void readFrom(JsonMap jsonObject) {
        records = new ArrayList<>();
        for (int i = 0; i < jsonObject.length(); i++) {
            ThreadSnapshot snapshot = new ThreadSnapshot();
            snapshot.readFrom(jsonObject.optObject(i));
            records.add(snapshot);
        }
    }
}
