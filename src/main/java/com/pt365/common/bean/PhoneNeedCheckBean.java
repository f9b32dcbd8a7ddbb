package com.pt365.common.bean;

//登录界面 接口
public class PhoneNeedCheckBean {

    /**
     * Inverted sense: 0 means verification is needed and 1 means it is not. Both an absent value
     * and the default 0 therefore require a check.
     */
    public int needCheck;//0是需要验证，1不需要验证
}
