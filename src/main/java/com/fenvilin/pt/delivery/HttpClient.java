package com.fenvilin.pt.delivery;

import java.net.URLConnection;

public class HttpClient {

    /**
     * Lazily created without synchronisation, so concurrent first calls may create more than one
     * instance.
     */
    private static HttpClient instance;      // 网络请求单例对象
    public static String errorMessage = "";
    public static int errorCode;

    public interface ConnectionFactory
    {
        /**
         * Creates URLConnection instance.
         *
         * @return the created connection
         */
        URLConnection openConnection();
    }

    /**
     * 获取单例
     *
     * @return {@link HttpClient}
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Static synchronous path. Unexpected errors become NetException, and a null response yields
     * null rather than an exception.
     */
    public static byte[] requestBytes(NetRequest request)
            throws NetException {
        HttpResponse response;
        try {
            response = execute(request, true);
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            throw new NetException("未知的错误");
        }
        if (response == null) {
            return null;
        }
        return response.data;
    }

    /**
     * Asynchronous variant. It also logs unexpected errors before wrapping them.
     */
    public byte[] makeRequest(NetRequest request) throws NetException {
        HttpResponse response;
        try {
            response = execute(request, false);
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            Logger.log(e, "bm", "msp");
            throw new NetException("未知的错误");
        }
        if (response == null) {
            return null;
        }
        return response.data;
    }


    /**
     * 校验参数是否合法
     */
    protected static void checkRequest(NetRequest request)
            throws NetException {
        if (request == null) {
            throw new NetException("requeust is null");
        } else if (request.getURL() == null || "".equals(request.getURL())) {
            throw new NetException("request url is empty");
        }
    }

    /**
     * isSyn is passed to HttpConnection and chooses between the synchronous and asynchronous
     * modes. A NetException is rethrown unchanged; any other Throwable is wrapped.
     */
    public static HttpResponse execute(NetRequest request, boolean isSyn) throws NetException {
        try {
            checkRequest(request);
            // The timeouts and proxy come from the request itself.
            HttpConnection http = new HttpConnection(request.connectTimeout, request.readTimeout, request.proxy == null ? null : request.proxy, isSyn);
            return http.request(request.getFullURL(), request.isIPRequest(), request.getIPDNSName(), request.getRequestHead(), request.getRequestBody(), request.isIgnoreGZip());
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new NetException("未知的错误");
        }
    }

}
