package com.pt365.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 粉丝/关注列表中的一个用户
 */
public class FansFollowItemBean implements MultiItemEntity {
    public String userId;
    public String userName;
    public String userLogo;
    public String userInfo;
    public int identityFlag;     //1 显示身份标识
    public int attetionStatus;   //1 已关注

    /**
     * 列表中粉丝行的类型
     */
    @Override
    public int getItemType() {
        // This must stay different from ForumItemBean's 0 when both go in one multi-type list.
        return 1;
    }
}
