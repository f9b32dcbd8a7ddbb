package com.fenvilin.pt.delivery;

import java.util.Map;

/**
 * 设备信息请求的网络请求类
 *
 */
public final class DeviceInfoRequest extends NetRequest {

    private byte[] body;
    private Map<String, String> params;

    /**
     * The body and params are kept as given, without copying.
     */
    public DeviceInfoRequest(byte[] entityBytes, Map<String, String> params) {
        this.body = entityBytes;
        this.params = params;
    }

    @Override
    public final Map<String, String> getParams() {
        return params;
    }

    @Override
    public final byte[] getEntityBytes() {
        return body;
    }

    @Override
    public final Map<String, String> getRequestHead() {
        // Sends no extra headers.
        return null;
    }

    @Override
    public final String getURL() {
        // Fixed endpoint. checkRequest only rejects a null or empty URL.
        return "https://adiu.amap.com/ws/device/adius";
    }

}
