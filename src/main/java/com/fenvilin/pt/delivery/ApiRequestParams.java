/*
 * Builds the xUtils request parameters that API calls start from: a fixed serialVersionUID body
 * field, no cookie store, a 4-second connect timeout, a JSON content type and a JSESSIONID cookie.
 * The cookie value is read from AppConfig.sessionId once, when the object is built.
 */
package com.fenvilin.pt.delivery;

import org.xutils.http.RequestParams;

/**
 * 网络访问出入参数
 * 
 *
 */
public class ApiRequestParams extends RequestParams {

	public ApiRequestParams(String url) {
		super(url);
		this.addBodyParameter("serialVersionUID", "0");
		this.setUseCookie(false);
		this.setConnectTimeout(1000*4);
		this.addHeader("Content-Type", "application/json;charset=UTF-8");
		this.addHeader("Cookie", "JSESSIONID=" + AppConfig.sessionId);
	}

}
