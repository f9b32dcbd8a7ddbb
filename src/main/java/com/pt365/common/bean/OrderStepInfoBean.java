/*
 * Carries one order's step data: data holds an int index and an MDispatchOrderBean with sender
 * fields, per-receiver lists, estimated and actual times, reminder texts and amounts.
 * MDispatchOrderBean is declared inside OrderStepInfo, so outside code names it as
 * OrderStepInfoBean.OrderStepInfo.MDispatchOrderBean. Fields are public and have no logic.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

public class OrderStepInfoBean extends BaseBean {

    public OrderStepInfo data;

    public static class OrderStepInfo {
        public int index;
        public MDispatchOrderBean MDispatchOrder;

    public static class MDispatchOrderBean {
        public String orderId;//订单id
        public String senderAddress;//发货人地址
        public String senderAddressLat;//发货人地址纬度
        public String senderAddressLon;//发货人地址经度
        public String senderPhone;//发货人电话
        public String orderNote;//订单备注
        public String distance;//距离发货人距离
        public String distancetail;//距离派送点距离
        public String receiveOrderDate;//接单时间
        public String sendGoodsName;//物品名称
        public String senderName;//发货人姓名
        public String orderDate;//下单时间
        public String distance_recipients;//用户与第一点实时距离米
        public String userName;//用户名
        public String empId;
        public String orderAppointment;//是否指定订单 00不指定 01指定
        public String areaId;//骑士所属区域
        public String currTime;//当前时间
        public String orderFlag;//0:默认标准版，1:大码标准版，2:餐饮
        public String transportation;//配送方式
        public String payWay;//支付方式（相对骑士）
        public String payWayCode;
        /**
         * The estimated time fields in this group are ints, so an unset value reads as 0 and
         * cannot be told apart from a real zero.
         */
        public int estimatedGetFoodTime;//当前时间+预计取餐时间
        public String estimatedGetFoodTimeContext;//需要变色的字
        public int estimatedArrivedShopTime;//当前时间+预计到店时间
        public String estimatedArrivedShopTimeContext;//需要变色的字
        public int estimatedArrivedTelTime;//预计送达电话时间
        public String estimatedArrivedTelTimeContext;//预计送达描述
        public String estimatedSendFoodTimeContext;
        public String nearbyPurchase;//是否就近购买
        public String insuredCost;   //可能为空;
        public String nightCost;    //夜间补贴可能为空;
        /**
         * Elements are boxed Integers, so a null element throws a NullPointerException when it is
         * unboxed to int.
         */
        public List<Integer> estimatedTime;//该单总共规划时间
        public List<String> context;
        public List<String> actualTime;//跳转的时间
        /**
         * Receiver data is held as separate lists here and below, with no object per receiver, so
         * reading one receiver means taking the same index from each list.
         */
        public List<String> receiverAddress;//收货地址
        public List<String> receiverAddressLat;
        public List<String> receiverAddressLon;
        public List<String> sendGoodsWeight;//重量
        public List<String> receiverName;//收货人姓名
        public List<String> receiverPhone;//收货人电话
        public String arrivedTime;//到达时间
        public String arrivedTelTime;//到达时间
        public String arrivedSendTime;//结束时间
        public String dispatchStatus;//操作码
        public String getFoodTime;    //取货时间
        public String sendTelTime;
        public String sendPhoneTime; //收货人电话

        public String dynamicAgingArrivedShopTimeContext;  //到店超X分钟提醒？
        public String dynamicAgingArrivedShopTimeLeft;  //剩余文案XXX
        public String dynamicAgingArrivedShopTimeRight;  //到店超X分钟提醒？
        public int dynamicAgingArrivedShopScore;    //到店超时扣分
        public String dynamicAgingArrivedShopScoreContext;  //到店时间：XX元 / 扣X分
        public String dynamicAgingSendFoodScoreContext;  //到店时间：XX取餐超时扣X分

        //估算结束后地图上显示的的时间，方便计算
        public String mapEstimatedArrivedTime;
        public String mapEstimatedGetFoodTime;
        /**
         * Actual times are ints like the estimated ones, so unset values also read as 0.
         */
        public int actualArrivedShopTime;    //实际到店时间
        public int actualArrivedTelTime;    //实际电话到达时间
        public int actualGetFoodTime;    //实际取餐时间
        /**
         * shipping_Costs and shippingCosts are two distinct fields, so setting one leaves the
         * other unchanged.
         */
        public String shipping_Costs;    //派送费总额
        public String shippingCosts;    //订单派送费
        /**
         * A float, while the amount fields below are strings; it reads 0.0 when unset.
         */
        public float collectionPriceDifferentials;    //首页的价差
        public int orderCount;    //第一单为1，第二单为2
        public String timeForCount;    //用于首页倒数
        /**
         * Amounts in this group are strings, not numbers, so any arithmetic needs them parsed
         * first.
         */
        public String payinGoodsAmount;//	商品实付总金额（元）
        public String agentGoodsAmount;//		代垫商品金额（元）
        public String empPayAmount;//		骑士支付金额（元）
        public String userPayAmount;//		用户支付金额（元）
        public String estimatedSendTelTimeContext;//	去到达送达电话，然后送货
        public String dynamicAgingSendFoodTimeContext;//	到店时间：60分钟取餐超时扣20分
        public int payWayNameFlag;//显示文字 0高亮，1灰色
        public String repayWay;//需还方式 0线上 1线下
        public String codeFlag;//操作订单时传的订单code
        public String reservePriceDifference;//预留等级
        public String subAmountflag;//是否显示补贴
        public String userPicture1;
        public String userPicture2;
        public String userPicture3;
    }
  }
}
