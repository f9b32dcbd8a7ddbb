package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 是否有可参加的活动: data.data 为 "1" 时有
 */
public class CheckActiveBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * This is a String, so compare it with equals("1").
         */
        public String data;
    }
}
