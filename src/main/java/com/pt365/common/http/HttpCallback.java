/*
 * Wraps an xUtils string callback so each response is checked for an error code first. onSuccess
 * parses the body into obj, and when reLogin is on, clears canContinue for an unparseable body or
 * a missing code. Errorcode "1" queues the request with this callback in HttpUtil.callList. Only
 * the first queued callback starts a login, guarded by Constants.isSubmitting. On success the new
 * session id goes to AppConfig and each queued request is resent with the new cookie; on failure
 * the queue is dropped.
 */
package com.pt365.common.http;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.PartActivityLogin;
import com.pt365.common.AppSession;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.Constants;
import com.pt365.common.bean.LoginBean;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.LoginManager;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 封装Http请求时的回调类，在其基础上先判断一次errorcode
 */
public class HttpCallback implements Callback.CommonCallback<String> {

    /**
     * Starts true and is not reset at the start of onSuccess; only the re-login path sets it back
     * to true.
     */
    protected boolean canContinue = true;

    /**
     * Holds the body from the most recent onSuccess call.
     */
    protected JSONObject obj;

    private Activity context;

    private HttpCommonParams callParams;
    //会话失效时是否自动重新登录
    private boolean reLogin = true;

    public HttpCallback(Activity context, HttpCommonParams params) {
        this.context = context;
        this.callParams = params;
    }

    /**
     * Passing false skips every errorcode check, leaving canContinue untouched.
     */
    public HttpCallback(Activity context, HttpCommonParams params, boolean reLogin) {
        this.context = context;
        this.callParams = params;
        this.reLogin = reLogin;
    }

    @Override
    public void onSuccess(String result) {
        obj = JSON.parseObject(result);
        if(reLogin) {
            if (obj != null) {
                // A body without errorcode counts as a failed request, not as success.
                if(obj.getString("errorcode") == null) {
                    ToastUtils.showToast(context, "请求异常，请您稍后尝试");
                    canContinue = false;
                }
                else if ("1".equals(obj.getString("errorcode"))) {
                    // Passes this callback so the retried request reports back to the same
                    // handler.
                    reLogin(this);
                    canContinue = false;
                }
            }
            else {
                ToastUtils.showToast(context, "获取数据错误，json数据不正确");
                canContinue = false;
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
       // Only HttpException shows a toast; other errors pass silently.
       if(ex instanceof HttpException) {
           ToastUtils.showToast(context, "网络错误");
       }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * 重新登录
     */
    private synchronized void reLogin(HttpCallback callMethod) {
        //保存请求参数和对象
        Map<String, Object> map = new HashMap<>();
        // The lock covers this callback instance only; overlap across callbacks is prevented by
        // the shared isSubmitting flag.
        map.put("param", callParams);
        map.put("callback", callMethod);
        // Each expired request joins the queue even while a login is running, so all retry after
        // that one login.
        HttpUtil.callList.add(map);
        //是否正在重新登录
        if(!Constants.isSubmitting) {
            Constants.isSubmitting = true;
            Log.d("HttpCallBack", "==reLogin: ");
            String username = LoginManager.getUserName(context);
            String password = LoginManager.getUserPwd(context);
            // Logs in with the stored username and password; on a network error the queue is
            // cleared and nothing is resent.
            x.http().post(LoginManager.buildLoginRequest(context, username, password, 2), new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // Parsed twice: the raw object goes to saveLoginInfo, the typed LoginBean
                    // supplies errorcode, sessionid and message.
                    final JSONObject jsonObject1 = JSON.parseObject(result);
                    LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
                    if (loginBean != null) {
                        // 100 is the only code treated as a successful login.
                        if (loginBean.errorcode == 100) {
                            //此处可以继续
                            canContinue = true;
                            ConstantPrefs.putPrefString(context, ConstantPrefs.sessionIdKey, loginBean.sessionid);
                            // HttpCommonParams reads AppConfig.sessionId when built, so new
                            // requests carry the new session.
                            AppConfig.sessionId = loginBean.sessionid;

                            LoginManager.saveLoginInfo(context, loginBean.data, username, password, jsonObject1, 2);

                            //重新登录成功后上传位置信息
                            LocationReporter.reportLocation(context, AppConfig.longitude, AppConfig.latitude);
                            //执行保存请求
                            if (HttpUtil.callList.size() > 0) {
                                for (Map<String, Object> map : HttpUtil.callList) {
                                    //添加参数
                                    RequestParams param = (RequestParams) map.get("param");
                                    // Queued params were built with the old cookie, so the header
                                    // is replaced before resending.
                                    param.setHeader("Cookie", "JSESSIONID=" + AppConfig.sessionId);
                                    HttpCallback queued = (HttpCallback) map.get("callback");
                                    // Its own onSuccess had set this false; resetting lets the
                                    // retried response be handled normally.
                                    queued.canContinue = true;
                                    HttpUtil.doPost(context, param, queued);
                                }
                                //清除暂存的请求
                                HttpUtil.callList.clear();
                            }
                        } else {
                            if (StringUtil.isNotEmpty(loginBean.message)) {
                                ToastUtils.showToast(context, loginBean.message);
                            }
                            // The failure path clears login state and opens the login screen;
                            // queued requests are dropped.
                            LoginManager.clearLoginState(context);
                            Intent intent = new Intent(context, PartActivityLogin.class);
                            context.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(context, "重新登录失败!");
                        LoginManager.clearLoginState(context);
                        Intent intent = new Intent(context, PartActivityLogin.class);
                        context.startActivity(intent);
                    }
                    // Runs on every branch, emptying the queue and freeing the flag so a later
                    // expired response can start a new login.
                    HttpUtil.callList.clear();
                    Constants.isSubmitting = false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(context, "登录失败，请检查网络");
                    HttpUtil.callList.clear();
                    Constants.isSubmitting = false;
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // Only a BaseActivity has a loading indicator to dismiss.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoading();
                    }

                }

                @Override
                public void onFinished() {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoading();
                    }
                }
            });
        }
    }
}
