package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 查询订单已申请的加价金额
 */
public class CheckAppendMoneyBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * Both empty and "0" mean nothing has been applied for, so check both before parsing.
         */
        public String additionalMoney;   //已申请的加价金额,空或0表示尚未申请
    }
}
