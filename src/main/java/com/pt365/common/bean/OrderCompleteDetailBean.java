/*
 * Holds the details of one completed order: costs, sender and receiver data with coordinates kept
 * as strings, rider income and score values, paging values, two log lists and a timeline list. The
 * outer class and its three nested types all implement Serializable, so an instance can be written
 * out whole as long as the lists it holds can be too. Fields are public and carry no logic, so
 * nothing here checks or converts the values put in them.
 */
package com.pt365.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

//订单信息
public class OrderCompleteDetailBean implements Serializable {
    public String id;
    public String orderId;
    public String shipping_costs;//配送费
    public String shippingContent;
    public String transportation;//配送方式
    public String userName;
    public String sendGoodsName;//物品名称
    public String sendGoodsWeight;//物品重量
    public String payWay;//支付方式
    public String senderName;
    public String senderPhone;
    public String orderNote;
    public String senderAddress;
    public String senderAddressLon;//发货点经度
    public String senderAddressLat;//发货点纬度
    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;
    public String receiverAddressLon;
    public String receiverAddressLat;
    public String costEmpRec;//骑手获取的总收入
    public String userId;
    public String distance;
    public String orderStatus;
    public String score;

    /**
     * Elements are OrderCompleteItemBean, whose fields all start with childrenLog; this is a
     * different element type from the one held by childrenLog below.
     */
    public ArrayList<OrderCompleteItemBean> childrenScoreLogtemp;//规则子表数据，点击“查看”弹出
    /**
     * These dates are longs, while the nested OrderCompleteItem keeps its dates as strings, so a
     * value copied between the two needs converting.
     */
    public long createDate;
    public long updateDate;
    public String dispatchStatus;
    public String content;
    public String contentColor;
    public String currTime;//系统当前代码行的时间
    public String areaId;//区域
    public String orderAppointment;//指定订单 00不指定  01指定
    public ArrayList<OrderCompleteItem> childrenLog;//规则子表数据，点击“查看”弹出
    public String empScore;//骑手分
    public String empPoint;//骑手当前的等级
    public String empiricValue;//经验值
    public String uniformCheck;
    public String receiveOrderDate;//该订单骑手接取的时间

    /**
     * pageSize and start are ints, so an unset value reads as 0 rather than null.
     */
    public int pageSize;
    public int start;

    public String income;//该笔订单的收入
    public String priceDifference;//价差
    /**
     * Starts as an empty string rather than null, so reading it before anything sets it gives "".
     */
    public String rewardCostMessage="";//骑享双倍奖励
    /**
     * Each OrderTimeBean entry carries its own left and right axis colours, so neighbouring
     * entries set the colour on either side of their point.
     */
    public ArrayList<OrderTimeBean> lDetail;//时间轴
    public String orderFlag;//订单计算标识 0:默认标准版，1:大码标准版，2:餐饮

    public static class OrderCompleteItem implements Serializable{
        public String id;
        public String orderId;
        public String empPoint;//骑士等级
        public String color;
        public String type;//规则类型
        public String content;//信息
        public String remark;//备注
        public String createDate;
        public String updateDate;
        public String dispatchStatus;
        public String subPoint;
    }

    public static class OrderTimeBean implements Serializable{
        public String info1;
        public String info2;
        public String info3;
        // 0:站点,1:小点,2:入场
        public String statusType;

        public String btnComplain;

        //订单报色
        public String childrenLogPoint;//点亮色点
        public String childrenLogPointContext;//点包含颜色
        public String childrenLogRightColor;//右边轴灰色还是绿色轴显示，
        public String childrenLogLeftColor;//左边轴灰色还是绿色轴显示
        /*入单时间骑手   确认时间   到店时间  完成时间*/
        //“入单时间”或者“接单时间”由于文案的切换但是时间戳不变
        public String childrenLogContext;
        public String childrenLogId;
    }

    public static class OrderCompleteItemBean implements Serializable{
        public String childrenLogId;
        public String childrenLogDispatchStatus;
        public String childrenLogContext;
        public String childrenLogTitle;
        public String childrenLogColor;
        public String childrenLogLeftColor;
        public String childrenLogRightColor;
        public String childrenLogPoint;
        public String childrenLogPointContext;
        public String childrenLogNote;
    }
}
