package com.pt365.common.bean;

/**
 * 请求失败的信息: 服务端返回的错误码和提示, 或网络异常
 */
public class HttpFailedData {
    /**
     * This is a String, unlike BaseBean's int errorcode.
     */
    public String errorCode;
    public String message;
    public Throwable throwable;
}
