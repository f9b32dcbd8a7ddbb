package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 检查版本更新
 */
public class CheckUpdateBean extends BaseBean {

    /**
     * sessionid sits at the top level, beside data, not inside it.
     */
    public String sessionid;
    public DataBean data;

    public static class DataBean {
        public String result;       //"1" 有新版本
        public String remark;       //更新说明
        public String appUrl;       //下载地址
        public String appVer;       //版本号
        /**
         * Only "0" is marked here as optional.
         */
        public String upgradeFlag;  //"0" 可选更新
    }
}
