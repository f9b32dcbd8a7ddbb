package com.pt365.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialized between screens. The fixed serialVersionUID lets saved or passed copies survive field
 * additions, but removing or retyping fields still breaks them.
 */
public class OrderItemBean implements Serializable {
    private static final long serialVersionUID = -100;
    public String orderId;      //订单编号
    public String orderNote;
    public String sendLon;         //发货点经度
    public String sendLat;         //发货点纬度
    public String sendAddr;         //发货点地址
    public String costAgent;     //代垫金额
    public String costDispatch;
    public String costUserPay;//计入骑手线下
    public String costEx;
    public String costInsured;
    public String tipsMsg;//订单入所时的提示信息（送餐，取餐，取餐码，派单距离），进入到详情时显示该数据

    public String startAni;
    public String startAniType;
    /**
     * -1 marks the distance as not yet computed, since 0 is a real distance.
     */
    public float senderDistance = -1;
    /**
     * Empty until the distance text has been filled in.
     */
    public String senderDistanceStr = "";

    public String goodsInfo;    //01 商品信息
    //2 预约时间
    public String appoTime;
    //3 预约时间说明
    public String appoInfo;
    //4 支付说明
    public String payWayInfo;

    public String helpTime;  //帮忙点时间
    public String nearByPurchase;    //  就近购买
    /**
     * This numbering (1 to 4) differs from OrderCompleteDetailBean.orderFlag.
     */
    public String orderFlag; //1 标准版 2餐饮 3跑腿 4大码
    public String transPort;    //配送方式
    public String userVipLevel;

    public String orderSource;   //派单来源 1：骑士端查询 2：三公里派送

    public double insuredAmount;//   投保金额
    public int tag;  //标识阶段 1：前往餐厅 2：取餐阶段 3：送餐阶段
    /**
     * SubsidyBean is Serializable, so a non-null list here serializes with this bean.
     */
    public List<SubsidyBean> lCostSubsidy;
    /**
     * ReceiverInfoBean is both Parcelable and Serializable. The ArrayList travels
     * inside the Serializable outer bean.
     */
    public ArrayList<ReceiverInfoBean> lAddrRece;  //收货地址集合

    public static class SubsidyBean implements Serializable{
        public String info;
        public int flag; //1：价差 2：大点补贴
    }
    //以下是用于计算点是否通过的数据
    public static class ReceiverInfoBean implements Parcelable, Serializable{
        public String receLon;//经度
        public String distance;//距下一点距离
        public String receLat;//纬度
        public String receAddr;//收货地址

        public ReceiverInfoBean() {
        }

        /**
         * Read order must match writeToParcel exactly: receLon, distance, receLat, receAddr.
         * Reordering either side scrambles the fields.
         */
        ReceiverInfoBean(Parcel in) {
            receLon = in.readString();
            distance = in.readString();
            receLat = in.readString();
            receAddr = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(receLon);
            dest.writeString(distance);
            dest.writeString(receLat);
            dest.writeString(receAddr);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReceiverInfoBean> CREATOR = new Creator<ReceiverInfoBean>() {
            @Override
            public ReceiverInfoBean createFromParcel(Parcel in) {
                return new ReceiverInfoBean(in);
            }

            @Override
            public ReceiverInfoBean[] newArray(int size) {
                return new ReceiverInfoBean[size];
            }
        };
    }
}
