// Stand-in for Bugtags' internal GET request: query parameters added one by one.
package com.fenvilin.pt.delivery;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequest extends ApiRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(int apiVersion, String url, Response2.Success<JsonObject> success, Response2.Error error) {
        super(apiVersion, url, success, error);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
