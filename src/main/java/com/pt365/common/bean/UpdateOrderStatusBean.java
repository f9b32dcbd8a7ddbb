/*
 * Response wrapper whose data is one full OrderCompleteDetailBean.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.io.Serializable;

//更新订单
public class UpdateOrderStatusBean extends BaseBean implements Serializable {

    public OrderCompleteDetailBean data;
}
