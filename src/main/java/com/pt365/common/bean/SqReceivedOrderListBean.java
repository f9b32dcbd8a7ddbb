/*
 * Holds a reported order query result as a list of DataBean entries, each with an order id, sender
 * and receiver addresses with double coordinates, a time, and a status code with its display name.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 上报订单查询界面 之后的 接口返回数据
 */
public class SqReceivedOrderListBean extends BaseBean {

    public List<DataBean> data;

    public static class DataBean {
        public String orderId;
        public double senderAddressLat;
        public double senderAddressLon;
        public String senderAddress;
        public String senderPhone;
        public String senderAddressDetail;
        public double receiverAddressLat;
        public double receiverAddressLon;
        public String receiverAddress;
        public String receiverAddressDetail;
        public String orderTime;
        /**
         * The code and its name are set separately, so nothing here keeps them matched.
         */
        public String dispatchStatus;
        public String dispatchStatusName;
    }
}
