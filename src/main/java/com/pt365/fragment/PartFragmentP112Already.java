/*
 * Shows the courier's handled dispatch orders in a paged list with pull-to-refresh and load-more,
 * fetched by POST from the order server. initData is the single loader. It checks connectivity,
 * posts the area, employee, location, type and paging fields, then replaces the adapter's data for
 * page 1 or appends it for later pages. The pageNo field is shared by the refresh listener, which
 * resets it to 1, and the load listener, which increments it; the load listener is installed only
 * while the last page came back full. Push messages forwarded through PushReceiver's static
 * handler list also trigger reloads, with registration tied to onCreate and onDestroy.
 */
package com.pt365.fragment;

import com.fenvilin.pt.delivery.AppConfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.adapter.PartP112Already;
import com.pt365.common.AppSession;
import com.pt365.common.BaseFragment;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.view.RefreshAndLoadListView;
import com.pt365.thirdPartSDK.PushReceiver;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ViewInject;

//已处理订单
public class PartFragmentP112Already extends BaseFragment implements PushReceiver.EventHandler {


    @ViewInject(R.id.swipeRefreshLayout)
    private RefreshAndLoadListView swipeRefreshLayout;

    @ViewInject(R.id.listview)
    private ListView listView;

    private PartP112Already adapter;

    /**
     * True while this page is the visible one. onResume passes it on as the show-dialog flag, and
     * push code 4004 reloads only while it is true.
     */
    private boolean hasShow = false ;

    private int pageNo = 1 ;
    private int pageSize = 10 ;

    /**
     * The pager may call this before onCreateView, when the layouts that initData touches do not
     * exist yet; the empty catch swallows whatever initData throws in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hasShow = true ;
            try{
                initData(hasShow);
            }catch (Exception e){

            }
        } else {
            hasShow = false ;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, showing the loading dialog only if the page is
        // currently marked visible.
        initData(hasShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prat_fragment_p1_1_2_already, container, false);
        // The adapter must exist before initView, which binds the list to it.
        adapter = new PartP112Already(getContext());
        initView(view);
        initPullRefresh();
        return view;
    }

    private LinearLayout noLayout;
    private LinearLayout netLayout;

    private void initView(View view) {
        swipeRefreshLayout = (RefreshAndLoadListView) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        noLayout = (LinearLayout) view.findViewById(R.id.no_layout);
        netLayout = (LinearLayout)view.findViewById(R.id.net_layout);
    }

    private void initPullRefresh() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 so that the success handler replaces the
                // adapter data instead of appending. No loading dialog is shown because the swipe
                // spinner already shows progress.
                pageNo = 1 ;
                initData(false);
            }
        });
    }


	/*
     * 初始化数据
	 */
    public void initData(boolean  show) {

        // When offline, shows the network-error layout and stops both the refresh spinner and the
        // load-more footer without sending any request.
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            netLayout.setVisibility(View.VISIBLE);
            noLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setLoading(false);
            swipeRefreshLayout.setRefreshing(false);
        }else{
            netLayout.setVisibility(View.GONE);
            HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/dispatchOrderController/queryReceivedDispatchOrder.do");
            params.addBodyParameter("area_id",AppConfig.areaId);
            params.addBodyParameter("employee_id",AppConfig.userId);
            params.addBodyParameter("employee_lon",""+AppConfig.longitude);
            params.addBodyParameter("employee_lat",""+AppConfig.latitude);
            params.addBodyParameter("emp_type",AppConfig.empType);
            // start is sent the page number itself: after a refresh and two load-mores it is 3.
            params.addBodyParameter("start",""+pageNo);
            params.addBodyParameter("pageSize",""+pageSize);

            if(show){
                AlertUtils.showLoading(getActivity());
            }
            HttpUtil.doPost(getActivity(), params, new HttpCallback(getActivity(),params){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // obj and canContinue are HttpCallback fields, read here only after
                    // super.onSuccess(result) has run.
                    if(canContinue) {
                        // Only errorcode 100 counts as success; any other code shows the empty
                        // layout and toasts the server's message.
                        if (100 == obj.getInteger("errorcode")) {
                            JSONArray array = obj.getJSONObject("data").getJSONArray("children");
                            if (array != null){

                                // The empty view appears only when the first page is empty; an
                                // empty later page keeps the rows already shown.
                                if(pageNo == 1 && array.size() == 0){
                                    noLayout.setVisibility(View.VISIBLE);
                                }else{
                                    noLayout.setVisibility(View.GONE);
                                }

                                // A page shorter than pageSize is taken as the last one, so
                                // load-more is switched off. A full page, e.g. 10 of 10 rows,
                                // switches it back on, even if the next page turns out to be
                                // empty.
                                if(array.size()<pageSize){
                                    removeLoadMore();
                                }else{
                                    initLoadMore();
                                }
                                if(pageNo>1){
                                    adapter.addData(array);
                                }else{
                                    adapter.setData(array);
                                }

                            }
                        }else{
                            noLayout.setVisibility(View.VISIBLE);
                            AlertUtils.showToast(getActivity(), obj.getString("message"));
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success or failure. The dialog dismissal depends on canContinue,
                    // but both spinners are always stopped so the list can be pulled or scrolled
                    // again.
                    if(canContinue)AlertUtils.dismissLoading();
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * A fresh listener is installed each time a full page arrives, and each load advances pageNo
     * before fetching.
     */
    private void initLoadMore() {
        swipeRefreshLayout.setOnLoadListener(new RefreshAndLoadListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pageNo ++ ;
                initData(false);
            }
        });
    }

    private void removeLoadMore(){
        swipeRefreshLayout.setOnLoadListener(null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in the static list lets PushReceiver forward every parsed push message here;
        // the removal in onDestroy takes this fragment back out of that list.
        PushReceiver.ehList.add(this);
    }

    @Override
    public void onDestroy() {
        PushReceiver.ehList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(JSONObject jsonObj) {
        // 4005, which PushReceiver announces as a cancelled order, always reloads with the dialog.
        // 4004, a new assignment, reloads only while this page is visible.
        if("4005".equals(jsonObj.getString("pushFlg"))){
            initData(true);
        }else if("4004".equals(jsonObj.getString("pushFlg"))){
            if(hasShow)initData(true);
        }
    }
}
