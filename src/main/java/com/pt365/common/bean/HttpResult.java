package com.pt365.common.bean;

/**
 * 圈子接口的返回: errorCode "100" 为成功, data 为结果
 */
public class HttpResult<T> {
    /**
     * This is a String compared with "100", unlike BaseBean's int.
     */
    public String errorCode;
    public String message;
    public T data;
}
