/*
 * Stands in for: the object storage (Aliyun OSS bucket and its CDN) that OssFileManager uploads to,
 * which is not served. Part of the stand-in server: requests for the storage host (the OSS SDK's
 * endpoint, "oss.*") or the CDN host ("oss-cdn.*") arrive here through the same proxy setting.
 * PUT keeps the object by its key, DELETE removes it, GET serves it (404 when there is none).
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OssStandIn {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** Whether a request is for the storage or its CDN rather than the platform's API. */
    static boolean isStorage(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        return host != null && (host.startsWith("oss.") || host.startsWith("oss-cdn.") || host.contains(".oss."));
    }

    /** Whether an object is kept under the key. */
    boolean holds(String key) {
        return objects.containsKey(key);
    }

    void serve(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        byte[] body = new byte[0];
        int status = 200;
        if ("PUT".equals(method)) {
            byte[] data = StandInServer.readAll(ex.getRequestBody());
            objects.put(key, data);
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
        } else if ("DELETE".equals(method)) {
            // A missing key gives 404 here, unlike OSS, which answers 204 whether or not the
            // object existed.
            status = objects.remove(key) != null ? 204 : 404;
        } else if (objects.containsKey(key)) {
            body = objects.get(key);
        } else {
            status = 404;
        }
        System.err.println("standin: oss " + method + " " + key + " -> " + status);
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
