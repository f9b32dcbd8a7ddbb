/*
 * Response wrapper whose data holds one attendance status string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

//考勤状态接口
public class WorkStatusBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String attendanceStatus;
    }
}
