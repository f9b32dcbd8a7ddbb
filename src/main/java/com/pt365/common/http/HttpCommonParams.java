/*
 * Builds each request with a JSON content type and a JSESSIONID cookie read from
 * AppConfig.sessionId at construction, with xUtils cookie handling off.
 */
package com.pt365.common.http;

import com.fenvilin.pt.delivery.AppConfig;

import com.pt365.common.AppSession;

import org.xutils.http.RequestParams;

/**
 * 自定义请求实体。用于添加请求头的信息
 */
public class HttpCommonParams extends RequestParams {
    public HttpCommonParams(String address) {
        super(address);
        setUseCookie(false);
        addHeader("Content-Type", "application/json;charset=UTF-8");
        addHeader("Cookie", "JSESSIONID=" + AppConfig.sessionId);
    }
}
