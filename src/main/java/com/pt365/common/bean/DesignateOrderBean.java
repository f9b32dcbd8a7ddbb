package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 指派单详情
 */
public class DesignateOrderBean extends BaseBean {

    public DesignateOrderDataBean data;

    public static class DesignateOrderDataBean {
        public String orderId;
        /**
         * This is an int of seconds, used as the countdown for confirming the order.
         */
        public int limitTime;          //剩余确认时间(秒)
        public String refuseMessage;   //拒绝此单的说明
        public String costDispatch;    //配送费
        public String costEx;          //其它费用
        public String sendAddr;        //发货地址
        public String senderName;      //寄件人 (代买: 下单用户)
        public String senderPhone;
        public String costUserPay;     //代买: 用户已付商品费
        public String empPayAmount;    //代买: 骑手确认的商品金额
        /**
         * The code is a String, "1" or "0", not a number.
         */
        public String payDifType;      //代买差价: 1 线下收现金, 0 在线支付
        /**
         * These are primitive doubles and stay 0 when not set.
         */
        public double sendLat;         //发货点纬度
        public double sendLon;         //发货点经度
        public String goodsInfo;       //物品信息
        public String orderNote;       //备注
        public String payWayInfo;      //支付说明
        public String transPort;       //配送方式 1600:骑行
        /**
         * This reuses the subsidy type of OrderItemBean.
         */
        public List<OrderItemBean.SubsidyBean> lCostSubsidy;  //补贴标签
        /**
         * The list order is the delivery order, so don't sort it.
         */
        public List<ReceiverBean> lAddrRece;                  //收货地址, 按配送顺序

        public static class ReceiverBean {
            public String receAddr;    //收货地址
            public double receLat;
            public double receLon;
            /**
             * This is measured from the previous point. For the first receiver that point is the
             * sender.
             */
            public String distance;    //距上一点距离(公里)
            public String receName;
            public String recePhone;
        }
    }
}
