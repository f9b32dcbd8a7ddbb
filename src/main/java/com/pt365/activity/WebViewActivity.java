/*
 * Hosts a web page in an X5 web view and links it to native features through a JSON bridge that
 * pages reach as "app". onCreate reads the intent, fills placeholders in the start URL with
 * initParams, then setupWebView wires the clients and loads the page. Page requests arrive in
 * jsInterface.appMethod, are matched on "jumpControl", and are answered by calling the page's
 * named JavaScript callback through sendResult or a direct loadUrl. The fields pageHost,
 * pendingCallback, finishOnBack and fileChooserOpen are shared between the bridge, the web clients
 * and the back handling, so the order in which pages call the bridge changes what back does.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pt365.common.JSInterface;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.AskDialog;
import com.fenvilin.pt.delivery.BaseActivity;
import okhttp3.Call;
import okhttp3.Callback;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.ImageCompressor;
import com.fenvilin.pt.delivery.ImagePicker;
import com.fenvilin.pt.delivery.LoginManager;
import android.support.annotation.NonNull;
import okhttp3.OkHttpClient;
import com.fenvilin.pt.delivery.PrefKeys;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pt365.common.pop.SharePopwin;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.WebPayPopup;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Screen that shows one web page with an optional title bar, share button and download handling,
 * and serves bridge requests from pages on the host it was opened with.
 */
public class WebViewActivity extends BaseActivity {
    private ProgressBar progressBar;

    private WebView webView;
    /**
     * Overlay shown when a page load fails; tapping it hides it and reloads the start URL.
     */
    private View errorView;
    // 返回提示，该属性非空说明不需要直接退出应用，显示给定的exitTipMsg作为提示
    private String exitTipMsg;
    /**
     * True while an image picker started by the web view or by bridge code 1102 is open; 1102 is
     * ignored while it is set so two pickers are not stacked.
     */
    private boolean fileChooserOpen = false;
    /**
     * Name of a page JavaScript function to call back; set by bridge codes 1104, 1105 and 1007,
     * cleared when an http link is opened, and checked by handleBack and onActivityResult.
     */
    private String pendingCallback = "";

    /**
     * url is the start address after initParams fills its placeholders; the other fields hold
     * intent extras used in those placeholders and in the evaluation screen extras.
     */
    private String url, orderId = "", orderFlag = "", orderCount = "", sellerId = "", status = "", empId = "";
    // The host of the page on show; the bridge answers only the host the screen was opened with.
    private volatile String pageHost;
    /**
     * Set to false by bridge code 1104 so that the next back press sends a result to
     * pendingCallback instead of closing; handleBack sets it back to true after one such press.
     */
    private Boolean finishOnBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before setupWebView, because setupWebView loads url and takes
        // pageHost from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setStatusBarWhite();
        //设置窗口格式
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();

        errorView = this.findViewById(R.id.errorView_web);
        progressBar = this.findViewById(R.id.progress_webView);
        webView = this.findViewById(R.id.webView_web);
        url = intent.getStringExtra("url");
        exitTipMsg = intent.getStringExtra("exitTipMsg");

        // An extra "fullFlag" equal to "1" hides the native title bar so the page fills the
        // screen.
        if ("1".equals(intent.getStringExtra("fullFlag"))) {
            findViewById(R.id.titleBar_web).setVisibility(View.GONE);
        }

        initParams(intent.getExtras());
        // 加载失败页面
        bindErrorView();

        setupWebView();

        // With "showShare" the title bar gets a share icon; the click reads the url field, so it
        // shares the start address after placeholder filling.
        if (intent.getBooleanExtra("showShare", false)) {
            String shareTitle = intent.getStringExtra("shareTitle");
            String shareMessage = intent.getStringExtra("shareMessage");
            String shareIconUrl = intent.getStringExtra("shareIconUrl");
            initTitle_V2(intent.getStringExtra("title"), R.drawable.icon_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharePopwin(WebViewActivity.this, WebViewActivity.this, shareTitle, shareMessage, shareIconUrl, url)
                            .showAtLocation((View) findViewById(R.id.webView_web), Gravity.BOTTOM, 0, 0);
                }
            });
        } else {
            initTitle_V2(intent.getStringExtra("title"));
        }
        ((ImageView) findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Reloads url, the start address, not the page that failed, so any navigation inside the web
     * view is lost on retry.
     */
    private void bindErrorView() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
    }

    private void initParams(Bundle extras) {
        if (extras == null) return;
        orderId = extras.getString("orderID");
        orderFlag = extras.getString("orderFlag");
        orderCount = extras.getString("orderCount");
        sellerId = extras.getString("sellerId");
        status = extras.getString("status");
        empId = extras.getString("empId");
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // "${employeeId}" is filled from AppConfig.userId, while "*empId*" below is filled from
        // the "empId" extra.
        if (url.contains("${employeeId}")) {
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

    /**
     * Back handling has three cases: a page that registered a callback, a page opened with an exit
     * warning, and plain close.
     */
    private void handleBack() {
        Log.d("WEb", "==url: " + webView.getUrl());
        Log.d("WEb", "==getOriginalUrl: " + webView.getOriginalUrl());
        // With a pending callback, back closes the screen unless 1104 cleared finishOnBack; in
        // that case the page receives a success result once and the next back press closes.
        if (!TextUtils.isEmpty(pendingCallback)) {
            if (finishOnBack) {
                WebViewActivity.this.finish();
            } else {
                // resultCode 100 with an empty message is the success shape the bridge sends back
                // to pages throughout this class.
                JSONObject resp = new JSONObject();
                resp.put("resultCode", 100);
                resp.put("message", "");
                sendResult(resp, pendingCallback);

                //恢复默认状态，下次触发返回时finish
                finishOnBack = true;
            }
        } else if (!TextUtils.isEmpty(exitTipMsg)) {
            final AskDialog dialog = new AskDialog(WebViewActivity.this);
            dialog.show();
            dialog.setContent(exitTipMsg);
            dialog.getConfirmButton().setTextColor(Color.parseColor("#FF844A"));
            dialog.getConfirmButton().setText("确定取消");
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    WebViewActivity.this.finish();
                }
            });
            dialog.getCancelButton().setText("返回");
            dialog.getCancelButton().setTextColor(Color.parseColor("#999999"));
        } else {
            WebViewActivity.this.finish();
        }
    }

    /**
     * Configures settings, the web and chrome clients and the download listener, then loads url;
     * pageHost is set just before the load so bridge calls from the first page pass the host
     * check.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // Prepends a fixed marker to the default user agent so every request from this web view
        // carries it.
        webSettings.setUserAgentString("pt365QiShi" +
                webSettings.getUserAgentString());

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Pages call the bridge as app.appMethod(jsonString); see jsInterface for the message
        // format.
        webView.addJavascriptInterface(jsInterface, "app");
        webView.setDrawingCacheEnabled(true);

        // Video options are passed only when the X5 extension is present, which happens when the
        // X5 core rather than the system web view is in use.
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        if (null != webView.getX5WebViewExtension()) {
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

            // 设置VideoView的滚动条一直显示
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        webView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Records the host of each page as it starts loading; appMethod compares it with
                // the start URL's host.
                pageHost = Uri.parse(s).getHost();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    //优先尝试打开外部程序，无果后再交由网络模块处理
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = null;
                            intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            // setSelector exists from API 15 on, hence the version check.
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            List<ResolveInfo> resolves = getPackageManager()
                                    .queryIntentActivities(intent, 0);
                            if (resolves.size() > 0) {
                                // Request code -1 asks for no result back.
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // Other non-http schemes, for example "tel:" or an app scheme, are handed to
                    // whatever app claims them; failures are only logged and the web view stays
                    // put.
                    if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // http and https links load in this same web view, and pendingCallback is cleared
                // because a callback set by the old page no longer applies.
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                }
                pendingCallback = "";
                return true;
            }

            // API 23及以上由带WebResourceRequest的onReceivedError处理
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // From API 23 the WebResourceRequest overload below reports errors, so this legacy
                // one does nothing there to avoid handling a failure twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Only failed requests whose URL starts with "http" show the error overlay;
                // failures for other schemes are ignored.
                if (webResourceRequest.getUrl().toString().startsWith("http")) {
                    Log.d("load123", "==onReceivedError: " + webResourceRequest.getUrl().toString());
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void openFileChooser(final ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                fileChooserOpen = true;
                ImagePicker.pickImages(WebViewActivity.this, null, 1, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> results) {
                        fileChooserOpen = false;
                        if (results.size() > 0 && filePathCallback != null) {
                            Uri[] uris = new Uri[results.size()];
                            for (int i = 0; i < results.size(); i++) {
                                uris[i] = Uri.fromFile(new File(results.get(i)));
                            }
                            filePathCallback.onReceiveValue(uris[0]);
                        }
                    }

                    @Override
                    public void onCancel() {
                        fileChooserOpen = false;
                        // Cancel still answers the callback with null, because the web view waits
                        // for every file chooser callback to be answered.
                        if (filePathCallback != null)
                            filePathCallback.onReceiveValue(null);
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserOpen = true;
                ImagePicker.pickImages(WebViewActivity.this, null, 1, new ImagePicker.PickCallback() {
                    @Override
                    public void onPicked(List<String> results) {
                        fileChooserOpen = false;
                        if (results.size() > 0 && filePathCallback != null) {
                            Uri[] uris = new Uri[results.size()];
                            for (int i = 0; i < results.size(); i++) {
                                uris[i] = Uri.fromFile(new File(results.get(i)));
                            }
                            filePathCallback.onReceiveValue(uris);
                        }
                    }

                    @Override
                    public void onCancel() {
                        fileChooserOpen = false;
                        if (filePathCallback != null)
                            filePathCallback.onReceiveValue(null);
                    }
                });
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar stays visible until progress reaches 100.
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

        });

        // Set here as well as in onPageStarted so that a bridge call made before the first page
        // reports its start still passes the host check.
        pageHost = Uri.parse(url).getHost();
        webView.loadUrl(url);

        // Takes the place of the no-op listener set earlier; downloads run through OkHttp instead
        // of the system downloader.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String downLoadUrl, String s1, String s2, String s3, long length) {
                Log.d("WebViewActivity", "==downLoadUrl: " + downLoadUrl);
                Log.d("WebViewActivity", "==s1: " + s1);
                Log.d("WebViewActivity", "==s2: " + s2);
                Log.d("WebViewActivity", "==s3: " + s3);
                Log.d("WebViewActivity", "==length: " + length);
                Log.d("WebViewActivity", "==path: " + PrefKeys.downloadDir);
                Log.d("WebViewActivity", "==fileName: " + downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1));
                showLoading(false);
                // The request runs on an OkHttp worker thread, so each UI change in the callbacks
                // is posted with runOnUiThread.
                new OkHttpClient().newCall(new Request.Builder().url(downLoadUrl).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showToast(WebViewActivity.this, "下载文件失败请重试");
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        ResponseBody body = response.body();
                        InputStream is = null;
                        OutputStream os = null;
                        dismissLoading();
                        // The file name is everything after the last "/": ".../docs/report.pdf" is
                        // saved as downloadDir + "/report.pdf". A name that is already in the
                        // folder is reused without writing the response.
                        String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
                        final String savePath = PrefKeys.downloadDir + "/" + fileName;
                        final File file = new File(savePath);
                        // An already downloaded .apk is installed straight away; any other
                        // existing file is opened in ViewFileActivity.
                        if (savePath.endsWith(".apk") && file.exists()) {
                            DensityUtils.installApk(WebViewActivity.this, savePath);
                            return;
                        }
                        if (file.exists()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    Intent intent = new Intent(WebViewActivity.this, ViewFileActivity.class);
                                    intent.putExtra("filePath", savePath);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // An unsuccessful HTTP status writes no file and shows the failure
                            // toast.
                            if (!response.isSuccessful()) {
                                response.close();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        ToastUtils.showToast(WebViewActivity.this, "下载文件失败请重试");
                                    }
                                });
                                return;
                            }
                            // Makes sure the download folder exists before the file is created and
                            // written.
                            DensityUtils.ensureDir(PrefKeys.downloadDir);
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                is = body.byteStream();
                                os = new BufferedOutputStream(new FileOutputStream(file));

                                // Copies the body in 8192-byte chunks until read returns -1 at end
                                // of stream.
                                byte data[] = new byte[8192];
                                int count;
                                while ((count = is.read(data, 0, data.length)) != -1)
                                    os.write(data, 0, count);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        if (savePath.endsWith(".apk")) { // the package is installed once it is saved
                                            DensityUtils.installApk(WebViewActivity.this, savePath);
                                            return;
                                        }
                                        Intent intent = new Intent(WebViewActivity.this, ViewFileActivity.class);
                                        intent.putExtra("filePath", savePath);
                                        startActivity(intent);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A partly written file is deleted so the exists check above does
                                // not later treat it as complete.
                                file.delete();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        ToastUtils.showToast(WebViewActivity.this, "下载文件失败请重试");
                                    }
                                });
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (os != null) {
                                    try {
                                        os.close();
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

    /**
     * Bridge object exposed as "app". Each call carries JSON of the form {"jumpControl": code,
     * "params": {...}, "callBack": functionName}. Calls arrive on a web view thread, not the UI
     * thread, so view work is posted with runOnUiThread.
     */
    private JSInterface jsInterface = new JSInterface() {

        @Override
        @JavascriptInterface
        public void appMethod(String jsonStr) {
            if (!TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
                return;
            }
            JSONObject json = JSON.parseObject(jsonStr);
            String jumpControl = json.getString("jumpControl");
            final JSONObject params = json.getJSONObject("params");
            final String callBack = json.getString("callBack");

            if (!TextUtils.isEmpty(jumpControl)) {
                switch (jumpControl) {
                    // 1100 sets the title bar text; an empty title leaves it unchanged.
                    case "1100": {//设置标题
                        final String title = params.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            WebViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TextView titleTextView = findViewById(R.id.title_main_text);
                                    titleTextView.setText(title);
                                }
                            });
                        }
                        break;
                    }
                    // 1101 opens the native payment popup with the page's order fields; the
                    // popup's result goes to the page callback.
                    case "1101": {//支付
                        String orderId = params.getString("orderId");
                        String payBody = params.getString("payBody");
                        String totalPrice = params.getString("totalPrice");
                        String transId = params.getString("transId");
                        String payType = params.getString("payType");
                        jsPay(orderId, payBody, totalPrice, transId, payType, callBack);
                        break;
                    }
                    // 1102 picks one image and returns it to the page as a data URL; skipped while
                    // a picker is already open.
                    case "1102"://pick image
                        JSONObject resultJson = new JSONObject();
                        if (!fileChooserOpen) {
                            pickImage(resultJson, callBack);
                        }
                        break;
                    case "1103":
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebViewActivity.this.finish();
                            }
                        });
                        break;
                    // 1104 makes the next back press report to the page instead of closing (see
                    // handleBack).
                    case "1104":
                        finishOnBack = false;
                        pendingCallback = callBack;
                        break;
                    // 1105 hides the title bar back arrow and registers the callback, but leaves
                    // finishOnBack as it is, so the hardware back key still closes unless 1104 was
                    // also sent.
                    case "1105":
                        runOnUiThread(() -> findViewById(R.id.btn_title_back).setVisibility(View.GONE));
                        pendingCallback = callBack;
                        break;
                    // 1110 and 1111 both answer with the logged-in user id in "data".
                    case "1110":
                        JSONObject rsp = new JSONObject();
                        rsp.put("resultCode", 100);
                        rsp.put("message", "");
                        rsp.put("data", AppConfig.userId);
                        sendResult(rsp, callBack);
                        break;
                    case "1111":
                        JSONObject rsp2 = new JSONObject();
                        rsp2.put("resultCode", 100);
                        rsp2.put("message", "");
                        rsp2.put("data", AppConfig.userId);
                        sendResult(rsp2, callBack);
                        break;
                    case "1112":
                        String phone_num=params.getString("phone_num");
                        // ACTION_DIAL only fills in the dialer with the number; the user still
                        // places the call.
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone_num));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;

                    case "1113":
                        // 1113 sets up the title bar right button: an empty title hides it,
                        // otherwise it shows the title in an optional color string such as
                        // "#FF844A", and each tap sends a success result to callBack.
                        final TextView rightButton = findViewById(R.id.btn_title_right);
                        final String rightTitle = params.getString("title");
                        final String rightColor = params.getString("color");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(rightTitle)) {
                                    rightButton.setText("");
                                    rightButton.setVisibility(View.INVISIBLE);
                                    rightButton.setClickable(true);
                                    return;
                                }
                                rightButton.setVisibility(View.VISIBLE);
                                rightButton.setClickable(true);
                                rightButton.setText(rightTitle);
                                if (!TextUtils.isEmpty(rightColor)) {
                                    rightButton.setTextColor(Color.parseColor(rightColor));
                                }
                                rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        JSONObject json = new JSONObject();
                                        json.put("resultCode",100);
                                        json.put("message","");
                                        sendResult(json, callBack);
                                    }
                                });
                            }
                        });
                        break;
                    // 1009 logs out: it answers the page first, clears the login state, then opens
                    // the login screen in a fresh task and closes this one.
                    case "1009": {
                        JSONObject json1 = new JSONObject();
                        json1.put("resultCode", 100);
                        json1.put("message", "");
                        sendResult(json1, callBack);

                        LoginManager.clearLoginState(WebViewActivity.this);
                        Intent intent1 = new Intent(WebViewActivity.this, PartActivityLogin.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        finish();
                        break;
                    }
                    // 1201 opens the wallet screen and closes this one.
                    case "1201": {
                        Intent intent2 = new Intent(WebViewActivity.this, PartActivityP351MyWallet.class);
                        startActivity(intent2);
                        finish();
                        break;
                    }
                    // 1007 opens the evaluation screen with request code 400; onActivityResult
                    // answers pendingCallback when that screen returns result code 1.
                    case "1007": {
                        pendingCallback = callBack;

                        Intent intent3 = new Intent(WebViewActivity.this, EvaluateActivity.class);
                        intent3.putExtra("flag", orderFlag);
                        intent3.putExtra("orderId", WebViewActivity.this.orderId);
                        intent3.putExtra("orderflag", orderCount);
                        startActivityForResult(intent3, 400);
                        break;
                    }
                    // 1021 opens a WeChat mini program in its release version; when WeChat is
                    // missing it shows a toast and returns without answering the page.
                    case "1021": {//跳转微信小程序
                        String appletId = params.getString("appletId");
                        String page = params.getString("page");

                        IWXAPI wxApi = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WECHAT_APP_ID");
                        if (!wxApi.isWXAppInstalled()) {
                            runOnUiThread(() -> ToastUtils.showToast(WebViewActivity.this, "检测到未安装微信，请安装后重试"));
                            return;
                        }

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = appletId; // 填小程序原始id
                        req.path = page;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                        wxApi.sendReq(req);

                        JSONObject jsonResponse = new JSONObject();
                        jsonResponse.put("resultCode", 100);
                        jsonResponse.put("message", "");
                        sendResult(jsonResponse, callBack);
                        break;
                    }
                    // 1022 shares through DensityUtils.share; type 0 is passed as true and any
                    // other type as false. Only a successful share answers the page; error and
                    // cancel send nothing back.
                    case "1022": {//判断分享，分享功能
                        final int type = params.getInteger("type");
                        final String title = params.getString("title");
                        final String text = params.getString("text");
                        String icon = params.getString("icon");
                        final String shareUrl = params.getString("url");
                        DensityUtils.share(WebViewActivity.this, icon, shareUrl, title, text, (type == 0), new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA channel) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA channel) {
                                JSONObject json = new JSONObject();
                                json.put("resultCode", 100);
                                json.put("message", "");

                                sendResult(json, callBack);
                            }

                            @Override
                            public void onError(SHARE_MEDIA channel, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA channel) {

                            }
                        });
                        break;
                    }
                    // 1020 opens the share sheet with the page's title, text, icon and link.
                    case "1020": {
                        String title = params.getString("title");
                        String text = params.getString("text");
                        String icon = params.getString("icon");
                        String shareUrl = params.getString("url");
                        // the bridge runs on the web view's thread; the sheet is shown on the UI thread
                        WebViewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharePopwin popup = new SharePopwin(WebViewActivity.this, WebViewActivity.this, title, text, icon, shareUrl);
                                popup.showAtLocation((View) findViewById(R.id.webView_web), Gravity.BOTTOM, 0, 0);
                            }
                        });
                        break;
                    }

                }
            }
        }

    };

    /**
     * Calls the page function named callBack with the JSON as a single-quoted string. Backslashes
     * are doubled before quotes are escaped; in the reverse order, the backslash added in front of
     * each quote would be doubled too. Example: {"message":"a'b"} becomes
     * cb('{"message":"a\'b"}').
     */
    private void sendResult(final JSONObject resultJson, final String callBack) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + callBack + "('" + resultJson.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        });
    }

    @Override
    public void finish() {
        // Clears the web view cache and form data each time the screen closes, by any path.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
        }
        super.finish();
    }

    /**
     * Moves to the UI thread before building the popup, since callers such as appMethod run on the
     * bridge thread.
     */
    @JavascriptInterface
    public void jsPay(final String orderId, final String payBody, final String totalPrice, final String transId, final String payType, final String callBack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openPayPopup(orderId, payBody, totalPrice, transId, payType, callBack);
            }
        });
    }

    /**
     * Holds the last payment popup opened; a new call replaces the reference.
     */
    public WebPayPopup payDialog;

    /**
     * The popup reports a status message and result code; they reach the page callback with the
     * same escaping as sendResult, plus an empty "data" field.
     */
    public void openPayPopup(final String orderId, final String payBody, final String totalPrice, final String transId, final String payType, final String callBack) {
        payDialog = new WebPayPopup(this, totalPrice, orderId, payBody, transId, payType, new WebPayPopup.PayResultListener() {
            @Override
            public void onPayResult(String msg, int code, final int resultCode) {
                final JSONObject resultJson = new JSONObject();
                resultJson.put("resultCode", resultCode);
                resultJson.put("message", msg);
                resultJson.put("data", "");
                webView.loadUrl("javascript:" + callBack + "('" + resultJson.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        });

        payDialog.showAtLocation((View) findViewById(R.id.webView_web), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Picks one image, compresses and Base64-encodes it on a background thread, then calls
     * callBack with the data URL and its length as two arguments. resultJson is only filled in on
     * failure or cancel, and this method does not send it.
     */
    private void pickImage(final JSONObject resultJson, final String callBack) {
        ImagePicker.pickImages(WebViewActivity.this, null, 1, new ImagePicker.PickCallback() {
            @Override
            public void onPicked(List<String> results) {
                try {
                    if (results != null && results.size() > 0) {
                        String path = results.get(0);
                        final File originFile = new File(path);
                        Log.d("chooseImage", "==原图: " + originFile.length());
                        showLoading();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // First pass uses the compressor's default settings and PNG
                                // output; for PNG, the quality value of 100 has no effect.
                                Bitmap bitmap = ImageCompressor.with(WebViewActivity.this).compressToBitmap(originFile);
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                String base64Imgs = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                                Log.d("chooseImage", "==base64\u2014\u20141: " + base64Imgs.length());
                                try {
                                    byteArrayOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                String imgsUrl = "data:image/" + DensityUtils.getFileExtension(originFile) + ";base64," + base64Imgs;
                                // The limit is on the data URL's character count. Base64 gives 4
                                // characters for each 3 bytes, so a PNG of about 1,050,000 bytes
                                // already reaches 1,400,000 characters.
                                if (imgsUrl.length() > 1400000) {
                                    // Second pass caps the image at 600 by 800 and encodes again;
                                    // if it is still over the limit, the user is told to choose
                                    // another image and the page gets no callback.
                                    Bitmap bitmap1 = new ImageCompressor.Builder(WebViewActivity.this).maxWidth(600.0F).maxHeight(800.0F).build().compressToBitmap(originFile);
                                    ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
                                    bitmap1.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream1);
                                    base64Imgs = Base64.encodeToString(byteArrayOutputStream1.toByteArray(), Base64.DEFAULT);
                                    imgsUrl = "data:image/" + DensityUtils.getFileExtension(originFile) + ";base64," + base64Imgs;
                                    try {
                                        byteArrayOutputStream1.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("chooseImage", "==base64\u2014\u20142: " + imgsUrl.length());
                                    if (imgsUrl.length() > 1400000) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(WebViewActivity.this, "图片过大，请重新选择或拍照");
                                                dismissLoading();
                                            }
                                        });
                                        return;
                                    }
                                }
                                Log.d("chooseImage", "==base64\u2014\u20143: " + imgsUrl.length());

                                String base64Data = imgsUrl;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The data URL goes into the JavaScript call as a
                                        // single-quoted string without escaping; the loading
                                        // indicator is removed one second later.
                                        webView.loadUrl("javascript:" + callBack + "('" + base64Data + "'," + base64Data.length() + ")");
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
                        resultJson.put("resultCode", 101);
                        resultJson.put("message", "图片获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset as soon as the picker returns, while compression may still be running on
                // its own thread.
                fileChooserOpen = false;
            }

            @Override
            public void onCancel() {
                fileChooserOpen = false;
                resultJson.put("resultCode", 101);
                resultJson.put("message", "取消选择图片操作");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the evaluation screen, request 400, answers the page; any other
        // result sends nothing.
        if (resultCode == 1) {
            if (requestCode == 400) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("resultCode", 100);
                resultJson.put("message", "");
                sendResult(resultJson, pendingCallback);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never walks the web view's own history; it always goes through handleBack
        // and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
