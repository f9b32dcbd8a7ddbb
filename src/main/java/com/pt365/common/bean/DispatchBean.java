package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 指派单提醒
 */
public class DispatchBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * This is compared with equals("1").
         */
        public String unreadAssignmentOrder;         //"1" 有未读的指派单
        public String unreadAssignmentOrderid;       //指派单订单号
        public String unreadAssignmentOrderMessage;  //提示内容
    }
}
