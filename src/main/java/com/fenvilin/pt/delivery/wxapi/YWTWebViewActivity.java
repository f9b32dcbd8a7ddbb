package com.fenvilin.pt.delivery.wxapi;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvilin.pt.delivery.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一网通支付页: the recharge screens put the pay page address in {@link #Url} and start this screen
 * with the signed "jsonRequestData", which is posted to that page as a form field.
 */
public class YWTWebViewActivity extends BaseActivity {

    /**
     * Static and empty until a recharge screen sets it, and it must be set before this screen
     * starts.
     */
    public static String Url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String data = getIntent().getStringExtra("jsonRequestData");
        try {
            // Form-encoded body "jsonRequestData=<url-encoded data>". A missing extra posts an
            // empty value rather than failing.
            webView.postUrl(Url, ("jsonRequestData=" + URLEncoder.encode(data == null ? "" : data, "UTF-8")).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this branch only closes the screen defensively.
            finish();
        }
    }
}
