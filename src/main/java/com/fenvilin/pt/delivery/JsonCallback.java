/*
 * Parses each successful reply into obj as a fastjson object. When showError is set, it checks the
 * reply: a missing errorcode or an unparsable reply shows a toast, and errorcode "1" starts a
 * re-login. Either case clears the protected canContinue flag. Re-login queues this request and
 * callback in ApiRequests.resultList and lets only one login run at a time through
 * PrefKeys.reLoginInProgress. A successful login stores the new session id and resends every
 * queued request with the new JSESSIONID cookie. A failed login clears the login state and opens
 * the login screen.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pt365.activity.PartActivityLogin;
import com.pt365.common.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取json回调数据格式化成字符串
 * 
 *
 *
 */
public class JsonCallback implements Callback.CommonCallback<String> {
	private Context context;
	protected JSONObject obj;
	/**
	 * Starts true and is set false when a reply is rejected; a successful re-login sets it back to
	 * true on each queued callback.
	 */
	protected boolean canContinue = true;
	private ApiRequestParams requestParams;
	private boolean showError = true;

	public JsonCallback(Activity context, ApiRequestParams requestParams, boolean showError) {
		this.context = context;
		this.requestParams = requestParams;
		this.showError = showError;
	}

	public JsonCallback(Context context, ApiRequestParams requestParams) {
		this.context = context;
		this.requestParams = requestParams;
	}

	@Override
	public void onSuccess(String result) {
		obj = JSON.parseObject(result);
		// With showError false, the reply is parsed but never checked, and canContinue keeps its
		// value.
		if (showError) {
			if (obj != null) {
				if(obj.getString("errorcode") == null){
					ToastUtils.showToast(context, "请求异常，请您稍后尝试");
					canContinue = false;
				}else if(("1").equals(obj.getString("errorcode"))){
					reLogin(this);
					canContinue = false;
				}
			} else {
				ToastUtils.showToast(context, "获取数据错误，请重试");
				canContinue = false;
			}
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// Only HttpException shows a toast; other failures pass silently here.
		if (ex instanceof HttpException) {
			ToastUtils.showToast(context, "网络错误");
		}
	}

	@Override
	public void onCancelled(CancelledException cex) {

	}

	@Override
	public void onFinished() {
	}


	private synchronized void reLogin(final JsonCallback callback) {
		// 添加到解析列表后重新登陆
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("param", requestParams);
		resultMap.put("callback", callback);
		ApiRequests.resultList.add(resultMap);
		// Every caller queues its request first. Only a caller that finds the flag clear goes on
		// to log in, so later callers wait in the queue for the replay.
		if (PrefKeys.reLoginInProgress) return;
		PrefKeys.reLoginInProgress = true;

		Log.d("HttpCallBack", "==reLogin: ");
		String userName = LoginManager.getUserName(context);
		String userPwd = LoginManager.getUserPwd(context);
		// Without stored credentials, the flag is reset and the login screen is opened; queued
		// entries stay in resultList.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
			PrefKeys.reLoginInProgress = false;
			LoginManager.clearLoginState(context);
			Intent intent = new Intent(context, PartActivityLogin.class);
			context.startActivity(intent);
			return;
		}
		x.http().post(LoginManager.buildLoginRequest(context, userName, userPwd, 2), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject obj = JSON.parseObject(result);
				LoginBean loginBean = JSON.parseObject(result, LoginBean.class);
				if (loginBean != null) {
					// 100 is the success code, PrefKeys.CODE_SUCCESS.
					if (loginBean.errorcode == 100) {
						canContinue = true;
						ConstantPrefs.putPrefObject(context, "sessionId", loginBean.sessionid);
						// The session id goes into AppConfig.sessionId, which ApiRequestParams
						// sends as the JSESSIONID cookie.
						AppConfig.sessionId = loginBean.sessionid;
						LoginManager.saveLoginInfo(context, loginBean.data, userName, userPwd, obj, 2);
						LocationReporter.reportLocation(context, AppConfig.longitude, AppConfig.latitude);
						if (ApiRequests.resultList.size() > 0) {
							for (Map<String, Object> data : ApiRequests.resultList) {
								RequestParams request = (RequestParams) data.get("param");
								// The header has to be replaced because ApiRequestParams read the
								// old session id when each request was built.
								request.setHeader("Cookie", "JSESSIONID=" + AppConfig.sessionId);
								JsonCallback queued = (JsonCallback) data.get("callback");
								queued.canContinue = true;
								ApiRequests.postRequest(context, request, queued);
							}
							// The queue is cleared only after every entry has been resent.
							ApiRequests.resultList.clear();
						}
					} else {
						if (StringUtil.isNotEmpty(loginBean.message)) {
							ToastUtils.showToast(context, loginBean.message);
						}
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

				// The flag is reset on every reply path here, so a later errorcode "1" can start a
				// new login.
				PrefKeys.reLoginInProgress = false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToast(context, "登录失败，请检查网络");
				PrefKeys.reLoginInProgress = false;
			}

			@Override
			public void onCancelled(CancelledException cex) {
				if(context instanceof BaseActivity){
					((BaseActivity)context).dismissLoading();
				}
			}

			@Override
			public void onFinished() {
				if(context instanceof BaseActivity){
					((BaseActivity)context).dismissLoading();
				}
			}
		});
	}
}
