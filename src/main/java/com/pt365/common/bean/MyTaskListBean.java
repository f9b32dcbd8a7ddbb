package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 我的任务列表
 */
public class MyTaskListBean extends BaseBean {

    public List<MyTaskBean> data;

    public static class MyTaskBean {
        /**
         * An empty id means not yet claimed, even though taskId is always the task itself.
         */
        public String id;            //领取记录 id, 空表示尚未领取
        public String taskId;
        public String taskName;
        public String missionName;   //"标题：内容"
        public String taskStatus;    //"0" 未开始 "1" 未完成 "2" 进行中/可领奖 "3" 已完成
        public String state;         //"01" 领取 "02" 未完成 "03" 领取奖励 "04" 已完成
        /**
         * money/rewardCost, sumNow/completeNum and amount/totalNum each hold the same meaning in
         * pairs.
         */
        public String money;         //奖励金额
        public String rewardCost;    //奖励金额
        public String sumNow;        //已完成单数
        public String completeNum;   //已完成单数
        public String amount;        //需完成单数
        public String totalNum;      //需完成单数
        public String term;          //任务期限
        /**
         * Milliseconds, held as a string.
         */
        public String updateDate;    //毫秒时间
    }
}
