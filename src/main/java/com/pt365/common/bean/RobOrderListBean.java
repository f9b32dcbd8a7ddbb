/*
 * Holds a dispatch order list response: data carries MDispatchOrderBean entries, a refresh flag
 * and a count in NUM. Each order field is a string, including coordinates, distances and cost
 * parts, so any math needs parsing first. receiveAccount is typed Object and so must be
 * type-checked before use.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

public class RobOrderListBean extends BaseBean {
    public RobOrderItemBean data;

    public static class RobOrderItemBean {
        public List<MDispatchOrderBean> MDispatchOrder;
        public String refreshFlag;
        /**
         * An int, so it reads 0 when no count is set.
         */
        public int NUM;

        public static class MDispatchOrderBean {
            public String senderName;
            public String senderPhone;
            public String orderSource;   //01：订单来源，线上：线上用户  线下：线下用户
        public String receiverName;
            public String receiverPhone;
            public String senderAddress;// 发货点
            public String senderAddressLon;// 发货点
            public String senderAddressLat;// 发货点
            public String receiverAddress;
            public String receiverAddressLon;
            public String receiverAddressLat;
            public String distance;
            public String orderNote;
            public String orderId;
            public String userId;
            public String userName;
            public String payWay;
            public String sendGoodsName;
            public String sendGoodsWeight;
            public String transportation; //车型
            public String distance_recipients; //带入订单的总长度
            public String distance_recipients2; //出发点与收货点1的
            public String distancetail; // 带入的尾数
            public String shipping_costs; //派送费
            public String shippingCosts; //订单块显示的派送费
            public String orderFlag; //订单类型	0，标准版1，大码版2，餐饮 3，跑腿
            public String orderDate; //下单时间
            public String orderAppointment;//是否指定订单	00不指定 01指定
            public String insuredCost; //投保金额(搬家单才有)
            public String nightCost; //夜间补贴
            public String festivalCost;  //节日补贴
            public String BasicMatchingFee;  //基础匹配费
            public String carCost; //车型补贴
            public String subsidyMoney; //补贴金额
            /**
             * Its codes are read together with orderAppointment, so changing how one is handled
             * means checking the other.
             */
            public String displayFlag;//0：无 1：加急 2：优享 3：预支 4：临时派单 5：彩虹版 6：调度 7：补贴  此字段与order_Appointment 优享字段结合使用
            public String color;//控制看标签显示的参数
            public String colorFont;//大字色值
            public String colorFontBackGround;//控制大字显示.256设置每种颜色的1-2层次，
            public String sendGoodsWeightCost; //货物超额重量补贴
            public String discountCouponAccount; //优惠券

            /*众包字段*/
            public String codeFlag; //操作订单时传的订单code
            /**
             * Typed Object, so a caller has to check the runtime type before casting; a wrong cast
             * throws ClassCastException.
             */
            public Object receiveAccount; //	骑士总收入
        }
    }
}
