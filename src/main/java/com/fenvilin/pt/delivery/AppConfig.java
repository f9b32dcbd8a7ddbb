package com.fenvilin.pt.delivery;

import android.widget.ImageView;

import java.util.List;

/**
 * Process-wide mutable state held in static fields. Values exist only in memory for the life of
 * the process.
 */
public class AppConfig {

    public static String city = "";
    /** JSESSIONID from the last login, sent as a cookie. */
    public static String sessionId = "";
    public static String district = "";
    public static String street = "";
    /** The rider's real name (login empRealName). */
    public static String cavalierName = "";
    public static String contactName = "";
    /** Rider type: "1701" full-time, "1702" part-time (login empType). */
    public static String empType = "";
    /** 派单类型 (login designate; "2101" takes assigned orders). */
    public static String designateStatus = "2100";
    /** Audit state (login checkFlag); PrefKeys.CODE_2402 means passed. */
    public static String checkFlag = "";
    /** District code (adcode) of the last location fix. */
    public static String adCode = "";
    public static String phoneNumber = "";
    public static String userName = "";

    /**
     * Request codes for activity results. Each must stay distinct from the others and from
     * REQUEST_CAMERA and REQUEST_GALLERY.
     */
    public static final int REQUEST_SEARCH = 1401;
    public static final int REQUEST_ADDRESS = 1402;
    public static final int REQUEST_CONTACT = 1403;
    public static final int REQUEST_PAY = 1404;
    public static final int REQUEST_SHARE = 1405;
    public static final int REQUEST_SCAN = 1406;
    public static final int REQUEST_ORDER = 1407;
    public static final int REQUEST_CHAT = 1408;

    /**
     * Order status codes are strings, so compare them with equals.
     */
    public static final String STATUS_WAIT_PICKUP = "1201";
    public static final String STATUS_WAIT_PAY = "1102";
    public static final String STATUS_DELIVERING = "1202";
    public static final String STATUS_DELIVERED = "1203";
    public static final String STATUS_CANCELLED = "1205";
    public static final String STATUS_REFUNDING = "1206";
    public static final String STATUS_REVIEWED = "1208";
    public static final String STATUS_CLOSED = "1209";


    public static String userToken = "";
    public static String userId = "";
    public static String avatarUrl = "";
    public static String nickName = "";
    public static String memo = "";
    /**
     * Unlike the empty-string defaults around it, orderNo starts as null and needs a null check
     * before use.
     */
    public static String payOrderNo = null;
    public static boolean hasNewVersion = false;
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    public static String busCityCode = "";  //当前定位城市的城市编码, 公交路线查询用

    /** Area id of the rider (area_id / areaId in requests). */
    public static String areaId = "";
    public static String sessionSecret = "";
    public static String appTypeCode = "2";
    /** Platform (2602, the Android code every request sends as sType) and app type (2, as appTypeCode) of order-status calls. */
    public static final int PLATFORM_TYPE = 2602;
    public static final int APP_TYPE = 2;
    public static final String SESSION_COOKIE_NAME = "jsessionid";
    public static String channel = "";
    /** Payment channel of the last recharge: "1" Alipay, "2" WeChat. */
    public static String payChannel = "0";
    /** Number of location uploads attempted. */
    public static int locationUploadCount;
    /** Chosen transport (1600 other, 1601 car). */
    public static String transportType = "";

    /**
     * These two are not final, so reassigning either can make it collide with the 14xx codes.
     */
    public static int REQUEST_CAMERA = 1600;
    public static int REQUEST_GALLERY = 1601;

    public static String deviceId;
    /** Version name of the installed app, set by PayApplication. */
    public static String appCode = "";

    public static final long DELAY_MILLIS = 200;
    public static final int MAX_RETRY_COUNT = 88;
    /** Red dot on the received-order tab (assigned orders waiting). */
    public static ImageView receiveRedPoint;

    public static String pushId = "";
    public static List<String> designateNote;
    public static int empLevel;
    public static String grabOrderScreen;
    public static String gosStartTime;
    public static String gosEndTime;
    public static String checkMsg = "";
    public static String onlineCheckRule = "";
    public static String classJoin = "";
    public static String evaluateLevel = "";
    /** Work status: 1801 resting, 1802 working, 1804 ... (stored as WORK_STATUS). */
    public static String workStatus = "";
    /** Attendance status (1901 at work). */
    public static String attendanceStatus = "";

}
