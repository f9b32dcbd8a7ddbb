/*
 * Response wrapper whose data is one plain string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class StringDataBean extends BaseBean {
    public String data;
}
