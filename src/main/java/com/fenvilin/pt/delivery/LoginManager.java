/*
 * Manages the login session. It builds the login request, records a successful login, and clears
 * it again on logout. loginRequest and loginObservable return the server login call as an
 * Observable, and buildLoginRequest fills and signs a form for the xUtils post that reLogin sends.
 * All three send the stored session code only while the stored areaId matches AppConfig.areaId.
 * saveLoginInfo copies the returned user data into both ConstantPrefs and AppConfig, and
 * clearLoginState removes the credentials and turns push off.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pt365.activity.PartActivityLogin;
import com.pt365.common.bean.LoginBean;
import com.pt365.common.http.HttpAddressValues;

import java.util.List;

import org.xutils.common.Callback;

public class LoginManager {
    /**
     * Only saveLoginInfo touches this flag in this class, and it sets it back to false on every
     * successful save.
     */
    public static boolean loginFlag = false;

    /**
     * 保存登录成功后的用户信息
     */
    public static void saveLoginInfo(Context context, LoginBean.DataBean data, String userName, String userPwd, JSONObject response, int loginWay) {
        // With no user id the call does nothing, so earlier prefs and AppConfig values stay as
        // they were; every later step assumes data is non-null.
        if (data == null || !StringUtil.isNotEmpty(data.empId)) {
            return;
        }
        loginFlag = false;
        // isLoggedIn reads hasLogin, and clearLoginState sets it back to false.
        ConstantPrefs.putPrefBoolean(context, "hasLogin", true);
        ConstantPrefs.putPrefObject(context, "userId", data.empId);
        ConstantPrefs.putPrefObject(context, "userName", userName);
        ConstantPrefs.putPrefObject(context, "userTel", data.empPhone);
        // The password is kept so that reLogin can log in again through getUserPwd without asking
        // the user.
        ConstantPrefs.putPrefObject(context, "userPwd", userPwd);
        ConstantPrefs.putPrefObject(context, "userRealname", data.empRealName);
        ConstantPrefs.putPrefObject(context, "userFlag", data.empType);
        ConstantPrefs.putPrefObject(context, "areaId", data.areaId);
        ConstantPrefs.putPrefObject(context, "empEvaluateLevel", data.empEvaluateLevel);
        ConstantPrefs.putPrefObject(context, "checkFlag", data.checkFlag);
        ConstantPrefs.putPrefObject(context, "onlineCheckRule", data.onlineCheckRule);
        ConstantPrefs.putPrefObject(context, "checkMsg", data.checkMsg);
        ConstantPrefs.putPrefObject(context, "classJoin", data.classJoin);
        ConstantPrefs.putPrefObject(context, "designate", data.designate);
        ConstantPrefs.putPrefObject(context, "EMP_LOGO", data.empLogo);
        ConstantPrefs.putPrefObject(context, "carMapPlanning", data.carMapPlanning);
        ConstantPrefs.putPrefObject(context, "otherMapPlanning", data.otherMapPlanning);
        // limitDate and limitMonth come from the raw response, not from data, which is why callers
        // pass the parsed JSONObject as well as the bean.
        ConstantPrefs.putPrefObject(context, "limitDate", response.getString("limitDate"));
        ConstantPrefs.putPrefObject(context, "limitMonth", response.getString("limitMonth"));
        ConstantPrefs.putPrefObject(context, "grabOrderScreen", data.grabOrderScreen);
        ConstantPrefs.putPrefObject(context, "gosStartTime", data.gosStartTime);
        ConstantPrefs.putPrefObject(context, "gosEndTime", data.gosEndTime);

        // The login builders send this code back later, but only while the areaId saved above
        // still equals AppConfig.areaId.
        ConstantPrefs.putPrefObject(context, "sessionCode", data.sessionCode);
        ConstantPrefs.putPrefObject(context, "payTypeWeixin", data.payTypeWeixin);
        ConstantPrefs.putPrefObject(context, "payTypeAli", data.payTypeAli);
        ConstantPrefs.putPrefObject(context, "payTypeOnenet", data.payTypeOnenet);
        ConstantPrefs.putPrefObject(context, "quotaOnenet", data.quotaOnenet);
        ConstantPrefs.putPrefObject(context, "quotaAli", data.quotaAli);
        ConstantPrefs.putPrefObject(context, "quotaWeixin", data.quotaWeixin);
        ConstantPrefs.putPrefObject(context, "empType", data.empType);
        ConstantPrefs.putPrefObject(context, "designate", data.designate);
        ConstantPrefs.putDesignateReasons(context, data.designateNote);

        //格式化List集合数据
        List<LoginBean.DataBean.LeftListBean> leftListBeans = data.LeftList;
        // The list is stored only when it is non-empty, under a key chosen by empType: "1702" goes
        // to PartLeftList and "1701" to FullLeftList. Any other type stores nothing, and an empty
        // list keeps the previous value.
        if (StringUtil.isNotEmpty(leftListBeans.toString()) && leftListBeans.size() != 0) {
            if ("1702".equals(data.empType)) {
                ConstantPrefs.putPrefObject(context, "PartLeftList", JSON.toJSONString(leftListBeans));
            } else if ("1701".equals(data.empType)) {
                ConstantPrefs.putPrefObject(context, "FullLeftList", JSON.toJSONString(leftListBeans));
            }
        }

        // The whole bean is serialized under payTypeMessage, so readers of that key get every
        // field, not only the payment ones.
        ConstantPrefs.putPrefObject(context, "payTypeMessage", JSON.toJSONString(data));
        // Only loginWay 1 writes car and transport data, and reLogin passes 2, so a silent
        // re-login never changes them. The three car fields are saved together or not at all, so a
        // partial set keeps the old values.
        if ("1".equals(String.valueOf(loginWay))) {
            if (StringUtil.isNotEmpty(data.carBrand) && StringUtil.isNotEmpty(data.carColor) && StringUtil.isNotEmpty(data.carNumber)) {
                ConstantPrefs.putPrefObject(context, "carBrand", data.carBrand);
                ConstantPrefs.putPrefObject(context, "carColor", data.carColor);
                ConstantPrefs.putPrefObject(context, "carNumber", data.carNumber);
            }
            ConstantPrefs.putPrefObject(context, "transSelect", data.empTransport);
        }

        // In-memory copies of part of the data saved above, so code in this process can read them
        // without a Context.
        AppConfig.userId = data.empId;
        AppConfig.cavalierName = data.empRealName;
        AppConfig.phoneNumber = data.empPhone;
        AppConfig.empType = data.empType;
        AppConfig.checkFlag = data.checkFlag;
        AppConfig.evaluateLevel = data.empEvaluateLevel;
        AppConfig.checkMsg = data.checkMsg;
        AppConfig.classJoin = data.classJoin;
        AppConfig.designateStatus = data.designate;
        AppConfig.grabOrderScreen = data.grabOrderScreen;
        AppConfig.gosStartTime = data.gosStartTime;
        AppConfig.gosEndTime = data.gosEndTime;
        AppConfig.designateNote = data.designateNote;
        AppConfig.onlineCheckRule = data.onlineCheckRule;

        //通知MainReceiver刷新
        Intent intent = new Intent();
        // Two separate broadcasts go out with action MainReceiver, each with one boolean extra, so
        // a receiver can tell a designate refresh from a grab-order refresh by which extra is
        // present.
        intent.setAction("MainReceiver");
        intent.putExtra("refreshDesignate", true);
        context.sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction("MainReceiver");
        intent1.putExtra("refreshGrabOrderShow", true);
        context.sendBroadcast(intent1);

        // Passes the phone, real name and id of the account that just logged in to BugtagsFacade
        // as key-value pairs.
        BugtagsFacade.addKeyValue("empPhone:", data.empPhone);
        BugtagsFacade.addKeyValue("empRealName:", data.empRealName);
        BugtagsFacade.addKeyValue("empId:", data.empId);
        // When empAgree is "1", the agreement page opens over whatever activity is on top of
        // ActivityStack right now.
        if ("1".equals(data.empAgree)) {
            ApiRequests.openActionUrl(ActivityStack.getTopActivity(), "empAgree", "骑士协议");
        }
        // Push through the igexin PushManager is turned on here and off in clearLoginState, so
        // push follows the login state.
        PushManager.getInstance().turnOnPush(context);

    }

    /**
     * 获取用户名
     */
    public static String getUserName(Context context) {
        return ConstantPrefs.getPrefString(context, "userName");
    }

    /**
     * 获取密码
     */
    public static String getUserPwd(Context context) {
        return ConstantPrefs.getPrefString(context, "userPwd");
    }

    /**
     * 是否已登录
     */
    public static boolean isLoggedIn(Context context) {
        return ConstantPrefs.getPrefBoolean(context, "hasLogin", false);
    }

    /**
     * 登录请求
     */
    public static Observable<LoginBean> loginRequest(
            Context context,
            String username,
            String password,
            int loginWay) {
        // m_app_id becomes "android_" plus the OS release (release 9 gives "android_9"), and
        // m_equ_id becomes manufacturer and model joined by a dash.
        String model = android.os.Build.MODEL;
        String manuf = android.os.Build.MANUFACTURER;
        String releaseVersion = android.os.Build.VERSION.RELEASE;
        String sessionCode;

        // The literal string "null" is sent when no code is stored, or when the stored areaId
        // differs from AppConfig.areaId (for example, saved for area A but now in area B). Only a
        // code saved for the current area is reused.
        if (StringUtil.isEmpty(ConstantPrefs.getPrefString(context, "sessionCode"))) {
            sessionCode = "null";
        } else {
            if (AppConfig.areaId.equals(ConstantPrefs.getPrefString(context, "areaId"))) {
                sessionCode = ConstantPrefs.getPrefString(context, "sessionCode");
            } else {
                sessionCode = "null";
            }
        }

        // Nothing is saved here; on success the caller must pass the response to saveLoginInfo.
        return ApiManager.INSTANCE.getPartTimeServer().login(
                AppConfig.appCode, //app_code
                "android_" + releaseVersion, //m_app_id：手机操作系统版本
                manuf + "-" + model,  //m_equ_id：手机品牌+手机型号
                "2602",  // 系统标识
                username, //用户名
                password, //密码
                String.valueOf(loginWay), //登录方式 login_type
                sessionCode,    //session_code
                AppConfig.pushId, //推送id（个推），用于接收推送
                AppConfig.areaId, // 当前城市id
                String.valueOf(AppConfig.latitude), //纬度
                String.valueOf(AppConfig.longitude), //经度
                String.valueOf(AppConfig.adCode)
        );
    }

    /**
     * Builds the same login call as loginRequest, with the same device fields and the same
     * session-code rule.
     */
    public static Observable<LoginBean> loginObservable(
            Context context,
            String username,
            String password,
            int loginWay) {
        String model = android.os.Build.MODEL;
        String manuf = android.os.Build.MANUFACTURER;
        String releaseVersion = android.os.Build.VERSION.RELEASE;
        String sessionCode;

        if (StringUtil.isEmpty(ConstantPrefs.getPrefString(context, "sessionCode"))) {
            sessionCode = "null";
        } else {
            if (AppConfig.areaId.equals(ConstantPrefs.getPrefString(context, "areaId"))) {
                sessionCode = ConstantPrefs.getPrefString(context, "sessionCode");
            } else {
                sessionCode = "null";
            }
        }

        return ApiManager.INSTANCE.getPartTimeServer().login(
                AppConfig.appCode, //app_code
                "android_" + releaseVersion, //m_app_id：手机操作系统版本
                manuf + "-" + model,  //m_equ_id：手机品牌+手机型号
                "2602",  // 系统标识
                username, //用户名
                password, //密码
                String.valueOf(loginWay), //登录方式 login_type
                sessionCode,    //session_code
                AppConfig.pushId, //推送id（个推），用于接收推送
                AppConfig.areaId, // 当前城市id
                String.valueOf(AppConfig.latitude), //纬度
                String.valueOf(AppConfig.longitude), //经度
                String.valueOf(AppConfig.adCode)
        );
    }

    /**
     * 登录请求，不包含回调
     */
    public static ApiRequestParams buildLoginRequest(
            Context context,
            String username,
            String password,
            int loginWay) {
        String model = android.os.Build.MODEL;
        String manuf = android.os.Build.MANUFACTURER;
        String releaseVersion = android.os.Build.VERSION.RELEASE;

        // Sends the same values as the Observable variants to HttpAddressValues.loginUrl, here as
        // named form fields.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.loginUrl);
        // Updates AppConfig.deviceId as a side effect, although the id is not added to the form.
        AppConfig.deviceId = DeviceInfo2.getDeviceId2(context);
        params.addBodyParameter("app_code", AppConfig.appCode);
        params.addBodyParameter("m_app_id", "android_" + releaseVersion); //系统版本
        params.addBodyParameter("m_equ_id", manuf + "-" + model);
        params.addBodyParameter("system_type", "2602");
        params.addBodyParameter("emp_name", username);
        params.addBodyParameter("emp_password", password);
        params.addBodyParameter("login_type", String.valueOf(loginWay)); //登录方式
        // Uses the same area-matching rule for session_code as loginRequest.
        if (StringUtil.isEmpty(ConstantPrefs.getPrefString(context, "sessionCode"))) {
            params.addBodyParameter("session_code", "null");
        } else {
            if (AppConfig.areaId.equals(ConstantPrefs.getPrefString(context, "areaId"))) {
                params.addBodyParameter("session_code", ConstantPrefs.getPrefString(context, "sessionCode"));
            } else {
                params.addBodyParameter("session_code", "null");
            }
        }
        params.addBodyParameter("emp_push_id", AppConfig.pushId);//推送id(个推)
        params.addBodyParameter("area_id", AppConfig.areaId);
        params.addBodyParameter("lat", String.valueOf(AppConfig.latitude));//纬度
        params.addBodyParameter("lon", String.valueOf(AppConfig.longitude));//经度
        params.addBodyParameter("districtId", String.valueOf(AppConfig.adCode));
        // Signing runs after every body parameter is in place, so it sees the complete form.
        ApiRequests.signParams(params);//添加签名
        return params;
    }

    /**
     * 重新登录
     */
    public static synchronized void reLogin() {
        // Prefs, toasts and navigation below all need a live activity; if there is no top
        // activity, the call does nothing.
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null)
            return;

        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(false);
        }

        // This flag lets only one re-login run at a time. Because the method is synchronized, the
        // check and the set below happen as one step, and the callbacks clear the flag.
        if (PrefKeys.reLoginInProgress) {
            // 已在重新登录中
            return;
        }

        PrefKeys.reLoginInProgress = true;

        Log.d("HttpCallBack", "==reLoginChangeCity: ");

        // Reuses the credentials stored by the last saveLoginInfo and sends login type 2.
        final String userName = getUserName(activity);
        final String passWord = getUserPwd(activity);

        // The xUtils post is asynchronous, so this method returns before any callback runs, and
        // the flag stays set until a callback clears it.
        org.xutils.x.http().post(
                buildLoginRequest(activity, userName, passWord, 2),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The result is parsed twice: the JSONObject gives saveLoginInfo its
                        // limitDate and limitMonth, and the bean gives the typed fields.
                        JSONObject response = JSON.parseObject(result);
                        LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                        if (loginBean != null) {
                            // errorcode 100 is the only success case; any other code clears the
                            // login state and opens the login screen.
                            if (loginBean.errorcode == 100) {

                                AppConfig.sessionId = loginBean.sessionid;
                                AppConfig.sessionId = loginBean.sessionid;
                                // sessionId is saved before saveLoginInfo runs. saveLoginInfo gets
                                // loginWay 2, so the stored car and transport data stay unchanged.
                                ConstantPrefs.putPrefObject(activity, "sessionId", loginBean.sessionid);
                                // 登录成功之后要做的
                                saveLoginInfo(activity, loginBean.data, userName, passWord, response, 2);

                                //发送上线地址信息
                                LocationReporter.reportLocation(activity, AppConfig.longitude, AppConfig.latitude);
                            } else {
                                if (StringUtil.isNotEmpty(loginBean.message)) {
                                    ToastUtils.showToast(activity, loginBean.message);
                                }
                                // clearLoginState runs before the login screen starts, so
                                // isLoggedIn already returns false there.
                                clearLoginState(activity);
                                Intent intent = new Intent(activity, PartActivityLogin.class);
                                activity.startActivity(intent);
                            }
                        } else {
                            // A body that does not map to a LoginBean is handled the same as a
                            // rejected login.
                            ToastUtils.showToast(activity, "重新登录失败!");
                            clearLoginState(activity);
                            Intent intent = new Intent(activity, PartActivityLogin.class);
                            activity.startActivity(intent);
                        }
                        // Runs after both the success and the failure branch above.
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).dismissLoading();
                        }
                        ToastUtils.showToast(activity, "登录失败，请检查网络");
                        // onError, onCancelled and onFinished all clear the flag, and xUtils calls
                        // onFinished after the other callbacks, so every exit releases the guard.
                        PrefKeys.reLoginInProgress = false;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        PrefKeys.reLoginInProgress = false;
                    }

                    @Override
                    public void onFinished() {
                        PrefKeys.reLoginInProgress = false;
                    }
                });
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginState(Context context) {
        // Clears the session code, login flag, user id and password. userName, the other saved
        // fields and AppConfig are left as they are.
        ConstantPrefs.putPrefObject(context, "sessionCode", null);
        ConstantPrefs.putPrefBoolean(context, "hasLogin", false);
        ConstantPrefs.putPrefObject(context, "userId", null);
        ConstantPrefs.putPrefObject(context, "userPwd", null);
        // Push stays off until the next saveLoginInfo turns it back on.
        PushManager.getInstance().turnOffPush(context);
    }
}
