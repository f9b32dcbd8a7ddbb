package com.pt365.common;

/**
 * 网页与 App 的 JS 桥：页面通过 addJavascriptInterface 注册的对象调用 appMethod(json)，
 * json 含 jumpControl（动作码）、params、callBack（回调函数名）。
 * 实现方法需加 @JavascriptInterface。
 */
public interface JSInterface {
    /**
     * jsonStr is the whole JSON text. Bridge calls arrive off the main thread, so UI work must be
     * posted.
     */
    void appMethod(String jsonStr);
}
