package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 邀请记录
 */
public class InviteRecordListBean extends BaseBean {

    public List<InviteRecordBean> data;

    public static class InviteRecordBean {
        public String userPhone;        //被邀请人手机号
        /**
         * Any value other than "1702" counts as a user.
         */
        public String userType;         //"1702" 骑士, 其它为用户
        /**
         * The progress fields sit beside their targets: rewardCntTotal against limitOrderCount,
         * and rewardCashTotal against limitBalance.
         */
        public String rewardCntTotal;   //已完成的奖励订单数
        public String rewardCashTotal;  //共获得奖励
        public String limitOrderCount;  //奖励订单数目标
        public String limitBalance;     //奖励金额目标
    }
}
