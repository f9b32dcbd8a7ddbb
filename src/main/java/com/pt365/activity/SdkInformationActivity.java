/*
 * Fetches SDK information entries from the server and lists them in a ListView. onCreate binds an
 * empty list to the adapter and calls loadData, whose success callback parses the data array and
 * passes it to the adapter. Until that callback runs the list stays empty, and it is loaded only
 * once per onCreate.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.widget.ListView;

import com.pt365.common.bean.SdkInformationBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.SdkInformationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class SdkInformationActivity extends BaseActivity {

    private ListView listView;
    private SdkInformationAdapter adapter;
    private List<SdkInformationBean> sdkInformations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_information);
        // This class does not override initTitle_V2, so the inherited one-argument version sets
        // the title.
        initTitle_V2("SDK信息清单");
        listView = (ListView) findViewById(R.id.sdklist);
        // An empty list gives the adapter something to bind while the request is in flight.
        sdkInformations = new ArrayList<SdkInformationBean>();
        adapter = new SdkInformationAdapter(this, sdkInformations);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // Same base address, different fixed path; the request carries no parameters beyond the
        // URL.
        String url = HttpAddressValues.BASE_URL + "person/sdkinformation.do";
        ApiRequestParams requestParams = new ApiRequestParams(url);
        // The overridden cancel, error and finish handlers only delegate, so the base
        // JsonCallback's handling applies.
        ApiRequests.postRequest(this, requestParams, new JsonCallback(this, requestParams) {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                // The base handler must run first; canContinue and obj are not declared in this
                // file, and the code below reads them right after this call.
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }

                int errorcode = obj.getInteger("errorcode").intValue();
                // 100 is the only code treated as success; other codes, or a false canContinue,
                // leave the list unchanged.
                if (100 == errorcode) {
                    String dataList = obj.getString("data");
                    sdkInformations = JSON
                            .parseArray(dataList, SdkInformationBean.class);
                    adapter.setData(sdkInformations);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

}
