/*
 * Holds post text and three image paths; the four-argument constructor sets all four, and the
 * empty one leaves each null.
 */
package com.pt365.common.bean;

public class PostDemoInfoBean {
    public String content;  //发帖内容
    public String imgPath1;
    public String imgPath2;
    public String imgPath3;

    public PostDemoInfoBean() {
    }

    public PostDemoInfoBean(String content, String imgPath1, String imgPath2, String imgPath3) {
        this.content = content;
        this.imgPath1 = imgPath1;
        this.imgPath2 = imgPath2;
        this.imgPath3 = imgPath3;
    }
}
