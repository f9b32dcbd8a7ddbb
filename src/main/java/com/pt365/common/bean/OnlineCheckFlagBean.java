package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 实名认证检查: data 为人脸识别页面地址, "00" 表示无需认证
 */
public class OnlineCheckFlagBean extends BaseBean {
    /**
     * Check for "00" before treating data as a page address.
     */
    public String data;
}
