package com.pt365.common.bean;

/**
 * 圈子是否开放: isOpen 为 1 时显示圈子
 */
public class ForumOpenInfoBean {
    /**
     * This is an int, so compare it with 1.
     */
    public int isOpen;
}
