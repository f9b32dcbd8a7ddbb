package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 差错记录: 按订单分组的扣分项
 */
public class MistakeBean extends BaseBean {

    public List<MistakeItemBean> data;

    public static class MistakeItemBean {
        /**
         * One item per order. sum is the total sent by the server and is not added up from
         * mistakeList here.
         */
        public String orderId;
        public String sum;     //共扣除的基本分
        public String time;
        public List<Mistake> mistakeList;

        public static class Mistake {
            public String typesEvaluations;  //差错内容
            public String typesSubPoint;     //扣分
            public String subButtonText;     //按钮文字 / 审核状态
            /**
             * Both codes are compared as strings. appealCancel uses two digits ("00"), not one.
             */
            public String appealCode;        //"0" 可申诉 "1" 已申诉
            public String appealCancel;      //"00" 可修改申诉
            public String dispatcStatus;     //订单状态
            public String orderFlag;
            public String checkContent;      //审核内容
            public String checkDate;         //审核时间
            public String childrenLogId;
            /**
             * Colours are strings sent per deduction, not fixed in the app.
             */
            public String rightBackColor;
            public String leftTextColor;
            public String centerTextColor;
        }
    }
}
