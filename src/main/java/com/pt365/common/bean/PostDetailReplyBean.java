package com.pt365.common.bean;

public class PostDetailReplyBean {
    public String id;
    public String userName;
    public String info;
    public String userId;
    public String userLogo;
    /**
     * The comment lists codes like "00", but the field is an int, so leading zeros are lost: 00
     * becomes 0 and 04 becomes 4.
     */
    public int postFlag; // 贴子类型 00.话题，01.求助，02.分享 03.其它类型 ，04.建议
    /**
     * A string value, where "-1" marks the original post.
     */
    public String floorNum;//楼数（-1为楼主发帖）
    public String picture1;//图片1
    public String picture2;//图片2
    public String picture3;//图片3
    public String upNum; // 点赞数
    public String downNum; // 倒赞数
    public String replyNum; // 回复数
    public String replyContent; // 回复内容
    public int isUp; // 是否点赞
    public int isDown; // 是否倒赞
    public int isMain; // 是否楼主
    /**
     * Also an int, so 00 is stored as 0 and 01 as 1.
     */
    public int identityFlag;// 用户身份标识[00未设置，01站长，02业务经理，03副站长，04客服]
    public int perfectFlag; // 是否精华贴
    public ReplyUserInfoBean replyUserInfo;

    public static class ReplyUserInfoBean {
        public String userId; // 被回复人ID
        public String userName; // 被回复人姓名
    }
}
