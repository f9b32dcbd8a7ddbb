package com.pt365.common.bean;

public class PointInfo {

    /**
     * Counts receiving points. It has no meaning for the sender point, where isToSender is true.
     */
    public int index; //收货计数
    public int iconId; //显示的Icon资源id
    public boolean isToSender;    //该地点是否是发货点
    public boolean isAppointmentOrder;  //是是否是优享单
    public boolean hasPassed; //改地点是否已通过
    /**
     * Coordinates are 0.0 until set, which is a valid position. Set both before use.
     */
    public double longitude; // 经度
    public double latitude; //纬度
    public boolean isDmOrder;   //是否是大码单
    public String orderId;
    public String address;
    public String timeLimit;  //时限

}
