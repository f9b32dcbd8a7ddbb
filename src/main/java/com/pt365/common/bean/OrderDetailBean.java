package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailBean extends BaseBean {

    /**
     * Null when the response carries no data. Check it before reading any field.
     */
    public OrderDetailData data;

    public static class OrderDetailData {
        public String orderFlag;   //订单类型（1、3）
        public String orderNote;   //订单号
        public String addrInfo;    //订单类型是:3 地址
        /**
         * Only 1 to 3 are listed. A missing value defaults to 0, which matches no stage.
         */
        public int stepIndex;    //订单阶段 1：前往餐厅 2：取餐阶段 3：送餐阶段
        public String stepTitle;    //步骤
        public int receivePageFlag;  //接单页标识：0：正常地图 1：修改地图

        public String code;
        public String phone;        //联系电话
        public String userPicture1; //取餐码
        public String userPicture2;                     //取餐码
        public String userPicture3;                     //送餐码
        public String stepRemindingContent;   //查看提醒类型及内容
        public String stepRemindingContentColour;   //查看提醒类型及内容颜色
        public String stepRemindingTime;    //查看提醒类型及时间
        public String stepRemindingTimeColour;    //查看提醒类型及时间颜色
        public String tipsMsg;    //地图右侧弹出提示内容
        public String goodsInfo;  //订单类型是:3 商品信息
        public String appoInfo;//订单类型是:3 预约信息
        public String arrivedText; //订单类型是:3 到货时间提醒

        /**
         * Primitive int, so an absent value reads as 0, the same as not timed out.
         */
        public int usedTime;  //标识骑手所用的时间来计算订单 1：超时
        public String payWayInfo; //订单类型 3 支付方式详情
        public String buttonText;//按钮文字：到店或完成或已完成
        public String allCost;  //该订单累计获得收入
        public String dispStatus;//订单状态
        public String goodsName;//物品名称
        public String helpTime;//帮忙点
        public String addrDetailInfo;//地址debug模式

        public String addrType;//00：商家地址  01：用户地址
        public String addrLon;//经度
        public String addrLat;//纬度

        /**
         * Kept as a string and passed back when operating on the order.
         */
        public String codeFlag;            //操作码（77，88，99）
        /**
         * Money is held as double here but as String in OrderStepInfoBean. Round before display.
         */
        public double repayAmount;  //需还
        public double userPayAmount;   //用户支付
        public double empPayAmount;   //骑手支付
        public double agentGoodsAmount; //商品金额
        public double payinGoodsAmount;  //商品实付
        public String countdownMinutes;  //送达时间倒计时
        public String insuredInfo;   //保险说明
        public String insuredAmount;    //投保金额
        /**
         * Only the field name shows this as a flag, and an absent value is 0.
         */
        public int insuredFlag;     //是否投保
        public String insurancePremium;  //保险费
        public List<PhoneBean> phoneList;
        /**
         * "0" means cannot cancel and "1" means can. Null matches neither, so treat it as not
         * cancellable.
         */
        public String cancelFlag; //是否能被取消的订单，0 不能 1 能
        public String cancelOrderFlag; //外卖侧添加 1:能取消
        public String payWay; //支付方式
        public String payWayCode; //支付方式code
        public String repayWay; //需还方式，订单完成后送达的第一个点(和实付金额合并),
        public String name;
        public String costDisp; //骑手分成

        public List<StepBean> stepList;

        public static class StepBean {
            public String stepInfo;
            public String useTimeInfo;
            public int timeOutFlag; //判断超时长 0不超时 1超时
            public String limitInfo; //时限
        }

        public static class PhoneBean{
            //phone:电话;name:称呼
            public String phone;
            public String name;
        }
    }
}
