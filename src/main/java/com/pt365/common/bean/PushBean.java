/*
 * Wraps one push message: flag, title, text, an order id, a data string and a URL.
 */
package com.pt365.common.bean;

public class PushBean {

    public PushMessageBean message;

    public static class PushMessageBean{
        public String pushFlg;
        public String pushTitle;
        public String pushMessage;
        public String orderId;
        public String data;
        public String pushUrl;
    }
}
