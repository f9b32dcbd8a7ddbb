/*
 * Response bean adding an int optFlag and a raw string data to BaseBean.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class CancelOrderRulesBean extends BaseBean{

    public int optFlag;
    public String data;
}
