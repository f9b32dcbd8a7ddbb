/*
 * Models the payload of an order-complete notice: data holds one order's addresses, contacts,
 * timing, cost and scoring fields, plus its operation log. Fields are public with no logic, so
 * whatever fills them by name decides which key lands where. Most values, coordinates and amounts
 * included, are Strings; only dates, pageSize, start and hasAppeal are primitives.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 订单完成提示实体
 */
public class OrderCompleteBean extends BaseBean {

    /**
     * Stays null until filled, so check it before reading any order field.
     */
    public DataBean data;

    public static class DataBean {
        /**
         * Snake_case names such as end_address sit beside camelCase ones; under name-based mapping
         * each field must equal its key, so renaming one changes which value arrives.
         */
        public String end_address;
        public String orderStatus;
        public String queryId;
        public String areaId;
        public String empIdPre;
        public String currTime;
        public String receiverPhone;
        public String orderDate;
        public String senderPhone;
        public String sendTelTimeLimit;
        public String stepId;
        public String num;
        public String sendEmployeeEvaluate;
        public String finishDate;
        public String userPhone;
        public String orderFlag;
        public String end_address_lon;
        public String receiverName;
        public String senderAddressLat;
        public String userId;
        public String undisturb_flag;
        public String normalTime;
        /**
         * Distance, like the costs and coordinates, is text; parse it before arithmetic, and
         * expect a parse failure on empty or non-numeric values.
         */
        public String distance;
        public String orderNote;
        public String sendGoodsImg;
        public String payWay;
        public String actualSendFoodTime;
        public String orderAppointment;
        /**
         * Primitive long, so an absent value reads as 0 rather than null, unlike the String
         * fields.
         */
        public long updateDate;
        public String userName;
        public String sendTelTimeAdvance;
        public String estimatedGetFoodTime;
        public String typesEvaluations;
        public String nightCost;
        public String receiverAddressLat;
        public String empiricValue;
        public String arrivedAdvance;
        public String onforwardedDelivery;
        public String sendGoodsWeightCost;
        public String actualArrivedShopTime;
        public String badWeather;
        public String start_address_lon;
        public String estimatedSendFoodTime;
        public String dispatchStatus;
        public String orderId;
        public String senderAddress;
        public String sendGoodsName;
        public String senderAddressLon;
        public String insuredCost;
        public String thawDate;
        public String actualArrivedDate;
        public String sendGoodsWeight;
        public String dispatchImg;
        public String dispatchOrderId;
        public String speedHour;
        public String empPhone;
        public String arrivedTelTimeAdvance;
        public long createDate;
        public String sendlimit;
        public String receiverAddress;
        public String sendTelTime;
        public String sendAdvance;
        public String arrivedActual;
        public String festivalCost;
        public String arrivedTelTimeActual;
        public String estimatedTotalTime;
        public String sendTelTimeActual;
        public String orderSource;
        public String actualGetFoodTime;
        public String sendScore;
        public String arrivedTelTime;
        public String sendTelTimeScore;
        public String basicMatchingFee;
        public String estimatedArrivedDate;
        public String senderName;
        public String arrivedTelTimeScore;
        public String id;
        public String arrivedScore;
        public String getFoodTime;
        public String end_address_lat;
        public String receiverAddressLon;
        public String empScore;
        public String estimatedArrivedShopTime;
        public String shipping_costs;
        /**
         * pageSize and start are int primitives that read 0 when not filled.
         */
        public int pageSize;
        public String empType;
        public String empRealname;
        public String empPoint;
        public String start_address;
        public int start;
        public String actualTotalTime;
        public String arrivedSendTime;
        public String arrivedTelTimeLimit;
        public String arrivedTime;
        public String arrivedlimit;
        public String content;
        public String issuedEndDate;
        public String sendActual;
        public String send_order_date;
        public String start_address_lat;

        /**
         * May be null when not filled; each entry records one logged step of the order.
         */
        public List<ChildrenLogBean> childrenLog;
        /**
         * Element type is left open, so elements need a type check or cast before use.
         */
        public List<?> children;

        // 接单日期
        public String receiveOrderDate;

        // 订单操作记录
        public static class ChildrenLogBean {
            /**
             * Like the parent order, its createDate and updateDate are long and read 0 when
             * absent.
             */
            public String id;
            public String employeeId;
            public String empPoint;
            public String orderId;
            public String dispatchStatus;
            public String content;
            public String operateUser;
            public String operateDate;
            public String subPoint;
            public String remark;
            public String type;
            public long createDate;
            public long updateDate;
            /**
             * Primitive boolean, so a missing value reads as false.
             */
            public boolean hasAppeal;
            public String leftColor;
            public String rightColor;
            public String difTime;
            public String color;
        }

    }
}
