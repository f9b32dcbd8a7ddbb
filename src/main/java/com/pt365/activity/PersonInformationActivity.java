/*
 * Shows a list of personal-information entries fetched from the server. onCreate binds an empty
 * list to an adapter on the ListView, then loadData posts a request whose success callback parses
 * the response and hands the new list to the adapter. The list stays empty until that callback
 * runs, and nothing reloads after the first request.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.widget.ListView;

import com.pt365.common.bean.PersonInformationBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.PersonInformationAdapter;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class PersonInformationActivity extends BaseActivity {

    private ListView listView;
    private PersonInformationAdapter adapter;
    private List<PersonInformationBean> personInformations;

    /**
     * Routes the one-argument title call to the three-argument version, passing null for both
     * extra arguments.
     */
    @Override
    public void initTitle_V2(String titlename) {
        initTitle_V2(titlename, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        initTitle_V2("个人信息清单");
        listView = (ListView) findViewById(R.id.persionlist);
        // Starts with an empty list so the adapter has something to bind before the response
        // arrives.
        personInformations = new ArrayList<PersonInformationBean>();
        adapter = new PersonInformationAdapter(this, personInformations);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The request carries only the URL, built from the shared base address plus a fixed path;
        // no parameters are added.
        String url = HttpAddressValues.BASE_URL + "person/information.do";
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
                // The base handler runs first; canContinue and obj are not declared in this file,
                // and the checks below rely on them being set by that call.
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }

                int errorcode = obj.getInteger("errorcode").intValue();
                // Only errorcode 100 updates the list; any other code leaves the current entries
                // on screen.
                if (100 == errorcode) {
                    String dataList = obj.getString("data");
                    // parseArray builds a new list, so both the field and the adapter are pointed
                    // at it before notifyDataSetChanged redraws the rows.
                    personInformations = JSON
                            .parseArray(dataList, PersonInformationBean.class);
                    adapter.setData(personInformations);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

}
