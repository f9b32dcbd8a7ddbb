/*
 * Response wrapper whose data holds one short code URL string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

//获取订单信息
public class OrderStepCodeBean extends BaseBean {
    public DataBean data;

    public class DataBean {
        public String shortCodeUrl;
    }


}
