/*
 * Gathers the app's shared code values: keys for rule and help pages and settings, rider level
 * ids, action codes exchanged with web pages, dispatch and agent-payment statuses, order flags and
 * numeric page-jump codes. Most are final strings compared with equals. A few are plain static
 * fields that can be reassigned at runtime. isSubmitting is the mutable flag HttpCallback uses so
 * only one automatic re-login runs while other expired requests wait. Some values repeat across
 * sets, such as 1102 for both GET_IMAGE and DISPATCH_STATUS_1102, so the meaning of a code depends
 * on where it is read.
 */
package com.pt365.common;

public class Constants {
    /**
     * The three upload-ticket outcomes have distinct values; cancel is the only negative one.
     */
    public static final int UPLOAD_TICKET_SUCCESS = 112;
    public static final int UPLOAD_TICKET_FAILED = 113;
    public static final int UPLOAD_TICKET_CANCEL = -111;
    /**
     * The text value, not the constant name, is what gets matched, so editing a value changes
     * which entry it selects.
     */
    public static final String BASE_SCORE_RULE = "gradeRule";// 等级规则
    public static final String WIFI = "wifiSeting";
    public static final String EXTRACT_RULE = "extractRule"; // 提取规则
    public static final String FREEZE_RULE = "insuredRule";//续投规则

    public static final String CARD = "empCard";
    public static final String INVITE_DESCRIPTION = "invitation";// 邀请说明
    public static final String RULE = "empRule";// 骑士规则
    public static final String AGREEMENT = "empAgreement";// 骑士协议
    public static final String QUESTIONS = "empQuestions";// 常见问题
    public static final String RECORD = "empAchievement";// 成绩信息
    public static final String ABOUT_AS = "empAboutUs";// 关于我们
    public static final String FEEDBACK = "empFeedback";// 意见反馈
    public static final String OnlineService = "onlineService"; //在线客服

    // 等级ID
    public static int CAVALIER_LEVEL_1 = 3301;
    // 等级ID
    public static int CAVALIER_LEVEL_2 = 3302;
    // 等级ID
    public static int CAVALIER_LEVEL_3 = 3303;
    // 等级ID
    public static int CAVALIER_LEVEL_4 = 3304;
    // 等级ID
    public static int CAVALIER_LEVEL_5 = 3305;
    // 个人配置文件
    public static final String LOCATION_SETTING = "phoneSettings";
    // 骑士头像
    public static final String empAvatar = "EMP_LOGO";
    // 关闭页面
    public static final String CLOSE_PAGE = "1103";
    // 设置WebView的Title
    public static final String CHANGE_WEB_TITLE = "1100";
    // 通话支付跳转
    public static final String CALL_PAY = "1101";

    // 获取图片
    public static final String GET_IMAGE = "1102";

    // 返回键设置
    public static final String SET_WEB_BACK = "1104";

    // 获取当前的用户ID
    public static final String GET_EMP_USER_ID = "1110";

    // 获取当前的地区ID
    public static final String GET_AREA_ID = "1111";

    // 全时间骑手标识
    public static String ALL_TIME_CAVALIER = "1701";

    // 正在重新登录
    public static boolean isSubmitting = false;

    // 关闭登录
    public static final int LOGOUT = 1001;
    // 是否振铃
    public static final String IS_VOICE_OPEN = "isVoiceOpen";
    // 是否震动
    public static final String IS_SHAKE_OPEN = "isShakeOpen";

    /*********************************
     * 常用界面功能Key
     ********************************/
    // 最佳送单路线规划
    public static final String carMapPlanning = "carMapPlanning";
    // 最佳送单路线规划
    public static final String otherMapPlanning = "otherMapPlanning";
    // 距离计算方式
    public static String DISTANCE_COMPUTE_TYPE = "computeType";

    // 审核通过
    public static String AUDIT_PASSED = "2402";

    /*********************************
     * 数据参数报文
     ********************************/
    // 通用有误
    public static final String DISPATCH_STATUS_1102 = "1102";
    // 已接单
    public static final String DISPATCH_STATUS_1201 = "1201";
    // 已到达商家
    public static final String DISPATCH_STATUS_1202 = "1202";
    // 已取餐
    public static final String DISPATCH_STATUS_1203 = "1203";
    // 放弃
    public static final String DISPATCH_STATUS_1204 = "1204";
    // 已送达客户
    public static final String DISPATCH_STATUS_1205 = "1205";
    // 订单完成
    public static final String DISPATCH_STATUS_1206 = "1206";
    // 已到达配送点
    public static final String DISPATCH_STATUS_1207 = "1207";
    // 派送中
    public static final String DISPATCH_STATUS_1208 = "1208";
    // 配送完成
    public static final String DISPATCH_STATUS_1209 = "1209";
    // 已取消激活
    public static final String DISPATCH_STATUS_1105 = "1105";

    /**
     * Order flags run 3801 to 3808; two names below are aliases that share a value with one of
     * these.
     */
    public static final String ORDER_FLAG_NEW = "3801";
    public static final String ORDER_FLAG_SPECIAL = "3802";
    public static final String ORDER_FLAG_CAR = "3803";
    public static final String ORDER_FLAG_ASSIGN = "3804";
    public static final String ORDER_FLAG_BESPEAK = "3805";
    public static final String ORDER_FLAG_3806 = "3806";
    public static final String ORDER_FLAG_3807 = "3807";//送货订单
    /**
     * Same value as ORDER_FLAG_BESPEAK, so a check against either name matches the same orders.
     */
    public static final String APPOINTMENT_ORDER = "3805";//预约订单->骑手
    /**
     * Same value as ORDER_FLAG_3807, so a check against either name matches the same orders.
     */
    public static final String DM_APPOINTMENT_ORDER = "3807";//预约订单->派盟
    public static final String ORDER_FLAG_3808 = "3808";

    //代缴手机订单状态
    public static final String AGENT_BUY_STATUS_2801 = "2801";
    /**
     * With 2801 above, the agent-payment statuses are the consecutive codes 2801 to 2805.
     */
    public static final String AGENT_BUY_STATUS_2802 = "2802";
    public static final String AGENT_BUY_STATUS_2803 = "2803";
    public static final String AGENT_BUY_STATUS_2804 = "2804";
    public static final String AGENT_BUY_STATUS_2805 = "2805";

    // 分享
    public static final String UM_SHARE = "1020";

    /*********************************
     * 此文件中的页面跳转标识为数字的url
     ********************************/
    // 刷新商圈
    public static final String REFRESH_MAIN_BANNER = "4018";
    // 首页
    public static final String PAGE_EMP_HOME = "4401";

    //设置
    public static final String PAGE_EMP_SETTING = "4420";//设置
    /**
     * Codes 4401 to 4425 each appear once, with 4420 declared out of order just above, so check
     * for duplicates when adding a page.
     */
    public static final String PAGE_EMP_START_ADVERT = "4402"; //启动广告
    public static final String PAGE_EMP_LIMIT_ACTIVE_LIST = "4403";  //爆品听单
    public static final String PAGE_EMP_MESSAGE_LIST = "4404";// 消息列表
    public static final String PAGE_EMP_MESSAGE_INFO = "4405";// 消息详情
    public static final String PAGE_EMP_ORDER = "4406";//我的订单
    public static final String PAGE_EMP_REVENUE_RECORD = "4407"; //抽成记录
    public static final String PAGE_EMP_WALLRT = "4408";//钱包
    public static final String PAGE_EMP_WALLRT_REVENUE_RECORD = "4409";//流水记录
    public static final String PAGE_EMP_RECHARGE = "4410";//充值
    public static final String PAGE_EMP_WITHDRAWALS = "4411";//提现
    public static final String PAGE_EMP_ACHIEVEMENT = "4412";//我的成绩
    public static final String PAGE_EMP_GRADE_DESCRIPTION = "4413";//等级说明
    public static final String PAGE_EMP_PENALTY_RECORD = "4414";//惩罚记录
    public static final String PAGE_EMP_RECOMMEND = "4415";//推荐
    public static final String PAGE_EMP_TASK = "4416";//任务
    public static final String PAGE_EMP_CONTACT_CUSTOMER = "4417";//联系客服
    public static final String PAGE_EMP_VEHICLE = "4418";//车辆
    public static final String PAGE_EMP_PWD = "4419";//修改密码
    public static final String PAGE_EMP_PHONE = "4421";//手机号
    public static final String PAGE_EMP_ABOUT_US = "4422";//关于
    public static final String PAGE_EMP_LOGIN = "4423";//登录
    public static final String PAGE_EMP_REGISTER = "4424";//注册
    public static final String PAGE_EMP_FORGET = "4425";//忘记密码
    /**
     * Continues the 44xx range of the page codes, so a new page code must not reuse 4426.
     */
    public static final String RECEIVE_ORDER = "4426";//接单
}
