/*
 * Holds a list of ad entries under data.adverInfo; each entry has an id, text, link, image address
 * and size, and flags for tap, share and details. Sizes and counts are strings, so layout code has
 * to parse them before use.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

//广告选择界面 接口
public class SqADListBean extends BaseBean {
    public DataBean data;

    public static class DataBean {

        public List<AdverInfoBean> adverInfo;

        public static class AdverInfoBean {
            public String advertId; // 广告ID号
            public String description; // 广告描述
            public String connectAddress; // 广告内容连接地址
            public String displayNum;
            public String imageAddress; // 广告图片地址
            public String imageHeight; // 广告图片高度
            public String imageWidth; // 广告图片宽度
            /**
             * In these three flags "00" means shown or allowed and "01" means not; they are
             * strings, so "0" is a different value from "00".
             */
            public String infoFlag; // 点击是否显示商品详情  00：显示，01：不显示
            public String touchFlag; //广告是否可点连接 00：可以，01：不可以
            public String shareFlag; //广告是否可分享连接 00：可以，01：不可以
            public String touchNum;
            public String shareMessage; // 分享内容
            public String shareTitle; // 分享标题
            public String shareIconUrl; // 分享图标地址
        }
    }
}
