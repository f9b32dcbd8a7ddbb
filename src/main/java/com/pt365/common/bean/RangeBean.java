/*
 * Response wrapper whose data is a single raw string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class RangeBean extends BaseBean {
    public String data;
}
