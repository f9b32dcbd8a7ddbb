package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 首页: 骑手当日数据、周冠军与滚动消息
 */
public class EmpDayInfoBean extends BaseBean {

    /**
     * The scrolling messages sit at data.data, while messages is a separate list.
     */
    public Data data;

    public static class Data {
        public String title;            //邀请标题
        public String orderCount;       //今日单量
        public String empIncome;        //今日收入
        public String distance;         //今日里程
        public String weekKingImcome;   //周冠军收入
        public String weekKingHeadImg;  //周冠军头像
        public String weekKingName;     //周冠军姓名
        public List<MessagesBean> messages;
        public List<DataBean> data;     //滚动消息

        public static class MessagesBean {
            public String content;
        }

        public static class DataBean {
            public String dispMessage;   //显示的内容
            public String linkEmployee;  //点击跳转的链接
            /**
             * Only "02" is marked here as an in-app jump.
             */
            public String type;          //"02" 跳转应用内页面
        }
    }
}
