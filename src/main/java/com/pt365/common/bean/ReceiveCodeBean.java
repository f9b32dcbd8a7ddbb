package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * Response whose data holds the bCode flag.
 */
public class ReceiveCodeBean  extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public boolean bCode;
    }
}
