package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 超级任务入口: 是否开放和入口图片
 */
public class OpenTaskInfoBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * A primitive boolean, so an absent value reads as false, meaning not open.
         */
        public boolean isOpen;
        public String imageUrl;
    }
}
