package com.pt365.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 圈子里的一个帖子
 */
public class ForumItemBean implements MultiItemEntity {
    public String id;
    public String userId;
    public String userName;
    public String userLogo;
    public int identityFlag;       //1 显示身份标识
    public String info;            //发帖人信息
    public int perfectFlag;        //1 精华帖
    public String postContent;
    public String picture1;
    public String picture2;
    public String picture3;
    /**
     * The counts are Strings so they can go straight to setText.
     */
    public String upNum;           //赞数
    public String downNum;         //踩数
    public String replyNum;        //回复数
    /**
     * After a vote in ForumPostAdapter, at most one of isUp and isDown is 1.
     */
    public int isUp;               //1 已赞
    public int isDown;             //1 已踩
    public boolean isUnCollected;  //是否未收藏

    /**
     * 列表中帖子行的类型
     */
    @Override
    public int getItemType() {
        // This must stay different from FansFollowItemBean's 1 in a multi-type list.
        return 0;
    }
}
