/*
 * Builds and dispatches the SDK's HTTP requests: the init request, a members GET and a passport
 * login GET. Each method picks its URL through ServerConfig, sets a 30-second timeout with no
 * retries, hands the request to RequestDispatcher and returns it so the caller keeps a handle. The
 * init request serialises the request queue host to JSON, Base64-encodes the text and sends it as
 * the multipart part named data.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;

public class RequestFactory {
    public static MultipartRequest createInitRequest(final RequestQueueHost requestQueueHost, final Context context,
                                                     final Response2.Success<JsonObject> success,
                                                     final Response2.Error failure,
                                                     LogSink logSink) {
        // When the server-endpoint flag is set, ServerConfig may swap in the exclusive host;
        // otherwise the base URL plus /stat/init is used.
        String url = ServerConfig.usesServerEndpoint() ? ServerConfig.getEndpointUrl(ApiEndpoint.INIT) : ApiEndpoint.INIT.getFullUrl();

        MultipartRequest request = new MultipartRequest(ApiEndpoint.INIT.getApiVersion(), url, success, failure);

        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        requestQueueHost.attach(context);
        try {
            if (logSink != null) {
                requestQueueHost.setLogSink(logSink);
            }
            jsonWriter.writeValue(requestQueueHost);
            // Clearing the sink right after writing limits it to this one serialisation; if
            // writeValue throws, this step is skipped and the sink stays set.
            requestQueueHost.setLogSink((LogSink) null);
            jsonWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            Base64Util.closeQuietly(jsonWriter);
        }
        try {
            // Encodes whatever the writer produced, even if serialisation stopped early.
            request.addPart("data", Base64Util.encode(stringWriter.toString().getBytes()));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // 超时 30 秒，不重试
        request.setRetryPolicy(new RetryPolicy(30 * 1000, 0, 1f));
        RequestDispatcher.dispatch(request);
        return request;
    }

    public static GetRequest createMembersRequest(Response2.Success<JsonObject> success, Response2.Error failure) {
        String url = ServerConfig.getEndpointUrl(ApiEndpoint.MEMBERS);
        GetRequest r = new GetRequest(ApiEndpoint.MEMBERS.getApiVersion(), url, success, failure);
        r.setRetryPolicy(new RetryPolicy(30 * 1000, 0, 1f));
        RequestDispatcher.dispatch(r);
        return r;
    }

    public static GetRequest createPassportRequest(String email, String password, String captchaValue, String captchaToken, Response2.Success<JsonObject> success, Response2.Error failure) {
        String url = ServerConfig.getEndpointUrl(ApiEndpoint.PASSPORT);
        GetRequest r = new GetRequest(ApiEndpoint.PASSPORT.getApiVersion(), url, success, failure);
        r.addParam("email", email); //设置登录邮箱
        r.addParam("password", password); //设置登录密码
        // The captcha and its token are added only when a captcha value is present.
        if (!TextUtils.isEmpty(captchaValue)) {
            r.addParam("captcha", captchaValue); //登录时的验证
            r.addParam("_t", captchaToken);
        }
        r.setRetryPolicy(new RetryPolicy(30 * 1000, 0, 1f));
        RequestDispatcher.dispatch(r);
        return r;
    }
}
