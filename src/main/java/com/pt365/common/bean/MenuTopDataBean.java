package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 侧边菜单顶部: 余额、积分、评分和等级
 */
public class MenuTopDataBean extends BaseBean {

    public DataBean data;

    /**
     * Every value arrives with its own title in the matching *Code field, and both are strings as
     * sent.
     */
    public static class DataBean {
        public String empAccountCode;  //余额标题
        public String empAccount;      //余额
        public String empPointCode;    //积分标题
        public String empPoint;        //积分
        public String empScoreCode;    //评分标题
        public String empScore;        //评分
        public String empLevelName;    //等级名称
        public String empLevel;        //等级
    }
}
