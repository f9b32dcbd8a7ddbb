/*
 * Response bean whose data object holds a single areaId string.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class IpAreaIdBean extends BaseBean{
    public Data data;

    public class Data {
        public String areaId;
    }
}
