/*
 * Tracks one image upload: local path, resulting url, running task, progress and a completion flag
 * that starts false.
 */
package com.pt365.common.bean;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class UploadImageBean {
    public String path;
    public String url;
    public OSSAsyncTask uploadImageTask;
    public int progress;
    public boolean hasComplete = false;

    public UploadImageBean() {

    }

    /**
     * Sets only url, so progress stays 0 and hasComplete stays false.
     */
    public UploadImageBean(String imgUrl) {
        this.url = imgUrl;
    }
}
