// Stand-in for Bugtags' internal init-request body: the state written as the JSON "data" part of the init request;
// a LogSink set for one write may append fields to it.
package com.fenvilin.pt.delivery;

import android.content.Context;

import java.io.IOException;

public class RequestQueueHost implements JsonWriter.JsonWritable {
    protected Context context;
    private LogSink logSink;

    public void attach(Context context) {
        this.context = context;
    }

    public void setLogSink(LogSink logSink) {
        this.logSink = logSink;
    }

    /**
     * Writes one object: the subclass's fields, then whatever the LogSink appends through the writer.
     */
    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        writeFields(writer);
        if (logSink != null) {
            logSink.log(this, writer);
        }
        writer.endObject();
    }

    protected void writeFields(JsonWriter writer) throws IOException {
    }
}
