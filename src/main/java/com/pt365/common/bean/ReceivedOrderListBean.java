/*
 * Describes a list of received orders: data.children holds ReceivedOrderBean entries, each with
 * sender and receiver data, status codes and extra fields used on the device side. Receiver
 * addresses and their coordinates are held as separate lists, read by index. ReceivedOrderBean
 * implements Serializable with a fixed serialVersionUID, so it can be passed as one object.
 */
package com.pt365.common.bean;

import com.amap.api.services.core.LatLonPoint;
import com.pt365.common.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//获取订单列表
public class ReceivedOrderListBean extends BaseBean {
    public ReceivedOrderListDataBean data;

    public static class ReceivedOrderListDataBean {
        public List<ReceivedOrderBean> children;

        public static class ReceivedOrderBean implements Serializable {
            /**
             * A fixed id keeps instances written earlier readable after compatible field changes;
             * changing it makes older serialized data unreadable.
             */
            private static final long serialVersionUID = -12423556236L;
            public String senderName;
            public String senderPhone;
            public String dispatchStatus; //=00 已取消(骑士主动取消的时候为转单成功), =24已接单（接单流程）, = 40还在转单中, 51无按钮  52转单按钮
            public String receiverName;
            public String receiverPhone;
            public String senderAddress;// 发货点
            /**
             * Sender coordinates are doubles here, while several other beans keep coordinates as
             * strings.
             */
            public double senderAddressLon;// 发货点
            public double senderAddressLat;// 发货点
            public String senderAddressLarge;// 发货点(大点,用于计算价格)
            public List<String> receiverAddress;
            /**
             * Latitude and longitude lists hold boxed Doubles, so a null element throws when it is
             * unboxed to double.
             */
            public ArrayList<Double> receiverAddressLat;
            public ArrayList<Double> receiverAddressLon;
            public List<String> receiverAddressLarge;// 收货点(大点,用于计算价格)
            public String distance;
            public String content; // 提示内容
            public String createDate; // 该订单的创建时间（分配给骑手的时间）
            public String orderFlag; // 1:标准版 2:餐饮 3:跑腿 4:大码 5:出行 6:收包 7:取包
            public String orderId;
            public String userId;
            public String userName;
            public String areaId;
            public String sendGoodsName;
            public String sendGoodsWeight;
            public String orderNote;
            public String transportation; // 配送方式:自行车,车
            public String payWay; //支付方式（用户及骑士）: 线上 / 线下
            public String updateDate; //订单更新时间（骑士反转状态后会产生此时间）
            public String receiveOrderDate;//该订单骑手接取的时间
            public String empId; //骑士编号
            public int index;
            /** #####android端参数#####*/
            public boolean isDmOrder = false; //是否是整笔单是大码单
            public boolean isToSender; //当前轨迹点是否在发货点(用于text计时)
            public String shipping_costs;  //配送费
            public String nightCost;    //夜间补贴可能为空
            public String dispatchColour;  //辅助android端判断前往发货点（高亮前往、置灰已送达）
            public String arrivedText;     //订单预约时间展示
            public String countdownMinutes;   //订单预约时间展示
            /**
             * A working point used in calculations; it stays null until something assigns it.
             */
            public LatLonPoint calculatePoint;  //中间变量，用于计算影响订单的点
            //指定单标志
            public String orderAppointment;//是否指定订单	00不指定 01指定
            /** #####直接展示前端参数#####*/
            public String pageSize;
            public String start; //点所在的位置集合
            public String dispatchText; //辅助android端判断前往发货点（高亮前往、置灰已送达）
            public String onforwardedDelivery;//是否为异地转单 "00" 否，"01"是
            public String orderSource;  //派单来源 1：骑士端查询 2：三公里派单
            public String orderStatus;//状态: 6接单,7调度中,8.调度完毕
            public String empPoint;//骑士等级
            /**
             * An int, so an unset value reads as 0, which its codes give as the normal case.
             */
            public int waitEmpOpeCancel; //是否为骑士轮询查询的转单失败的未转单的订单 1:未完成 0是正常
        }
    }
}
