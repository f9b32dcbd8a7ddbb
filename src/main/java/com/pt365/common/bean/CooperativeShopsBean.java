package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 合作商家列表
 */
public class CooperativeShopsBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * The count is a String and needs parsing before any arithmetic.
         */
        public String count;                //商家数
        public MsgBean msg;                 //说明
        public MsgBean msg1;                //第二条说明
        public List<RecordListBean> recordList;

        /**
         * Each message is a title and value pair.
         */
        public static class MsgBean {
            public String title;
            public String value;
        }

        public static class RecordListBean {
            public String shopName;
            public String orderCount;
            public String sellerPhone;
            /**
             * status is compared as text against "7100".
             */
            public String status;     //"7100" 已合作
            public String editFlag;   //"1" 可修改计费规则
            public String sellerId;
            public String empId;
        }
    }
}
