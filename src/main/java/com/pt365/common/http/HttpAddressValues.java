package com.pt365.common.http;

/**
 * 服务器地址
 *
 * Base URLs of the back-end servers (each ends with "/", as Retrofit requires) and the key that
 * signs every request. The key is not kept in the code: it is read from the setting
 * (Java system property) "courier.signKey".
 */
public class HttpAddressValues {

    /** Setting that holds the request-signing key. */
    public static final String SIGN_KEY_SETTING = "courier.signKey";

    /**
     * The same host is used for every address. ORDER_APP_ROOT writes its port out itself, so
     * changing ORDER_APP_PORT does not move it.
     */
    private static final String HOST = "api.courier.example";

    /** Root of the order-app host, e.g. ORDER_APP_ROOT + "OrderAppServer/tUserShare/showUserShare.do". */
    public static final String ORDER_APP_ROOT = "http://" + HOST + ":8290/";

    /** 兼职骑士接口服务 */
    private static final String PART_TIME_SERVER = "PartTimeAppServer/";
    /**
     * Several servers share port 8290 under different paths.
     */
    private static final int PART_TIME_PORT = 8290;
    /** 订单查询服务 */
    private static final String QUERY_ORDER_SERVER = "QueryOrderServer/";
    private static final int QUERY_ORDER_PORT = 8390;
    /** 广告服务 */
    private static final String AD_SERVER = "AdvertInfoServer/";
    private static final int AD_PORT = 9200;
    /** 用户订单服务 */
    private static final String ORDER_APP_SERVER = "OrderAppServer/";
    private static final int ORDER_APP_PORT = 8290;

    /** 骑士接口地址 */
    public static final String BASE_URL = getPartTime(false, 1);
    /**
     * These aliases all hold the same value as BASE_URL.
     */
    public static final String baseUrl = BASE_URL;
    public static final String empBaseUrl = BASE_URL;
    public static final String APP_INTERFACE_SERVER_ADDRESS = BASE_URL;

    /** 广告、链接地址 */
    public static final String AD_ADDRESS = getAD(false, 1);
    /**
     * Fields built from BASE_URL or AD_ADDRESS stay below them, since static fields initialise in
     * order when the class loads.
     */
    public static final String serverUrl = AD_ADDRESS;

    /** 邀请 */
    public static final String INVITE_SERVER_URL = getManage(false, 1);

    /** 登录 */
    public static final String loginUrl = BASE_URL + "mEmployee/login.do";

    /** 上传骑士位置 */
    public static final String UPLOAD_LOCATION = BASE_URL + "mEmployee/uploadEmpLocation.do";
    /**
     * An alias of UPLOAD_LOCATION.
     */
    public static final String locationUploadUrl = UPLOAD_LOCATION;

    /** 骑士协议 */
    public static final String Registration_Agreement = AD_ADDRESS + "html/empAgree/main.html";
    /** 冻结金额说明 */
    public static final String FreezeMoney = AD_ADDRESS + "html/freezeMoney/main.html";

    /** 签名key */
    public static final String A = getA();

    /**
     * A is read once, when the class loads; setting the property later changes only what this
     * method returns.
     */
    public static String getA() {
        return System.getProperty(SIGN_KEY_SETTING, "");
    }

    /**
     * @param https   use https instead of http
     * @param infType interface type of the caller (1 = app interface)
     */
    public static String getPartTime(boolean https, int infType) {
        // getOpen and getRangeAddress build this same address.
        return address(https, PART_TIME_PORT, PART_TIME_SERVER);
    }

    public static String getQuery(boolean https, int infType) {
        return address(https, QUERY_ORDER_PORT, QUERY_ORDER_SERVER);
    }

    public static String getAD(boolean https, int infType) {
        return address(https, AD_PORT, AD_SERVER);
    }

    /** 开通城市 */
    public static String getOpen(boolean https, int infType) {
        return address(https, PART_TIME_PORT, PART_TIME_SERVER);
    }

    /** 用户订单 */
    public static String getManage(boolean https, int infType) {
        return address(https, ORDER_APP_PORT, ORDER_APP_SERVER);
    }

    /** 城市范围 */
    public static String getRangeAddress(boolean https, int infType) {
        return address(https, PART_TIME_PORT, PART_TIME_SERVER);
    }

    private static String address(boolean https, int port, String server) {
        return (https ? "https://" : "http://") + HOST + ":" + port + "/" + server;
    }
}
