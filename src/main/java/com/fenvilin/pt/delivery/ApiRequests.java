/*
 * Static helpers shared by screens for network and display work. Requests are checked for
 * connectivity, signed and sent through xUtils, and their failures are turned into toast messages.
 * The two URL-opening helpers post a key to a dispatch endpoint. On errorcode "100" they start
 * WebViewActivity with the caller's title and the returned fullFlag and url, showing and hiding
 * the BaseActivity loading view around the call. Every send path calls signParams just before
 * sending, so callers must add all their parameters first. The image helpers wrap Glide with one
 * placeholder used for both loading and error states.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.http.HttpAddressValues;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ApiRequests {
    public static ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

    /**
     * 显示错误信息
     *
     * @param e       错误
     */
    public static void showError(Context context, Throwable e) {
        // Passes a null message, so any error that is not one of the known types falls back to the
        // get_data_failed string resource.
        showErrorMessage(context, e, null);
    }

    /**
     * 显示错误信息
     */
    public static void showErrorMessage(Context context, Throwable e, String message) {
        // Checked in this order: socket, timeout, API error, then anything else. The caller's
        // message is used only in the last case, and an ApiException carrying the success code
        // shows nothing.
        if (e instanceof SocketException) {
            ToastUtils.showToast(context, "网络错误，请重试");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast(context, "连接超时，请重试");
        } else if (e instanceof ApiException) {
            if (((ApiException) e).getCode() != PrefKeys.CODE_SUCCESS) {
                ToastUtils.showToast(context, "请求失败");
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(context, message);
            } else {
                // With no message and a null context nothing is shown, since the fallback text has
                // to be read from the context's resources.
                if (context != null) {
                    ToastUtils.showToast(context, context.getString(R.string.get_data_failed));
                }
            }
        }
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        // Upstream work runs on the RxJava IO pool and results are delivered on the Android main
        // thread, so subscribers may touch views.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送Post异步请求,判断网络状态
     */
    public static void postRequest(Context context, RequestParams params, JsonCallback callback) {
        // When offline, the callback still receives an HttpException with code 0 and empty text so
        // its error path runs, and the request is neither signed nor sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            AlertUtils.showLoading(context, "请您开启网络");
            AlertUtils.dismissLoading();
            callback.onError(new HttpException(0, ""), false);
            return;
        }
        // Signing must be the last change to params, because the sign only covers the parameters
        // present at this moment.
        signParams(params);
        x.http().post(params, callback);
    }

    /**
     * Same checks as postRequest but takes an Activity; here the offline error reaches the
     * callback before the loading view is dismissed.
     */
    public static void postRequestFromActivity(Activity activity, RequestParams params, JsonCallback callback) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            AlertUtils.showLoading(activity, "请您开启网络");
            callback.onError(new HttpException(0, ""), false);
            AlertUtils.dismissLoading();
            return;
        }
        signParams(params);
        x.http().post(params, callback);
    }

    /**
     * Same offline handling and signing as the POST helpers, but the request goes out through the
     * xUtils GET call.
     */
    public static void getRequestFromActivity(Activity activity, RequestParams params, JsonCallback callback) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            AlertUtils.showLoading(activity, "请您开启网络");
            callback.onError(new HttpException(0, ""), false);
            AlertUtils.dismissLoading();
            return;
        }
        signParams(params);
        x.http().get(params, callback);
    }

    /**
     * 展示图片
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeImg) {
        // The placeholder resource is shown both while loading and when loading fails, and
        // crossFade animates the loaded image in.
        Glide.with(context).load(url).placeholder(placeImg).error(placeImg).crossFade().into(imageView);
    }

    /**
     * 展示图片
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int placeImg) {
        // Loads the image as a static bitmap and centre-crops it into the view, with the same
        // placeholder for loading and error.
        Glide.with(context).load(url).asBitmap().placeholder(placeImg).error(placeImg).centerCrop().into(imageView);
    }

    /**
     * 查询链接并在网页中打开
     */
    public static void openActionUrl(final Activity activity, String key, final String title) {
        // Only a BaseActivity host gets the loading view, and onFinished hides it under the same
        // check.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.AD_ADDRESS
                + "appActionDispatchUrlController/queryAppActionDispatchUrlInfo.do");
        params.addBodyParameter("key", key);
        postRequest(activity, params, new JsonCallback(activity, params) {
            @Override
            public void onSuccess(String rs) {
                super.onSuccess(rs);
                // super.onSuccess has to run first: canContinue and obj are read only after it,
                // and nothing more happens when canContinue is false.
                if (!canContinue) {
                    return;
                }
                // The data object must carry fullFlag and url, which go to the web view along with
                // the caller's title. Any other errorcode shows the server's message instead.
                if ("100".equals(obj.getString("errorcode"))) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("fullFlag", obj.getJSONObject("data").getString("fullFlag"));
                    intent.putExtra("url", obj.getJSONObject("data").getString("url"));
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoading();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Adds a fixed toast after JsonCallback's own error handling.
                ToastUtils.showToast(activity, "获取数据失败");
            }
        });
    }

    /**
     * 查询链接并在网页中打开(带bundle)
     */
    public static void openActionUrlWithBundle(final Context context, String key, final String title, final Bundle bundle) {
        // Accepts any Context, but only a BaseActivity gets the loading view.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.AD_ADDRESS
                + "appActionDispatchUrlController/queryAppActionDispatchUrlInfo.do");
        params.addBodyParameter("key", key);
        postRequest(context, params, new JsonCallback(context, params) {
            @Override
            public void onSuccess(String rs) {
                super.onSuccess(rs);
                if (!canContinue) {
                    return;
                }
                if ("100".equals(obj.getString("errorcode"))) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("fullFlag", obj.getJSONObject("data").getString("fullFlag"));
                    intent.putExtra("url", obj.getJSONObject("data").getString("url"));
                    // The bundle's extras are merged after title, fullFlag and url, so a bundle
                    // key with one of those names replaces that value.
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoading();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ToastUtils.showToast(context, "获取数据失败");
            }
        });
    }


    /**
     * 给参数签名
     */
    public static void signParams(RequestParams params) {
        // Signs the request in place: adds "time" and "sType", then a "sign" digest built from a
        // fixed prefix plus every string parameter's value in ascending key order, so every other
        // parameter must already be added before this call. A request signed before (a login
        // request, a replay after re-login) loses its old "time", "sType" and "sign" first.
        params.removeParameter("time");
        params.removeParameter("sType");
        params.removeParameter("sign");
        // Fourteen digits, year down to seconds. For example, 9:05:07 in the evening ends the
        // string with 210507.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String timeStr = sdFormat.format(date);
        params.addBodyParameter("time", timeStr);//签名时间参数
        params.addBodyParameter("sType", "2602");
        // The string starts with the value of HttpAddressValues.getA(), and parameter values are
        // then appended with no separators, so keys themselves never enter the digest.
        String orderParam = "";
        List<KeyValue> dataList = params.getStringParams();
        orderParam += HttpAddressValues.getA();
        List<String> keyList = new ArrayList<String>();
        // The keys list includes the time and sType that were just added.
        for (int i = 0; i < dataList.size(); ++i) {
            keyList.add(dataList.get(i).key);
        }
        // Plain String.compareTo ordering, so uppercase sorts before lowercase. For keys key,
        // sType and time the values are appended in the order key, sType, time, and a key "Name"
        // would come before "age".
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        for (String str : keyList) {
            String value = params.getStringParameter(str);
            // A missing value is stored back as an empty string, so the parameters that are sent
            // match what was hashed.
            if (value == null) {
                params.addBodyParameter(str, "");
                value = "";
            }
            orderParam += value;
        }
        Log.d("orderParam", "\n\n\n\n ");
        // The sign is added after hashing, so it is not part of its own digest.
        params.addBodyParameter("sign", DensityUtils.digest(orderParam, null));//签名参数
    }

    /**
     * 上传推送id
     */
    public static void uploadPushId(final String pushId, final Activity activity) {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL
                + "mEmployee/uploadEmpPushId.do");
        params.addBodyParameter("empPushId", pushId);
        postRequest(activity, params, new JsonCallback(activity, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }
                // On errorcode 100 the id is kept both in AppConfig.pushId and in preferences
                // under "pushId". Any other outcome leaves the stored id unchanged.
                if (100 == obj.getInteger("errorcode")) {
                    AppConfig.pushId = pushId;
                    ConstantPrefs.putPrefObject(activity, "pushId", AppConfig.pushId);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * 随机返回一个图片占位的id
     */
    public static int getRandomPlaceholderId(Context context) {
        // (int)(Math.random() * 5) yields 0 to 4, so the name is pic_default_1 through
        // pic_default_5. getIdentifier returns 0 if no drawable with that name exists.
        String name = "pic_default_" + ((int) (Math.random() * 5) + 1);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
