// Stand-in for a Bugtags SDK internal (one thread's stack in a crash report, not served), named as the app's copied Bugtags
// files name it.
package com.fenvilin.pt.delivery;

import java.io.IOException;

/**
 * A thread's name, id and stack frames, written as one JSON object of a report.
 */
public class ThreadSnapshot implements JsonWriter.JsonWritable {
    private String name = "";
    private long id;
    private String stack = "";

    public ThreadSnapshot() {
    }

    public ThreadSnapshot(Thread thread, StackTraceElement[] frames) {
        this.name = thread.getName();
        this.id = thread.getId();
        StringBuilder builder = new StringBuilder();
        if (frames != null) {
            for (StackTraceElement frame : frames) {
                builder.append("\tat ").append(frame).append('\n');
            }
        }
        this.stack = builder.toString();
    }

    public void readFrom(JsonObject jsonObject) {
        name = jsonObject.optString("name");
        id = jsonObject.optLong("id");
        stack = jsonObject.optString("stack");
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("name").stringValue(name);
        writer.name("id").longValue(id);
        writer.name("stack").stringValue(stack);
        writer.endObject();
    }
}
