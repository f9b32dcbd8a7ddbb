package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 上下班状态切换的返回
 */
public class ChangeWorkStatusBaen extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * This is a primitive boolean and stays false when not set.
         */
        public boolean insurance;   //是否需要购买保险
    }
}
