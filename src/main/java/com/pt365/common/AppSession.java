/*
 * Holds process-wide mutable state as public static fields: the rider's profile strings, selected
 * area, last coordinates, session id, current order and payment choice, plus a few UI references
 * and fixed code values. Nothing synchronizes access, so a write from any class is seen by every
 * reader, and values return to their defaults when the process restarts.
 */
package com.pt365.common;

import android.widget.ImageView;

import java.util.List;

/**
 * 应用全局的缓存实体
 * 
 */
public class AppSession {
	/**
	 * Not final and never initialised here, so it stays null until some code assigns it.
	 */
	public static String APP_CODE;
	/**
	 * Same strings as the matching constants in Constants, so a status compared against either
	 * class gives the same result; Constants also has 1204, 1207 and 1105.
	 */
	public static final String DISPATCH_STATUS_1102 = "1102";
	public static final String DISPATCH_STATUS_1201 = "1201";
	public static final String DISPATCH_STATUS_1202 = "1202";
	public static final String DISPATCH_STATUS_1203 = "1203";
	public static final String DISPATCH_STATUS_1205 = "1205";
	public static final String DISPATCH_STATUS_1206 = "1206";
	public static final String DISPATCH_STATUS_1208 = "1208";
	public static final String DISPATCH_STATUS_1209 = "1209";

	/**
	 * Payment codes are ints, so a code that arrives as text must be parsed before comparing.
	 */
	public static final int PAY_WAY_ALIPAY = 1401;// 支付宝
	public static final int PAY_WAY_SENDER = 1402;// 寄件人支付
	public static final int PAY_WAY_CONSIGNEE = 1403;// 收件人支付
	public static final int PAY_WAY_WEIXIN = 1404;// 微信
	public static final int PAY_WAY_UNIONPAY = 1405;// 银联
	public static final int PAY_WAY_PAOBI = 1406;// 泡币
	public static final int PAY_WAY_BALANCE = 1407;// 余额账户
	public static final int PAY_WAY_ONENET = 1408;// OneNET账户
	public static final String SP_JSESSION_NAME = "jsessionid";
	public static String JSESSIONID = "";
	/** The grab list's refresh layout; LongPressView2 turns its pull-to-refresh off while pressed. */
	public static com.pt365.common.view.RefreshAndLoadListView swipeRefreshLayout;
	/** The grab list's orders, shared by PartP111Grab2 and PartFragmentP111Grab. */
	public static com.alibaba.fastjson.JSONArray array;

	public static String USER_ID = "";
	public static String USER_NAME = "";
	public static String USER_REALNAME = "";
	public static String USER_PHOTO = "";
	public static String USER_PHONE = "";
	public static String EMP_TYPE = "";
	public static String DESIGNATE = "2100";//派单类型
	public static String CheckFlAG = "";
	public static String EmpEvaluateLevel = "";
	public static String CheckMsg = "";
	public static String AttendanceStatus = "";
	public static String WORK_STATUS = "";
    public static String ClassJoin = "";
	public static String phoneOrderId = "";

	public static ImageView redIcon;
	public static boolean hasNewVersion = false;
	public static String pushId = "";
	public static String AREA_ID = ""; // 当前用户选择的地区
	public static String AD_CODE = ""; // 当前用户选择的地区
	public static int empLevel = 0;

	public static int uploadNum = 0; // 当前上传的的位置点数量

    /**
     * Both start at 0.0 and keep it until code writes a location.
     */
    public static double LAT = 0.0;
    public static double LON = 0.0;
    public static String M_APP_ID = "2";
    public static String M_EQU_ID;//设备id
	public static String sessionCode = "";

    public static String ORDER_ID = "";//订单id
    public static String TYPE_PAY = "0";//支付方式

    public static final long SCORLL_SEC = 200;
    public static final int SCROLL_SCORE = 88;
	public static String phonePayWay;//代缴手机支付方式
	public static String Transportation = "";//交通工具
	/**
	 * These vehicle codes are ints while Transportation is a String, so comparing them needs a
	 * conversion.
	 */
	public static int Transportation_Other = 1600;//交通工具其他代驾
	public static int Transportation_Car = 1601;//交通工具汽车
	/**
	 * Starts null rather than empty, so check for null before iterating.
	 */
	public static List<String> designateNote = null;
}
