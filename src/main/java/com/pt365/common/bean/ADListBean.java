package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 广告列表
 */
public class ADListBean extends BaseBean {

    public List<ADBean> data;

    /**
     * Every field is a String, counts included. Flags compare to "1", and counts need parsing
     * before any arithmetic.
     */
    public static class ADBean {
        public String advertId;
        public String imageAddress;    //图片地址
        public String connectAddress;  //点击打开的地址
        public String description;     //标题
        /**
         * A value of "0" means never show.
         */
        public String displayNum;      //最多显示次数, "0" 不显示
        public String touchNum;        //最多点击次数
        public String infoFlag;        //"1" 弹出显示
        public String touchFlag;       //"1" 可点击
        public String shareFlag;       //"1" 可分享
        public String shareTitle;
        public String shareMessage;
        public String shareIconUrl;
    }
}
