/*
 * Wraps an order list response: data holds a shown order count and OrderItemBean entries.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 订单列表
 */

public class OrderListBean extends BaseBean {

    public DataBean data;

    public class DataBean {
        public int orderNum;    //当前显示的订单个数
        public List<OrderItemBean> orderList;    //订单列表信息
    }
}
