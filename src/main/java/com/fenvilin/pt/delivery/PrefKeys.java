/*
 * Gathers app-wide static values: compile-time constants for reply codes, preference keys and
 * class names, plus a few mutable fields shared across the app. One of these is reLoginInProgress,
 * which JsonCallback sets and clears around a re-login. Reply codes exist both as int and as
 * String, so each must be compared the way the reply field is read: == for ints, equals for
 * strings. The storage paths are computed once, when the class loads.
 */
package com.fenvilin.pt.delivery;

import android.os.Environment;

/**
 * 全局常量与接口编码
 *
 */
public class PrefKeys {
    /** errorcode of a successful reply */
    public static final int CODE_SUCCESS = 100;

    /** When the rider tapped 抢单; HttpParamInterceptor sends it with the grab request. */
    public static long tapTime = 0L;

    public static int loginMode = 1;

    public static int pageMode = 1;

    /**
     * Set true by JsonCallback.reLogin before it sends its login request and reset to false on
     * each outcome. While it is true, further errorcode "1" replies are only queued.
     */
    public static boolean reLoginInProgress = false;

    public static final int PAGE_SIZE = 10;

    /**
     * Read from external storage when the class is first loaded; it is a plain static, so code can
     * reassign it.
     */
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pt365_qs";

    /**
     * Built from externalStorageDir at class load, so a later change to externalStorageDir does
     * not move it.
     */
    public static String downloadDir = externalStorageDir + "/download";

    public static long lastTimeMillis = -1;

    public static final String CODE_1701 = "1701";

    public static final String CODE_7202 = "7202";

    public static final String XPOSED_HELPERS_CLASS = "de.robv.android.xposed.XposedHelpers";

    public static final String XPOSED_BRIDGE_CLASS = "de.robv.android.xposed.XposedBridge";

    public static final String carMapPlanning = "carMapPlanning";

    public static final String otherMapPlanning = "otherMapPlanning";

    /**
     * These are int codes, unlike the String codes below; compare them with ==.
     */
    public static final int CODE_3301 = 3301;
    public static final int CODE_3302 = 3302;
    public static final int CODE_3303 = 3303;
    public static final int CODE_3304 = 3304;
    public static final int CODE_3305 = 3305;

    public static final String VOICE_OPEN_KEY = "isVoiceOpen";

    public static final String SHAKE_OPEN_KEY = "isShakeOpen";

    public static final int CODE_1001 = 1001;

    public static final String CODE_4018 = "4018";

    public static final String EMP_LOGO_KEY = "EMP_LOGO";

    /** 抢单列表距离排序方式 (int, 默认1) */
    public static final String distanceKey = "distanceKey";

    /** 社区抢单距离显示方式 (int, 默认1 直线距离, 其他为实际距离) */
    public static final String distanceModeKey = "distanceModeKey";

    /**
     * String codes are matched with equals or as case labels in a switch on String.
     */
    public static final String CODE_3801 = "3801";
    public static final String CODE_3802 = "3802";
    public static final String CODE_3803 = "3803";
    public static final String CODE_3804 = "3804";
    public static final String CODE_3805 = "3805";
    public static final String CODE_3806 = "3806";
    public static final String CODE_3807 = "3807";
    public static final String CODE_3808 = "3808";
    public static final String CODE_3810 = "3810";
    public static final String CODE_3811 = "3811";

    public static final String CODE_2801 = "2801";
    public static final String CODE_2802 = "2802";
    public static final String CODE_2803 = "2803";
    public static final String CODE_2804 = "2804";
    public static final String CODE_2805 = "2805";
    public static final String CODE_2903 = "2903";
    public static final String CODE_1204 = "1204";
    public static final String CODE_1207 = "1207";
    public static final String CODE_1105 = "1105";

    public static final String CODE_1201 = "1201";
    public static final String CODE_1102 = "1102";
    public static final String CODE_1202 = "1202";
    public static final String CODE_1203 = "1203";
    public static final String CODE_1205 = "1205";
    public static final String CODE_1206 = "1206";
    public static final String CODE_1208 = "1208";
    public static final String CODE_1209 = "1209";

    public static final int CODE_MINUS_111 = -111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;

    /**
     * Not final, so it can be reassigned at runtime and cannot serve as a switch case label.
     */
    public static String computeTypeKey = "computeType";
    public static final String CODE_4401 = "4401";
    public static final String CODE_4402 = "4402";
    public static final String CODE_4403 = "4403";
    public static final String CODE_4404 = "4404";
    public static final String CODE_4405 = "4405";
    public static final String CODE_4406 = "4406";
    public static final String CODE_4407 = "4407";
    public static final String CODE_4408 = "4408";
    public static final String CODE_4409 = "4409";
    public static final String CODE_4410 = "4410";
    public static final String CODE_4411 = "4411";
    public static final String CODE_4412 = "4412";
    public static final String CODE_4413 = "4413";
    public static final String CODE_4414 = "4414";
    public static final String CODE_4415 = "4415";
    public static final String CODE_4416 = "4416";
    public static final String CODE_4417 = "4417";
    public static final String CODE_4418 = "4418";
    public static final String CODE_4419 = "4419";
    public static final String CODE_4420 = "4420";
    public static final String CODE_4421 = "4421";
    public static final String CODE_4422 = "4422";
    public static final String CODE_4423 = "4423";
    public static final String CODE_4424 = "4424";
    public static final String CODE_4425 = "4425";
    public static final String CODE_4426 = "4426";
    /**
     * The String form of CODE_SUCCESS, for code that reads errorcode as a string through
     * getString, as JsonCallback does.
     */
    public static final String CODE_100 = "100";
    /**
     * CODE_ONE matches the errorcode "1" that JsonCallback answers with a re-login.
     */
    public static final String CODE_ONE = "1";
    public static final String CODE_ZERO = "0";

    /**
     * Unlike the constants around it, CODE_2402 is not final, so it is not a compile-time constant
     * and cannot be a case label.
     */
    public static String CODE_2402 = "2402";
    /**
     * The _B constants repeat values defined above: 3805, 3807, 1102, 1105 and 1201. Both names
     * match the same reply, and they cannot appear together as case labels in one switch.
     */
    public static final String CODE_3805_B = "3805";
    public static final String CODE_3807_B = "3807";
    public static final String CODE_1100 = "1100";
    public static final String CODE_1110 = "1110";
    public static final String CODE_1101 = "1101";
    public static final String CODE_1102_B = "1102";
    public static final String CODE_1111 = "1111";
    public static final String CODE_1112 = "1112";
    public static final String CODE_1113 = "1113";
    public static final String CODE_1103 = "1103";
    public static final String CODE_1104 = "1104";
    public static final String CODE_1105_B = "1105";
    public static final String CODE_1020 = "1020";
    public static final String CODE_1022 = "1022";
    public static final String CODE_1201_B = "1201";
    public static final String CODE_1007 = "1007";
    public static final String CODE_1009 = "1009";
    public static final String CODE_1021 = "1021";


    /** Set when the rider is confirmed as a community (SheQu) employee; the home page then uses its community layout. */
    public static boolean globalFlag = false;
}
