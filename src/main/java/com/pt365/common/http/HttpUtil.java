/*
 * Sends signed HTTP requests through xUtils, loads images with Glide, and turns a link key into a
 * page opened in WebViewActivity. doPost, doPostWithoutLogin and doGet check connectivity first.
 * When offline they toast, hide the loading dialog and call the callback's onError with an
 * HttpException of code 0 without sending anything. When online they pass the params through
 * orderParam, which adds a timestamp, type and MD5 signature, before handing them to x.http().
 * getUrlLink is built on doPost.
 */
package com.pt365.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pt365.activity.WebViewActivity;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.utils.Util;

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

public class HttpUtil {

    public static ArrayList<Map<String, Object>> callList = new ArrayList<>();

    /**
     * POST请求
     */
    public static void doPost(Activity activity, RequestParams params, HttpCallback callMethod) {

        if (!NetworkUtils.isNetworkConnected(activity)) {
            AlertUtils.showToast(activity, "请您开启网络");
            AlertUtils.dismissLoading();
            // Unlike the other two request methods, this one dismisses the loading dialog before
            // onError runs rather than after.
            callMethod.onError(new HttpException(0, ""), false);
        } else {
            orderParam(params);
            x.http().post(params, callMethod);
        }
    }

    /**
     * POST请求
     */
    public static void doPostWithoutLogin(Activity activity, RequestParams params, HttpCallback callMethod) {

        if (!NetworkUtils.isNetworkConnected(activity)) {
            AlertUtils.showToast(activity, "请您开启网络");
            callMethod.onError(new HttpException(0, ""), false);
            AlertUtils.dismissLoading();
        } else {
            orderParam(params);
            x.http().post(params, callMethod);
        }
    }

    /**
     * Get请求
     */
    public static void doGet(Activity activity, RequestParams params, HttpCallback callMethod) {

        if (!NetworkUtils.isNetworkConnected(activity)) {
            AlertUtils.showToast(activity, "请您开启网络");
            callMethod.onError(new HttpException(0, ""), false);
            AlertUtils.dismissLoading();
        } else {
            orderParam(params);
            x.http().get(params, callMethod);
        }
    }

    /**
     * 加载图片
     *
     * @param context    上下文
     * @param img        图片控件
     * @param url        图片地址
     * @param defaultImg 默认背景
     */
    public static void loadPic(Context context, ImageView img, String url, int defaultImg) {
        // The same drawable serves as placeholder and error image, so a failed or unloadable url
        // leaves the placeholder showing.
        Glide.with(context).load(url).placeholder(defaultImg).error(defaultImg).crossFade().into(img);
    }


    /**
     * The loading dialog is shown only when the activity is a BaseActivity, and it is hidden again
     * in onFinished.
     */
    public static void getUrlLink(final Activity activity, String linkValue, final String title) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        HttpCommonParams url = new HttpCommonParams(HttpAddressValues.AD_ADDRESS + "appActionDispatchUrlController/queryAppActionDispatchUrlInfo.do");
        url.addBodyParameter("key", linkValue);
        HttpUtil.doPost(activity, url, new HttpCallback(activity, url) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue and obj are inherited from HttpCallback and are read only after
                // super.onSuccess has run. The page opens only when errorcode equals "100"; any
                // other code shows the server's message.
                if (canContinue) {
                    if ("100".equals(obj.getString("errorcode"))) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", obj.getJSONObject("data").getString("url"));
                        activity.startActivity(intent);
                    }
                    else {
                        ToastUtils.showToast(activity, obj.getString("message"));
                    }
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
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(activity, "获取数据失败");
            }

        });
    }

    /**
     * 获取签名
     *
     * @param params 参数
     */
    public static RequestParams orderParam(RequestParams params) {

        // A new formatter is built on each call, giving a 14-digit local timestamp that is sent as
        // "time" and included in the signature.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String today = df.format(curDate);

        // A request signed before (a replay after re-login) loses its old signature first.
        params.removeParameter("time");
        params.removeParameter("sType");
        params.removeParameter("sign");
        params.addBodyParameter("time", today);
        params.addBodyParameter("sType", "2602");
        // This list now holds "time" and "sType" but not "sign", so the signature never covers
        // itself.
        List<KeyValue> paramList = params.getStringParams();
        StringBuilder buffer = new StringBuilder();
        buffer.append(HttpAddressValues.getA());
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < paramList.size(); i++) {
            keyList.add(paramList.get(i).key);
        }
        // compareTo orders keys case-sensitively by character code. For example, with a="x" and
        // b="y", the sorted keys are a, b, sType, time, and the buffer becomes the getA() prefix +
        // "x" + "y" + "2602" + timestamp.
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        for (String key : keyList) {
            // Only values are concatenated, so the key order alone decides how they line up in the
            // hash.
            String entityV = params.getStringParameter(key);
            // A missing value is signed as an empty string and also sent as one, so the request
            // carries exactly what was hashed.
            if (entityV == null) {
                entityV = "";
                params.addBodyParameter(key, entityV);
            }
            buffer.append(entityV);
        }
        Log.d("orderParam", "\n\n\n\n ");
        String sign = Util.MD5Encode(buffer.toString(), null);
        params.addBodyParameter("sign", sign);

        // The same params object is changed in place and returned; the request methods here ignore
        // the return value.
        return params;
    }

}
