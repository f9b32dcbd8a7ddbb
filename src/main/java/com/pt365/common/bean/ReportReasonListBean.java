/*
 * Holds report reasons under data.children; each reason is a type and its text, both strings.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

public class ReportReasonListBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<ReportReasonBean> children;

        public static class ReportReasonBean {
            public String complaintType;// 举报原因类型
            public String complaintContext;// 举报原因内容
        }
    }
}
