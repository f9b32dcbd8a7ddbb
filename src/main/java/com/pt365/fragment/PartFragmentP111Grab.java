/*
 * Loads dispatch orders from a server endpoint into a PartP111Grab2 adapter and keeps them current
 * through pull-to-refresh, resume and push messages. onCreate registers with PushReceiver.ehList,
 * and onDestroy removes the registration. onCreateView builds the views, publishes the refresh
 * layout through AppSession for LongPressView2, then loads. A good reply either replaces the
 * adapter's data or appends to AppSession.array. Push 4001 triggers an incremental reload, while
 * 4006 and 4007 tag the matching order in AppSession.array and redraw the list.
 */
package com.pt365.fragment;

import com.fenvilin.pt.delivery.AppConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.adapter.PartP111Grab2;
import com.pt365.common.AppSession;
import com.pt365.common.BaseFragment;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.view.RefreshAndLoadListView;
import com.pt365.thirdPartSDK.PushReceiver;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 首页 - 抢单Fragment
 */

public class PartFragmentP111Grab extends BaseFragment implements PushReceiver.EventHandler {
    @ViewInject(R.id.listview)
    private ListView listView;
    private PartP111Grab2 adapter;
    private LinearLayout loadLayout;
    private LinearLayout netLayout;
    @ViewInject(R.id.swipeRefreshLayout)
    private RefreshAndLoadListView swipeRefreshLayout;

    /**
     * Request sequence sent as num. It is bumped before each request and again on each reply with
     * errorcode 100. Starting from 0, the first request sends 1, its success leaves 2, and the
     * next request sends 3.
     */
    private int num = 0;
    /**
     * Page start, sent as start. The refresh listener resets it to 1, and a value above 1 makes
     * results append to AppSession.array instead of replacing the adapter's data.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Tracks setUserVisibleHint so that a resume shows the loading overlay only while this page is
     * visible.
     */
    private boolean hasShow = false; //当前fragment是否显示

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        hasShow = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the reload is swallowed, so resuming continues even if the request
        // cannot be started.
        try {
            initData(hasShow, "1");
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prat_fragment_p1_1_1_grab, container, false);
        adapter = new PartP111Grab2(getActivity());
        initView(view);
        initPullRefresh();
        // onResume also runs after this, so a first display sends two full-refresh requests.
        initData(true, "1");
        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = (RefreshAndLoadListView) view.findViewById(R.id.swipeRefreshLayout);
        // Static handle that LongPressView2 reads to switch pull-to-refresh off during a press;
        // from here on it points at this fragment's layout.
        AppSession.swipeRefreshLayout = swipeRefreshLayout;
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
        netLayout = (LinearLayout) view.findViewById(R.id.net_layout);

        testBtn = (Button) view.findViewById(R.id.button8);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setEnabled(!swipeRefreshLayout.isEnabled());
            }
        });
    }
private Button testBtn;
    /**
     * 初始化下拉刷新
     */
    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull always reloads from the first page as refresh type 1, without the
                // overlay.
                pageNo = 1;
                initData(false, "1");
            }
        });

    }

    private void initData(boolean show, String refreshType) {
        // When offline, shows the network notice and stops both spinners without sending anything.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            netLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setLoading(false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            netLayout.setVisibility(View.GONE);
            num++;
            HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8390/QueryOrderServer/dispatchOrderTemp/queryIssuedDispatchOrderPtSx.do");
            params.addBodyParameter("area_id", AppConfig.areaId);//配置员所属区域id
            params.addBodyParameter("Employee_id", AppConfig.userId);
            params.addBodyParameter("Employee_lon", AppConfig.longitude + "");
            params.addBodyParameter("Employee_lat", AppConfig.latitude + "");
            params.addBodyParameter("emp_type", AppConfig.empType);  //员工类型
            params.addBodyParameter("num", num + "");   //序号
            // Callers pass "1" for a full refresh, or "2" for the incremental refresh that push
            // 4001 triggers.
            params.addBodyParameter("refresh_type", refreshType);//刷新类型 1-完全刷新,2-增量刷新
            params.addBodyParameter("start", pageNo + "");  //开始位置
            params.addBodyParameter("pageSize", pageSize + "");
            params.addBodyParameter("employee_transport", ConstantPrefs.getPrefString(getContext(), "transSelect"));
            // The overlay appears only when show is true; onFinished hides it.
            if (show)
                loadLayout.setVisibility(View.VISIBLE);
            HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(), params) {
                @Override
                public void onSuccess(String result) {
                    // super.onSuccess runs first, and canContinue and obj are read only after it.
                    super.onSuccess(result);
                    if (canContinue) {
                            if (100 == obj.getInteger("errorcode")) {
                                // 抢单序列号加1
                                num++;
                                JSONObject dataObj = obj.getJSONObject("data");
                                // A refreshFlag of "0" leaves the current rows as they are.
                                if (!"0".equals(dataObj.getString("refreshFlag"))) {
                                    JSONArray data2 = dataObj.getJSONArray("MDispatchOrder");
                                    JSONArray data1 = dataObj.getJSONArray("MDispatchOrderAssign");
                                    JSONArray data = new JSONArray();
                                    // Assigned orders come first. If MDispatchOrderAssign is
                                    // absent, addAll throws and the exception is dropped, leaving
                                    // only the MDispatchOrder list.
                                    try {
                                        data.addAll(data1);
                                    } catch (Exception e) {

                                    }
                                    data.addAll(data2);
                                    // A page shorter than pageSize, such as 7 of 10 rows, is taken
                                    // as the last page, and load-more is turned off.
                                    if (data.size() < pageSize)
                                        removeLoadMore();
                                    if (pageNo > 1) {
                                        AppSession.array.addAll(data);
                                    } else
                                        adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                AlertUtils.showToast(getActivity(), obj.getString("message"));
                            }
                    }
                }

                @Override
                public void onFinished() {
                    if (canContinue) {
                        loadLayout.setVisibility(View.GONE);
                        AlertUtils.dismissLoading();
                    }
                    // Both spinners stop whether or not the reply could be used.
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for push messages, which arrive through onMessage until onDestroy removes the
        // handler.
        PushReceiver.ehList.add(this);
    }

    @Override
    public void onDestroy() {
        PushReceiver.ehList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(JSONObject jsonObj) {
        String pushId;
        if ("4001".equals(jsonObj.getString("pushFlg"))){
                initData(true, "2");
        } else if ("4006".equals(jsonObj.getString("pushFlg")) ) {
            pushId = jsonObj.getString("orderId");
            if (pushId != null) {
                // Linear search by orderId, the same as for 4007 below. Only the first match is
                // tagged, with startAni holding the id and startAniType the push code, and then
                // the list is redrawn.
                for (int i = 0; i < AppSession.array.size(); i++) {
                    if (pushId.equals(AppSession.array.getJSONObject(i).getString("orderId"))) {
                        AppSession.array.getJSONObject(i).put("startAni", pushId);
                        AppSession.array.getJSONObject(i).put("startAniType","4006");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if("4007".equals(jsonObj.getString("pushFlg")) ) {
            pushId = jsonObj.getString("orderId");
            if (pushId != null) {
                for (int i = 0; i < AppSession.array.size(); i++) {
                    if (pushId.equals(AppSession.array.getJSONObject(i).getString("orderId"))) {
                        AppSession.array.getJSONObject(i).put("startAni", pushId);
                        AppSession.array.getJSONObject(i).put("startAniType","4007");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除加载更多
     */
    private void removeLoadMore() {
        // Clearing the load listener stops any further load-more requests.
        swipeRefreshLayout.setOnLoadListener(null);
    }
}
