package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 提现记录
 */
public class CashInfoListBean extends BaseBean {

    /**
     * The records sit under data.tCashInfoList, not directly under data.
     */
    public DataBean data;

    public static class DataBean {
        public List<TCashInfoListBean> tCashInfoList;

        public static class TCashInfoListBean {
            public String cashAccount;   //提现金额
            public String tradeId;
            public String bottomRemark;  //底部说明
            public List<LogListBean> logList;

            /**
             * Each entry is one line of a record's log. The texts, colours and button are all
             * given as Strings.
             */
            public static class LogListBean {
                public String icon;
                public String leftText;
                public String rightText;
                public String leftColour;
                public String rightColour;
                public String buttonText;
                public String buttonColour;
                /**
                 * The flags are Strings and are compared as text.
                 */
                public String buttonFlag;
                public String lineFlag;
            }
        }
    }
}
