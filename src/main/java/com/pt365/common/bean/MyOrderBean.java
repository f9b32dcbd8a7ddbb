package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 我的订单: 当日单量
 */
public class MyOrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * A string as sent, so parse it before doing arithmetic.
         */
        public String taskDay;   //当日单量
    }
}
