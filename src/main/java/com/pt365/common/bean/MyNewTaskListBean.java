package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 我的任务(新版): 每个任务组有若干阶梯任务
 */
public class MyNewTaskListBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public List<MissionListBean> missionList;

        public static class MissionListBean {
            public String type;      //任务类型
            public String title;
            /**
             * nowNum is counted once per mission. Each tier in taskList carries its own totalNum.
             */
            public String nowNum;    //已完成单数
            public String dates;     //任务时间
            public List<TaskListBean> taskList;

            public static class TaskListBean {
                public String taskId;
                public String taskStatus;   //"0" 未激活/失效 "1" 可领取 "2" 进行中 "3" 已完成
                /**
                 * Going by "1" meaning done, this is a fraction of 1, not 0 to 100.
                 */
                public String percentage;   //完成进度, "1" 为完成
                public String rewardCost;   //奖励金额
                public String totalNum;     //需完成单数
                public String buttenText1;
                public String buttenText2;
                public String missionText1;
                public String missionText2;
                public String missionText3;
                public String rewardText;
            }
        }
    }
}
