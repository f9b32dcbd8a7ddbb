// Stand-in for Bugtags' internal multipart POST request: named text parts, form fields and file parts of the body.
package com.fenvilin.pt.delivery;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipartRequest extends ApiRequest {
    private final Map<String, String> parts = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> fileParts = new LinkedHashMap<>();

    public MultipartRequest(int apiVersion, String url, Response2.Success<JsonObject> success, Response2.Error error) {
        super(apiVersion, url, success, error);
    }

    public void addPart(String name, String value) {
        parts.put(name, value);
    }

    public void addPart(String name, File file) {
        fileParts.put(name, file);
    }

    public void addField(String name, String value) {
        fields.put(name, value);
    }

    public Map<String, String> getParts() {
        return parts;
    }
}
