/*
 * Lists the rider's income and expense records. onCreate binds the adapter before it starts the
 * request so that the response can fill the list. The records load only once per creation, not on
 * resume. A successful response without a data object leaves the list unchanged, and a non-100
 * errorcode shows the server's message.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BalanceRecordAdapter;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_communityknights_wallet_detal)
public class CommunityKnightsWalletDetalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.listview)
    private ListView listView;
    private BalanceRecordAdapter tradeAdapter;
    private LinearLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initTitle_V2("收支记录");
        loadTradeInfo();
    }

    private void initViews() {
        tradeAdapter = new BalanceRecordAdapter(this);
        listView.setAdapter(tradeAdapter);
    }

    @Override
    public void onClick(View v) {
        // When this listener is attached to the title's left image, tapping it closes the screen;
        // other ids do nothing.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadTradeInfo() {
        ApiRequestParams walletParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
        walletParams.addBodyParameter("interfaceName", "riderPageController/riderTradeInfo");
        // The request sends only the interface name, with no rider or area parameters.
        ApiRequests.postRequestFromActivity(this, walletParams, new JsonCallback(this, walletParams) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // canContinue and obj are inherited from JsonCallback and read after
                // super.onSuccess has run.
                if (!canContinue) return;
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    if (jsonObject != null) {
                        // The tradeInfo array goes straight to the adapter, and it may be null if
                        // the key is absent.
                        JSONArray jsonArray = jsonObject.getJSONArray("tradeInfo");
                        tradeAdapter.setRecordList(jsonArray);
                    }
                } else {
                    AlertUtils.showAlert(CommunityKnightsWalletDetalActivity.this, obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }

            @Override
            public void onFinished() {
                if (!canContinue) return;
                dismissLoading();
            }
        });
    }


    // 两次点击间隔超过 1000 毫秒才响应
    public abstract class DebouncedClickListener implements View.OnClickListener {
        public static final int CLICK_INTERVAL = 1000;
        /**
         * Starts at 0, so the first click always passes. Because the comparison is strict, a click
         * exactly 1000 ms after the last accepted one is dropped. For example, with clicks at t,
         * t+600 and t+1200, the second is ignored and the third passes, since 1200 > 1000.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long curTime = Calendar.getInstance().getTimeInMillis();
            if (curTime - lastClickTime > 1000) {
                lastClickTime = curTime;
                onDebouncedClick(view);
            }
        }

        /**
         * Subclasses put their click action here. As a non-static inner class, each instance needs
         * an enclosing activity.
         */
        protected abstract void onDebouncedClick(View v);
    }

}
