package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.bean.InviteRecordListBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.InviteRecordAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;

/**
 * 邀请有礼: the riders and users this rider invited, with the reward progress of each
 * (InviteRecordAdapter). Opened with no extras from the drawer, page flag 4415, banners and
 * pushes. The header line opens the invitation rules (web "invitation"); the title button too.
 */
public class InviteActivity extends BaseActivity {
    private InviteRecordAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7_list);
        setStatusBarWhite();
        View.OnClickListener openRules = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequests.openActionUrl(InviteActivity.this, "invitation", "邀请规则");
            }
        };
        initTitle_V2("邀请有礼", "邀请规则", openRules);
        TextView header = (TextView) findViewById(R.id.tv_list_header);
        header.setVisibility(View.VISIBLE);
        header.setText("邀请好友注册并完成订单，即可获得奖励。我的邀请记录：");
        emptyText = (TextView) findViewById(R.id.tv_list_empty);
        emptyText.setText("暂无邀请记录");
        // Starts empty so the list has an adapter before the reply arrives. A successful load
        // replaces it.
        adapter = new InviteRecordAdapter(this, new ArrayList<InviteRecordListBean.InviteRecordBean>());
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        showLoading();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "tUserShare/queryInviteRecord.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue comes from JsonCallback and is read only after super.onSuccess.
                if (!canContinue) {
                    return;
                }
                InviteRecordListBean bean = JSON.parseObject(result, InviteRecordListBean.class);
                if (bean != null && bean.errorcode == 100) {
                    // Each successful reply builds a new adapter over its own list. Null data
                    // becomes an empty list.
                    adapter = new InviteRecordAdapter(InviteActivity.this,
                            bean.data == null ? new ArrayList<InviteRecordListBean.InviteRecordBean>() : bean.data);
                    ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
                    // The empty note shows for null data as well as for an empty list.
                    emptyText.setVisibility(bean.data == null || bean.data.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // A null bean gets the fixed message. Otherwise the server's own message is
                    // shown.
                    ToastUtils.showToast(InviteActivity.this, bean == null ? "获取数据失败" : bean.message);
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(InviteActivity.this, "网络错误");
                dismissLoading();
            }
        });
    }
}
