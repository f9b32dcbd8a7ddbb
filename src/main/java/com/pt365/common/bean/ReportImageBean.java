/*
 * Tracks one image for a report: the path, url and name start empty, alongside the upload task and
 * its progress.
 */
package com.pt365.common.bean;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class ReportImageBean {
    public String imgPath = ""; // 图片路径
    public String imgUrl = ""; //图片Url
    public String imgUrlName = "";// 图片名称
    public OSSAsyncTask task;
    public int progress;

    public ReportImageBean(){
    }
    /**
     * For an image that already has a url: progress is set straight to 1000 and no task is
     * attached.
     */
    public ReportImageBean(String imgUrl) {
        this.imgUrl = imgUrl;
        this.progress = 1000;
    }

    /**
     * Leaves imgUrl empty and progress at 0 until the task reports.
     */
    public ReportImageBean(String imgPath, OSSAsyncTask task, String imgUrlName) {
        this.imgPath = imgPath;
        this.task = task;
        this.imgUrlName=imgUrlName;
    }
}
