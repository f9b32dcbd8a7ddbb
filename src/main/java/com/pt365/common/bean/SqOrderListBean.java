/*
 * Holds an order list in which data is a list of DataBean entries, each giving one order's sender
 * and receiver addresses, costs, distance, goods name, note and booking time. Unlike most beans
 * here it keeps its fields private behind getters and setters, and both the outer class and
 * DataBean implement Serializable. A few DataBean fields stay public: the animation fields, tag,
 * and the sender distance pair, which start at -1 and an empty string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.io.Serializable;
import java.util.List;

//订单列表
public class SqOrderListBean extends BaseBean implements Serializable {

    /**
     * These private fields are reached only through getMessage, setMessage, getErrorcode and
     * setErrorcode below.
     */
    private String message;
    private String errorcode;
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean;
     * it is null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list reference as it is, so later changes to the caller's list are seen
     * here too.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        /**
         * startAni, startAniType and tag are public and have no accessors, unlike the private
         * fields below.
         */
        public String startAni;
        public String startAniType;
        public int tag;

        private String orderId;
        private String senderAddress;
        /**
         * Sender coordinates are doubles while receiver coordinates below are strings, so
         * comparing them needs a parse such as Double.parseDouble(getReceiverAddressLat()).
         */
        private double senderAddressLat;
        private double senderAddressLon;
        private String senderAddressDetail;
        private String receiverAddress;
        private String receiverAddressLat;
        private String receiverAddressLon;
        private String receiverAddressDetail;

        private String distanceCost;
        private String otherCost;
        private String totalCost;
        /**
         * A float that reads 0.0 when unset.
         */
        private float distance;
        private String goodsName;
        /**
         * Starts at -1, a value no measured distance takes, so it can be told apart from a real 0;
         * the paired string starts empty.
         */
        public float senderDistance = -1;
        public String senderDistanceStr = "";
        private String orderNote;//订单备注
        private String appointmentTime;//预约时间

        public String getOrderNote() {
            return orderNote;
        }

        public void setOrderNote(String orderNote) {
            this.orderNote = orderNote;
        }

        public String getSenderAddressDetail() {
            return senderAddressDetail;
        }

        public void setSenderAddressDetail(String senderAddressDetail) {
            this.senderAddressDetail = senderAddressDetail;
        }

        public String getReceiverAddressLat() {
            return receiverAddressLat;
        }

        public void setReceiverAddressLat(String receiverAddressLat) {
            this.receiverAddressLat = receiverAddressLat;
        }

        public double getSenderAddressLon() {
            return senderAddressLon;
        }

        public void setSenderAddressLon(double senderAddressLon) {
            this.senderAddressLon = senderAddressLon;
        }

        public String getReceiverAddressDetail() {
            return receiverAddressDetail;
        }

        public void setReceiverAddressDetail(String receiverAddressDetail) {
            this.receiverAddressDetail = receiverAddressDetail;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(String totalCost) {
            this.totalCost = totalCost;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getReceiverAddressLon() {
            return receiverAddressLon;
        }

        public void setReceiverAddressLon(String receiverAddressLon) {
            this.receiverAddressLon = receiverAddressLon;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public double getSenderAddressLat() {
            return senderAddressLat;
        }

        public void setSenderAddressLat(double senderAddressLat) {
            this.senderAddressLat = senderAddressLat;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public String getDistanceCost() {
            return distanceCost;
        }

        public void setDistanceCost(String distanceCost) {
            this.distanceCost = distanceCost;
        }

        public String getOtherCost() {
            return otherCost;
        }

        public void setOtherCost(String otherCost) {
            this.otherCost = otherCost;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
