package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 骑士等级说明: 每个等级一页
 */
public class LevelExplainBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {
        /**
         * Compare ruleLevel with empLevel to tell whether this page is the rider's current level.
         */
        public int ruleLevel;               //本页等级 3301~3304
        public int empLevel;                //骑手当前等级
        public boolean hasAchieve;          //是否已达到本等级
        public String employeeName;
        public String assessmentDate;       //考核日期
        public String levelMessage;         //提示
        public String taskNote;             //等级说明
        /**
         * This is a separate field from taskNote.
         */
        public String NoteDetail;           //等级说明
        public String upgradeCondition;     //升级条件
        public String buttonStatus;         //"01" 可升级 "02" 不满足条件
        /**
         * This is a separate field from buttonStatus. The two names differ only by case.
         */
        public String ButtonStatus;         //"01" 可升级 "02" 不满足条件
        /**
         * When this is true, alertText is shown before upgrading.
         */
        public boolean alertFlag;           //升级前是否提示
        public String alertText;            //升级提示内容
        public String rebateBaseKmValue;    //基础里程返佣
        public String rebateOverKmValue;    //超出里程返佣

        //升级条件
        public String upConditionTitle;
        public String upConditionOrderNum;
        public String upConditionFiveStar;
        public String upConditionDistance;
        public String upConditionAmount;
        //保级条件
        public String saveConditionTitle;
        public String saveConditionOrderNum;
        public String saveConditionFiveStar;
        public String saveConditionDistance;
        public String saveConditionAmount;

        //完成进度: 标题 + 当前值(Molecule) / 目标值(Denomin)
        public String orderDFont;
        public String orderMolecule;
        public String orderDenomin;
        public String fivSFont;
        public String fivStarMolecule;
        public String fivStarDenomin;
        public String expDFont;
        public String expMolecule;
        public String expDenomin;
        public String accountDFont;
        public String accountMolecule;
        public String accountDenomin;
        public String empLevelPro;
        public String empLevelProMileage;

        /**
         * Each value comes with a first note and a second note.
         */
        public String basStaPoint;             //基础积分
        public String basStaPointFirstNote;
        public String basStaPointSeconNote;
        public String supMilDeduct;            //里程扣除
        public String supMilDeductFirstNote;
        public String supMilDeductSeconNote;
    }
}
