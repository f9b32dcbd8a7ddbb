package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 可参加的活动列表
 */
public class ActiveListBean extends BaseBean {

    /**
     * The list sits two levels down: data.data.
     */
    public ActiveBean data;

    public static class ActiveBean {
        public List<DataBean> data;

        public static class DataBean {
            public String activityId;
            public String empActivJoinId;   //参加记录 id
            public String firstTitle;
            public String displayMsg;       //活动内容
            public String rewardAccount;    //奖励金额
            public String buttonFont;       //按钮文字
            public String buttonColor;      //按钮颜色
            /**
             * This is a primitive boolean, unlike the String fields, and stays false when not set.
             */
            public boolean notClickAble;    //按钮不可点
        }
    }
}
