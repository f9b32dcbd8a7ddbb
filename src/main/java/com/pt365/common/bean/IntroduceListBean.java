package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 成就说明列表
 */
public class IntroduceListBean extends BaseBean {

    public List<IntroduceBean> data;

    /**
     * Each entry is one title and message pair.
     */
    public static class IntroduceBean {
        public String title;
        public String message;
    }
}
