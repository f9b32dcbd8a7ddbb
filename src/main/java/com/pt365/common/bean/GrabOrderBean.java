package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 抢单结果
 */
public class GrabOrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * The code is compared as text.
         */
        public String orderSource;   //"1310" 自定义订单
        public boolean insurance;    //是否需要购买保险
    }
}
