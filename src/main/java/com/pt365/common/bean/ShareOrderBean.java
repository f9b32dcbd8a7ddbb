/*
 * Response wrapper whose data holds the title, text, icon and link used to share an order.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class ShareOrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String title;//分享标题
        public String content;//分享内容
        public String logo;//分享图标
        public String url; //分享URL
    }

}
