/*
 * Captures an exception's class name, message, printed stack trace and thread ids, and serializes
 * them to and from a JSON object using matching keys. An instance is built either from a live
 * Throwable, or empty and then filled by readFrom from stored JSON. An optional ANR trace can be
 * attached and is written only when present.
 */
package com.fenvilin.pt.delivery;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常基本信息
 */
public class ExceptionInfo implements JsonWriter.JsonWritable {
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected String mName = "";
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected String reason = "";
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected String stack = "";
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected long threadId;
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected long mainThreadId;

    /**
     * Null unless sometimesNative or readFrom sets it; writeTo omits the anr_message key while it
     * is null.
     */
    private String anrMessage;

    public ExceptionInfo() {

    }

    public ExceptionInfo(Throwable e, long threadId, long mainThreadId) {
        String reason = e.getMessage();
        String exceptionName = e.getClass().getName();

        // A Throwable without a message, such as a bare NullPointerException, reports its class
        // name as the reason.
        if (reason == null) {
            reason = exceptionName;
        }
        this.mName = exceptionName;
        this.reason = reason;

        // The full printStackTrace output, including any cause chain, is captured as text.
        StringWriter stackWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackWriter);
        e.printStackTrace(printWriter);
        printWriter.close();
        this.stack = stackWriter.toString();

        this.threadId = threadId;
        this.mainThreadId = mainThreadId;
    }

    public void sometimesNative(String anrTrace) {
        anrMessage = anrTrace;
    }

    /**
     * Uses the same keys that writeTo emits: name, reason, stack, thread, main_thread and
     * anr_message.
     */
    public void readFrom(JsonObject jsonObject) {
        mName = jsonObject.optString("name");
        reason = jsonObject.optString("reason");
        stack = jsonObject.optString("stack");
        threadId = jsonObject.optLong("thread");
        mainThreadId = jsonObject.optLong("main_thread");
        anrMessage = jsonObject.optString("anr_message");
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("name").stringValue(mName);
        writer.name("reason").stringValue(reason);
        writer.name("stack").stringValue(stack);
        writer.name("thread").longValue(threadId);
        writer.name("main_thread").longValue(mainThreadId);
        if (anrMessage != null) {
            writer.name("anr_message").stringValue(anrMessage);
        }
        writer.endObject();
    }
}
