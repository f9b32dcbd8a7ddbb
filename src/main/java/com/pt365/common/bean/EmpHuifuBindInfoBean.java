/*
 * Response bean carrying two boolean flags in a non-static inner Data class.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class EmpHuifuBindInfoBean  extends BaseBean{
    public Data data;

    public class Data {
        public boolean bindHuifu;
        public boolean isHuifuSplit;
    }
}
