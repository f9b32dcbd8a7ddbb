/*
 * Response wrapper whose data holds one estimated time, kept as a string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

//骑迹
public class RouteReferenceTimeBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String estimatedTime;
    }
}
