package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 社区骑士的订单列表返回, 页面只用到公共部分
 */
public class MyOrderShopBean extends BaseBean {
}
