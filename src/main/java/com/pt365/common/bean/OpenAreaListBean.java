package com.pt365.common.bean;

import com.pt365.common.BaseBean;

import java.util.List;

/**
 * 已开通的城市, 按省分组, 供注册时选择城市
 */
public class OpenAreaListBean extends BaseBean {

    public List<ProvinceBean> data;

    public static class ProvinceBean {
        public String provinceCode;
        public String provinceName;
        public List<CityBean> cityList;
    }

    /**
     * CityBean sits beside ProvinceBean rather than inside it, though each province's cityList
     * holds them.
     */
    public static class CityBean {
        public String cityId;
        public String cityName;
    }
}
