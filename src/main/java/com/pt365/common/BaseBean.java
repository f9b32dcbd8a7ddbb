package com.pt365.common;

/**
 * 接口返回的公共部分: errorcode 100 为成功, message 为提示信息
 */
public class BaseBean {
    /**
     * This is an int compared with 100, while HttpResult carries a String errorCode.
     */
    public int errorcode;
    public String message;
}
