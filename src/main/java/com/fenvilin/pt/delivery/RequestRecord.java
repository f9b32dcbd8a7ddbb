/*
 * Holds one captured HTTP exchange and its JSON form. The full constructor serializes the fields
 * once into json, which getJson returns and RequestCache stores and dumps. The string constructor
 * keeps only the JSON it is given. writeTo emits the same object from the fields into a caller's
 * writer, and readFrom refills the fields from a parsed object using the same keys, so the three
 * key lists must stay in step.
 */
package com.fenvilin.pt.delivery;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;

public class RequestRecord {
    private String url;
    private String method;
    private int statusCode;
    private long contentLength;
    private int cachePolicy;
    private String requestBody;
    private String responseData;
    private String mimeType;
    private long duration;
    private String startTime;
    private String endTime;
    private HashMap<String, String> requestHeaders;
    private HashMap<String, String> responseHeaders;
    private HashMap<String, String> requestStatus;

    /**
     * Set only by the constructors; readFrom and later field changes do not update it.
     */
    private String json;
    private long requestTime;
    private int errorCode;

    public RequestRecord(String url, String method, int statusCode, long contentLength, int cachePolicy, String requestBody, String responseData,
                         String mimeType, long duration, String startTime, String endTime, HashMap<String, String> requestHeaders, HashMap<String, String> responseHeaders, HashMap<String, String> requestStatus) {
        this.url = url;
        this.method = method;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.cachePolicy = cachePolicy;
        this.requestBody = requestBody;
        this.responseData = responseData;
        this.mimeType = mimeType;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
        this.requestStatus = requestStatus;
        // If serializing fails, the error is printed and json stays null, so RequestCache.dumpJson
        // leaves this record out.
        try {
            buildJson();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void buildJson() throws IOException {
        StringWriter stringWriter = new StringWriter();
        // Key order here matches writeTo, so both produce the same object for the same fields.
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        jsonWriter.beginObject();
        jsonWriter.name("url").value(url);
        jsonWriter.name("method").value(method);
        jsonWriter.name("response_statuscode").numberValue(statusCode);
        jsonWriter.name("response_contentlength").numberValue(contentLength);
        jsonWriter.name("cache_policy").numberValue(cachePolicy);
        jsonWriter.name("request_body").value(requestBody);
        jsonWriter.name("response_data").value(responseData);
        jsonWriter.name("response_mime").value(mimeType);
        jsonWriter.name("duration").numberValue(duration);
        jsonWriter.name("start_time").value(startTime);
        jsonWriter.name("end_time").value(endTime);
        jsonWriter.name("request_header").mapValue(requestHeaders);
        jsonWriter.name("response_header").mapValue(responseHeaders);
        jsonWriter.name("request_status").mapValue(requestStatus);
        jsonWriter.endObject();
        // Captured only after endObject, so json holds the complete object.
        json = stringWriter.toString();
    }

    public String getJson() {
        return json;
    }

    public RequestRecord(String json) {
        // All other fields keep Java defaults, so getUrl returns null and RequestCache.addRecord
        // stores the record without URL filtering.
        this.json = json;
    }

    public void writeTo(JsonWriter writer) throws IOException {
        // Writes from the fields, not the cached json, so a record made from a JSON string emits
        // default field values unless readFrom ran first.
        writer.beginObject();
        writer.name("url").value(url);
        writer.name("method").value(method);
        writer.name("response_statuscode").numberValue(statusCode);
        writer.name("response_contentlength").numberValue(contentLength);
        writer.name("cache_policy").numberValue(cachePolicy);
        writer.name("request_body").value(requestBody);
        writer.name("response_data").value(responseData);
        writer.name("response_mime").value(mimeType);
        writer.name("duration").numberValue(duration);
        writer.name("start_time").value(startTime);
        writer.name("end_time").value(endTime);
        writer.name("request_header").mapValue(requestHeaders);
        writer.name("response_header").mapValue(responseHeaders);
        writer.name("request_status").mapValue(requestStatus);
        writer.endObject();
    }

    public void readFrom(JsonObject obj) {
        // A null object leaves every field unchanged.
        if (obj != null) {
            url = obj.optString("url");
            method = obj.optString("method");
            statusCode = obj.optInt("response_statuscode");
            contentLength = obj.optLong("response_contentlength");
            cachePolicy = obj.optInt("cache_policy");
            requestBody = obj.optString("request_body");
            responseData = obj.optString("response_data");
            mimeType = obj.optString("response_mime");
            duration = obj.optLong("duration");
            startTime = obj.optString("start_time");
            endTime = obj.optString("end_time");
            // The casts need toMap to return a HashMap; any other Map type throws
            // ClassCastException here.
            requestHeaders = (HashMap<String, String>) obj.optObject("request_header").toMap();
            responseHeaders = (HashMap<String, String>) obj.optObject("response_header").toMap();
            requestStatus = (HashMap<String, String>) obj.optObject("request_status").toMap();
        }
    }

    public String getUrl() {
        // Null for records built from a JSON string until readFrom runs.
        return url;
    }
}
