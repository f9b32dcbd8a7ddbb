package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 社区订单详情
 */
public class SqOrderDetailBean extends BaseBean {

    /**
     * Private, unlike most beans here, so it is read only through getData.
     */
    private DataBean data;

    /**
     * message is the field inherited from BaseBean.
     */
    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Status codes are strings, so compare them with equals.
         */
        private String dispatchStatus;    //订单状态, 1208 已完成
        private String nextOpeStatus;    //下一步操作
        /**
         * A string. Parse it before using it as a position in stepList.
         */
        private String stepIndex;    //当前步骤
        private String titleName;    //标题
        private String buttonName;    //按钮文字
        private String centerName;    //中间提示
        private String tips;    //底部提示
        private String payWay;    //支付方式
        /**
         * Sent as text, so parse it before any arithmetic.
         */
        private String orderCost;    //配送费
        private String address;    //收货地址
        private String addressDetail;
        /**
         * Doubles default to 0.0, which is itself a valid coordinate, so zero cannot mark a
         * missing position.
         */
        private double addressLat;
        private double addressLon;
        private String userName;    //收货人
        private String userPhone;
        private String goodsName;    //物品
        private String orderNote;    //备注
        private List<StepListBean> stepList;    //订单步骤

        public String getDispatchStatus() {
            return dispatchStatus;
        }

        public void setDispatchStatus(String dispatchStatus) {
            this.dispatchStatus = dispatchStatus;
        }

        public String getNextOpeStatus() {
            return nextOpeStatus;
        }

        public void setNextOpeStatus(String nextOpeStatus) {
            this.nextOpeStatus = nextOpeStatus;
        }

        public String getStepIndex() {
            return stepIndex;
        }

        public void setStepIndex(String stepIndex) {
            this.stepIndex = stepIndex;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getCenterName() {
            return centerName;
        }

        public void setCenterName(String centerName) {
            this.centerName = centerName;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getPayWay() {
            return payWay;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public String getOrderCost() {
            return orderCost;
        }

        public void setOrderCost(String orderCost) {
            this.orderCost = orderCost;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public double getAddressLat() {
            return addressLat;
        }

        public void setAddressLat(double addressLat) {
            this.addressLat = addressLat;
        }

        public double getAddressLon() {
            return addressLon;
        }

        public void setAddressLon(double addressLon) {
            this.addressLon = addressLon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getOrderNote() {
            return orderNote;
        }

        public void setOrderNote(String orderNote) {
            this.orderNote = orderNote;
        }

        /**
         * Returns the held list itself, or null when the response has no steps.
         */
        public List<StepListBean> getStepList() {
            return stepList;
        }

        public void setStepList(List<StepListBean> stepList) {
            this.stepList = stepList;
        }

        /**
         * One text per step of the order, in step order.
         */
        public static class StepListBean {
            private String stepInfo;

            public String getStepInfo() {
                return stepInfo;
            }

            public void setStepInfo(String stepInfo) {
                this.stepInfo = stepInfo;
            }
        }
    }
}
