/*
 * Response wrapper whose data holds a single page address string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 骑士邀请分享
 */
public class ShareInviteBean extends BaseBean {
    public Data data;

    public class Data{
        public String url; //H5地址
    }
}
