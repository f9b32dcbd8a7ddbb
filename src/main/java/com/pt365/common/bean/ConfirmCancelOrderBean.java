package com.pt365.common.bean;

import java.util.List;

/**
 * 待骑手确认取消的订单: 推送消息的 data 或已接订单列表中的订单
 */
public class ConfirmCancelOrderBean {
    public String senderAddress;          //发货地址
    public String orderId;
    public String orderFlag;              //订单类型
    public List<String> receiverAddress;  //收货地址

    /**
     * The empty constructor is for filling the fields one by one.
     */
    public ConfirmCancelOrderBean() {
    }

    public ConfirmCancelOrderBean(String senderAddress, String orderId, String orderFlag, List<String> receiverAddress) {
        this.senderAddress = senderAddress;
        this.orderId = orderId;
        this.orderFlag = orderFlag;
        // The list is stored as given, not copied.
        this.receiverAddress = receiverAddress;
    }
}
