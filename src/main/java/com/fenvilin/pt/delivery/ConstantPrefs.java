/*
 * Keeps app-wide settings in one private SharedPreferences file named "Constant" through static
 * typed getters and setters, plus helpers for a comma-joined reason list, Base64-serialized
 * objects and screen size. Every method first needs the shared static applicationContext, which
 * init sets or any call with a non-null context fills in lazily. When both are missing, reads
 * return the given default ("" or an empty list) and writes are silently dropped. loadUserInfo
 * copies stored values into AppConfig's static fields, so it must run after the values are written
 * and again after clear if AppConfig should reflect an empty store.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Desc : 保存Applicaiton的共享变量
 * <P/>
 */
public class ConstantPrefs {

    /**
     * Every method opens this same file in MODE_PRIVATE, so all keys share one namespace and clear
     * wipes all of them at once.
     */
    private static final String prefsFileName = "Constant";
    /**
     * Shared by every method and never reset to null once set; it holds the application context
     * rather than the context a caller passes, so it outlives any Activity.
     */
    private static Context applicationContext;
    /**
     * designateKey is also read by loadUserInfo into AppConfig.designateStatus.
     */
    public static final String designateKey = "designate";
    /**
     * Equals the literal "areaID" that loadUserInfo reads, so changing one without the other
     * splits the stored value.
     */
    public static final String areaIdKey = "areaID";
    public static final String pdiKey = "p_d_i";
    public static final String sessionIdKey = "sessionId";
    /**
     * 上次的纬度
     */
    public static final String userLatKey = "userLat";
    /**
     * 上次的经度
     */
    public static final String userLonKey = "userLon";
    public static final String fgKey = "f_g";
    public static final String designateReasonKey = "designateReason";
    /**
     * 上次获取到经纬度信息的日期
     */
    public static final String saveInfoDateKey = "saveInfoDate";
    /**
     * Equals the literal "userTel" that loadUserInfo reads into AppConfig.phoneNumber.
     */
    public static final String userTelKey = "userTel";
    public static final String laTNotifyKey = "la_t_notify_t";

    /**
     * After this runs, later calls may pass a null context; calling it again replaces the cached
     * context.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * 读取String类型
     *
     * @param key String
     * @return String
     */
    public static String getPrefString(Context context, String key) {
        // Same guard as in every method: the first non-null context fills the cache, and with
        // neither a missing key and a missing context both yield "".
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return "";
            }
        }

        // The "" default means an absent key never comes back as null.
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * 保存String类型
     *
     * @param key String
     */
    public static void putPrefString(Context context, String key, String value) {
        // With no cached and no passed context the write is skipped without any signal to the
        // caller.
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, returning no success
        // flag.
        editor.apply();
    }

    /**
     * 保存long类型
     *
     * @param key String
     */
    public static void putPrefLong(Context context, String key, long value) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    /**
     * Returns defValue both for an absent key and when no context is available.
     */
    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return defValue;
            }
        }

        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Reverses putDesignateReasons: "a,b" gives [a, b], an absent or empty value gives an empty
     * list, and split drops trailing empties so "a," gives [a].
     */
    public static List<String> getDesignateReasons(Context context) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return new ArrayList<>();
            }
        }
        String s = getPrefString(context, designateReasonKey);
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s))
            return list;
        String[] split = s.split(",");
        list.addAll(Arrays.asList(split));
        return list;
    }

    /**
     * reasons must be non-null; an empty list stores "".
     */
    public static void putDesignateReasons(Context context, List<String> reasons) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        String s = "";
        for (String reason : reasons) {
            s = s.concat(",").concat(reason);
        }
        // The loop builds ",a,b" for [a, b]; replaceFirst removes the leading comma to give "a,b".
        putPrefString(context, designateReasonKey, s.replaceFirst(",", ""));
    }
    /**
     * 写入boolean变量值
     *
     * @param key String
     */
    public static void putPrefBoolean(Context context, String key, boolean value) {

        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 读取int
     *
     * @param key String
     */
    public static int getPrefInt(Context context, String key, int defValue) {

        // Returns defValue for an absent key or when no context is available.
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return defValue;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    /**
     * 获取long
     *
     * @param key String
     */
    public static long getPrefLong(Context context, String key, int defValue) {

        // The int defValue is widened to long before the lookup.
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return defValue;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    /**
     * 保存int
     *
     * @param key String
     */
    public static void putPrefInt(Context context, String key, int value) {

        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * float
     *
     * @param key String
     */
    public static float getPrefFloat(Context context, String key, float defValue) {

        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return defValue;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defValue);
    }

    /**
     * float
     *
     * @param key String
     */
    public static void putPrefFloat(Context context, String key, float value) {

        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 保存Object
     */
    public static <T> void putPrefObject(Context context, String key, T value) {
        // A null value removes the key, a String is stored as is, and any other object is
        // Java-serialized and stored as Base64 text.
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) { // 清空
            // Passing null to putString removes the key, so getPrefString then returns "".
            editor.putString(key, null);
            editor.apply();
            return;
        }
        // Strings are stored as they are, so getPrefString reads them back.
        if (value instanceof String) {
            editor.putString(key, (String) value);
            editor.apply();
            return;
        }
        // value must be Serializable; otherwise writeObject throws NotSerializableException, an
        // IOException, and nothing is stored.
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(value);
            // 将字节流编码成base64的字符串
            String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // Base64.DEFAULT inserts line breaks, so a reader must decode with Base64 rather than
            // compare the text.
            editor.putString(key, oAuth_Base64);
            // commit writes synchronously on the calling thread, unlike the apply used by every
            // other setter here.
            editor.commit();
        } catch (IOException e) {
            // On failure the editor is dropped and any earlier value under key stays.
            e.printStackTrace();
        }
    }

    /**
     * 保存屏幕参数
     */
    public static void saveScreenParams(Context context, int width, int height, float density) {
        // Uses the literal keys "width", "height" and "density", so readers must use the same
        // strings with getPrefInt and getPrefFloat; one apply writes all three together.
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("width", width);
        editor.putInt("height", height);
        editor.putFloat("density", density);
        editor.apply();
    }

    /**
     * Removes every key in the file, including session and user data, but leaves the AppConfig
     * fields already loaded in memory unchanged.
     */
    public static void clear(Context context) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences prefs = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
    /**
     * Each AppConfig string field gets "" when its key is absent.
     */
    public static void loadUserInfo(Context context) {
        if (applicationContext == null) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            } else {
                return;
            }
        }
        SharedPreferences sp = applicationContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        AppConfig.userId = sp.getString("userId", "");
        AppConfig.phoneNumber = sp.getString("userTel", "");
        AppConfig.areaId = sp.getString("areaID", "");
        AppConfig.userName = sp.getString("userName", "");
        AppConfig.cavalierName = sp.getString("userRealname", "");
        AppConfig.checkFlag = sp.getString("checkFlag", "");
        AppConfig.onlineCheckRule = sp.getString("onlineCheckRule", "");
        AppConfig.gosStartTime = sp.getString("gosStartTime", "");
        AppConfig.gosEndTime = sp.getString("gosEndTime", "");
        AppConfig.pushId = sp.getString("pushId", "");
        AppConfig.designateStatus = sp.getString(ConstantPrefs.designateKey, "");
        AppConfig.empType = sp.getString("empType", "");
        // 读取骑手转单原因数据
        String s = sp.getString(ConstantPrefs.designateReasonKey, "");
        // Same parsing as getDesignateReasons, done on sp directly.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split(",");
            list.addAll(Arrays.asList(split));
        }
        AppConfig.designateNote = list;
        // When the stored status fails StringUtil.isValid, "1801" is written back so later loads
        // read it, and it is also used for this run.
        String sharePreference = sp.getString("WORK_STATUS", "");
        if (StringUtil.isValid(sharePreference)) {
            AppConfig.workStatus = sharePreference;
        } else {
            ConstantPrefs.putPrefString(context, "WORK_STATUS", "1801");
            AppConfig.workStatus = "1801";
        }
        String saveInfoDate = sp.getString(ConstantPrefs.saveInfoDateKey, "");
        // Dates are compared as yyyy-MM-dd text in the device time zone, so the saved coordinates
        // are restored only on the same calendar day they were saved; otherwise AppConfig keeps
        // its current latitude and longitude.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        //判断上次保存信息的日期是否和今天相同，如果相同则读取上次保存的位置信息。
        if (!TextUtils.isEmpty(saveInfoDate) && sf.format(date).equals(saveInfoDate)) {
            AppConfig.latitude = DensityUtils.parseDouble(sp.getString(ConstantPrefs.userLatKey, ""));
            AppConfig.longitude = DensityUtils.parseDouble(sp.getString(ConstantPrefs.userLonKey, ""));
        }
        // Loaded last and unconditionally, "" when absent.
        AppConfig.sessionId = sp.getString(ConstantPrefs.sessionIdKey, "");
    }
}
