/*
 * Hosts a web page in the platform WebView and lets the page's scripts drive this screen through a
 * JavaScript bridge registered under the name app. onCreate reads the target url and order extras,
 * and parseOrderParams fills placeholders in the url; setupWebView then installs settings, clients
 * and the bridge and loads the page. Script calls arrive off the main thread as JSON holding
 * jumpControl, params and callBack. Each code either answers at once through evaluateJsCallback,
 * or stores the callback name in resultCallback so a later activity result or back press can
 * answer it. Back handling depends on resultCallback, finishOnBack and exitTipMsg, while links,
 * file inputs and downloads are handled by the client callbacks.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pt365.common.JSInterface;
import com.fenvilin.pt.delivery.PrefKeys;
import com.fenvilin.pt.delivery.BaseActivity;
import okhttp3.Call;
import okhttp3.Callback;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.ImageCompressor;
import com.fenvilin.pt.delivery.ImagePicker;
import com.fenvilin.pt.delivery.LoadingDialog;
import com.fenvilin.pt.delivery.LoginManager;
import org.jetbrains.annotations.NotNull;
import okhttp3.OkHttpClient;
import com.fenvilin.pt.delivery.R;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pt365.common.pop.SharePopwin;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.AppConfig;
import com.umeng.socialize.UMShareListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Screen state lives in instance fields that onCreate, the bridge and the web clients write; the
 * static helpers at the end read and write those fields for a given instance.
 */
public class WebViewNoX5Activity extends BaseActivity{
    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout rootLayout;
    private View placeholderView;
    private View errorView;
    /**
     * Set true only by onShowFileChooser, and reset when either picker reports a pick or a cancel;
     * bridge code 1102 does not open its own picker while this is true.
     */
    private boolean fileChooserShowing = false;
    /**
     * Name of the page function to call later; empty means none is pending. Bridge codes 1007,
     * 1105 and 1104 write it, each link navigation that reaches loadUrl clears it, and
     * onActivityResult and handleBackClick read it.
     */
    private String resultCallback = "";
    /**
     * Optional confirmation text from the launching intent; when it is non-empty, a back press
     * with no pending callback asks before closing.
     */
    private String exitTipMsg;
    /**
     * Page address from the intent, after parseOrderParams rewrites it; the retry view reloads it,
     * and its host is what pageHost is compared with.
     */
    private String url;
    // The host of the page on show; the bridge answers only the host the screen was opened with.
    private volatile String pageHost;
    /**
     * Order extras from the launch bundle; they start empty, and once parseOrderParams runs they
     * hold whatever the bundle holds, null for absent keys.
     */
    private String orderId = "";
    private String orderFlag = "";
    private String orderCount = "";
    private String sellerId = "";
    private String status = "";
    private String empId = "";
    /**
     * When true, a back press with a pending callback closes the screen. Code 1104 sets it false
     * so the next back press notifies the page instead, and handleBackClick then sets it true
     * again.
     */
    private Boolean finishOnBack = true;
    public LoadingDialog loadingDialog;
    /**
     * Black container filling its parent; onTouchEvent always returns true, so a touch that no
     * child handles stops here and does not pass to views behind it.
     */
    public static class TouchBlockLayout extends FrameLayout {
        public TouchBlockLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    public static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    );

    /**
     * JS 调用回调（主线程）
     */
    private void evaluateJsCallback(final JSONObject result, final String callbackName) {
        // Bridge methods run off the main thread, so the WebView call is posted to the UI thread.
        // The JSON text is wrapped in single quotes as one string argument: callback cb with
        // {"resultCode":100,"message":""} runs cb('{"resultCode":100,"message":""}'), so the page
        // gets a string to parse, not an object.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callbackName + "('" + result.toString() + "')");
            }
        });
    }

    /**
     * Page scripts reach the activity through appMethod with one JSON string, for example
     * {"jumpControl":"1100","params":{"title":"Orders"},"callBack":"cb"}.
     */
    private JSInterface jsInterface = new JSInterface() {
        @JavascriptInterface
        @Override
        public void appMethod(String data) {
            // Both sides are parsed hosts, so a change of path or query on the same host still
            // passes. A move to a different host is dropped silently, and so is a page without a
            // host while url has one; in both cases the page gets no callback.
            if (!TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
                return;
            }
            // Malformed JSON makes parseObject throw, which leaves the method before any code is
            // dispatched.
            JSONObject json = JSON.parseObject(data);
            //跳转类型
            String jumpControl = json.getString("jumpControl");
            // 参数
            JSONObject childrenJson = json.getJSONObject("params");
            // 回调函数名
            String callBackName = json.getString("callBack");
            // An absent or empty jumpControl does nothing, and unknown codes reach default; in
            // both cases the page gets no callback.
            if (!TextUtils.isEmpty(jumpControl)){
                switch (jumpControl) {
                    //1009 登录
                    case "1009":
                        // The success callback is queued for the UI thread first. The login state
                        // is then cleared and the login screen starts as the root of a new task,
                        // which replaces the existing back stack, and this screen finishes.
                        JSONObject loginResult = new JSONObject();
                        loginResult.put("resultCode", 100);
                        loginResult.put("message", "");
                        evaluateJsCallback(loginResult, callBackName);
                        //注销返回登录界面
                        LoginManager.clearLoginState(WebViewNoX5Activity.this);
                        startActivity(new Intent(WebViewNoX5Activity.this, PartActivityLogin.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        WebViewNoX5Activity.this.finish();
                        break;
                    //1007 评价
                    case "1007":
                        //记录回调函数名
                        setResultCallback(WebViewNoX5Activity.this, callBackName);
                        // The callback name is stored rather than answered now; onActivityResult
                        // answers it when request 400 returns RESULT_FIRST_USER. The extra keyed
                        // orderflag carries orderCount, while flag carries orderFlag.
                        Intent intent = new Intent(WebViewNoX5Activity.this, EvaluateActivity.class);
                        intent.putExtra("flag", orderFlag);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderflag", orderCount);
                        startActivityForResult(intent, 400);
                        break;
                    //1100  设置标题
                    case "1100":
                        // This code needs a params object. An empty title leaves the current text
                        // as it is, and the page gets no callback in either case.
                        String updateTitle = childrenJson.getString("title");
                        if (!TextUtils.isEmpty(updateTitle)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView tv_titleText = (TextView) findViewById(R.id.title_main_text);
                                    tv_titleText.setText(updateTitle);
                                }
                            });
                        }
                        break;
                    //1105 隐藏左上角返回按钮
                    case "1105":
                        // Hides the back arrow and stores the callback name. With finishOnBack
                        // still true, a back key press on the first page then closes the screen at
                        // once and skips any exitTipMsg prompt.
                        runOnUiThread(() -> findViewById(R.id.btn_title_back).setVisibility(View.GONE));
                        setResultCallback(WebViewNoX5Activity.this, callBackName);
                        break;
                    //1102 选择图片、拍照并告诉H5
                    case "1102":
                        //选择图片回调数据
                        JSONObject JS_data = new JSONObject();
                        // Skipped while fileChooserShowing is true. Otherwise pickImageAndSend
                        // calls callBackName with a data URI once an image is encoded; JS_data
                        // only collects a failure code and message.
                        if (!isFileChooserShowing(WebViewNoX5Activity.this)) {
                            pickImageForJs(WebViewNoX5Activity.this, JS_data, callBackName);
                        }
                        break;
                    //1110 获取当前员工信息
                    case "1110":
                        // Answers with resultCode 100 and the AppConfig user id in data.
                        JSONObject EmpInfo = new JSONObject();
                        EmpInfo.put("resultCode", 100);
                        EmpInfo.put("message", "");
                        EmpInfo.put("data", AppConfig.userId);
                        runJsCallback(WebViewNoX5Activity.this, EmpInfo, callBackName);
                        break;
                    //1111 获取服务器信息
                    case "1111":
                        JSONObject HospitalInfo = new JSONObject();
                        HospitalInfo.put("resultCode", 100);
                        HospitalInfo.put("message", "");
                        HospitalInfo.put("data", AppConfig.userId);
                        runJsCallback(WebViewNoX5Activity.this, HospitalInfo, callBackName);
                        break;
                    //1020 分享
                    case "1020":
                        // Reads title, text, icon and url from params and shows the share popup at
                        // the bottom of the WebView; this code sends the page no callback.
                        String share_title = childrenJson.getString("title");
                        String share_desc = childrenJson.getString("text");
                        String share_icon = childrenJson.getString("icon");
                        String share_url = childrenJson.getString("url");

                        runOnUiThread(() -> new SharePopwin(WebViewNoX5Activity.this, WebViewNoX5Activity.this,
                                share_title,share_desc,share_icon,share_url)
                                .showAtLocation((View) findViewById(R.id.webView_web), Gravity.BOTTOM, 0, 0));
                        break;
                    //1103 关闭
                    case "1103":
                        // finish is posted to the UI thread; the overridden finish also clears the
                        // WebView cache and form data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                        break;
                    //1112 调用android提供通用的拨打电话接口
                    case "1112":
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call. A missing phone_num gives the URI tel:null.
                        String tel_num = childrenJson.getString("phone_num");
                        Uri telPhone = Uri.parse("tel:" + tel_num);
                        Intent intent0 = new Intent(Intent.ACTION_DIAL, telPhone);
                        intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent0);
                        break;
                    //1113 右上角标题
                    case "1113":
                        // An empty title hides the button but keeps its space, because it uses
                        // INVISIBLE. A non-empty title shows the button and recolors it when a
                        // color is given, and each tap calls callBackName with resultCode 100.
                        // Color.parseColor throws on a value it cannot read.
                        final TextView btn_title_right = (TextView) findViewById(R.id.btn_title_right);
                        final String rightTitle = childrenJson.getString("title");
                        final String btncolor =childrenJson.getString("color");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(rightTitle)){
                                    btn_title_right.setText("");
                                    btn_title_right.setVisibility(View.INVISIBLE);
                                    btn_title_right.setClickable(true);
                                }else {
                                    btn_title_right.setVisibility(View.VISIBLE);
                                    btn_title_right.setClickable(true);
                                    btn_title_right.setText(rightTitle);
                                    if (!TextUtils.isEmpty(btncolor)) {
                                        btn_title_right.setTextColor(Color.parseColor(btncolor));
                                    }
                                    btn_title_right.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            JSONObject successJson = new JSONObject();
                                            successJson.put("resultCode", 100);
                                            successJson.put("message", "");
                                            runJsCallback(WebViewNoX5Activity.this,successJson,callBackName);
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    //1104 左上角返回监听
                    case "1104":
                        // From now on, a back press with no WebView history calls callBackName
                        // instead of closing. finishOnBack returns to true after that one call, so
                        // the following back press closes the screen, unless a link navigation has
                        // cleared resultCallback first.
                        setFinishOnBack(WebViewNoX5Activity.this, false);
                        setResultCallback(WebViewNoX5Activity.this, callBackName);
                        break;
                    //1101 读取支付参数
                    case "1101":
                        String orderId = childrenJson.getString("orderId");
                        String payBody = childrenJson.getString("payBody");
                        String totalPrice = childrenJson.getString("totalPrice");
                        String transId = childrenJson.getString("transId");
                        String payType = childrenJson.getString("payType");
                        break;
                    //1201 跳转钱包首页
                    case "1201":
                        // Opens the wallet screen and closes this one.
                        startActivity(new Intent(WebViewNoX5Activity.this, PartActivityP351MyWallet.class));
                        WebViewNoX5Activity.this.finish();
                        break;
                    // 1022 分享增强
                    case "1022":
                        // A type of 0 is passed to shareWeb as true. Only a successful share
                        // reports back, with resultCode 100; errors and cancels send nothing.
                        int type = childrenJson.getIntValue("type");
                        String shareTitle = childrenJson.getString("title");
                        String shareMessage = childrenJson.getString("text");
                        String shareIconUrl = childrenJson.getString("icon");
                        String shareUrl = childrenJson.getString("url");
                        DensityUtils.shareWeb(WebViewNoX5Activity.this, shareIconUrl, shareUrl, shareTitle,
                            shareMessage, type == 0, new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                JSONObject shareResult = new JSONObject();
                                shareResult.put("resultCode", 100);
                                shareResult.put("message", "");
                                runJsCallback(WebViewNoX5Activity.this, shareResult, callBackName);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) { }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) { }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 显示或隐藏状态栏
     */
    private void setStatusBarVisible(boolean visible) {
        // setFlags changes only the bits in the mask, so a value of 0 clears FLAG_FULLSCREEN and
        // the flag itself sets it.
        int flags = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 初始化 WebView 及其设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // 启用 JS
        WebSettings settings = webView.getSettings();
        // Puts a fixed marker in front of the default user agent string, where pages can read it.
        String UA = "pt365QiShi" + settings.getUserAgentString();
        settings.setUserAgentString(UA);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Scripts are enabled and the bridge is registered as app, so page code calls
        // window.app.appMethod(jsonString).
        webView.addJavascriptInterface(jsInterface, "app");
        webView.setDrawingCacheEnabled(true);

        // 设置 DownloadListener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {}
        });

        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On API 23 and later the WebResourceRequest overload below decides, so this one
                // acts only on older releases, where any reported error shows the error view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start updates pageHost, which appMethod compares with the host of url.
                pageHost = Uri.parse(url).getHost();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String newurl) {
                try {
                    //处理intent协议
                    if (newurl.startsWith("intent://")) {
                        Intent intent;
                        try {
                            // The explicit component and selector are removed and BROWSABLE is
                            // added, so only activities that accept browser links can match. If
                            // none matches, nothing opens, but true is still returned and the page
                            // stays where it is.
                            intent = Intent.parseUri(newurl,
                                Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            //清除 selector
                            if (android.os.Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            //匹配到app存在
                            if (getPackageManager().queryIntentActivities(intent, 0)
                                .size() > 0) {
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    //处理自定义scheme协议
                    if (!newurl.startsWith("http")) {
                        try {
                            // 以下固定写法
                            final Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(newurl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // 防止没有安装的情况
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //正常http处理
                if (newurl.startsWith("http")){
                    webView.loadUrl(newurl);
                }
                //清空H5传过来的回调函数名
                setResultCallback(WebViewNoX5Activity.this, "");
                return true;
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document show the error view; a failed image or script
                // inside the page leaves it as it is.
                if (request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            }
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows for any value below 100 and hides at 100, so each new load brings
                // it back.
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(
                WebView webView,
                final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams
            ) {
                // Answers file inputs in the page with the app's own picker, limited to one image.
                // Returning true means this code must answer filePathCallback with the chosen
                // Uris, or with null on cancel, before the input can be used again.
                fileChooserShowing = true;

                ImagePicker.pickImages(WebViewNoX5Activity.this,
                    null,
                    1,
                    new ImagePicker.
                        PickCallback() {
                        @Override
                        public void onPicked(List<String> images) {
                            fileChooserShowing = false;
                            if (images.size() > 0 && filePathCallback != null){
                                // Each picked path becomes a file Uri, in pick order.
                                Uri[] uris = new Uri[images.size()];
                                for (int i = 0 ; i < images.size(); i++){
                                    Uri uri = Uri.fromFile(new File(images.get(i)));
                                    uris[i] = uri;
                                }
                                filePathCallback.onReceiveValue(uris);
                            }
                        }

                        @Override
                        public void onCancel() {
                            fileChooserShowing = false;
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                            }
                        }
                    }
                );
                return true;
            }

        });

        // Seeding pageHost with the host of url lets bridge calls pass before the first
        // onPageStarted; left null, TextUtils.equals would fail against any non-null host.
        pageHost = Uri.parse(url).getHost();
        webView.loadUrl(url);

        // Replaces the listener set earlier in this method. A download is saved to
        // PrefKeys.downloadDir under the text after the last slash of its URL, so a URL ending in
        // files/report.pdf is saved as report.pdf; any query string stays in that name.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String downLoadUrl,
                                        String s1,
                                        String s2,
                                        String s3,
                                        long l) {
                String m1 = "==downLoadUrl: " + downLoadUrl;
                String m2 = "==s1: " + s1;
                String m3 = "==s2: " + s2;
                String m4 = "==s3: " + s3;
                String m5 = "==length: " + l;
                String m6 = "==path: " + PrefKeys.downloadDir;
                String m7 = "==fileName: " + downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
                showLoading(false);
                //开始下载
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(downLoadUrl);
                Request request = requestBuilder.build();
                // OkHttp runs these callbacks on a worker thread; toasts and activity starts are
                // posted with runOnUiThread.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull final IOException e) {
                        //错误
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showToast(WebViewNoX5Activity.this, "下载文件失败请重试");
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        dismissLoading();
                        //下载到本地
                        final String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
                        final String localPath = (PrefKeys.downloadDir + "/" + fileName);
                        //文件下载
                        File file = new File(localPath);
                        //判断文件是否是APK
                        if (localPath.endsWith(".apk") && file.exists()){
                            DensityUtils.installApk(WebViewNoX5Activity.this, localPath);
                            return;
                        }
                        if (file.exists()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    Intent intent = new Intent(WebViewNoX5Activity.this, ViewFileActivity.class);
                                    intent.putExtra("filePath", localPath);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            // A non-2xx response closes the body and reports failure without
                            // creating a file.
                            if (!response.isSuccessful()) {
                                response.close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(WebViewNoX5Activity.this, "下载文件失败请重试");
                                    }
                                });
                                return;
                            }
                            DensityUtils.createDir(PrefKeys.downloadDir);
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            InputStream is = null;
                            // Copies the body in 8 KB chunks until read returns -1 at end of
                            // stream.
                            byte[] buf = new byte[8192];
                            int len = 0;
                            BufferedOutputStream bos = null;
                            try {
                                is = responseBody.byteStream();
                                bos = new BufferedOutputStream(new FileOutputStream(file));
                                while ((len = is.read(buf,0,buf.length)) != -1) {
                                    bos.write(buf, 0, len);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //查看文件
                                        dismissLoading();
                                        if (localPath.endsWith(".apk")) { // the package is installed once it is saved
                                            DensityUtils.installApk(WebViewNoX5Activity.this, localPath);
                                            return;
                                        }
                                        Intent intent = new Intent(WebViewNoX5Activity.this, ViewFileActivity.class);
                                        intent.putExtra("filePath", localPath);
                                        startActivity(intent);
                                    }
                                });
                            } catch (final IOException e) {
                                e.printStackTrace();
                                // The partial file is deleted so that a later download of the same
                                // name does not find it and open it as complete.
                                file.delete();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //文件部分 下载错误
                                        dismissLoading();
                                        ToastUtils.showToast(WebViewNoX5Activity.this, "下载文件失败请重试");
                                    }
                                });
                            }finally {
                                // Both streams are closed in finally, whether the copy succeeded
                                // or not; closing bos flushes its last buffered bytes to the file.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void finish() {
        // Runs on every close path: the back key, bridge codes 1009, 1103 and 1201, and the exit
        // dialog. The null check covers the field that onDestroy sets to null; true also removes
        // the disk cache.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
        }

        super.finish();
    }

    /**
     * 从其他界面返回的参数，处理一部分返回事务
     * 1:成功
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER together with request 400, which code 1007 uses for the
        // evaluation screen, answers the page. Any other result, such as RESULT_CANCELED, leaves
        // the stored callback unanswered.
        switch (resultCode) {
            // 操作成功
            case RESULT_FIRST_USER:
                switch (requestCode) {
                    case 400:
                        JSONObject failedJson = new JSONObject();
                        failedJson.put("resultCode", 100);
                        failedJson.put("message", "");
                        evaluateJsCallback(failedJson, resultCallback);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up and url is read before parseOrderParams rewrites it, and
        // setupWebView loads the rewritten url; the title and share setup that follow run while
        // the page is already loading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_nox5_view);
        setStatusBarWhite();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        errorView = findViewById(R.id.errorView_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_webView);
        webView = (WebView) findViewById(R.id.webView_web);
        // url must be present, because parseOrderParams and setupWebView call methods on it.
        url = intent.getStringExtra("url");
        exitTipMsg = intent.getStringExtra("exitTipMsg");
        String fullFlag = intent.getStringExtra("fullFlag");
        // fullFlag "1" hides the whole title bar, and with it the back arrow and the right button
        // that codes 1105 and 1113 act on.
        if ("1".equals(fullFlag)) {
            findViewById(R.id.titleBar_web).setVisibility(View.GONE);
        }
        parseOrderParams(intent.getExtras());

        bindRetryClick();

        setupWebView();

        //分享按钮
        if (intent.getBooleanExtra("showShare", false)) {
            // The popup shares url after placeholder substitution, with the title, message and
            // icon taken from the intent.
            final String shareTitle = intent.getStringExtra("shareTitle");
            final String shareMessage = intent.getStringExtra("shareMessage");
            final String shareIconUrl = intent.getStringExtra("shareIconUrl");
            initTitle_V2(intent.getStringExtra("title"), R.drawable.icon_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取分享工具
                    new SharePopwin(WebViewNoX5Activity.this,
                        WebViewNoX5Activity.this,
                        shareTitle,
                        shareMessage,
                        shareIconUrl,
                        url)
                        .showAtLocation((View) findViewById(R.id.webView_web), Gravity.BOTTOM, 0, 0);
                }
            });
        }else {
            initTitle_V2(intent.getStringExtra("title"));
        }

        ImageView button_left = (ImageView) findViewById(R.id.btn_title_back);
        // The title-bar arrow uses the same handleBackClick as the back key, but it does not step
        // back through WebView history first.
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBack(WebViewNoX5Activity.this);
            }
        });

    }

    /**
     * 带参数或订单的网页 根据url格式化网页
     * @param bundle 参数
     */
    private void parseOrderParams(Bundle bundle) {
        // With no extras, nothing is read and the url is not rewritten.
        if (bundle == null) {
            return;
        }
        orderId = bundle.getString("orderID");
        orderFlag = bundle.getString("orderFlag");
        orderCount = bundle.getString("orderCount");
        sellerId =  bundle.getString("sellerId");
        status = bundle.getString("status");
        empId = bundle.getString("empId");
        //url 参数组合
        if (!url.startsWith("http")) {
            url = "http://" + url; //补充http://
        }
        // Each placeholder is replaced at every place it occurs: with orderID "42", a url
        // containing id=*orderId* becomes id=42. A placeholder in the url needs its extra, because
        // String.replace throws NullPointerException on a null replacement.
        if (url.contains("${employeeId}")){
            url = url.replace("${employeeId}", AppConfig.userId);
        }
        if (url.contains("*orderId*")) {
            url = url.replace("*orderId*", orderId);
        }
        if (url.contains("*sellerId*")) {
            url = url.replace("*sellerId*", sellerId);
        }
        if (url.contains("*status*")) {
            url = url.replace("*status*", status);
        }
        if (url.contains("*empId*")) {
            url = url.replace("*empId*", empId);
        }
    }

    private void bindRetryClick() {
        // Tapping the error view hides it and reloads url, the rewritten start page, not the page
        // that failed.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 返回按键处理
     */
    private void handleBackClick() {
        String urlW = webView.getUrl();
        String urlO = webView.getOriginalUrl();
        final String m1 = "==url: " + urlW;
        final String m2 = "==getOriginalUrl: " + urlO;


        // With a stored callback, the screen closes if finishOnBack is true; otherwise the page is
        // notified once and closing is armed again. With no stored callback, the screen closes at
        // once or, when exitTipMsg is set, asks first.
        if (!TextUtils.isEmpty(resultCallback)){
            if (finishOnBack) {
                finish();
            } else {
                JSONObject json = new JSONObject();
                json.put("resultCode", 100);
                json.put("message", "");
                evaluateJsCallback(json, resultCallback);
                finishOnBack = true;
            }
        } else{
            if (TextUtils.isEmpty(exitTipMsg)) {
                finish();
            } else {
                //提示对话框
                final AskDialog dialog = new AskDialog(this);
                dialog.show();
                dialog.setContent(exitTipMsg);

                dialog.getConfirmButton().setTextColor(Color.parseColor("#FF844A"));
                dialog.getConfirmButton().setText("确定取消");
                dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        WebViewNoX5Activity.this.finish();
                    }
                });

                dialog.getCancelButton().setText("返回");
                dialog.getCancelButton().setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 打开图册并返回结果给 js
     * @param resultCallBack 结果数据
     * @param callbackName 回调函数名
     */
    private void pickImageAndSend(final JSONObject resultCallBack, final String callbackName) {
        // Lets the user pick one image, then on a worker thread compresses it, encodes it as PNG
        // Base64 in a data URI and calls callbackName(dataUri, length) on the page.
        ImagePicker.pickImages(WebViewNoX5Activity.this,
            null,
            1,
            new ImagePicker.PickCallback() {
                @Override
                public void onPicked(List<String> images) {
                    try {
                        if (images != null && images.size()>0) {
                            String imagesPathStr = images.get(0);
                            final File file = new File(imagesPathStr);

                            final String m0 = "==原图: " + file.length();
                            showLoading();
                            // Compression and encoding run on a plain background thread, and the
                            // result is posted back to the UI thread for loadUrl.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = ImageCompressor.getDefault(WebViewNoX5Activity.this)
                                        .compressToBitmap(file);

                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality argument of 100 does not
                                    // change the size.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                                    final String m1 = "==base64——1: " + base64.length();
                                    //关闭输出流
                                    try {
                                        baos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    String suffix = "data:image/" + DensityUtils.getFileExtension(file)
                                        +";base64," + base64;
                                    final String base64Url = suffix;

                                    // 超过1400000字符时压缩尺寸后重新编码
                                    if (base64Url.length() > 1400_000) {
                                        Bitmap bitmap2 = new ImageCompressor.Builder(WebViewNoX5Activity.this)
                                            .setMaxWidth(600)
                                            .setMaxHeight(800)
                                            .build()
                                            .compressToBitmap(file);
                                        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                                        bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos2);
                                        String base64Up = Base64.encodeToString(baos2.toByteArray(), Base64.DEFAULT);
                                        String suffixUp = "data:image/" + DensityUtils.getFileExtension(file)
                                            +";base64," + base64Up;
                                        try {
                                            baos2.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        final String m11 = "==base64——2: " + suffixUp.length();
                                        if (suffixUp.length() > 1400_000) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast(WebViewNoX5Activity.this, "图片过大，请重新选择或拍照");
                                                    dismissLoading();
                                                }
                                            });
                                            return;
                                        }else {
                                            suffix = suffixUp;
                                        }
                                    }

                                    final String m2 = "==base64——3: " + suffix.length();
                                    final String base64Url_x = suffix;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the data URI and its character count as two
                                            // arguments; the loading dialog closes one second
                                            // later.
                                            webView.loadUrl("javascript:"+ callbackName + "('" + base64Url_x + "'," + base64Url_x.length() + ")");
                                            webView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoading();
                                                }
                                            }, 1000);
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // An empty pick only writes a failure code and message into
                            // resultCallBack; no script runs for this case.
                            resultCallBack.put("resultCode", 101);
                            resultCallBack.put("message", "图片获取失败");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    //标记文件选择结束
                    fileChooserShowing = false;
                }

                @Override
                public void onCancel() {
                    //标记文件选择结束
                    fileChooserShowing = false;

                    resultCallBack.put("resultCode", 101);
                    resultCallBack.put("message", "取消选择图片操作");
                }
            }
        );
    }

    /**
     * These static helpers give code that holds an instance access to private members; each one
     * forwards to or reads or writes the instance, and each setter returns the value passed in.
     */
    public static void dispatchBack(WebViewNoX5Activity activity) {
        activity.handleBackClick();
    }

    public static String getUrl(WebViewNoX5Activity activity) {
        return activity.url;
    }

    public static String getOrderCount(WebViewNoX5Activity activity) {
        return activity.orderCount;
    }

    public static String getOrderId(WebViewNoX5Activity activity) {
        return activity.orderId;
    }

    public static String getOrderFlag(WebViewNoX5Activity activity) {
        return activity.orderFlag;
    }

    /**
     * An empty name means no callback is pending for handleBackClick or onActivityResult.
     */
    public static String setResultCallback(WebViewNoX5Activity activity, String callbackName) {
        activity.resultCallback = callbackName;
        return callbackName;
    }

    public static Boolean setFinishOnBack(WebViewNoX5Activity activity, Boolean finish) {
        activity.finishOnBack = finish;
        return finish;
    }

    public static void pickImageForJs(WebViewNoX5Activity activity, JSONObject result, String callbackName) {
        activity.pickImageAndSend(result, callbackName);
    }

    public static ProgressBar getProgressBar(WebViewNoX5Activity activity) {
        return activity.progressBar;
    }

    public static WebView getWebView(WebViewNoX5Activity activity) {
        return activity.webView;
    }

    public static boolean setFileChooserShowing(WebViewNoX5Activity activity, boolean showing) {
        activity.fileChooserShowing = showing;
        return showing;
    }

    public static View getErrorView(WebViewNoX5Activity activity) {
        return activity.errorView;
    }

    public static boolean isFileChooserShowing(WebViewNoX5Activity activity) {
        return activity.fileChooserShowing;
    }

    public static void runJsCallback(WebViewNoX5Activity activity, JSONObject result, String callbackName) {
        activity.evaluateJsCallback(result, callbackName);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Stops loading, detaches child views and the client, destroys the WebView and sets the
        // field to null, so the check in finish sees null afterwards; any Throwable is logged, and
        // super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }
    //重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only on the first page does it reach
        // handleBackClick, and the back key is consumed in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(webView.canGoBack()){
                webView.goBack();// 返回前一个页面
                return true;
            }
            //页面回退处理
            handleBackClick();
            return true;
        }
        //其他按键交给父类处理
        return super.onKeyUp(keyCode, event);
    }
}
