package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 登录返回: 会话 id 和骑手信息
 */
public class LoginBean extends BaseBean {

    /**
     * Session id from the login response; the fields below sit in data.
     */
    public String sessionid;
    public DataBean data;

    /**
     * 骑手信息; 整个对象以 JSON 存为 "payTypeMessage", 充值页从中读取各支付方式的说明
     */
    public static class DataBean {
        /**
         * Everything below is saved as JSON under "payTypeMessage", so renaming a field changes
         * its key there and stops older saved JSON from filling it.
         */
        public String empId;
        public String empType;            //"1701" 全职 "1702" 兼职
        public String empRealName;
        public String empPhone;
        public String empLogo;
        public String empEvaluateLevel;   //评分
        public String empTransport;       //交通工具
        public String empAgree;           //"1" 需要同意骑士协议
        public String areaId;
        public String designate;          //是否接受指派
        public List<String> designateNote;//拒绝指派的原因
        public String checkFlag;
        public String checkMsg;
        public String onlineCheckRule;
        public String classJoin;
        public String grabOrderScreen;
        public String gosStartTime;
        public String gosEndTime;
        public String carBrand;
        public String carColor;
        public String carNumber;
        public String carMapPlanning;
        public String otherMapPlanning;
        public String sessionCode;
        //充值方式: 是否可用和限额
        public String payTypeWeixin;
        public String payTypeAli;
        public String payTypeOnenet;
        /**
         * These limits follow the three payType flags above, in the same order: Weixin, Ali,
         * Onenet.
         */
        public String quotaWeixin;
        public String quotaAli;
        public String quotaOnenet;
        /**
         * The capitalised names stay as they are because the saved JSON is read back by these
         * exact names.
         */
        public String AliLimitFont;
        public String AliStopNote;
        public String WeixinLimitFont;
        public String WeixinStopNote;
        public String OnenetLimitFont;
        public String OnenetStopNote;
        /**
         * One entry per side-menu item, in the order given.
         */
        public List<LeftListBean> LeftList;  //侧边菜单

        /**
         * 侧边菜单的一项
         */
        public static class LeftListBean {
            public String name;
            public String url;
            public String remark;
        }
    }
}
