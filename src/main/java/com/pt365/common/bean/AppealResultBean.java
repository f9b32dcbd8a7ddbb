package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 申诉结果列表
 */
public class AppealResultBean extends BaseBean {

    public List<AppealItemBean> data;

    /**
     * 一条申诉, 修改申诉时通过 Intent 传递
     */
    public static class AppealItemBean implements Serializable {
        public String id;
        public String appealDate;     //申诉时间
        public String appealType;     //申诉原因
        public String appealContent;  //申诉内容
        /**
         * The pictures are five separate fields, and any of them may be empty.
         */
        public String empPicture1;
        public String empPicture2;
        public String empPicture3;
        public String empPicture4;
        public String empPicture5;
    }
}
