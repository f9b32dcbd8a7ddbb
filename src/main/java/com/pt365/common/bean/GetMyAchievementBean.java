package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 侧边菜单: 骑手累计成绩、等级和红点提示
 */
public class GetMyAchievementBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        /**
         * The titles come separately from the values below.
         */
        public String totalOrderCode;    //累计单量标题
        public String totalMileageCode;  //累计里程标题
        public String totalIncomeCode;   //累计收入标题
        public String totalOrder;
        public String totalMileage;
        public String totalIncome;
        public String empLevelName;      //等级名称
        /**
         * This is an int, unlike the other String fields.
         */
        public int empLevel;             //等级
        public String empEvaluateLevel;  //评分
        public String resultVersion;     //"1" 有新版本
        public String resultOrder;       //"1" 有待处理订单
        public String missionFlag;       //"1" 有新任务
        /**
         * This is a count held as a String and needs parsing.
         */
        public String waitDealDisOrder;  //待处理的指派单数
    }
}
