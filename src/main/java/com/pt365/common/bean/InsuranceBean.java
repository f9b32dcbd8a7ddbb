package com.pt365.common.bean;

import com.pt365.common.BaseBean;

/**
 * 是否需要购买骑士保险: insurance 为 "1" 时需要
 */
public class InsuranceBean extends BaseBean {
    /**
     * This sits at the top level, not under data.
     */
    public String insurance;
}
