package com.pt365.common.bean;

/**
 * 圈子首页信息
 */
public class ForumInfoBean {
    public int socialCircleClose;  //1 圈子已关闭
    public int needSetup;          //1 需要先设置个人资料
    /**
     * These are ints, counts of what is new.
     */
    public int upNum;              //新的赞数
    public int replyNum;           //新的回复数
}
