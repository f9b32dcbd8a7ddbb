package com.fenvilin.pt.delivery;

import android.widget.ImageView;

import java.util.List;

/**
 * Process-wide mutable state held in static fields. Values exist only in memory for the life of
 * the process.
 */
public class AppConfig {

    public static String city = "";
    public static String province = "";
    public static String district = "";
    public static String street = "";
    public static String addressDetail = "";
    public static String contactName = "";
    public static String contactPhone = "";
    public static String originCode = "2100";
    public static String destination = "";
    public static String regionCode = "";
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
    public static String orderNo = null;
    public static boolean isOnline = false;
    public static double latitude = 0.0;
    public static double longitude = 0.0;

    public static String sessionToken = "";
    public static String sessionSecret = "";
    public static String loginType = "2";
    public static final String SESSION_COOKIE_NAME = "jsessionid";
    public static String channel = "";
    public static String status = "0";
    public static int cityLevel;
    public static String lastMessage = "";

    /**
     * These two are not final, so reassigning either can make it collide with the 14xx codes.
     */
    public static int REQUEST_CAMERA = 1600;
    public static int REQUEST_GALLERY = 1601;

    public static String deviceId;
    public static String appVersion;

    public static final long DELAY_MILLIS = 200;
    public static final int MAX_RETRY_COUNT = 88;
    public static ImageView splashImage;

    public static String pushId = "";
    public static List<String> designateNote;
    public static int empLevel;
    public static String grabOrderScreen;
    public static String gosStartTime;
    public static String gosEndTime;

}
