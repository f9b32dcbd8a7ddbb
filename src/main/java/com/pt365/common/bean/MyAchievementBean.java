package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 我的成就: 等级、积分和四项考核进度
 */
public class MyAchievementBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String empRealName;
        /**
         * An int, unlike most fields here, so a value the response leaves out stays 0, which is
         * outside 3301~3304.
         */
        public int empLevel;              //3301~3304
        public String empEvalLevel;       //星级
        public String empPoint;           //基本分
        public String empExperience;      //经验
        public String empScore;           //骑士评分
        public String empPointFont;       //三项的标题
        public String empExperienceFont;
        public String empScoreFont;
        public String dispMessage;        //提示
        public String ButtonStatus;       //"01" 可升级

        //四项考核: 当前值(Molecule) / 目标值(Denomin) 和完成百分比
        public int orderMolecule;
        /**
         * orderMolecule is an int while this target is a String, so the pair must be parsed before
         * dividing.
         */
        public String orderDenomin;
        public String orderPercent;
        public String expMolecule;
        public String expDenomin;
        public String expPercent;
        public String fivStarMolecule;
        public String fivStarDenomin;
        public String fivStarPercent;
        /**
         * The account pair has no Percent field of its own.
         */
        public String accountMolecule;
        public String accountDenomin;
        public String BaseDepPercent;
        public String empLevelPro;        //保级单量
        public String empLevelProMileage; //保级里程
    }
}
